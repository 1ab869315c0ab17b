/*
 * Fetches a device's capacity info from the camera API and copies its category names into the
 * shared AboutDeviceInfo. setData must be called before getCapacityInfo, because the result
 * handler calls setters on the stored instance. Those setters notify data binding, so the screen
 * updates without any other call. The request is passed to subscribeAsync with the default thread
 * pool's executor.
 */
package com.oblatix.devicemgt.aboutdevice;

import com.videogo.pre.http.api.CameraApi;
import com.videogo.pre.http.bean.camera.CapacityInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.CapacityInfo;
import com.videogo.ui.BasePresenter;
import com.videogo.util.ThreadManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AboutDeviceInfoPresenter extends BasePresenter {
    private AboutDeviceInfo aboutDeviceInfo;

    public void setData(AboutDeviceInfo aboutDeviceInfo) {
        this.aboutDeviceInfo = aboutDeviceInfo;
    }

    public void getCapacityInfo(String fullModel, String deviceVersion) {
        subscribeAsync(RetrofitFactory.createV3()
                        .create(CameraApi.class)
                        .getCapacityInfo(fullModel, deviceVersion)
                        .retry(3L),
                new Observer<CapacityInfoResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CapacityInfoResp capacityInfoResp) {
                        // If any level of the response is missing, the update is skipped, and both
                        // trade names keep their previous values and flags.
                        if (capacityInfoResp != null && capacityInfoResp.capacityInfo != null && capacityInfoResp.capacityInfo.getCategoryInfo() != null) {
                            CapacityInfo.CategoryInfo categoryInfo = capacityInfoResp.capacityInfo.getCategoryInfo();
                            // The category becomes the trade name and the used category becomes
                            // the old trade name. Each setter derives its own flag, so an
                            // "UNKNOWN" value hides that row.
                            aboutDeviceInfo.setDeviceTradeName(categoryInfo.getCategory());
                            aboutDeviceInfo.setDeviceOldTradeName(categoryInfo.getUsedCategory());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the retries run out, the failure is only printed, and the model is
                        // left unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                },
                ThreadManager.getDefaultPool().getExecutor());
    }

}
