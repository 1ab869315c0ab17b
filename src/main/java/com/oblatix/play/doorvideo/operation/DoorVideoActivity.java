/*
 * Shows a full-screen incoming door-bell call page and passes incoming alarms through a static
 * queue. startVideoCall and checkNextCall feed and drain that queue, and they launch the page only
 * while the static active flag is false. onCreate moves the head alarm into currentCall and wires
 * the presenters and controllers. onDestroy clears this shared state and calls checkNextCall, so
 * the next valid alarm opens a new page.
 */
package com.oblatix.play.doorvideo.operation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.oblatix.R;
import com.oblatix.androidpn.NotifierActivity;
import com.oblatix.play.base.operation.BasePlayerActivity;
import com.oblatix.play.base.operation.PlayerMode;
import com.oblatix.play.base.operation.PlayerOperationContract;
import com.oblatix.play.doorvideo.item.DoorVideoDataHolder;
import com.oblatix.play.doorvideo.item.DoorVideoItemPresenter;
import com.oblatix.play.doorvideo.item.DoorVideoItemViewController;
import com.oblatix.play.doorvideo.item.DoorVideoItemViewHolder;
import com.videogo.alarm.DoorBellPushAlarm;
import com.videogo.common.ActivityStack;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class DoorVideoActivity extends BasePlayerActivity {

    public static final String TAG = "DoorVideoActivity";

    /**
     * Pending alarms shared by all instances; initData polls the head, and checkNextCall drops
     * heads that are not valid.
     */
    private static Queue<DoorBellPushAlarm> doorVideoInfoQueue = new LinkedList<>();
    /**
     * True from onCreate to onDestroy; while it is set, new alarms are only queued.
     */
    private static boolean active = false;
    private static DoorBellPushAlarm currentCall = null;

    /**
     * Deduplicates by device serial: an alarm for the device on screen is ignored, one whose
     * device is already queued only refreshes that entry's receive time, and any other is
     * appended. For example, with A on screen and B queued, a new A is dropped, a new B updates B,
     * and C is queued and starts the page if none is active.
     */
    public static void startVideoCall(DoorBellPushAlarm doorVideoInfo) {
        if (doorVideoInfo == null || currentCall == null || !TextUtils.equals(doorVideoInfo.getDeviceSerial(), currentCall.getDeviceSerial())) {
            Iterator<DoorBellPushAlarm> iterator = doorVideoInfoQueue.iterator();
            while (iterator.hasNext()) {
                DoorBellPushAlarm next = iterator.next();
                if (doorVideoInfo == null || next == null || !TextUtils.equals(doorVideoInfo.getDeviceSerial(), next.getDeviceSerial())) {
                    continue;
                }
                next.setReceiveTime(System.currentTimeMillis());
                return;
            }
            doorVideoInfoQueue.offer(doorVideoInfo);
            //活动是否活跃
            if (!active) {
                LogUtil.debugLog(TAG, "start call page " + (doorVideoInfo != null ? doorVideoInfo.getCallingId() : "empty call id"));
                Intent intent = new Intent(LocalInfo.getInstance().context, DoorVideoActivity.class);
                // NEW_TASK is required when an activity is started from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LocalInfo.getInstance().context.startActivity(intent);
            }
        } else {
            LogUtil.debugLog(TAG, "equals to current call ,return" + currentCall.getCallingId());
        }
    }

    /**
     * Polls away heads whose isValid is false. At the first valid one it launches the page if none
     * is active and leaves that alarm queued for initData to take.
     */
    public static void checkNextCall() {
        DoorBellPushAlarm doorVideoInfo;
        while ((doorVideoInfo = doorVideoInfoQueue.peek()) != null) {
            if (doorVideoInfo.isValid()) {
                if (!active) {
                    LogUtil.debugLog(TAG, "check next call , start call page " + doorVideoInfo.getCallingId());
                    Intent intent = new Intent(LocalInfo.getInstance().context, DoorVideoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LocalInfo.getInstance().context.startActivity(intent);
                }
                return;
            }
            LogUtil.debugLog(TAG, "check next call , call is invalid " + doorVideoInfo.getCallingId());
            doorVideoInfoQueue.poll();
        }
    }

    private DoorVideoOperationViewController viewController;
    private DoorVideoOperationPresenter operationPresenter;

    @Override
    public final PlayerOperationContract.OperationView getOperationView() {
        return viewController;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        // Lets the page show over the lock screen, dismiss a non-secure keyguard, wake the screen
        // and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                //当窗口可见的情况下立即打开屏幕背光
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        setContentView(R.layout.door_video_page);
        // activityCreate runs first because it creates the ring player that initDoorVideoView
        // starts.
        if (initData()) {
            LogUtil.debugLog(TAG, "init call data success " + (currentCall != null ? currentCall.getCallingId() : "empty call id"));
            viewController.activityCreate();
            operationPresenter.initDoorVideoInfo();
        } else {
            LogUtil.debugLog(TAG, "init call data fail " + (currentCall != null ? currentCall.getCallingId() : "empty call id"));
            finish();
        }
    }

    /**
     * Returns false only when the queue head is null. Otherwise it builds the operation layer in
     * cloud-only mode and one item layer whose data holder carries the alarm and the Wi-Fi state.
     */
    private boolean initData() {
        View rootView = findViewById(R.id.root_layout);
        View playLayout = findViewById(R.id.play_layout);
        currentCall = doorVideoInfoQueue.poll();
        if (currentCall == null) {
            return false;
        }
        DoorVideoDataHolder itemDataHolder = new DoorVideoDataHolder(currentCall,
                ConnectionDetector.isWifiConnected(this)
        );
        DoorVideoOperationViewHolder operationViewHolder = new DoorVideoOperationViewHolder(this, rootView);
        viewController = new DoorVideoOperationViewController(this, operationViewHolder);
        DoorVideoOperationDataHolder dataHolder = new DoorVideoOperationDataHolder(PlayerMode.CLOUD_ONLY);
        operationPresenter = new DoorVideoOperationPresenter(dataHolder, viewController);
        viewController.setOperationPresenter(operationPresenter);
        DoorVideoItemViewHolder itemViewHolder = new DoorVideoItemViewHolder(this, playLayout);
        DoorVideoItemViewController itemViewController = new DoorVideoItemViewController(this, itemViewHolder);
        DoorVideoItemPresenter itemPresenter = new DoorVideoItemPresenter(itemDataHolder, itemViewController, operationPresenter);
        itemViewController.setPlayerPresenter(itemPresenter);
        operationPresenter.addPlayItem(itemPresenter);
        return true;
    }

    @Override
    public final void finish() {
        super.finish();
        try {
            View emptyView = new View(this);
            emptyView.setBackgroundColor(0);
            setContentView(emptyView);
            ActivityStack.getInstance().finishActivity(NotifierActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // Reset before checkNextCall, because that method only launches a page while active is
        // false.
        currentCall = null;
        active = false;
        super.onDestroy();
        checkNextCall();
    }
}
