/*
 * Sends alarm-receiver requests for one device to the server, keyed by deviceSerial: list, add,
 * modify and delete. The constructor builds the API object once from the V3 factory and hands the
 * repository to BaseDataSource. Each method logs its arguments, then calls execute() on the
 * matching API call on the caller's own thread and returns that response. Failures surface as
 * VideoGoNetSDKException.
 */
package com.videogo.pre.data.device.impl;

import com.oblatix.ezdatasource.BaseDataSource;
import com.oblatix.ezdatasource.BaseRepository;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.device.A1SDataSource;
import com.videogo.pre.http.api.A1SDeviceManagerApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LogUtil;

public class A1SRemoteDataSource extends BaseDataSource implements A1SDataSource {

    private static final String TAG = "A1SRemoteDataSource";
    /**
     * API object built once in the constructor and shared by all four methods.
     */
    private A1SDeviceManagerApi a1SDeviceManagerApi;

    public A1SRemoteDataSource(BaseRepository mRepository) {
        super(mRepository);
        // Built once per data source, so every method reuses the same API object.
        a1SDeviceManagerApi = RetrofitFactory.createV3().create(A1SDeviceManagerApi.class);
    }

    @Override
    public DeviceAlarmReceiverResp getReceivers(String deviceSerial) throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "getReceivers() called with: deviceSerial = [" + deviceSerial + "]");
        // execute() runs on the caller's thread, so callers should not be on a thread that must
        // not wait on the network.
        return a1SDeviceManagerApi.getReceivers(deviceSerial).execute();
    }

    @Override
    public BaseRespV3 modifyReceiver(String deviceSerial, String oldName, String areaCode, String phone, String name, int smsPriority, int callPriority) throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "modifyReceiver() called with: deviceSerial = [" + deviceSerial + "], oldName = [" + oldName + "], areaCode = [" + areaCode + "], phone = [" + phone + "], name = [" + name + "], enableSms = [" + smsPriority + "], enablePhone = [" + callPriority + "]");
        // The receiver to change is named by oldName, while name carries its new value.
        return a1SDeviceManagerApi.modifyReceiver(deviceSerial, oldName, areaCode, phone, name, smsPriority, callPriority).execute();
    }

    @Override
    public BaseRespV3 addReceiver(String deviceSerial, String name, String areaCode, String phone, int enableSms, int enablePhone) throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "addReceiver() called with: deviceSerial = [" + deviceSerial + "], name = [" + name + "], areaCode = [" + areaCode + "], phone = [" + phone + "], enableSms = [" + enableSms + "], enablePhone = [" + enablePhone + "]");
        return a1SDeviceManagerApi.addReceiver(deviceSerial, name, areaCode, phone, enableSms, enablePhone).execute();
    }

    @Override
    public BaseRespV3 deleteReceiver(String deviceSerial, String name) throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "deleteReceiver() called with: deviceSerial = [" + deviceSerial + "], name = [" + name + "]");
        // The receiver to remove is picked out by name alone under the given device.
        return a1SDeviceManagerApi.deleteReceiver(deviceSerial, name).execute();
    }
}
