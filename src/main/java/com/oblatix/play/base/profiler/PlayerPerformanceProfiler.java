/*
 * Watches the main thread's frame timing through Choreographer and feeds the result to a
 * PerformanceSampler that samples the main thread's stack. While active, the frame callback
 * reposts itself and measures the gap between consecutive frame times. It marks slow gaps as
 * blocks and normal ones as resets on the sampler, and passes an fps figure to an optional weakly
 * held listener. One shared instance is created lazily, and start and stop switch both the
 * callback and the sampler.
 */
package com.oblatix.play.base.profiler;

import android.os.Looper;
import android.view.Choreographer;

import com.videogo.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 播放器性能检测类
 */
public class PlayerPerformanceProfiler {
    public static final String TAG = "PlayerPerformanceProfiler";
    private static final long BLOCK_FRAME_INTERVAL = 64; //阻塞判定

    private static volatile PlayerPerformanceProfiler INSTANCE = null;


    private Choreographer.FrameCallback callback = null;
    private long lastFrameTimeNanos = 0;
    private volatile boolean active = false;
    private Sampler sampler = null;
    private WeakReference<PlayerProfilerCallBack> callBackWeakReference = null;

    private PlayerPerformanceProfiler() {
        sampler = new PerformanceSampler(Looper.getMainLooper().getThread());
        callback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // On the first frame after start the gap is zero, so no block is flagged and no
                // fps is sent.
                if (lastFrameTimeNanos == 0) {
                    lastFrameTimeNanos = frameTimeNanos;
                }
                long interval = TimeUnit.MILLISECONDS.convert(frameTimeNanos - lastFrameTimeNanos, TimeUnit.NANOSECONDS);
                if (interval > BLOCK_FRAME_INTERVAL) { //阻塞事件
                    LogUtil.debugLog(TAG, "frame block time" + interval);
                    sampler.logBlock();
                } else {
                    sampler.reset();
                }
                if (callBackWeakReference != null && callBackWeakReference.get() != null) {
                    if (interval != 0) {
                        // A 16 ms gap gives 62 fps. A gap under 1 ms converts to zero and is
                        // skipped, which avoids division by zero.
                        int fps = (int) (1000 / (interval));
                        callBackWeakReference.get().onFrameChanged(fps);
                    }
                }
                lastFrameTimeNanos = frameTimeNanos;
                if (active) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        };
    }

    public static PlayerPerformanceProfiler getInstance() {
        if (INSTANCE == null) {
            // Double-checked locking on the volatile field creates the instance once, even when
            // called from several threads.
            synchronized (PlayerPerformanceProfiler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PlayerPerformanceProfiler();
                }
            }
        }
        return INSTANCE;
    }

    public void start() {
        active = true;
        lastFrameTimeNanos = 0;
        // Removing first keeps a repeated start from registering the callback twice.
        // Choreographer.getInstance returns the instance bound to the calling thread's looper.
        Choreographer.getInstance().removeFrameCallback(callback);
        Choreographer.getInstance().postFrameCallback(callback);
        sampler.startSample();
    }

    public void stop() {
        active = false;
        // Once active is false, the callback stops reposting on its next frame.
        callBackWeakReference = null;
        sampler.stopSample();
    }

    public void addPlayerFrameCallBack(PlayerProfilerCallBack callBack) {
        if (callBack != null) {
            // The weak reference keeps the profiler from holding the listener alive. A null
            // argument leaves any earlier listener in place.
            callBackWeakReference = new WeakReference<>(callBack);
        }
    }

    public interface PlayerProfilerCallBack {
        void onFrameChanged(int fps);
    }
}
