/*
 * Handler keeping its Context in a WeakReference, so queued messages don't pin that Context.
 */
package com.oblatix.fileupdate.util;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler{
	
    final WeakReference<Context> context;

    public BaseHandler(Context context) {
        this.context = new WeakReference<Context>(context);
    }
}
