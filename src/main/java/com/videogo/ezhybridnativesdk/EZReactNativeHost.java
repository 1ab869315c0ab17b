/*
 * Configures the shared React Native host. Developer support follows the app's debuggable flag.
 * The package list combines the core shell package, several third-party UI packages, the SDK's own
 * native package and an optional business package. The JavaScript bundle is loaded from a path
 * built from the bundle-path interface.
 */
package com.videogo.ezhybridnativesdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.ninty.system.setting.SystemSettingPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterfaceDef;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class EZReactNativeHost extends ReactNativeHost{

    /**
     * Appended to the directory from the bundle path interface; for example a base of "/data/x"
     * yields "/data/x/Core/core.android.js".
     */
    private final String CORE_SCRIPT_PATH =   "/Core/core.android.js";

    private Application mApplication = null;
    private BundlePathInterface mBundlePathInterface = new BundlePathInterfaceDef();
    private ReactPackage mBizPackage = null;

    public EZReactNativeHost(Application application, BundlePathInterface bundlePathInterface,
                             ReactPackage bizPackage) {
        super(application);
        mApplication = application;
        if (bundlePathInterface != null)
            mBundlePathInterface = bundlePathInterface;
        mBizPackage = bizPackage;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Reads the debuggable flag from the application info, so only debuggable builds enable
        // React Native's developer tools.
        return (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public List<ReactPackage> getPackages() {
        // Builds fresh package instances on every call.
        List<ReactPackage> packageList = new ArrayList<>();
        packageList.add(new MainReactPackage());
        packageList.add(new SvgPackage());
        packageList.add(new ReactVideoPackage());
        packageList.add(new PickerPackage());
        packageList.add(new PickerViewPackage());
        packageList.add(new LinearGradientPackage());
        packageList.add(new EZHybridNativePackage());
        packageList.add(new SystemSettingPackage());

        // The business package goes last, and only if init supplied one.
        if(mBizPackage != null)
            packageList.add(mBizPackage);

        return packageList;
    }

    @Override
    public String getJSMainModuleName() {
        return "index";
    }

    @Nullable
    @Override
    public String getJSBundleFile() {
        // A non-null path here makes React Native load this file instead of a bundled asset.
        return mBundlePathInterface.getBundleAssetsPath() + CORE_SCRIPT_PATH;
    }

}
