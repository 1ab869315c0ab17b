/*
 * Extends React Native's activity delegate so the screen uses the SDK-wide host from
 * EZReactContextManager and gets the activity's launch params enriched with public parameters. It
 * also keeps the root view it creates, so the activity can tag events with it and merge refreshed
 * props into it. The other lifecycle overrides only call through to the base class.
 */
package com.videogo.ezhybridnativesdk;

import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterface;

import javax.annotation.Nullable;

public class EZReactActivityDelegate extends ReactActivityDelegate {

    /**
     * Typed reference to the owning activity, needed because getLaunchOptions reads its launch
     * params.
     */
    private EZReactActivity mEZReactActivity = null;

    /**
     * Null until createRootView runs.
     */
    private ReactRootView mRootView = null;

    public EZReactActivityDelegate(EZReactActivity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        this.mEZReactActivity = activity;
    }

    public ReactRootView getRootView() {
        return mRootView;
    }

    /**
     * Launch options for the root React View: the activity's params plus the public
     * parameters supplied by the {@link PubParamsInterface}.
     */
    @Override
    @Nullable
    public Bundle getLaunchOptions() {
        // Writes into the activity's own Bundle rather than a copy, so intent extras with the same
        // names are overwritten. Example: an extra host=a is replaced by the interface's host.
        Bundle bundle = mEZReactActivity.getLaunchParams();
        PubParamsInterface paramsInterface = EZReactContextManager.getPubParamsInterface();

        bundle.putString("host", paramsInterface.getHost());
        bundle.putString("sessionId", paramsInterface.getSessionId());
        bundle.putString("clientType", paramsInterface.getClientType());
        bundle.putString("clientVersion", paramsInterface.getClientVersion());
        bundle.putString("netType", paramsInterface.getNetType());
        return bundle;
    }


    /**
     * Creates the root view and keeps a reference to it for {@link #getRootView()}.
     */
    @Override
    public ReactRootView createRootView() {
        mRootView = super.createRootView();
        return mRootView;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Every screen shares the single lazily built host, and through it one React instance
        // manager.
        return EZReactContextManager.getReactNativeHost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadApp(String appKey) {
        super.loadApp(appKey);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
