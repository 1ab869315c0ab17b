/*
 * Supplies default bundle locations: a fixed assets path, and a bundle_android folder under the
 * application's internal files directory.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.app.Application;

public class BundlePathInterfaceDef implements BundlePathInterface {
    @Override
    public String getBundleAssetsPath() {
        return "assets://bundle_android";
    }

    @Override
    public String getBundleLocalPath(Application context) {
        return context.getFilesDir().getAbsolutePath() + "/bundle_android";
    }
}
