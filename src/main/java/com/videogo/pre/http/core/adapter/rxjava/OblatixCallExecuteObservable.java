/*
 * Runs a Retrofit call as an RxJava Observable that executes the request synchronously on the
 * subscribing thread, then emits the one Response and completes. Each subscription clones the
 * call, so the same Observable can be subscribed again, and disposing the subscription cancels
 * that clone. Events reach the subscriber through an OblatixResponseObserver.
 */
package com.videogo.pre.http.core.adapter.rxjava;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.Response;

final class OblatixCallExecuteObservable<T> extends Observable<Response<T>> {
    private final Call<T> originalCall;

    OblatixCallExecuteObservable(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    public final void subscribeActual(Observer<? super Response<T>> observer) {
        // Retrofit runs a Call instance only once, so every subscriber gets a fresh clone.
        Call<T> call = this.originalCall.clone();
        Observer responseObserver = new OblatixResponseObserver<>(observer);
        // The disposable is handed over before the blocking execute, so the subscriber can cancel
        // while the request is in flight.
        responseObserver.onSubscribe(new CallDisposable(call));
        int terminated = 0;
        try {
            Response<T> response = call.execute();
            if (!call.isCanceled()) {
                responseObserver.onNext(response);
            }
            if (!call.isCanceled()) {
                // Set before onComplete so that an exception thrown by onComplete goes to
                // RxJavaPlugins instead of a second terminal onError.
                terminated = 1;
                responseObserver.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            if (terminated != 0) {
                RxJavaPlugins.onError(t);
            } else if (!call.isCanceled()) {
                try {
                    responseObserver.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    static final class CallDisposable implements Disposable {
        private final Call<?> call;

        CallDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public final void dispose() {
            this.call.cancel();
        }

        @Override
        public final boolean isDisposed() {
            return this.call.isCanceled();
        }
    }
}
