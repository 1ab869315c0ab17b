/*
 * Exposes the app's log hooks to React Native JavaScript as the EZHybridNativeLogModule bridge
 * module, forwarding each call's arguments unchanged to the LogModuleInterface that
 * EZReactContextManager supplies when the module is constructed.
 */
package com.videogo.ezhybridnativesdk.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterfaceDef;

public class LogModule extends ReactContextBaseJavaModule {
    private LogModuleInterface mLogModuleInterface = new LogModuleInterfaceDef();

    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The default set on the field is replaced here by the manager's instance, so every bridge
        // call below goes to whatever the manager returns.
        mLogModuleInterface = EZReactContextManager.getLogModuleInterface();
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact name, so renaming it breaks every JS caller.
        return "EZHybridNativeLogModule";
    }

    /** xlog 转发 */
    @ReactMethod
    public void xlogAction(int type, String message){
        mLogModuleInterface.xlogAction(type, message);
    }


    /** 单次dclog */
    @ReactMethod
    public void dclogAction(int eventid){
        mLogModuleInterface.dclogAction(eventid);
    }

    /** dcLog json */
    @ReactMethod
    public void dclogJSON(String message){
        mLogModuleInterface.dclogJSON(message);
    }
}
