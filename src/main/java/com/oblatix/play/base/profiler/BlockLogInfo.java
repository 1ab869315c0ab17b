/*
 * Groups stack samples that look alike into one entry. It counts how many samples matched and
 * keeps the earliest and latest sample time, so the most frequent stacks sort first and can be
 * sent to the crash reporter as a timed exception.
 */
package com.oblatix.play.base.profiler;

import android.support.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;

public class BlockLogInfo implements Comparable<BlockLogInfo> {

    private StackTraceElement[] traceElements = null;
    private int traceCount = 1;
    private long methodTraceStart;
    private long methodTraceStop;

    public BlockLogInfo(long timeStamp, StackTraceElement[] elements) {
        traceElements = elements;
        methodTraceStart = timeStamp;
        methodTraceStop = timeStamp;
    }

    /**
     * Widens the time span. Start never exceeds stop, so a time above stop cannot also be below
     * start.
     */
    public void addTrace(long timeStamp) {
        traceCount++;
        if (timeStamp > methodTraceStop) {
            methodTraceStop = timeStamp;
        } else if (timeStamp < methodTraceStart) {
            methodTraceStart = timeStamp;
        }
    }

    public int getTraceCount() {
        return traceCount;
    }

    public boolean isDuplicated(StackTraceElement[] elements) {
        boolean duplicated = false;
        // Only stacks of equal, non-zero length can match. With 10 frames, for example, frames 0
        // and 5 are compared.
        if (traceElements.length == elements.length && traceElements.length > 0) {
            int length = traceElements.length;
            //so far just compare the first and middle callstack
            duplicated = traceElements[0].equals(elements[0]) && traceElements[length / 2].equals(elements[length / 2]);
        }
        return duplicated;
    }

    public void report(String additionInfo) {
        // The span is the gap in milliseconds between the first and last matching sample; samples
        // at 1000 and 1450 give 450.
        MethodBlockException exception = new MethodBlockException(traceElements, (int) (methodTraceStop - methodTraceStart), additionInfo);
        CrashReport.postCatchedException(exception);
        exception.printStackTrace();
    }

    @Override
    public int compareTo(@NonNull BlockLogInfo info) {
        // The reversed subtraction sorts higher counts first.
        return info.getTraceCount() - traceCount;
    }
}
