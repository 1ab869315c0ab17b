/*
 * Keeps a process-wide cache of cloud-recording state per device and per channel, and reports
 * changes to listeners registered by each helper instance. The static map holds CloudStateHolder
 * objects under two kinds of key: the plain serial, or `serial#channel` from generateKey. The
 * helper instances, the async tasks and the static lookups all share this map. A caller registers
 * a listener with setStateListener before calling refreshCloudState, because loading is skipped
 * for keys with no registered listener. refreshCloudState reports the cached state at once and
 * then starts a reload. The background tasks write into the holders, and setState pushes the new
 * state to the listeners attached in onResume.
 */
package com.oblatix.devicemgt.storage;

import android.app.Activity;
import android.content.Intent;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.AllCloudDevicesInfo;
import com.videogo.restful.bean.req.GetCloudDevice;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.model.cloudmgr.GetAllCloudDeviceInfoResp;
import com.videogo.restful.model.cloudmgr.GetCloudDeviceInfoReq;
import com.videogo.restful.model.cloudmgr.GetCloudDeviceInfoResp;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装CloudStateHelper，统一拉取Cloud状态接口.
 */
public class CloudStateHelper {
    protected static final String TAG = "CloudStateHelper";
    /**
     * Per-instance listeners, keyed the same way as mMap: by plain serial or by
     * generateKey(serial, cameraNo). They are copied into the shared holders by onResume and
     * removed by onPause.
     */
    private Map<String, CloudStateListener> mListeners;
    public static final int CLOUD_TYPE_CLOUD_SETTING = 3;
    public static final int REQUEST_CODE_CLOUD = 999; // 打开云录制界面的请求码

    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_RESULT = 2;

    /**
     * Zero means any positive elapsed time allows a reload, so a reload is held back only by a
     * load already in progress. For example, lastLoadTime 1000 and now 1001 gives 1 > 0.
     */
    private static final long RELOAD_INTERVAL = 0;
    private Activity mActivity;
    /**
     * Static, so every helper instance and every task reads and writes the same holders. Entries
     * stay until removeCloudState or clearCloudInfo removes them.
     */
    private static Map<String, CloudStateHolder> mMap = new HashMap<String, CloudStateHolder>();

    /**
     * 主动触发Cloud状态监听接口.
     */
    public interface CloudStateListener {
        void onUnsupport();

        void onLoading();

        void onResult(CloudDeviceInfo cloudInfo);
    }

    /**
     * 创建CloudStateHelper对象需要activity，方便activity的生命周期为了在onResume重新刷新状态，暂停释放监听列表.
     */
    public CloudStateHelper(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        mListeners = new HashMap<String, CloudStateListener>();
    }

    /**
     * 主动设置某deviceSerial对应cloud状态监听接口.
     *
     * @param deviceSerial 当前资源的设备序列号
     */
    public void setStateListener(String deviceSerial, CloudStateListener listener) {
        mListeners.put(deviceSerial, listener);
    }

    /**
     * 主动设置某cameraId对应cloud状态监听接口.
     *
     * @param deviceSerial 当前资源的设备序列号
     */
    public void setStateListener(String deviceSerial, int cameraNo, CloudStateListener listener) {
        mListeners.put(generateKey(deviceSerial, cameraNo), listener);
    }

    /**
     * 打开Device对应的Cloud,不需要传channel id.
     */
    public void openCloudPage(String deviceSerial) {
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        openCloudPage(deviceInfo);
    }

