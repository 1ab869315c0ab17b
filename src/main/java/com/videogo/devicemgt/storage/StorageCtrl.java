/*
 * Lazily created singleton that holds the CAS client and this phone's hardware code for the
 * storage screens. The client is fixed at creation, while userCode is re-read from LocalInfo on
 * every later getInstance, so a changed hardware code is picked up.
 */
package com.videogo.devicemgt.storage;

import com.hik.CASClient.CASClient;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;

/**
 * What the storage screens need to talk to a device's storage through the CAS client: the client
 * and the user code (hardware code) of this phone that operation codes are issued to.
 */
public class StorageCtrl {

    private static StorageCtrl instance;

    public final CASClient client;
    public String userCode;

    private StorageCtrl() {
        client = AppManager.getInstance().getCASClientSDKInstance();
        userCode = LocalInfo.getInstance().getHardwareCode();
    }

    public static synchronized StorageCtrl getInstance() {
        if (instance == null) {
            instance = new StorageCtrl();
        } else {
            instance.userCode = LocalInfo.getInstance().getHardwareCode();
        }
        return instance;
    }
}
