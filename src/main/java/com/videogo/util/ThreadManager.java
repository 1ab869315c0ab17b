/*
 * Keeps one named ThreadPoolProxy for each kind of work in a shared map; pool() makes a proxy on
 * first request, and each getter gives its pool's name and sizes. A proxy creates its
 * ThreadPoolExecutor lazily in executor(), which every submission goes through. It creates a new
 * executor whenever the old one has been shut down, so shutdown and stopAll never leave a proxy
 * unusable. The map's lock guards map access; the proxy's own lock guards executor creation and
 * cancelAll.
 */
package com.videogo.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's thread pools, one for each kind of work, made when first asked for. A pool that was
 * shut down starts afresh on its next task.
 */
public class ThreadManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Guarded by synchronizing on itself. It is keyed by pool name, so the first caller's sizes
     * stay for that name.
     */
    private static final Map<String, ThreadPoolProxy> POOLS = new HashMap<String, ThreadPoolProxy>();

    private ThreadManager() {
    }

    /**
     * A pool of worker threads. Tasks that have not started yet can be dropped with cancelAll().
     */
    public static class ThreadPoolProxy {
        private final String name;
        private final int coreSize;
        private final int maxSize;
        private final long keepAliveMillis;
        private ThreadPoolExecutor executor;

        ThreadPoolProxy(String name, int coreSize, int maxSize, long keepAliveMillis) {
            this.name = name;
            this.coreSize = coreSize;
            this.maxSize = maxSize;
            this.keepAliveMillis = keepAliveMillis;
        }

        private synchronized ThreadPoolExecutor executor() {
            // A proxy outlives its executor: a shut-down executor is replaced on the next task,
            // and thread numbering starts again at 1.
            if (executor == null || executor.isShutdown()) {
                final AtomicInteger count = new AtomicInteger(1);
                // The queue has no bound, so once coreSize threads are busy, new tasks wait in it
                // instead of starting threads up to maxSize.
                executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // Threads are named after the pool, e.g. "download-1", "download-2".
                        return new Thread(r, name + "-" + count.getAndIncrement());
                    }
                });
                // With a keep-alive above 0, even core threads end once idle that long (30 s for
                // pool()'s proxies), so unused pools hold no threads.
                executor.allowCoreThreadTimeOut(keepAliveMillis > 0);
            }
            return executor;
        }

        public void execute(Runnable task) {
            if (task != null) {
                executor().execute(task);
            }
        }

        public Future<?> submit(Runnable task) {
            // The returned Future can be cancelled by the caller, and cancelAll cancels it while
            // it still waits.
            return executor().submit(task);
        }

        public <T> Future<T> submit(Callable<T> task) {
            return executor().submit(task);
        }

        /**
         * The pool as an ExecutorService (for Schedulers.from and the like).
         */
        public ExecutorService getExecutor() {
            return executor();
        }

        /**
         * Drops the tasks that wait and have not started.
         */
        public synchronized void cancelAll() {
            if (executor != null) {
                // Only tasks still in the queue are reached; running tasks go on.
                Iterator<Runnable> it = executor.getQueue().iterator();
                while (it.hasNext()) {
                    Runnable r = it.next();
                    // Tasks from submit wait as FutureTask, so cancelling them makes their Future
                    // report cancellation instead of never completing. Tasks from execute are only
                    // removed.
                    if (r instanceof FutureTask) {
                        ((FutureTask<?>) r).cancel(false);
                    }
                    it.remove();
                }
            }
        }

        /**
         * Stops taking tasks; the ones already given still run.
         */
        public synchronized void shutdown() {
            if (executor != null) {
                executor.shutdown();
            }
        }

        public boolean isShutdown() {
            return executor != null && executor.isShutdown();
        }
    }

    private static ThreadPoolProxy pool(String name, int coreSize, int maxSize) {
        synchronized (POOLS) {
            // Under the map's lock, so two threads asking for the same name get one proxy.
            ThreadPoolProxy proxy = POOLS.get(name);
            if (proxy == null) {
                // Every shared pool lets idle threads end after 30 seconds.
                proxy = new ThreadPoolProxy(name, coreSize, maxSize, 30 * 1000L);
                POOLS.put(name, proxy);
            }
            return proxy;
        }
    }

    private static int many() {
        // At least 4 threads: 2 CPUs give max(4, 5) = 5, and 8 CPUs give 17.
        return Math.max(4, CPU_COUNT * 2 + 1);
    }

    public static ThreadPoolProxy getDefaultPool() {
        return pool("default", many(), many());
    }

    public static ThreadPoolProxy getBackgroundPool() {
        return pool("background", 3, 3);
    }

    public static ExecutorService getBackgroundExecutor() {
        return getBackgroundPool().getExecutor();
    }

    public static ThreadPoolProxy getTaskPool() {
        return pool("task", many(), many());
    }

    public static ThreadPoolProxy getWorkerPool() {
        return pool("worker", many(), many());
    }

    public static ThreadPoolProxy getPlayPool() {
        return pool("play", many(), many());
    }

    public static ThreadPoolProxy getPreconnectPool() {
        return pool("preconnect", 2, 2);
    }

    public static ThreadPoolProxy getRequestPool() {
        return pool("request", many(), many());
    }

    public static ThreadPoolProxy getDownloadPool() {
        return pool("download", 2, 2);
    }

    public static ThreadPoolProxy getUploadPool() {
        return pool("upload", 2, 2);
    }

    public static ThreadPoolProxy getFilePool() {
        return pool("file", 2, 2);
    }

    public static ThreadPoolProxy getUpgradePool() {
        return pool("upgrade", 1, 1);
    }

    public static ThreadPoolProxy getRefreshPool() {
        return pool("refresh", 2, 2);
    }

    public static ThreadPoolProxy getSettingPool() {
        return pool("setting", 2, 2);
    }

    public static ThreadPoolProxy getNormalPool() {
        return pool("normal", 2, 2);
    }

    public static ThreadPoolProxy getUrgentPool() {
        // Starts with 2 threads; as in every pool here, further tasks wait in the queue while
        // those are busy.
        return pool("urgent", 2, many());
    }

    /**
     * The shared single-thread pool.
     */
    public static ThreadPoolProxy getSinglePool() {
        return pool("single", 1, 1);
    }

    /**
     * The single-thread pool of that name (made on first use; after shutdown it starts afresh).
     */
    public static ThreadPoolProxy getSinglePool(String name) {
        // The prefix keeps these apart from the shared "single" pool; each distinct name gets its
        // own thread.
        return pool("single-" + name, 1, 1);
    }

    /**
     * The shared pool of the statistics reports.
     */
    public static ThreadPoolProxy getThreadPool() {
        return pool("stat", 1, 1);
    }

    /**
     * Stops every shared pool (on sign-out); they are made afresh when next asked for.
     */
    public static void stopAll() {
        synchronized (POOLS) {
            // Shutdown lets queued and running tasks finish. Removing the proxies makes the next
            // getter build a new one.
            for (ThreadPoolProxy proxy : POOLS.values()) {
                proxy.shutdown();
            }
            POOLS.clear();
        }
    }
}
