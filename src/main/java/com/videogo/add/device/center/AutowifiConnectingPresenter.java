/*
 * Presenter for the connecting screen. It opens a help web page for the cached user's area. It
 * also re-queries a device's status and reports it to the view as a single online/offline flag.
 * The status query is wrapped in a deferred Observable and handed to BasePresenter.subscribeAsync.
 * The view hears setDeviceOnline(false) both when the device is offline and when the stream fails.
 */
package com.videogo.add.device.center;

import android.content.Context;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.add.ActivityUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

/**
 * 连接界面的Presenter
 */
public class AutowifiConnectingPresenter extends BasePresenter implements AutoWifiConnectingContract.Presenter {

    private final AutoWifiConnectingContract.View view;
    private final Context context;
    private static final String logTag = AutowifiConnectingPresenter.class.getName();

    public AutowifiConnectingPresenter(AutoWifiConnectingContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    //打开帮助页面
    @Override
    public final void openMoreHelp(){
        AccountMgtCtrl.getInstance();
        UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
        // The page address is the server base from LocalInfo (requested with false) plus the help
        // path, with the cached user's area id as a query value. For example, area id 3 gives base
        // + "/ysMobile/view/help.html?areaId=3".
        String url = LocalInfo.getInstance().getServerUrl(false) + "/ysMobile/view/help.html?areaId=" + userInfo.getAreaId();
        ActivityUtil.openWebView(url);
    }

    //打开帮助页面
    @Override
    public final void openRegisterHelp(){
        // This does the same as openMoreHelp and opens the same help page.
        AccountMgtCtrl.getInstance();
        UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
        String url = LocalInfo.getInstance().getServerUrl(false) + "/ysMobile/view/help.html?areaId=" + userInfo.getAreaId();
        ActivityUtil.openWebView(url);
    }


    //刷新设备状态并通知界面
    @Override
    public final void refreshDeviceStatus(DeviceInfoEx deviceInfo){
        // Observable.defer postpones the SDK call until subscribeAsync subscribes, so
        // refreshDeviceStatus itself does no network work.
        subscribeAsync(Observable.defer(new Callable<ObservableSource<?>>() {
            @Override
            public ObservableSource<?> call() throws Exception {
                return queryDevice();
            }

            private Observable<DeviceInfoEx> queryDevice() {
                try {
                    VideoGoNetSDK.getInstance();
                    VideoGoNetSDK.refreshDeviceStatus(deviceInfo);
                } catch (VideoGoNetSDKException e) {
                    LogUtil.debugLog(logTag, e.getErrorCode() + ":" + e.getResultDes());
                }

                return Observable.just(deviceInfo);
            }

        }), new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

                // Anything other than a non-null online device, including a null emission, is
                // shown as offline.
                DeviceInfoEx deviceInfoEx = (DeviceInfoEx)o;
                if(deviceInfoEx != null && deviceInfoEx.isOnline()){
                    view.setDeviceOnline(true);
                }else{
                    view.setDeviceOnline(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure in the stream still leaves the view in a definite offline state rather
                // than unchanged.
                view.setDeviceOnline(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