    /**
     * openCloudPage 打开Device的Cloud.
     */
    public void openCloudPage(DeviceInfoEx deviceInfo) { // support_cloud_version

        // A null device, or one without `support_cloud_version`, only gets a toast; otherwise the
        // page opens for a result, which CloudManageActivity.finish always returns.
        if (deviceInfo == null || deviceInfo.getSupportValue("support_cloud_version") == 0) {
            Utils.showToast(mActivity, R.string.need_update_to_open_cloud);
        } else {
            Intent intent = new Intent(mActivity, CloudManageActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
            mActivity.startActivityForResult(intent, REQUEST_CODE_CLOUD);
        }
    }

    /**
     * openCloudPage 打开Cloud.
     */
    public static boolean openCloudPage(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, Activity context) { // support_cloud_version
        // Same check as the instance version, but it starts the page without requesting a result
        // and reports through the return value whether the page was opened.
        if (deviceInfo == null || deviceInfo.getSupportValue("support_cloud_version") == 0) {
            Utils.showToast(context, R.string.need_update_to_open_cloud);
            return false;
        } else {
            Intent intent = new Intent(context, CloudManageActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
            if (cameraInfo != null) {
                intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", cameraInfo.getChannelNo());
            }
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * openCloudPage 打开Cloud.
     */
    public static boolean openCloudPage(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, Activity context, int from, String... url) { // support_cloud_version
        if (deviceInfo == null || deviceInfo.getSupportValue("support_cloud_version") == 0) {
            Utils.showToast(context, R.string.need_update_to_open_cloud);
            return false;
        } else {
            Intent intent = new Intent(context, CloudManageActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
            if (cameraInfo != null) {
                intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", cameraInfo.getChannelNo());
            }
            // Only the first of the varargs URLs is passed on, and a null array, an empty array or
            // a null first element adds no extra.
            if (url != null && url.length > 0 && url[0] != null) {
                intent.putExtra("com.homeldlc.EXTRA_URL", url[0]);
            }
            intent.putExtra("com.homeldlc.EXTRA_CLOUD_FROM",
                    from);
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * 刷新Cloud显示状态（总是比实际数据慢一步）.
     */
    public void refreshCloudState(String deviceSerial) {
        // Only keys that have a registered listener are refreshed, so this does nothing for
        // serials without setStateListener.
        CloudStateListener listener = mListeners.get(deviceSerial);
        if (listener != null) {
            DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
            if (deviceInfo != null && deviceInfo.getSupportValue("support_cloud") != 0) {
                CloudStateHolder holder = getHolder(deviceSerial);
                // The listener receives the cached state first, so it always trails the network.
                // LOADING returns without starting a second request; INIT and RESULT go on to
                // postLoadCloudState.
                switch (holder.state) {
                    case STATE_LOADING:
                        listener.onLoading();
                        return;
                    case STATE_INIT:
                        break;
                    case STATE_RESULT:
                        listener.onResult(holder.getCloudInfo());
                        break;
                    default:
                        return;
                }
                // getHolder above has already created the holder under the plain serial, so the
                // lookup in postLoadCloudState finds it.
                postLoadCloudState(deviceSerial);
            } else {
                listener.onUnsupport();
            }
        }
    }

    /**
     * 刷新某设备对应Cloud显示状态（总是比实际数据慢一步）.
     *
     * @param deviceSerial 当前资源的设备序列号
     * @param cameraNo     当前资源的相机ID
     */
    public void refreshCloudState(String deviceSerial, int cameraNo) {
        CloudStateListener listener = mListeners.get(generateKey(deviceSerial, cameraNo));
        if (listener != null) {
            DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
            // The per-channel version also requires `support_cloud_version`, which the serial-only
            // refreshCloudState does not check.
            if (deviceInfo != null && deviceInfo.getSupportValue("support_cloud") != 0 && deviceInfo.getSupportValue("support_cloud_version") != 0) {
                CloudStateHolder holder = getHolder(deviceSerial, cameraNo);
                switch (holder.state) {
                    case STATE_LOADING:
                        listener.onLoading();
                        return;
                    case STATE_INIT:
                        break;
                    case STATE_RESULT:
                        listener.onResult(holder.getCloudInfo());
                        LogUtil.debugLog(TAG, "result info: " + holder.getCloudInfo().getStatus());
                        break;
                    default:
                        return;
                }
                postLoadCloudState(deviceSerial, cameraNo);
            } else {
                listener.onUnsupport();
            }
        }
    }

    /**
     * 获取Cloud信息.
     */
    public void postLoadCloudState(String deviceSerial, int cameraNo) {
        CloudStateHolder holder = mMap.get(generateKey(deviceSerial, cameraNo));
        // Skips reloading while a request is in progress; with RELOAD_INTERVAL at 0, any other
        // call that is made at least a millisecond after the last result starts a load.
        if (holder.state != STATE_LOADING && System.currentTimeMillis() - holder.lastLoadTime > RELOAD_INTERVAL) {
            loadCloudState(deviceSerial, cameraNo);
        }
    }

    /**
     * 获取Cloud信息.
     */
    public void loadCloudState(String deviceSerial, int cameraNo) {
        if (mListeners.containsKey(generateKey(deviceSerial, cameraNo))) {
            DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
            // An unsupported or unknown device is marked as a finished result with null info,
            // which sends onResult(null) to attached listeners.
            if (deviceInfo == null || deviceInfo.getSupportValue("support_cloud") == 0 || deviceInfo.getSupportValue("support_cloud_version") == 0) {
                getHolder(deviceSerial, cameraNo).setCloudInfo(null);
            } else {
                // Supported devices trigger a fetch of every device's cloud state, not only this
                // one; the results are stored for all channels at once.
                getAllCloudInfo();
            }
        }
    }


    /**
     * 获取Cloud信息.
     */
    public static CloudDeviceInfo getCloudInfoBySerial(String deviceSerial, int cameraNo) {
        // Returns whatever is cached now, possibly null, and starts a single-device fetch in the
        // background when nothing is cached and no load is running.
        CloudStateHolder holder = getHolder(deviceSerial, cameraNo);
        CloudDeviceInfo info = holder.cloudInfo;
        if (info == null && holder.state != STATE_LOADING) {
            new GetCloudDeviceInfoTask(deviceSerial).execute();
        }
        return info;
    }

    /**
     * 获取Holder对象，不存在时创建.
     *
     * @param serial   设备serial
     * @param cameraNo 通道号
     * @return 返回Cloud状态持有对象
     */
    public static CloudStateHolder getHolder(String serial, int cameraNo) {
        CloudStateHolder holder = mMap.get(generateKey(serial, cameraNo));
        if (holder == null) {
            holder = new CloudStateHolder();
            mMap.put(generateKey(serial, cameraNo), holder);
        }
        return holder;
    }

    private static String generateKey(String deviceSerial, int cameraNo) {
        // Example: serial "ABC123" and camera 2 give the key "ABC123#2".
        return deviceSerial + "#" + cameraNo;
    }

    /**
     * 移除某deviceSerial对应的cloud状态.
     *
     * @param deviceSerial 当前资源的设备序列号
     */
    public void removeCloudState(String deviceSerial) {
        mMap.remove(deviceSerial);
    }

    /**
     * 将监听接口注册到对应的Holder.
     */
    public void onResume() {
        for (Map.Entry<String, CloudStateListener> entry : mListeners.entrySet()) {
            // The listener key is used as the holder key as it stands, so per-channel listeners
            // attach to their `serial#channel` holder; getHolder creates holders that are missing.
            CloudStateHolder holder = getHolder(entry.getKey());
            CloudStateListener listener = entry.getValue();
            if (holder != null) {
                holder.listeners.add(listener);
            }
        }
    }

    /**
     * 从对应的Holder移除监听接口.
     */
    public void onPause() {
        for (Map.Entry<String, CloudStateListener> entry : mListeners.entrySet()) {
            CloudStateHolder holder = getHolder(entry.getKey());
            CloudStateListener listener = entry.getValue();
            if (holder != null) {
                holder.listeners.remove(listener);
            }
        }
    }

    /**
     * 获取Cloud信息.
     */
    public void postLoadCloudState(String deviceSerial) {
        CloudStateHolder holder = mMap.get(deviceSerial);
        // Expects a holder already stored under the plain serial, as refreshCloudState creates one
        // before calling this.
        if (holder.state != STATE_LOADING && System.currentTimeMillis() - holder.lastLoadTime > RELOAD_INTERVAL) {
            loadCloudState(deviceSerial);
        }
    }

    /**
     * 获取Cloud信息.
     */
    public void loadCloudState(String deviceSerial) {
        if (mListeners.containsKey(deviceSerial)) {
            DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
            // Marks the result as null only when the device is known and lacks
            // `support_cloud_version`; an unknown device still starts the network task.
            if (deviceInfo != null && deviceInfo.getSupportValue("support_cloud_version") == 0) {
                getHolder(deviceSerial).setCloudInfo(null);
            } else {
                new GetCloudDeviceInfoTask(deviceSerial).execute();
            }
        }
    }

    /**
     * 获取Holder对象，不存在时创建.
     *
     * @param serial   设备serial
     * @return 返回Cloud状态持有对象
     */
    public static CloudStateHolder getHolder(String serial) {
        CloudStateHolder holder = mMap.get(serial);
        if (holder == null) {
            holder = new CloudStateHolder();
            mMap.put(serial, holder);
        }
        return holder;
    }

    public static CloudDeviceInfo getCloudInfoBySerial(String deviceSerial) {
        // Reads the channel-1 holder, so callers with no channel number get channel 1.
        CloudStateHolder holder = getHolder(deviceSerial, 1);
        CloudDeviceInfo info = holder.cloudInfo;
        if (info == null && holder.state != STATE_LOADING) {
            new GetCloudDeviceInfoTask(deviceSerial).execute();
        }
        return info;
    }

    /**
     * 清除所有Cloud信息.
     */
    public static void clearCloudInfo() {
        mMap.clear();
    }

    /**
     * showOpenCloud 是否显示打开云录制按钮.
     *
     * @param deviceInfoEx DeviceInfoEx对象
     * @param cameraInfoEx CameraInfoEx对象
     * @param cloudInfo    CloudDeviceInfo对象
     * @return 返回是否显示
     */
    public static boolean showOpenCloud(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, CloudDeviceInfo cloudInfo) {
        // The channel clause lets every channel type other than 2 through; a type-2 channel passes
        // only when getStatus(1) returns 1. Both support flags must also be non-zero.
        boolean showOpenCloud = cloudInfo != null
                && (cameraInfoEx.channelType != 2
                || (cameraInfoEx.channelType == 2 || deviceInfoEx.getStatus() != 1) && cameraInfoEx.getStatus(1) == 1)
                && deviceInfoEx.getSupportValue("support_cloud") != 0
                && deviceInfoEx.getSupportValue("support_cloud_version") != 0;
        if (showOpenCloud) {
            DeviceInfoEx otherDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceInfoEx.getBelongSerial());
            // The second stage replaces the result: it also needs cloudFlag 1 (set in
            // CloudManageActivity), a cloud status of -1, a matching device type, and no device
            // found for the belong serial.
            showOpenCloud = deviceInfoEx.cloudFlag == 1 &&
                    cloudInfo.getStatus() == -1 &&
                    "9".indexOf(deviceInfoEx.getType()) >= 0 &&
                    otherDeviceInfoEx == null;
        }
        return showOpenCloud;
    }

    public void getAllCloudInfo() {
        new GetAllCloudDeviceInfoTask().execute();
    }

    /**
     * Static result of the latest getAll request. A failed request leaves the previous list in
     * place, so onPostExecute may process stale data.
     */
    public static List<CloudDeviceInfo> mCloudList = null;

    /**
     * 获取所有设备的云状态信息.
     */
    static class GetAllCloudDeviceInfoTask extends HikAsyncTask<Void, Void, Boolean> {

        public GetAllCloudDeviceInfoTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                VideoGoNetSDK sdk = VideoGoNetSDK.getInstance();
                // The response is cast to a raw List and used as a list of CloudDeviceInfo; a
                // VideoGoNetSDKException is printed and the method returns false.
                mCloudList = (List) RestfulUtils.post2(new AllCloudDevicesInfo(sdk),
                        "/api/cloud/v2/cloudDevices/getAll", new GetAllCloudDeviceInfoResp(), false);
                return true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mCloudList == null) {
                LogUtil.debugLog(TAG, "null");
            } else {
                LogUtil.debugLog(TAG, "SIZE: " + mCloudList.size());
            }

            if (mCloudList != null && mCloudList.size() > 0) {
                for (CloudDeviceInfo info : mCloudList) {
                    DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(info.getSerial());
                    if (deviceInfo != null) {
                        deviceInfo.setCloudStatus(info.getStatus());
                    }
                    // Each entry updates the device's cloud status and one holder, which is stored
                    // under both key forms so lookups by plain serial and by channel see the same
                    // object. When a device has several channels, the plain-serial key ends up
                    // pointing at the one that comes last in the list.
                    CloudStateHolder holder = getHolder(info.getSerial(), info.getChannelNo());
                    // setCloudInfo records the load time and moves the holder to RESULT, which
                    // notifies its attached listeners.
                    holder.setCloudInfo(info);
                    mMap.put(info.getSerial(), holder);
                    mMap.put(generateKey(info.getSerial(), info.getChannelNo()), holder);
                    LogUtil.debugLog(TAG, "INFO: " + info.getSerial() + " channel: " + info.getChannelNo() + " state: " + info.getStatus());

                }
            }
        }
    }

    /**
     * 获取云状态信息.
     */
    static class GetCloudDeviceInfoTask extends HikAsyncTask<Void, Void, CloudDeviceInfo> {
        private String mDeviceSerial;
        private CloudStateHolder mHolder;

        public GetCloudDeviceInfoTask(String deviceSerial) {
            super();
            mDeviceSerial = deviceSerial;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The holder is chosen by plain serial, and setting LOADING here notifies its
            // listeners and blocks new loads until the result arrives.
            mHolder = getHolder(mDeviceSerial);
            mHolder.setState(STATE_LOADING);
        }

        @Override
        protected CloudDeviceInfo doInBackground(Void... params) {
            // The camera is looked up by device serial, and its own serial and channel are sent in
            // the request; without a camera no request is made and the result is null.
            CameraInfoEx cameraInfo = CameraManager.getInstance().getCameraInfoEx(mDeviceSerial);
            if (cameraInfo != null) {
                try {
                    VideoGoNetSDK.getInstance();
                    String serial = cameraInfo.getDeviceSerial();
                    int channelNo = cameraInfo.getChannelNo();
                    GetCloudDevice device = new GetCloudDevice();
                    device.setSerial(serial);
                    device.setChannelNo(channelNo);
                    return (CloudDeviceInfo) RestfulUtils.postData(new GetCloudDeviceInfoReq().buidParams(device),
                            "/api/cloud/cloudDevice/get", new GetCloudDeviceInfoResp());
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(CloudDeviceInfo info) {
            super.onPostExecute(info);
            if (info != null) {
                DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
                if (deviceInfo != null) {
                    deviceInfo.setCloudStatus(info.getStatus());
                }
            }
            // Runs even for a null result, so the holder always leaves LOADING and its listeners
            // get onResult once the task finishes.
            mHolder.setCloudInfo(info);
        }
    }

    /**
     * Cloud信息状态持有对象.
     */
    public static class CloudStateHolder {
        /**
         * Moves from INIT to LOADING (set by GetCloudDeviceInfoTask) and then to RESULT (set
         * through setCloudInfo); it never returns to INIT.
         */
        int state = STATE_INIT;
        /**
         * Set only when a result is stored, and postLoadCloudState measures the reload interval
         * from it.
         */
        long lastLoadTime;
        CloudDeviceInfo cloudInfo;
        List<CloudStateListener> listeners = new ArrayList<CloudStateListener>();

        /**
         * 获取Cloud信息.
         */
        public CloudDeviceInfo getCloudInfo() {
            return cloudInfo;
        }

        /**
         * 设置Clout信息.
         *
         * @param cloudInfo 要设置的Cloud信息
         */
        public void setCloudInfo(CloudDeviceInfo cloudInfo) {
            lastLoadTime = System.currentTimeMillis();
            this.cloudInfo = cloudInfo;
            setState(STATE_RESULT);
        }

        /**
         * Stores the state and calls each attached listener: LOADING calls onLoading and RESULT
         * calls onResult with the current info. Any other state stores the value without notifying
         * anyone.
         */
        private void setState(int state) {
            this.state = state;
            for (CloudStateListener listener : listeners) {
                switch (state) {
                    case STATE_LOADING:
                        listener.onLoading();
                        break;
                    case STATE_RESULT:
                        listener.onResult(cloudInfo);
                        break;
                }
            }
        }
    }
}
