/*
 * Sends a switch request for one device channel through the CateyeApi built from RetrofitFactory's
 * V3 factory, showing the view's waiting dialog until a reply or error arrives. Success shows an
 * on or off toast chosen by enable, then passes type and enable back to the view. Failures are
 * reported with toasts or ActivityUtils handlers and never reach the view, so its cached state
 * stays unchanged.
 */
package com.oblatix.devicemgt.body;

import android.app.Activity;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DetectionPeopleSettingPresenter extends BasePresenter implements DetectionPeopleSettingContract.Presenter
{
    private Activity mActivity;

    private DetectionPeopleSettingContract.View mView;


    public DetectionPeopleSettingPresenter(Activity activity, DetectionPeopleSettingContract.View view)
    {
        this.mActivity = activity;
        this.mView = view;
    }

    @Override
    public void switchDeviceStatus(String deviceSerial, int channelNo, final int enable, final int type)
    {
        // The dialog is dismissed in onNext or onError, not in onComplete.
        mView.showWaitingDialog("");

        // enable and type are final so the observer can echo them back to the view.
        subscribeAsync(RetrofitFactory.createV3().create(CateyeApi.class).cateyeSwitch(deviceSerial, channelNo, enable, type), new Observer<BaseRespV3>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                mView.dismissWaitingDialog();
                // Only VideoGoNetSDKException gets a message; any other error just closes the
                // dialog.
                if (e instanceof VideoGoNetSDKException)
                {
                    int errorCode = ((VideoGoNetSDKException) e).getErrorCode();
                    String errorDes = ((VideoGoNetSDKException) e).getResultDes();
                    switch (errorCode)
                    {
                        // 99991 and the default case pick the enable or disable wording from the
                        // requested value, for example enable 0 selects disable_fause_network;
                        // 99997 and 106002 go to ActivityUtils instead of a toast.
                        case 99991:
                            if (enable == 1)
                            {
                                com.videogo.util.Utils.showErrorToast(mActivity, errorCode, R.string.enable_fause_network);
                            } else
                            {
                                com.videogo.util.Utils.showErrorToast(mActivity, errorCode, R.string.disable_fause_network);
                            }
                            break;
                        case 99997:
                            ActivityUtils.handleSessionException(mActivity);
                            break;
                        case 106002:
                            ActivityUtils.handleHardwareError(mActivity, null);
                            break;
                        default:
                            if (enable == 1)
                            {
                                com.videogo.util.Utils.showErrorToast(mActivity, errorCode, R.string.enable_fause_exception);
                            } else
                            {
                                com.videogo.util.Utils.showErrorToast(mActivity, errorCode, R.string.disable_fause_exception);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onNext(BaseRespV3 BaseRespV3)
            {
                mView.dismissWaitingDialog();
                // enable 1 marks a switch-on request and gets alarm_setted_success; any other
                // value gets alarm_setted_close_success.
                if (enable == 1)
                {
                    com.videogo.util.Utils.showToast(mActivity, R.string.alarm_setted_success);
                } else
                {
                    com.videogo.util.Utils.showToast(mActivity, R.string.alarm_setted_close_success);
                }
                // The view is notified after the toast, with the same type and enable values the
                // request carried.
                mView.switchDeviceStatusSuccess(type, enable);
            }
        });
    }
}
