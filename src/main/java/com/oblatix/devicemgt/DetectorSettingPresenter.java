/*
 * Reads and changes detector settings through the V3 DeviceApi and hands the results to the
 * contract view. getDetectorInfo builds a DetectorSettingInfo from the response and, for the
 * "sirea" and "devicetip" keys, fills its display list from a string-array resource.
 * setDetectorInfo shows a waiting dialog, sends the new value, closes the dialog and reports
 * success or a VideoGoNetSDKException failure. Both run their request through subscribeAsync from
 * BasePresenter and call the view from the observer callbacks.
 */
package com.oblatix.devicemgt;

import android.content.Context;

import com.oblatix.R;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.DetectorSettingInfo;
import com.videogo.pre.http.bean.device.GetDetectorSettingInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DetectorSettingPresenter extends BasePresenter implements DetectorSettingContract.Presenter {

    /**
     * Used only to read the string-array resources that supply display labels.
     */
    private Context mContext;
    private DetectorSettingContract.View mView;

    public DetectorSettingPresenter(Context context,DetectorSettingContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void getDetectorInfo(String deviceSerial,String detectoreSerial,final String key) {
        Observable<GetDetectorSettingInfoResp> observable = RetrofitFactory.createV3()
                .create(DeviceApi.class)
                .detectorGetInfo(deviceSerial,detectoreSerial,key);
        subscribeAsync(observable, new Observer<GetDetectorSettingInfoResp>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GetDetectorSettingInfoResp getDetectorSettingInfoResp) {
                // Key and serials come from the method arguments; only the support list and value
                // are taken from the response.
                DetectorSettingInfo detectorSettingInfo = new DetectorSettingInfo();
                detectorSettingInfo.setKey(key);
                detectorSettingInfo.setSupport(getDetectorSettingInfoResp.getSupportValue());
                detectorSettingInfo.setValue(getDetectorSettingInfoResp.value);
                detectorSettingInfo.setDetectoreSerial(detectoreSerial);
                detectorSettingInfo.setDeviceSerial(deviceSerial);
                // Labels are matched to support entries by index: with 3 support entries and a
                // 2-item array, only the first 2 labels are added, so the display list can be
                // shorter than the support list.
                if(key.equalsIgnoreCase("sirea")){
                    String[] stringarray = mContext.getResources().getStringArray(R.array.detector_sirea_setting);
                    if(detectorSettingInfo.getSupport() != null){
                        for (int i=0;i<detectorSettingInfo.getSupport().size();i++){
                            if(stringarray.length > i){
                                detectorSettingInfo.getDisplaySupport().add(stringarray[i]);
                            }
                        }
                    }else{
                        // When this key has no support list, the view receives null instead of a
                        // partly filled info object.
                        detectorSettingInfo = null;
                    }

                }

                // Same index pairing as above, using this key's own string array.
                if(key.equalsIgnoreCase("devicetip")){
                    String[] stringarray = mContext.getResources().getStringArray(R.array.detector_alert_tone_setting);
                    if(detectorSettingInfo.getSupport() != null){
                        for (int i=0;i<detectorSettingInfo.getSupport().size();i++){
                            if(stringarray.length > i){
                                detectorSettingInfo.getDisplaySupport().add(stringarray[i]);
                            }
                        }
                    }else{
                        detectorSettingInfo = null;
                    }

                }
                // For keys other than these two, the info is passed on without any display labels
                // added.
                mView.getDetectorInfoSuccess(detectorSettingInfo);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void setDetectorInfo(String deviceSerial,String detectoreSerial,final String key, final int value) {
        // The dialog opened here is closed in both onNext and onError.
        mView.showWaitingDialog("");
        Observable<BaseRespV3> observable = RetrofitFactory.createV3()
                .create(DeviceApi.class)
                .detectorSettingInfo(deviceSerial,detectoreSerial,key,value);
        subscribeAsync(observable, new Observer<BaseRespV3>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRespV3 detectorSettingResp) {
                mView.dismissWaitingDialog();
                // Key and value are the method's own arguments, passed back unchanged.
                mView.setDetectorInfoSuccess(key,value);
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // Only VideoGoNetSDKException errors reach setDetectorInfoFail; any other
                // throwable just closes the dialog.
                if(e instanceof VideoGoNetSDKException){
                    mView.setDetectorInfoFail((VideoGoNetSDKException) e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
