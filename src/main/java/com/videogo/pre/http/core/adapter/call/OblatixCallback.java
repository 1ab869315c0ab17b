package com.videogo.pre.http.core.adapter.call;

/**
 * 回调接口
 *
 */

public interface OblatixCallback<T> {
    /**
     * 网络请求准备前调用
     *
     * @param call OblatixCall
     */
    void onPrepare(OblatixCall<T> call);

    /**
     * 请求成功后调用
     *
     * @param call OblatixCall
     * @param body 响应的数据
     */
    void onResponse(OblatixCall<T> call, T body);

    /**
     * 请求失败后调用
     *
     * @param call      OblatixCall
     * @param throwable 失败的异常
     */
    void onFailure(OblatixCall<T> call, Throwable throwable);
}
