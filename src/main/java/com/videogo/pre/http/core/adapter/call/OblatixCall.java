/*
 * Wraps a Retrofit Call and offers three ways to run it: synchronously (rawExecute, execute),
 * asynchronously with results posted to the main thread (rawEnqueue, enqueue), or as an RxJava
 * Observable (rx). All paths route the outcome through OblatixResponseCallBack, which turns HTTP
 * errors, failing server result codes and transport exceptions into VideoGoNetSDKException. The
 * synchronous and Rx paths get that exception thrown, while the async paths deliver it to
 * onFailure. The remaining methods delegate straight to the wrapped call.
 */
package com.videogo.pre.http.core.adapter.call;

import android.os.Handler;
import android.os.Looper;

import com.videogo.exception.VideoGoNetSDKException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基础网络请求封装
 *
 */

public class OblatixCall<T> {
    private static final String TAG = OblatixCall.class.getSimpleName();

    /**
     * All instances share this handler, which is bound to the main looper, so enqueue callbacks
     * run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private Call<T> call;

    public OblatixCall(Call<T> call) {
        this.call = call;
    }

    /**
     * 同步执行
     *
     * @return Retrofit2.Response
     */
    public Response<T> rawExecute() throws VideoGoNetSDKException {
        // With no callback or observer set, the helper throws on any failure. So this method
        // returns a response only when it passed every check, or null when there was no response.
        OblatixResponseCallBack<T> callBack = new OblatixResponseCallBack<>();
        Response<T> response = null;
        try {
            response = call.execute();
            // If onResponse throws here, the exception is caught below and handed to onFailure,
            // which rethrows a VideoGoNetSDKException unchanged.
            callBack.onResponse(response);
        } catch (Throwable throwable) {
            callBack.onFailure(throwable);
        }
        return response;
    }

    /**
     * 同步执行
     *
     * @return 封装响应结果
     */
    public T execute() throws VideoGoNetSDKException {
        Response<T> response = rawExecute();
        return response != null && response.isSuccessful() ? response.body() : null;
    }

    /**
     * 异步执行
     *
     * @param callback 回调
     */
    public void rawEnqueue(Callback<T> callback) {
        // The helper turns failing result codes into onFailure before the given callback sees
        // them; callbacks arrive on whatever thread Retrofit uses.
        call.enqueue(new OblatixResponseCallBack<>(callback, null));
    }

    /**
     * 异步执行
     *
     * @param callback 回调
     */
    public void enqueue(final OblatixCallback<T> callback) {
        if (callback != null) {
            // onPrepare runs synchronously on the caller's thread before the request is queued.
            callback.onPrepare(this);
        }
        rawEnqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(OblatixCall.this, response != null && response.isSuccessful() ? response.body() : null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable throwable) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(OblatixCall.this, throwable);
                        }
                    }
                });
            }
        });
    }

    /**
     * 事件链模式
     *
     * @return Observable
     */
    public Observable<T> rx() {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> observableEmitter) {
                // The request runs on the subscribing thread when subscribe is called, not when
                // rx() is called, and a failure is emitted as onError instead of being thrown.
                if (!observableEmitter.isDisposed()) {
                    try {
                        Response<T> response = rawExecute();
                        observableEmitter.onNext(response != null && response.isSuccessful() ? response.body() : null);
                        observableEmitter.onComplete();
                    } catch (VideoGoNetSDKException exception) {
                        observableEmitter.onError(exception);
                    }
                }
            }
        });
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public Request request() {
        return call.request();
    }

}
