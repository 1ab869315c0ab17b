/*
 * Runs background work with its callbacks on the main thread. executeOnExecutor moves the task
 * from PENDING to RUNNING, runs onPreExecute on the caller's thread and hands a FutureTask to an
 * executor. The FutureTask's callable runs doInBackground and, in its finally block, posts the
 * result to a main-Looper Handler. There finish picks onPostExecute or onCancelled by the
 * cancelled flag and sets FINISHED. The worker, the caller and the main thread share the cancelled
 * and taskInvoked flags; taskInvoked lets done() post the result itself when the callable never
 * ran.
 */
package com.videogo.common;

import android.os.Handler;
import android.os.Looper;

import com.videogo.util.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background task: onPreExecute runs on the calling thread, doInBackground on a worker of
 * a shared pool (so tasks do not wait for each other as with the serial default of AsyncTask),
 * onProgressUpdate and onPostExecute (or onCancelled when the task was cancelled) on the main
 * thread. A task runs once. An exception thrown by doInBackground is logged, ends the task as
 * cancelled, and is reported through get() as an ExecutionException.
 */
public abstract class HikAsyncTask<Params, Progress, Result> {
    private static final String TAG = "HikAsyncTask";

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * At least 4 core threads. On an 8-core device this is max(4, 9) = 9.
     */
    private static final int CORE_POOL_SIZE = Math.max(4, CPU_COUNT + 1);
    /**
     * The larger of the core size and 2·CPU+1, plus 16. For 8 cores: max(9, 17) + 16 = 33.
     */
    private static final int MAXIMUM_POOL_SIZE = Math.max(CORE_POOL_SIZE, CPU_COUNT * 2 + 1) + 16;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Numbers the workers from 1 so each thread name is distinct. It is atomic because several
        // callers may make the pool create threads at once.
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HikAsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * The pool that execute() uses.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        // Idle threads, core ones included once allowCoreThreadTimeOut is set below, end after 30
        // seconds, so an idle app keeps no workers. The LinkedBlockingQueue has no bound, so
        // execute() never rejects a task for lack of room.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    private static Handler mainHandler;

    /**
     * Created on first use under the class lock and bound to the main Looper. Every Runnable
     * posted through it runs on the main thread, whatever thread posts it.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * volatile because executeOnExecutor writes it on the caller's thread and finish writes it on
     * the main thread, while getStatus may be read from either.
     */
    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set by the callable as soon as it starts; done() reads it to learn whether call() will post
     * the result itself.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    /**
     * Written in executeOnExecutor before the FutureTask goes to the executor, so the worker sees
     * it through the executor's hand-off.
     */
    private Params[] params;
    private final FutureTask<Result> future;

    public HikAsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                taskInvoked.set(true);
                Result result = null;
                try {
                    // doInBackground gets the params passed to execute. If it throws, result stays
                    // null and the finally block still posts that null.
                    result = doInBackground(params);
                    return result;
                } catch (Throwable t) {
                    // Marking the task cancelled here makes finish call onCancelled(null) instead
                    // of onPostExecute.
                    cancelled.set(true);
                    LogUtil.errorLog(TAG, "doInBackground failed in " + HikAsyncTask.this.getClass().getName(), t);
                    // Exceptions are rethrown as they are; an Error is wrapped because call() may
                    // only throw Exception. FutureTask then stores either one, and get() throws an
                    // ExecutionException built on it.
                    if (t instanceof Exception) {
                        throw (Exception) t;
                    }
                    throw new ExecutionException(t);
                } finally {
                    // Runs on success and on failure alike, and also after a cancel once
                    // doInBackground returns. A task whose callable started therefore always
                    // reaches finish on the main thread.
                    postResult(result);
                }
            }
        }) {
            @Override
            protected void done() {
                // A task cancelled before it started never ran call(): finish it here.
                if (!taskInvoked.get()) {
                    postResult(null);
                }
            }
        };
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * By default this hands over to the no-argument onCancelled, so a subclass may override either
     * form.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Asks the task to stop: onPostExecute will not run, onCancelled will. With mayInterruptIfRunning
     * the worker thread is interrupted. Returns false when the task already finished.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled. isCancelled() therefore reports true
        // from now on, even when future.cancel returns false.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        // Blocks until the future completes. A cancelled task throws CancellationException; a
        // failed doInBackground surfaces as ExecutionException.
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        // Like get(), but throws TimeoutException when the result is not ready within the given
        // time.
        return future.get(timeout, unit);
    }

    @SafeVarargs
    public final HikAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Uses the shared pool, so several tasks run at the same time.
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final HikAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // Only a PENDING task may start. status only moves forward to RUNNING and then FINISHED,
        // so a second call always fails, with the message chosen by the current state.
        if (status != Status.PENDING) {
            throw new IllegalStateException(status == Status.RUNNING
                    ? "Cannot execute task: the task is already running."
                    : "Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        status = Status.RUNNING;
        // onPreExecute runs synchronously on the caller's thread, before params are stored and
        // before the work is queued.
        onPreExecute();
        this.params = params;
        // The executor runs the FutureTask, which calls the callable built in the constructor.
        executor.execute(future);
        return this;
    }

    /**
     * Called from doInBackground: hands the values to onProgressUpdate on the main thread, unless the
     * task was cancelled.
     */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress published after a cancel is dropped. Values posted before the cancel are
        // already queued on the main thread and may still reach onProgressUpdate.
        if (!isCancelled()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postResult(final Result result) {
        // Always delivers through the main Handler, even when called on the main thread, so finish
        // never runs inside the caller's stack.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                finish(result);
            }
        });
    }

    private void finish(Result result) {
        // Decided at delivery time. A cancel that arrives after doInBackground returned, but
        // before this Runnable runs, still turns the result into onCancelled(result).
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // FINISHED is set only after the callback, so code inside onPostExecute or onCancelled
        // still sees RUNNING.
        status = Status.FINISHED;
    }
}
