/*
 * ARouter interceptor base that passes every postcard on unchanged. Subclasses override process to
 * stop or alter routes.
 */
package com.oblatix.xrouter.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

/**
 * Base of the app's main ARouter interceptor: every route goes on unchanged.
 */
public class MainInterceptor {

    public void init(Context context) {
    }

    public void process(Postcard postcard, InterceptorCallback callback) {
        // Exactly one onContinue per call, so the route goes ahead with the same postcard.
        callback.onContinue(postcard);
    }
}
