/*
 * Contract for a data request that can read local or remote data synchronously, through callbacks
 * or as RxJava Observables. It is configured by chaining executor and transform before it runs.
 */
package com.oblatix.ezdatasource;

import com.oblatix.ezdatasource.transform.Transform;

import io.reactivex.Observable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface DataRequest<Result, Error extends Throwable> {

    /**
     * 添加自定义的请求执行器
     *
     * @param executorService
     */
    DataRequest<Result, Error> executor(Executor executorService);

    /**
     * 添加转换器
     *
     * @param transform
     */
    DataRequest<Result, Error> transform(Transform<Result> transform);

    /**
     * {@link #asyncGet(AsyncFlowListener)}
     *
     * @throws Error
     */
    Result get() throws Error;

    /**
     * 异步流程的请求，以回调的形式告知调用者
     */
    void asyncGet(AsyncFlowListener<Result, Error> listener);

    /**
     * 异步流程的请求，以回调的形式告知调用者
     */
    void asyncGet(AsyncListener<Result, Error> listener);

    /**
     * 异步本地的请求
     */
    void asyncLocal(AsyncListener<Result, Error> listener);

    /**
     * 异步远程的请求
     */
    void asyncRemote(AsyncListener<Result, Error> listener);

    /**
     * 获取远程数据
     */
    Result remote() throws Error;

    /**
     * 获取本地数据
     */
    Result local();


    /**
     * rxjava 实现
     */
    Observable<Result> rxLocal();

    /**
     * rxjava 实现
     */
    Observable<Result> rxRemote();


    /**
     * rxjava 实现
     */
    Observable<Result> rxGet();


    /**
     * Interface fields are static and final, so every request shares this one fixed pool. Its size
     * is twice the processor count plus one, but at least five threads: 4 cores give 9 threads and
     * 1 core gives 5.
     */
    ExecutorService mDefaultExecutorService = Executors.newFixedThreadPool(Math.max(5,//最少5条线程
            Math.max(1, Runtime.getRuntime().availableProcessors()) * 2 + 1));
}
