/*
 * Wraps a TerminalOpenThread so its openTerminal can run through any Runnable executor without
 * starting that thread.
 */
package com.videogo.thread;

/**
 * @ClassName TerminalOpenRunnable
 * @Description 终端打开处理：执行方法
 */
public class TerminalOpenRunnable implements Runnable {

    final TerminalOpenThread thread;

    public TerminalOpenRunnable(TerminalOpenThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.openTerminal();
    }
}
