/*
 * Runs a low-priority background thread that captures the watched thread's stack about every 30 ms
 * and files it into the current FrameInfo. The frame monitor steers it through the volatile
 * frameFlag: reset marks a normal frame and logBlock a slow one. The thread reacts once per
 * change, then settles into FRAME_RESET, where it only samples. A blocked frame gets a second CPU
 * reading and is queued, then replaced by a fresh FrameInfo. Queued frames are reported when the
 * queue grows past its limit and when the thread exits.
 */
package com.oblatix.play.base.profiler;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PerformanceSampler implements Sampler {
    private static final int BLOCK_QUEUE_MAX_SIZE = 100;
    private static final int SAMPLE_INTERVAL = 30;
    private static final int FRAME_CHANGED = 0X01;
    private static final int FRAME_BLOCKED = 0X02;
    private static final int FRAME_RESET = 0X03;
    private volatile boolean active = false;
    /**
     * The frame monitor's thread writes frameFlag, and the sampling thread both reads and rewrites
     * it, hence volatile.
     */
    private volatile int frameFlag = FRAME_CHANGED;
    private volatile FrameInfo currentFrameInfo;
    private Queue<FrameInfo> blockFrameQueue;
    /**
     * Set to false here and never changed in this class, so blocked frames are queued rather than
     * reported on the spot.
     */
    private boolean liveReport;
    private SampleThread sampleThread = null;
    private Thread watchThread = null;


    public PerformanceSampler(Thread targetThread) {
        watchThread = targetThread;
        blockFrameQueue = new ConcurrentLinkedQueue<>();
        liveReport = false;
    }

    @Override
    public void startSample() {
        // Any earlier sampler thread is interrupted before a new one starts; both share the queue
        // and the frame state.
        if (sampleThread != null && sampleThread.isAlive()) {
            try {
                sampleThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        active = true;
        blockFrameQueue.clear();
        frameFlag = FRAME_CHANGED;
        sampleThread = new SampleThread();
        sampleThread.setName("Player-Sample-Thread");
        sampleThread.setPriority(Thread.MIN_PRIORITY);
        sampleThread.start();
    }

    @Override
    public void stopSample() {
        // Clearing active and the thread's valid flag lets the loop finish its current pass, after
        // which run flushes the queue.
        active = false;
        if (sampleThread != null) {
            sampleThread.stopSample();
        }
    }

    @Override
    public void reset() {
        // Flag changes are ignored while not sampling, so a late frame callback cannot set state
        // for a stopped sampler.
        if (active) {
            frameFlag = FRAME_CHANGED;
        }
    }

    @Override
    public void logBlock() {
        if (active) {
            frameFlag = FRAME_BLOCKED;
        }
    }

    @Override
    public void reportBlock() {
        // Drains until empty. poll can still return null if another thread empties the queue
        // between peek and poll, hence the null check.
        while (blockFrameQueue.peek() != null) {
            FrameInfo frame = blockFrameQueue.poll();
            if (frame != null) {
                frame.reportBlock();
            }
        }
    }

    class SampleThread extends Thread {
        private static final int BUFFER_SIZE = 1000;
        private int mPid = 0;
        private boolean valid;

        private SampleThread() {
            valid = true;
        }

        @Override
        public void run() {
            while (active && watchThread != null && valid) {
                try {
                    // Without a FrameInfo, a blocked or settled flag would lead to dereferencing
                    // null, so the thread first forces a fresh window.
                    if (frameFlag != FRAME_CHANGED && currentFrameInfo == null) {
                        frameFlag = FRAME_CHANGED;
                    }
                    if (frameFlag == FRAME_BLOCKED) {
                        // This second CPU reading is diffed against the one taken when the window
                        // started, giving usage over the slow frame.
                        currentFrameInfo.addCpuRate(sampleCpuRate());
                        if (liveReport) {
                            currentFrameInfo.reportBlock();
                        } else {
                            blockFrameQueue.offer(currentFrameInfo);
                        }
                        currentFrameInfo = new FrameInfo();
                        frameFlag = FRAME_RESET;
                    } else if (frameFlag == FRAME_CHANGED) {
                        // A normal frame starts a new window: stacks and counters are cleared and
                        // a baseline CPU reading is taken.
                        if (currentFrameInfo == null) {
                            currentFrameInfo = new FrameInfo();
                        } else {
                            currentFrameInfo.reset();
                        }
                        currentFrameInfo.addCpuRate(sampleCpuRate());
                        frameFlag = FRAME_RESET;
                    }
                    StackTraceElement[] elements = watchThread.getStackTrace();
                    // an idle looper waiting in nativePollOnce is not a block
                    if (elements.length > 0 && !TextUtils.equals(elements[0].getMethodName(), "nativePollOnce")) {
                        currentFrameInfo.addBlockTrace(elements);
                    }
                    // When more than 100 frames are queued, the thread reports them all instead of
                    // sleeping on that pass.
                    if (blockFrameQueue.size() > BLOCK_QUEUE_MAX_SIZE) {
                        reportBlock();
                    } else {
                        sleep(SAMPLE_INTERVAL);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            try {
                reportBlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stopSample() {
            valid = false;
        }

        private String[] sampleCpuRate() {
            //{"/proc/stat" , "/proc/${pid}/stat"}
            BufferedReader[] readers = new BufferedReader[2];
            String[] stringRates = new String[2];
            try {
                readers[0] = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), BUFFER_SIZE);
                stringRates[0] = readers[0].readLine();
                if (stringRates[0] == null) {
                    stringRates[0] = "";
                }
                // The process id is looked up once and cached for later reads.
                if (mPid == 0) {
                    mPid = android.os.Process.myPid();
                }
                readers[1] = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + mPid + "/stat")), BUFFER_SIZE);
                stringRates[1] = readers[1].readLine();
                if (stringRates[1] == null) {
                    stringRates[1] = "";
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (readers[0] != null) {
                        readers[0].close();
                    }
                    if (readers[1] != null) {
                        readers[1].close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An entry stays null if opening or reading fails. An empty line becomes an empty
            // string, which addCpuRate rejects because it splits into fewer than nine tokens.
            return stringRates;
        }
    }
}
