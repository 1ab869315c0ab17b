/*
 * Runs the two blocking device operations for the list screen, login through HCNetSDK and loading
 * of camera abilities, and reports each outcome to the view. Both are wrapped in Observable.defer,
 * so the work happens only when subscribeAsync subscribes. SDK failures become a BaseException
 * carrying the SDK code, which the observers shift by 330000 before handing it on. login shows the
 * waiting dialog and leaves it up on success; getAvility, which the view calls next, closes it.
 */
package com.oblatix.localmgt.landevice;

import android.content.Context;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.LanDeviceInfo;
import com.videogo.deviceability.DeviceAbilityHelper;
import com.videogo.exception.BaseException;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.Callable;

public class LanDeviceListPresenter extends BasePresenter implements LanDeviceListContract.Presenter {

    private static String TAG = LanDeviceListPresenter.class.toString();

    private final LanDeviceListContract.View mView;

    private final Context mContext;


    public LanDeviceListPresenter(LanDeviceListContract.View view, Context context) {
        mView = view;
        mContext = context;
    }


    @Override
    public void login(final LanDeviceInfo deviceInfoEx, final String user, final String pwd) {
        mView.showWaitingDialog("");
        // Output parameter: NET_DVR_Login_V30 fills this structure, and onNext hands that same
        // object to the view.
        final NET_DVR_DEVICEINFO_V30 DeviceInfo = new NET_DVR_DEVICEINFO_V30();
        Observable<Integer> observable = Observable.defer(new Callable<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() throws Exception {
                // 登录设备
                int loginHandle = HCNetSDK.getInstance().NET_DVR_Login_V30(deviceInfoEx.ipv4Address, deviceInfoEx.port, user, pwd, DeviceInfo);
                // A negative handle means failure; the code comes from NET_DVR_GetLastError and is
                // turned into a message through an INT_PTR holding it.
                if (loginHandle < 0) {
                    int error = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    INT_PTR intPTR = new INT_PTR();
                    intPTR.iValue = error;
                    String errorMsg = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(intPTR);
                    LogUtil.infoLog(TAG, "NET_DVR_Login is failed!Err:" + error);
                    return Observable.error(new BaseException(errorMsg, error));
                } else {
                    // Credentials are stored on the entry only after a successful login, and that
                    // is what lets showLoginDialog log in without a dialog next time.
                    deviceInfoEx.userName = user;
                    deviceInfoEx.password = pwd;
                    LogUtil.infoLog(TAG, "NET_DVR_Login is Successful!");
                    return Observable.just(loginHandle);
                }
            }
        });
        subscribeAsync(observable, new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer loginHandle) {
                mView.onLoginSuccess(DeviceInfo, loginHandle, pwd);
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                if (e instanceof BaseException) {
                    // Example: SDK error 1 reaches the view as 330001, one of the two codes for
                    // which it clears the saved password.
                    int errorCode = ((BaseException) e).getErrorCode() + 330000;
                    mView.onLoaginFailed(errorCode, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getAvility(final DeviceInfoEx deviceInfoEx) {
        Observable<Boolean> observable = Observable.defer(new Callable<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() throws Exception {
                // Loads abilities for each camera LanDeviceManage holds under this serial; with
                // none, it still succeeds and the view routes on the counts the entry already has.
                List<CameraInfoEx> camerAinfos = LanDeviceManage.getInstance().getLanCameras(deviceInfoEx.getDeviceSerial());
                if (camerAinfos != null && camerAinfos.size() > 0) {
                    for (CameraInfoEx cameraInfo : camerAinfos) {
                        DeviceAbilityHelper.loadCameraAbility(deviceInfoEx, cameraInfo);
                    }
                }
                return Observable.just(true);
            }
        });

        subscribeAsync(observable, new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {
                mView.dismissWaitingDialog();
                // Passes back the LanDeviceInfo attached to the DeviceInfoEx, since the view
                // routes on that type.
                mView.onGetDeviceAbilitySuccess(deviceInfoEx.lanDeviceInfo);
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                if (e instanceof BaseException) {
                    int errorCode = ((BaseException) e).getErrorCode() + 330000;
                    mView.onGetDeviceAbilityFailed(errorCode, "");
                } else {
                    // Failures that are not a BaseException are reported with code 0 and the
                    // exception's message.
                    mView.onGetDeviceAbilityFailed(0, e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
