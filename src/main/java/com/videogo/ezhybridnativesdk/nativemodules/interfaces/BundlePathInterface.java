package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.app.Application;

/**
 * Where the JS bundles are: the factory copy among the assets, and the downloaded copies in the app's files.
 */
public interface BundlePathInterface {
    /** Base of the factory bundles, for example "assets://bundle_android". */
    String getBundleAssetsPath();

    /** Folder of the downloaded bundles. */
    String getBundleLocalPath(Application context);
}
