/*
 * Retrofit call adapter factory for methods declared as Observable<T>. get matches only that raw
 * return type, and the adapter it returns wraps each Call in an execute observable that yields
 * whole Responses. BodyObservable unwraps those into bodies. Because the call runs on the
 * subscribing thread, callers choose the thread with subscribeOn.
 */
package com.videogo.pre.http.core.adapter.rxjava;

import com.videogo.exception.VideoGoNetSDKException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter for API methods that return {@code Observable<T>}: the call runs when subscribed
 * (on the subscribing thread), the response goes through the same checks as {@code OblatixCall}
 * (OblatixResponseObserver / OblatixResponseCallBack), and the body is emitted. A failed check
 * arrives as a VideoGoNetSDKException in onError.
 */
public final class OblatixRxJava2CallAdapterFactory extends CallAdapter.Factory {

    private OblatixRxJava2CallAdapterFactory() {
    }

    public static OblatixRxJava2CallAdapterFactory create() {
        return new OblatixRxJava2CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next registered factory, so other return types
        // still work.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        // T from Observable<T> (its upper bound for a wildcard) is the type the converter decodes
        // the body into.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<?> adapt(Call<Object> call) {
                // A new pair of observables is built for every adapted call, so each subscription
                // runs its own request.
                return new BodyObservable<>(new OblatixCallExecuteObservable<>(call));
            }
        };
    }

    /**
     * Emits the body of each successful response.
     */
    static final class BodyObservable<T> extends Observable<T> {
        private final Observable<Response<T>> upstream;

        BodyObservable(Observable<Response<T>> upstream) {
            this.upstream = upstream;
        }

        @Override
        protected void subscribeActual(final Observer<? super T> observer) {
            upstream.subscribe(new Observer<Response<T>>() {
                // Set on the first terminal event. Later events are dropped, so the observer never
                // sees two terminal calls, such as an error for a null body followed by the
                // upstream's onComplete.
                private boolean terminated;

                @Override
                public void onSubscribe(Disposable d) {
                    observer.onSubscribe(d);
                }

                @Override
                public void onNext(Response<T> response) {
                    if (terminated) {
                        return;
                    }
                    T body = response.body();
                    // A response without a body becomes an error with the no-data code instead of
                    // emitting null, which RxJava 2 does not allow.
                    if (body == null) {
                        terminated = true;
                        observer.onError(new VideoGoNetSDKException("empty response body", VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA));
                        return;
                    }
                    observer.onNext(body);
                }

                @Override
                public void onError(Throwable e) {
                    if (!terminated) {
                        terminated = true;
                        observer.onError(e);
                    }
                }

                @Override
                public void onComplete() {
                    if (!terminated) {
                        terminated = true;
                        observer.onComplete();
                    }
                }
            });
        }
    }
}
