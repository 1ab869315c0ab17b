package com.oblatix.deviceshare;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.UpdateShareStatusEvent;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.ShareNewsPageInfo;
import com.videogo.restful.AcceptShareBaseInfo;
import com.videogo.restful.RejectShareBaseInfo;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.bean.resp.share.AcceptShareInfo;
import com.videogo.restful.bean.resp.share.NewShareInfo;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.model.share.AcceptShareInfoResponse;
import com.videogo.restful.model.share.NewsShareInfosResponse;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LocalInfo;
import com.videogo.util.ThreadManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the received-share list. It keeps the accumulated list in memory and refreshes the
 * unread share count after every change.
 */
public class ShareReceiveListPresenter extends BasePresenter implements ShareReceiveListContract.Presenter{

    private ShareReceiveListContract.View view;
    private List<NewShareInfo> shareReceiveInfoList=new ArrayList<>();
    /**
     * 每页获取的分享条数
     */
    public static final int PAGE_SIZE=100;

    /**
     * Zero-based page index. A refresh resets it to 0 and each load-more call increments it before
     * the request is built.
     */
    private int currentPage=0;

    public ShareReceiveListPresenter(ShareReceiveListContract.View view) {
        this.view = view;
    }

    @Override
    public void getShareList(final boolean isRefresh) {
        if(isRefresh){
            currentPage=0;
        }else{
            // The page advances even if the request later fails, so a failed load-more skips that
            // page on the next attempt.
            currentPage++;
        }
        // defer postpones the network call until subscription, so it runs on the executor passed
        // to subscribeAsync and not on the caller's thread.
        Observable ob=Observable.defer(new Callable<Observable<List<NewShareInfo>>>() {
            @Override
            public Observable<List<NewShareInfo>> call() {
                try {
                    VideoGoNetSDK sdkInstance = VideoGoNetSDK.getInstance();
                    // currentPage is read when the deferred call runs, not when getShareList is
                    // invoked.
                    List<NewShareInfo> infos=(List<NewShareInfo>) RestfulUtils.<List<NewShareInfo>>post2(new ShareNewsPageInfo(sdkInstance,currentPage),"/api/device/share/news", new NewsShareInfosResponse(),false);
                    return Observable.just(infos);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        });

        Observer<List<NewShareInfo>> observer=new Observer<List<NewShareInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<NewShareInfo> infos) {
                // A refresh replaces the list and a load-more appends to it. A null page leaves
                // the list empty on refresh and unchanged on load-more.
                if(isRefresh){
                    shareReceiveInfoList.clear();
                    if(infos!=null){
                        shareReceiveInfoList.addAll(infos);
                    }
                }else{
                    if(infos!=null){
                        shareReceiveInfoList.addAll(infos);
                    }
                }

                // Every successful fetch re-queries the server count, so the badge follows the
                // server rather than this list's size.
                updateShareCount();
                view.getShareReceiveListSuccess(shareReceiveInfoList);
            }

            @Override
            public void onError(Throwable e) {
                view.getShareReceiveListFail();
            }

            @Override
            public void onComplete() {

            }
        };

        subscribeAsync(ob,observer, ThreadManager.getDefaultPool().getExecutor());
    }

