/*
 * defLog writes one warning under the tag EZHybridNative and names the runtime subclass through
 * getClass, so each default interface reports itself.
 */
package com.videogo.ezhybridnativesdk.nativemodules.baseclass;

import android.util.Log;

/**
 * Base of the default module interfaces, used until the host app registers its own; each call logs that no
 * implementation is set.
 */
public class ModuleInterfaceDef {
    private static final String TAG = "EZHybridNative";

    protected void defLog() {
        Log.w(TAG, getClass().getSimpleName() + ": no implementation registered, call ignored");
    }
}
