/*
 * A ReactRootView used as an embeddable card: initCard copies a card bean's fields into the view,
 * then init packs them into launch props and starts the "EZHybrid" component on the shared React
 * instance manager. Each card gets an "address" string from its identity hash, and reloadDevice
 * stamps it on every notifyPropertyChanged event so JavaScript can route updates to the right
 * card. Touch interception detects a long press that stays within a 20-pixel slop, posts the
 * caller-supplied runnable once per gesture, and then claims the rest of the gesture.
 */
package com.videogo.ezhybridnativesdk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EZReactCardView extends ReactRootView {
    private String biz;
    private String entry;
    private String deviceSerial;
    private String deviceName;
    private String host;
    private String sessionId;
    private String clientVersion;
    private String netType;
    private String address;
    /**
     * Set when the long-press runnable has been posted for the current gesture; reset on
     * ACTION_DOWN, and while true interception returns true.
     */
    private boolean isCalled;
    private Runnable runnable;
    private Bundle otherParameter;
    /**
     * True once the finger has moved beyond TOUCH_SLOP; after that no long press can fire in this
     * gesture.
     */
    private boolean isMove;
    private float lastX, lastY, lastTime;
    /**
     * Compared directly with the pixel distances from MotionEvent: a move of more than 20 on
     * either axis counts as a drag.
     */
    private static final int TOUCH_SLOP = 20;
    private float longPressX, longPressY;
    private Context mContext;
    public EZReactCardView(Context context) {
        super(context);
    }

    public EZReactCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EZReactCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false means this view never consumes events that reach its own onTouchEvent,
        // leaving them to its parent.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                lastX = x;
                lastY = y;
                lastTime = ev.getDownTime();
                isCalled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    float dx = Math.abs(lastX - x);
                    float dy = Math.abs(lastY - y);
                    // Example: down at (100,100) and a move to (115,125) give dy 25 > 20, so it is
                    // a drag and any pending runnable is cancelled.
                    if (dx > TOUCH_SLOP || dy > TOUCH_SLOP) {
                        isMove = true;
                        removeCallbacks(runnable);
                    } else {
                        // Long press is judged on move events: once the gesture has lasted past
                        // the system timeout while still within slop, the runnable is posted with
                        // no delay, at most once per gesture.
                        if (!isCalled && ev.getEventTime() - ev.getDownTime() > ViewConfiguration.getLongPressTimeout()){// 达到长按门槛值
                            isCalled = true;
                            postDelayed(runnable, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release shorter than the long-press timeout cancels any posted runnable that
                // has not run yet.
                if (ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    removeCallbacks(runnable);
                }
                break;
        }
        // After the long press fires, each later event of the gesture is intercepted, so child
        // views receive ACTION_CANCEL and stop handling it.
        return isCalled ? true : super.onInterceptTouchEvent(ev);
    }

    // 通过对象初始化EZReactCardView
    public static EZReactCardView initCard(Context context, EZReactCardBean cardInfo) {
        // All setters run before init, because init reads the fields once to build the launch
        // props; later setter calls do not change the running component.
        EZReactCardView view = new EZReactCardView(context);
        view.setBiz(cardInfo.getBiz());
        view.setEntry(cardInfo.getEntry());
        view.setDeviceSerial(cardInfo.getDeviceSerial());
        view.setDeviceName(cardInfo.getDeviceName());
        view.setNetType(cardInfo.getNetType());
        view.setHost(cardInfo.getHost());
        view.setSessionId(cardInfo.getSessionId());
        view.setClientVersion(cardInfo.getClientVersion());
        view.setOtherParameter(cardInfo.getOtherParameter());
        view.setmContext(context);
        view.init();
        return view;
    }

    // 初始化卡片
    private void init(){
        // Identity hash in hex: for example a hash of 305419896 gives "12345678". It is repeated
        // in every reloadDevice event so JavaScript can match the event to this card.
        address = Integer.toHexString(hashCode());

        Bundle bundle = new Bundle();

        if(otherParameter != null){
            // The caller's Bundle is reused rather than copied, so the keys below are written into
            // it and override any it already held.
            bundle = otherParameter;
        }
        bundle.putString("biz", biz);
        bundle.putString("entry", entry);
        bundle.putString("subSerial", deviceSerial);
        bundle.putString("devName", deviceName);
        bundle.putString("deviceName", deviceName);

        bundle.putString("host", host);
        // clientType is fixed to "1" here, whereas the activity path takes it from the
        // public-params interface.
        bundle.putString("clientType", "1");
        bundle.putString("clientVersion", clientVersion);
        bundle.putString("netType", netType);
        bundle.putString("widget", "1");
        bundle.putString("sessionId", sessionId);
        bundle.putString("address", address);
        // 创建时间标记
        bundle.putLong("timeStart", System.currentTimeMillis());
        ReactNativeHost reactNativeHost = EZReactContextManager.getReactNativeHost();
        ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();

        // Uses the same "EZHybrid" component and shared instance manager as the full-screen
        // activity.
        startReactApplication(reactInstanceManager, "EZHybrid", bundle);
    }

    // 刷新部件设备属性
    public void reloadDevice(String biz, String entry, String subSerial, String devName){
        // Builds {data: {biz, entry, subSerial, devName, deviceName, address}} and sends it as
        // notifyPropertyChanged, with devName duplicated under deviceName as in init.
        WritableMap map = Arguments.createMap();
        map.putString("biz", biz);
        map.putString("entry", entry);
        map.putString("subSerial", subSerial);
        map.putString("devName", devName);
        map.putString("deviceName", devName);
        map.putString("address", address);
        WritableMap afterMap = Arguments.createMap();
        afterMap.putMap("data", map);
        sendEvent("notifyPropertyChanged", afterMap);
    }
    // 刷新部件设备属性
    public void reloadDevice(WritableMap map){
        // Adds this card's address to the caller's own map before wrapping it under "data".
        map.putString("address", address);
        WritableMap afterMap = Arguments.createMap();
        afterMap.putMap("data", map);
        sendEvent("notifyPropertyChanged", afterMap);
    }

    // 发送刷新Bridge
    private void sendEvent(String eventName,
                           @Nullable WritableMap params) {
        // Uses RCTDeviceEventEmitter, the same channel as the activity's broadcast, not the
        // manager's RCTNativeAppEventEmitter.
        ReactNativeHost reactNativeHost = EZReactContextManager.getReactNativeHost();
        ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
        // The event is skipped when the React context is not ready yet.
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    // Begin the getter and setter. 
        public String getBiz() {
        return biz;
    }
    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getEntry() {
        return entry;
    }
    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }


    public String getSessionId() {
        return sessionId;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public String getClientVersion() {
        return clientVersion;
    }
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }


    public String getNetType() {
        return netType;
    }
    public void setNetType(String netType) {
        this.netType = netType;
    }


    public Context getmContext() {
        return mContext;
    }
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Returns the card itself, since the card is its own root view.
     */
    public ReactRootView getmReactRootView() {
        return this;
    }


    public Bundle getOtherParameter() {
        return otherParameter;
    }
    public void setOtherParameter(Bundle otherParameter) {
        this.otherParameter = otherParameter;
    }

    /**
     * Work run on the UI thread when a long press is detected; the same reference is what drags
     * and short releases cancel.
     */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public Runnable getRunnable() {
        return runnable;
    }
    // end the getter and setter
}