    @Override
    public void acceptShare(final NewShareInfo shareReceiveInfo) {
        if(null==shareReceiveInfo){
            return;
        }
        // The dialog is dismissed in onNext, onError or onComplete. A null response finishes
        // through onComplete, so the dialog never stays open.
        view.showWaitingDialog("");

        Observable ob=Observable.defer(new Callable<Observable<AcceptShareInfo>>() {
            @Override
            public Observable<AcceptShareInfo> call() {
                try {
                    VideoGoNetSDK sdkInstance = VideoGoNetSDK.getInstance();
                    long shareId = shareReceiveInfo.getShareId();
                    AcceptShareInfo info=(AcceptShareInfo) RestfulUtils.<AcceptShareInfo>post2(new AcceptShareBaseInfo(sdkInstance,shareId),"/api/device/share/accept", new AcceptShareInfoResponse(),false);
                    // An empty result completes without onNext, so the item stays in the list and
                    // no success is reported.
                    if(null==info){
                        return Observable.empty();
                    }

                    List<CameraItem> baseInfos=info.getCameraInfos();
                    DeviceItem deviceItem=info.getDeviceInfo();

                    if(null==deviceItem){
                        return Observable.empty();
                    }

                    List<CameraInfoEx> cameraInfoExs=new ArrayList<>();
                    if(null!=baseInfos){
                        for(CameraItem cameraItem:baseInfos){
                            cameraInfoExs.add(cameraItem.convToCameraInfo());
                        }
                    }
                    DeviceInfoEx deviceInfoEx=deviceItem.convToDeviceInfo();
                    for (CameraInfoEx cameraInfoEx : cameraInfoExs) {
                        // A camera not yet known locally gets STATUS_FAILED before it is added.
                        // One already present keeps its incoming status.
                        if (null == CameraManager.getInstance().getCamera(cameraInfoEx.getDeviceSerial(), cameraInfoEx.getChannelNo())) {
                            cameraInfoEx.status = CameraGroupEx.STATUS_FAILED;
                        }

                        // Cameras must be registered before the device, because the device's
                        // camera list is read back from CameraManager by serial just below.
                        CameraManager.getInstance().addCamera(cameraInfoEx);
                    }
                    deviceInfoEx.setShared(true);
                    deviceInfoEx.updateInfo();
                    deviceInfoEx.setCameraList(CameraManager.getInstance()
                            .getCameraListByDevice(deviceInfoEx.getDeviceSerial()));

                    // The same rule applies to the device: a first-time device is marked
                    // STATUS_FAILED before addDevice.
                    if (null == DeviceManager.getInstance().getDeviceInfoEx(deviceInfoEx.getDeviceSerial())) {
                        deviceInfoEx.status = CameraGroupEx.STATUS_FAILED;
                    }
                    DeviceManager.getInstance().addDevice(deviceInfoEx, true);

                    // This records the serial of the most recently accepted device for use
                    // elsewhere through LocalInfo.
                    LocalInfo.getInstance().acceptedDeviceSerial = deviceInfoEx.getDeviceSerial();

                    return Observable.just(info);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        });


        Observer<AcceptShareInfo> observer=new Observer<AcceptShareInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AcceptShareInfo acceptShareInfo) {
                view.dismissWaitingDialog();
                // Removal depends on the equality of NewShareInfo, so it relies on the same
                // instance or equals staying in the list.
                shareReceiveInfoList.remove(shareReceiveInfo);
                view.acceptShareComplete(true,shareReceiveInfoList);
                updateShareCount();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                if (e instanceof VideoGoNetSDKException){
                    view.showToast(((VideoGoNetSDKException)e).getResultDes());
                }
            }

            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }
        };

        subscribeAsync(ob, observer, ThreadManager.getDefaultPool().getExecutor());
    }

    @Override
    public void rejectShare(final NewShareInfo shareReceiveInfo) {
        if(null==shareReceiveInfo){
            return;
        }
        Observable ob=Observable.defer(new Callable<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    VideoGoNetSDK sdkInstance = VideoGoNetSDK.getInstance();
                    long shareId = shareReceiveInfo.getShareId();
                    // The unboxing throws if post2 returns null. That exception is not a
                    // VideoGoNetSDKException and would reach onError.
                    boolean isOk=RestfulUtils.<Boolean>post2(new RejectShareBaseInfo(sdkInstance,shareId),"/api/device/share/reject", new BooleanResponse(),false);
                    return Observable.just(isOk);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    // SDK failures become false rather than an error, so they surface as the empty
                    // toast in onNext, not as the exception's description.
                    return Observable.just(false);
                }
            }
        });

        Observer<Boolean> observer=new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean isOk) {
                view.dismissWaitingDialog();
                if(null==isOk||!isOk){
                    view.showToast("");
                    return;
                }

                shareReceiveInfoList.remove(shareReceiveInfo);
                view.rejectShareComplete(true,shareReceiveInfoList);
                updateShareCount();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                if (e instanceof VideoGoNetSDKException){
                    view.showToast(((VideoGoNetSDKException)e).getResultDes());
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // The dialog is shown just before subscribing, unlike acceptShare, which shows it before
        // building the observable.
        view.showWaitingDialog("");
        subscribeAsync(ob, observer, ThreadManager.getDefaultPool().getExecutor());
    }


    @Override
    public void updateShareCount() {
        Observable ob =Observable.defer(new Callable<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                // If the count request fails, 0 is posted, which clears the badge instead of
                // keeping the old value.
                int count=0;
                try {
                     count= VideoGoNetSDK.getInstance().getShareNewsCount();
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
                return Observable.just(count);
            }
        });

        Observer<Integer> observer=new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer shareCount) {
                EventBus.getDefault().post(new UpdateShareStatusEvent(shareCount, (byte) 0));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        subscribeAsync(ob, observer,ThreadManager.getDefaultPool().getExecutor());
    }
}
