/*
 * Exception whose message carries the block time and CPU info, and whose stack trace is the
 * sampled stack.
 */
package com.oblatix.play.base.profiler;

public class MethodBlockException extends Exception {

    public MethodBlockException(StackTraceElement[] elements, int blockTime, String additionInfo) {
        super(String.format("method blocked for %d ms , current cpu usage info is %s", blockTime, additionInfo));
        setStackTrace(elements);
    }
}
