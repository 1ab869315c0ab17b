/*
 * Eagerly created, process-wide singleton that holds the net SDK instance and the last
 * RemoteVersion handed to it. setRemoteVersion ignores null, so it never clears a stored version.
 */
package com.videogo.update;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.RemoteVersion;

public class CheckUpateCtrl {
    private static CheckUpateCtrl instance = new CheckUpateCtrl();
    VideoGoNetSDK sdk = null;
    public RemoteVersion remoteVersion = null;

    private CheckUpateCtrl() {
        sdk = VideoGoNetSDK.getInstance();
    }

    public static CheckUpateCtrl getInstance() {
        return instance;
    }

    public final void setRemoteVersion(RemoteVersion remoteVersion) {
        if (remoteVersion == null)
            return;
        this.remoteVersion = remoteVersion;
    }
}
