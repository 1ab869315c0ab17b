/*
 * Base for data requests built from two hooks, rawLocal and rawRemote, which subclasses override.
 * local and remote call their hook with null and pass the result through wrap, which applies the
 * registered transforms in the order they were added. asyncLocal runs local on the chosen executor
 * and delivers the result to the listener on the main thread. The rx methods wrap local, remote
 * and get in Observables that do the work when subscribed. executor and transform return this, so
 * they can be chained before a request runs.
 */
package com.oblatix.ezdatasource;

import android.os.Handler;
import android.os.Looper;

import com.oblatix.ezdatasource.transform.Transform;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class BaseDataRequest<Result, Error extends Throwable> implements
        DataRequest<Result, Error> {

    /**
     * 处理相关的特殊工作
     */
    private List<Transform<Result>> mTransforms;
    /**
     * Static, so all requests share one main-thread handler.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as the shared pool from DataRequest; executor(null) also restores it.
     */
    protected Executor mExecutor = mDefaultExecutorService;

    @Override
    public final DataRequest<Result, Error> executor(Executor executorService) {
        mExecutor = executorService == null ? mDefaultExecutorService : executorService;
        return this;
    }

    @Override
    public final DataRequest<Result, Error> transform(Transform<Result> transform) {
        if (mTransforms == null)
            mTransforms = new ArrayList<>();
        mTransforms.add(transform);
        return this;
    }

    /**
     * Runs the task at once when already on the main thread and otherwise posts it, so the task
     * may run now or later.
     */
    public final void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public final void asyncLocal(final AsyncListener<Result, Error> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = local();
                // With a null listener, local still runs and only the delivery is skipped.
                if (listener != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result, From.LOCAL);
                        }
                    });
            }
        });


    }

    /**
     * 获取远程数据
     *
     * @param result 存放缓存
     *
     * @throws Error
     */
    protected Result rawRemote(Result result) throws Error {
        return null;
    }

    /**
     * 获取本地数据
     *
     * @param result 存放网络数据
     */
    protected Result rawLocal(Result result) {
        return null;
    }

    @Override
    public Result remote() throws Error {
        // rawRemote and rawLocal return null unless overridden, so in that case the transforms
        // receive null.
        Result result = rawRemote(null);
        return wrap(result);
    }

    @Override
    public final Result local() {
        Result result = rawLocal(null);
        return wrap(result);
    }

    /**
     * Each transform gets the previous output, so with A added before B the result is B(A(raw)).
     * With no transforms, the raw value, possibly null, is returned unchanged.
     */
    public Result wrap(Result result) {
        if (mTransforms != null)
            for (Transform<Result> transform : mTransforms) {
                result = transform.transform(result);
            }
        return result;
    }

    @Override
    public Observable<Result> rxLocal() {
        Observable<Result> observable = Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> e) throws Exception {
                // Disposal is checked once before the work, so disposing while local() runs does
                // not stop it.
                if (!e.isDisposed()) {
                    e.onNext(local());
                    e.onComplete();
                }
            }
        });
        return observable;
    }

    @Override
    public Observable<Result> rxRemote() {
        Observable<Result> observable = Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> e) throws Exception {
                if (!e.isDisposed()) {
                    try {
                        // Exceptions from remote, including the declared Error, go to onError
                        // instead of being thrown to the subscriber.
                        e.onNext(remote());
                        e.onComplete();
                    } catch (Throwable throwable) {
                        e.onError(throwable);
                    }
                }
            }
        });
        return observable;
    }

    @Override
    public Observable<Result> rxGet() {
        Observable<Result> observable = Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> e) {
                if (!e.isDisposed()) {
                    try {
                        // get is left to subclasses, and its failures reach onError in the same
                        // way as in rxRemote.
                        e.onNext(get());
                        e.onComplete();
                    } catch (Throwable throwable) {
                        e.onError(throwable);
                    }
                }
            }
        });
        return observable;
    }
}
