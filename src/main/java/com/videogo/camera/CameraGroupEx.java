/*
 * Extends the REST CameraGroup bean with in-memory state for loading a group's page and running a
 * batch over its devices. The constructor caches the SDK, camera and device manager singletons and
 * creates the empty device-id list and the id-to-name map. Other classes drive the public fields
 * directly; CameraGroupListHelper, for instance, resets them and signals pageLock.
 */
package com.videogo.camera;

import android.util.SparseArray;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.CameraGroup;
import com.videogo.restful.bean.resp.CameraGroupDefenceMode;

import java.util.ArrayList;
import java.util.List;

public class CameraGroupEx extends CameraGroup {

    public static int STATUS_IDLE = 0;
    public static int STATUS_LOADING = 1;
    public static int STATUS_DONE = 2;
    public static int STATUS_FAILED = -1;
    public static int STATUS_CANCELLED = -2;

    /**
     * Holds one of the STATUS_ values. CameraGroupListHelper changes it inside
     * synchronized(pageLock) and calls notify, so a thread waiting on the lock can recheck it.
     */
    public int pageStatus = STATUS_IDLE;
    public int executedCount = 0;
    public boolean executing = false;
    public Thread executeThread = null;
    public List<String> executeDevices = null;

    private VideoGoNetSDK netSdk = null;
    private CameraManager cameraManager = null;
    private DeviceManager deviceManager = null;

    private CameraGroupDefenceMode defenceMode = null;
    public boolean active = false;
    public int errorCode = 0;
    public boolean loading = false;

    private boolean pageLoaded = false;//表示当前分组数据是否已经加载完成
    private List<DeviceInfoEx> devices = null;
    private SparseArray<String> idNameMap = null;

    public Object pageLock = new Object();
    public CameraGroupEx() {
        super();

        netSdk = VideoGoNetSDK.getInstance();
        cameraManager = CameraManager.getInstance();
        deviceManager = DeviceManager.getInstance();
        executeDevices = new ArrayList<String>();
        idNameMap = new SparseArray<String>();
    }

}
