/*
 * Presenter base that ties every RxJava subscription it starts to one CompositeDisposable, so
 * release can dispose all of them at once. The Observer forms wrap the caller's observer and
 * register the Disposable on subscribe. The Consumer forms register the Disposable returned by
 * subscribe. The async variants run the upstream on the IO scheduler, or on a given Executor, and
 * deliver results on the Android main thread.
 */
package com.videogo.ui;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public class BasePresenter implements BaseContract.Presenter {

    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    private void addSubscription(Disposable s) {
        mCompositeSubscription.add(s);
    }

    private void removeSubscription(Disposable s) {
        mCompositeSubscription.remove(s);
    }

    @Override
    public void release() {
        // clear disposes every tracked subscription but leaves the container usable, so the
        // presenter can subscribe again after release.
        mCompositeSubscription.clear();
    }

    public <T> void subscribe(Observable<T> observable, final Observer<T> observer) {
        observable.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The Disposable is recorded before the caller sees it, so release can cancel the
                // stream even if the caller keeps no reference.
                addSubscription(d);
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }

    public <T> void subscribeAsync(Observable<T> observable, Observer<T> observer) {
        subscribe(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    public <T> void subscribeAsync(Observable<T> observable, Observer<T> observer, Executor executor) {
        // A null executor falls back to the IO scheduler, the same as the two-argument overload.
        subscribe(observable.subscribeOn(executor != null ? Schedulers.from(executor) : Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    public <T> void subscribe(Observable<T> observable, Consumer<T> observer) {
        // With only an onNext consumer, an error on this stream goes to RxJava's global error
        // handler.
        Disposable disposable = observable.subscribe(observer);
        addSubscription(disposable);
    }

    public <T> void subscribeAsync(Observable<T> observable, Consumer<T> observer) {
        subscribe(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }
}
