/*
 * Hosts one React Native screen in an Android activity, passing its lifecycle, key, back, intent
 * and permission callbacks to an EZReactActivityDelegate built in onCreate. The intent extras
 * become the launch params, stamped with the construction time and read for a "biz" key that
 * scopes the two EventBus handlers: refresh events merge new props into the root view, and
 * broadcast events are re-emitted to JavaScript. EventBus registration happens in the constructor
 * and is undone in onDestroy. onResume notifies JavaScript both on the shared app event channel
 * and with the root view's tag.
 */
package com.videogo.ezhybridnativesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.videogo.ezhybridnativesdk.events.EZHybridBroadcastEvent;
import com.videogo.ezhybridnativesdk.events.EZHybridRefreshEvent;
import com.videogo.ezhybridnativesdk.jsmodules.EZEvent;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EZReactActivity extends Activity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private EZReactActivityDelegate mDelegate;
    private Bundle mParams = new Bundle();
    /**
     * Static, so it is shared by all instances of this activity: while true, onPause skips the
     * delegate's onPause and only the framework's pause runs.
     */
    public static boolean disableSendOnPause = false;

    /**
     * Business key read from the "biz" extra; events whose biz differs are ignored by both
     * subscriber methods.
     */
    private String mBiz = null;
    /**
     * Wall-clock millis taken at construction, before onCreate, and passed to JavaScript as
     * "timeStart" in the launch params.
     */
    private long timeStart;

    /**
     * Returns the same Bundle that the delegate's getLaunchOptions writes public params into, so
     * those additions are visible here too.
     */
    public Bundle getLaunchParams() {
        return mParams;
    }

    public EZReactActivity() {
        super();
        // Registering in the constructor means the instance can receive events before onCreate has
        // set mBiz; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        timeStart = System.currentTimeMillis();
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Nullable
    protected String getMainComponentName() {
        return "EZHybrid";
    }

    /**
     * Called from onCreate, override if you have a custom delegate implementation.
     */
    protected EZReactActivityDelegate createReactActivityDelegate() {
        return new EZReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the empty default Bundle with the intent extras, so the delegate's launch
        // options carry everything the caller put in the intent.
        mParams = this.getIntent().getExtras();
        mParams.putLong("timeStart", timeStart);
        mBiz = mParams.getString("biz");
        // The delegate must exist before any later callback runs, since each of them dereferences
        // mDelegate.
        mDelegate = createReactActivityDelegate();
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!disableSendOnPause)
            mDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
        // Both notices go through the manager's RCTNativeAppEventEmitter channel, which does
        // nothing while no React context exists.
        EZReactContextManager.sendEvent("activityOnResume", null);
        EZReactContextManager.sendEvent("viewShow", null);

        // viewShow is sent again through EZEvent with this screen's root view tag, so JavaScript
        // can tell which root became visible; skipped when the context is not ready.
        ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext
                    .getJSModule(EZEvent.class)
                    .emit("viewShow", mDelegate.getRootView().getRootViewTag(), null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate gets the key first; the framework handles it only if the delegate returns
        // false.
        return mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript does not consume the back press; calling super
        // rather than onBackPressed keeps the delegate from being asked again.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }


    protected final ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }

    protected final void loadApp(String appKey) {
        mDelegate.loadApp(appKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EZHybridRefreshEvent event) {
        // Merges the event params into the root view's current app properties, with new values
        // winning. Example: existing {biz:a, x:1} plus params {x:2} gives {biz:a, x:2}.
        if (mBiz.equals(event.biz)) {
            try {
                ReactRootView rootView = mDelegate.getRootView();
                ReadableMap params = event.params;

                Bundle appProperties = rootView.getAppProperties();
                appProperties.putAll(Arguments.toBundle(params));
                rootView.setAppProperties(appProperties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EZHybridBroadcastEvent event) {
        if (mBiz.equals(event.biz)) {
            try {
                // Re-emits the params as "broadcast" on RCTDeviceEventEmitter; if no React context
                // exists the resulting exception is caught and the broadcast is lost.
                getReactInstanceManager()
                        .getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("broadcast", event.params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
