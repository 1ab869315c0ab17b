/*
 * Controls one incoming door-bell call through the single item presenter. initDoorVideoInfo starts
 * a timeout that closes the page unless talk is running. It then either shows the call at once or
 * first loads the call data from the server behind a waiting dialog. answer starts talk and
 * reports the call status, and talkStatusChanged reacts to the result, cancelling the timeout once
 * talk runs. waitSubscriber and hasTalked are the state shared between these steps.
 */
package com.oblatix.play.doorvideo.operation;

import android.support.annotation.NonNull;

import com.oblatix.R;
import com.oblatix.play.base.item.OperationStatus;
import com.oblatix.play.base.item.OperationType;
import com.oblatix.play.base.operation.BasePlayerOperationPresenter;
import com.oblatix.play.doorvideo.item.DoorVideoDataHolder;
import com.oblatix.play.doorvideo.item.DoorVideoItemPresenter;
import com.videogo.alarm.DoorBellPushAlarm;
import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class DoorVideoOperationPresenter extends BasePlayerOperationPresenter<DoorVideoOperationDataHolder, DoorVideoItemPresenter, DoorVideoOperationViewController> implements DoorVideoOperationContract.Presenter {

    /**
     * Handle of the max-wait timer; it is disposed when talk reaches OPERATING, so the timeout no
     * longer closes the page.
     */
    private Disposable waitSubscriber;
    /**
     * Set once talk has run; after that, a talk failure closes the page instead of letting the
     * user retry.
     */
    private boolean hasTalked = false;

    public DoorVideoOperationPresenter(@NonNull DoorVideoOperationDataHolder operationDataHolder, @NonNull DoorVideoOperationViewController operationViewController) {
        super(operationDataHolder, operationViewController);
    }

    @Override
    protected final DoorVideoItemPresenter initItemPlayerPresenter(int channelNo, String cameraSerial, int videoLevel) {
        return null;
    }

    @Override
    public final void initDoorVideoInfo() {
        // Without an item presenter there is no call to show; initDataFail finishes the activity.
        if (getCurrentPresenter() == null) {
            getOperationView().initDataFail();
            return;
        }
        Observer observer = new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable d) {
                waitSubscriber = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (getCurrentPresenter() != null) {
                    OperationStatus operationStatus = getCurrentPresenter().getPlayerDataHolder().getOperationStatus(OperationType.TALK);
                    if (operationStatus != OperationStatus.OPERATING) {
                        getOperationView().releaseLocks();
                        getOperationView().getActivity().finish();
                        release();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        final DoorVideoDataHolder dataHolder = getCurrentPresenter().getPlayerDataHolder();
        final DoorBellPushAlarm doorVideoInfo = dataHolder.getDoorVideoInfo();
        LogUtil.debugLog("DoorVideoOperation", doorVideoInfo.getMaxWaitTime() + "");
        // The timer starts before the validity check, so the wait also counts down while server
        // data is loading.
        subscribeAsync(Observable.timer(doorVideoInfo.getMaxWaitTime(), TimeUnit.SECONDS), observer);
        // 初始化View
        if (dataHolder.isValid()) {
            LogUtil.debugLog("DoorVideoActivity", "data holder is valid1 deviceInfo =  " + dataHolder.getDeviceInfoEx() + "   cameraInfo =   " + dataHolder.getCameraInfoEx() + "   callId =    " + dataHolder.getCallId());
            getCurrentPresenter().initDoorVideoInfo();
            getOperationView().initDoorVideoView(dataHolder.getDeviceName(), doorVideoInfo);
        } else {
            LogUtil.debugLog("DoorVideoActivity", "data holder is invalid1 deviceInfo =  " + dataHolder.getDeviceInfoEx() + "   cameraInfo =   " + dataHolder.getCameraInfoEx() + "   callId =    " + dataHolder.getCallId());
            // 正在获取，请稍候
            getOperationView().showWaitingDialog(null);
            // 从服务器获取数据
            subscribeAsync(Observable.fromCallable(new Callable() {
                @Override
                public Object call() throws Exception {
                    dataHolder.getDataFromServerSync();
                    return new Object();
                }
            }), new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    getOperationView().dismissWaitingDialog();
                    // If the data is still invalid after the fetch, initDataFail ends the page.
                    if (dataHolder.isValid()) {
                        LogUtil.debugLog("DoorVideoActivity", "data holder is valid2 deviceInfo =  " + dataHolder.getDeviceInfoEx() + "   cameraInfo =   " + dataHolder.getCameraInfoEx() + "   callId =    " + dataHolder.getCallId());
                        getOperationView().initDoorVideoView(dataHolder.getDeviceName(), doorVideoInfo);
                        getCurrentPresenter().initDoorVideoInfo();
                    } else {
                        LogUtil.debugLog("DoorVideoActivity", "data holder is invalid2 deviceInfo =  " + dataHolder.getDeviceInfoEx() + "   cameraInfo =   " + dataHolder.getCameraInfoEx() + "   callId =    " + dataHolder.getCallId());
                        getOperationView().initDataFail();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A thrown fetch error also ends the page, and the waiting dialog is
                    // dismissed.
                    LogUtil.debugLog("DoorVideoActivity", "data holder is invalid3 deviceInfo =  " + e.getMessage());
                    getOperationView().initDataFail();
                    getOperationView().dismissWaitingDialog();
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    @Override
    public final void answer() {
        DoorVideoItemPresenter currentPresenter = getCurrentPresenter();
        if (currentPresenter != null) {
            DoorVideoDataHolder playerDataHolder = currentPresenter.getPlayerDataHolder();
            currentPresenter.startTalk(getRealPlayerManagers());
            String callId = playerDataHolder.getCallId();
            subscribeAsync(RetrofitFactory.createV3().create(CateyeApi.class).updateCallStatus(callId, 2), new Observer<BaseRespV3>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseRespV3 value) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    @Override
    public final void reject() {
        DoorVideoItemPresenter currentPresenter = getCurrentPresenter();
        if (currentPresenter == null) {
            return;
        }
    }

    @Override
    public final void updateProximityStatus(boolean wakeFlag) {
        DoorVideoItemPresenter currentPresenter = getCurrentPresenter();
        if (currentPresenter != null) {
            if (wakeFlag) {
                currentPresenter.setTalkSpeakerType(true);
            } else {
                currentPresenter.setTalkSpeakerType(false);
            }
        }
    }

    @Override
    public final void talkStatusChanged(DoorVideoItemPresenter sender, OperationStatus operationStatus, int errorCode) {
        if (sender == getCurrentPresenter() && sender.getPlayerDataHolder() != null) {
            final DoorVideoDataHolder playerDataHolder = sender.getPlayerDataHolder();
            switch (operationStatus) {
                case OPERATING:
                    // Marks the call answered, shows the talking UI (which stops the ring) and
                    // cancels the timeout, so the call is not cut when the max wait ends.
                    hasTalked = true;
                    playerDataHolder.setHasAnswered(true);
                    getOperationView().talkingSuccess();
                    if (waitSubscriber != null) {
                        waitSubscriber.dispose();
                    }
                    break;
                case FAIL:
                    getOperationView().talkingFail();
                    // These three codes take the answered-call path: the alarm is marked answered,
                    // the answered toast shows and the page closes, without the retry that other
                    // first failures allow.
                    if (errorCode == 361010 || errorCode == 380077 || errorCode == 460010) {
                        playerDataHolder.setHasAnswered(true);
                        getOperationView().showToast(R.string.video_call_answered);
                        getOperationView().getActivity().finish();
                        release();
                        getOperationView().releaseLocks();
                    } else if (hasTalked) {
                        getOperationView().showToast(R.string.door_bell_talk_fail);
                        getOperationView().getActivity().finish();
                        release();
                        getOperationView().releaseLocks();
                    } else {
                        getOperationView().showToast(R.string.door_bell_talk_fail);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
