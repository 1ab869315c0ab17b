/*
 * Sits between the call Observable and the real subscriber. Subscription and completion go
 * straight to the child. Each response and each failure goes to an OblatixResponseCallBack that
 * was built around the same child. A VideoGoNetSDKException from that callback is printed and not
 * passed on, so it never reaches the Rx chain.
 */
package com.videogo.pre.http.core.adapter.rxjava;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.core.adapter.call.OblatixResponseCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

final class OblatixResponseObserver<T> implements Observer<Response<T>> {

        private static final String TAG = OblatixResponseObserver.class.getSimpleName();
        private final Observer<? super Response<T>> child;
        /**
         * Created once per observer in the constructor and given the child observer, so both paths
         * lead to the same subscriber.
         */
        private OblatixResponseCallBack callback;



    public OblatixResponseObserver(Observer<? super Response<T>> action) {
            this.child = action;
            this.callback = new OblatixResponseCallBack<>(null,action);
        }

        @Override
        public final void onSubscribe(Disposable d) {
            child.onSubscribe(d);
        }

        @Override
        public final void onNext(Response<T> response) {
            try {
                callback.onResponse(response);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }

        }

        @Override
        public final void onComplete() {
           // Completion skips the callback and goes directly to the child.
           child.onComplete();
        }

        @Override
        public final void onError(Throwable throwable) {
            try {
                callback.onFailure(throwable);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
        }
}
