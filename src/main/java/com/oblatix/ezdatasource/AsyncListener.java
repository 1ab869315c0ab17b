/*
 * Each result comes with a From tag, so one listener can tell a cached result from a fresh one.
 */
package com.oblatix.ezdatasource;

/**
 * Callback of an asynchronous data request; both methods run on the main thread.
 */
public interface AsyncListener<Result, Error extends Throwable> {

    void onResult(Result result, From from);

    void onError(Error error);
}
