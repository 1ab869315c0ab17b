/*
 * Generic over the result type and the error type. One request can produce two result calls, so a
 * handler must allow for a second call.
 */
package com.oblatix.ezdatasource;

/**
 * Callback of an asynchronous request that reports the remote and then the local result; all
 * methods run on the main thread.
 */
public interface AsyncFlowListener<Result, Error extends Throwable> {

    void onRemote(Result result);

    void onLocal(Result result);

    void onError(Error error);
}
