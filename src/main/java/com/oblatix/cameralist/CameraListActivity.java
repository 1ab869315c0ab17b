/*
 * Shows the account's devices and cameras in a pull-to-refresh list and sends each row action to
 * the matching device, playback, settings or share screen. onCreate finds the views, then
 * initData, initUI and initOther run in that order: they read the cached lists from CameraManager
 * and DeviceManager, build the adapter and start background tasks for invites, the new-share
 * count, notices and cloud state. A refresh runs GetDeviceListTask, whose result switches the
 * screen between the list, a no-data tip and a failure view; the list controllers also call back
 * through onGetFirstLoadCamera and onGetCameraSuccess, which move to the UI thread before they
 * touch views. EventBus events from other screens update plug state, covers, badges and share
 * headers. They can also set isRefreshList, so that the next onResume reloads instead of reusing
 * the cached list.
 */
package com.oblatix.cameralist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.devicemgt.NonVideoDeviceInfoActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.deviceshare.ShareReceiveListActivity;
import com.oblatix.deviceupgrade.UpgradeOneDeviceActivity;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.oblatix.share.ShareReceiveActivity;
import com.oblatix.update.UpdateActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.widget.AddDeviceCloudTryDialog;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.alarm.NoticeInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.cameralist.CaptureManager;
import com.videogo.cameralist.DownloadCoverListener;
import com.videogo.cameralist.MyCameraListCtrl;
import com.videogo.cameralist.OnGetCameraListListener;
import com.videogo.cameralist.ShareCameraListCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.common.NoticeInfoManager;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.eventbus.DevicePicEvent;
import com.videogo.eventbus.RefreshDeviceListEvent;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.eventbus.UpdateShareStatusEvent;
import com.videogo.eventbus.UpdateSmartPowerPlugWithDeviceEvent;
import com.videogo.eventbus.reactnative.DismissCloudServiceTipDialogEvent;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.message.MessageCtrl;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.model.accountmgr.GetNoticeInfoReq;
import com.videogo.restful.model.accountmgr.GetNoticeInfoResp;
import com.videogo.restful.model.vod.PercentResponse;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.update.CheckUpateCtrl;
import com.videogo.update.CheckVersionAsyncTask;
import com.videogo.update.ICheckVersionTaskCallBack;
import com.videogo.util.AddStaticPrama;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.loading.LoadingView;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraListActivity extends RootActivity implements View.OnClickListener, CameraListAdapter.OnItemChildClickListener,
        OnGetCameraListListener {
    /**
     * Delay in milliseconds, 30 * 1000 = 30000, between two rounds of capture30Handler; each round
     * schedules the next one with it.
     */
    private static final int CAPTURE_FREQUNTCY   = 30 * 1000 ;
    protected static final String              TAG                 = "CameraListActivity";
    /**
     * Item tag of the synthetic DeviceInfoEx that controlShareCameraView gives the adapter for
     * pending invites; onSettingClick tests for it so that row opens the share screen instead of
     * device settings.
     */
    public static final String INVITE_INFOS = "invite_infos";
    /**
     * Both lists come from CameraManager and DeviceManager; GetDeviceListTask reassigns them on
     * its background thread, and initDeviceData reassigns them on the UI thread.
     */
    private List<CameraInfoEx>                 mCameraList;
    private List<DeviceInfoEx>                 mDeviceList;
    /**
     * Created in initOther and handed to CaptureManager; onDestroy clears CaptureManager's
     * reference to it again.
     */
    private Handler                            mHandler            = null;
    private CameraListAdapter             myAdapter           = null;
    private PullToRefreshListView              myPullRefreshListView;
    private View                               myAddCamera;
    
    // 获取摄像头列表失败控件
    private View                               myCameralistNodataTip;
    private View                               mSubCountNoCameraTip;
    /**
     * Failure view, made visible only when a load fails and no device is cached; the retry button
     * hides it again.
     */
    private View                               myGetCameraListFailed;
    private View                               myRetry;
    private View                               rllNoVideo;
    
    // systemMessage
    private RelativeLayout                     systemMsgContainer;
    private TextView                           systemMsgContent;
    private View                               systemMsgClose;
    private RelativeLayout mExtraHeadShare;
    private TextView mShareCountTv;
    private UserInfo                           mUserInfo;
    
    private TextView                           shareCountIv;
    private View                        shareAcceptContainer;
    private View                               btnGoSharePage;
    private View                               imgNetErrorGo;
    private ImageView mAddDeviceIv;
    private LoadingView                        loadingView;
    /**
     * Count behind the header share hint, kept so onSkinChanged can rebuild that text.
     */
    private int mShareCount;
    /**
     * Number of distinct inviters shown in the no-device share container, kept for onSkinChanged.
     */
    private int shareCount;

    /**
     * Does not reload by itself: it only sets isRefreshList, and the next onResume then takes the
     * refreshing branch. Events with refresh false change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDeviceListEvent event) {
        if (event.refresh) {
            LogUtil.debugLog(TAG, "RefreshDeviceListEvent。。重新获取中。。。");
            isRefreshList.set(true);
        }
    }


    /** MessageCtrl's count changed (a refresh, a message read or deleted): the Messages tab's badge shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadMessageEvent event) {
        updateMessageTabCount();
    }

    /**
     * Repaints every row so the adapter picks up the new cover; picPath is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DevicePicEvent event) {
        LogUtil.debugLog(TAG, "DevicePicEvent:" + event.picPath);
        if(myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Writes the plug state into the cached DeviceInfoEx in place, so a repaint shows it without
     * reloading. Events with an empty serial, or for a serial DeviceManager does not know, are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSmartPowerPlugWithDeviceEvent event) {
        LogUtil.debugLog(TAG, "UpdateSmartPowerPlugWithDeviceEvent:");
        if (event == null || TextUtils.isEmpty(event.deviceSerial)) {
            return;
        }
        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(event.deviceSerial);
        if (deviceInfoEx != null) {
            deviceInfoEx.plugState = event.plugState;
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findViews must run before checkTransferring, because initUI attaches listeners and the
        // adapter to the views it fills. initialLoad is set before any load starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cameralist_page);
        LogUtil.debugLog(TAG, "logTest....CameraListActivity onCreate() ");
        EventBus.getDefault().register(this);
        CameraListCtrl.getInstance().initialLoad = true;
        findViews();
        checkTransferring();
    }

    /**
     * Runs the three init steps and, when the "is_transferring" preference is set, polls the
     * transfer progress behind a wait dialog.
     */
    private void checkTransferring() {
        initData();
        initUI();
        initOther();
        //设备转移
        if(LocalInfo.getInstance().preferences.getBoolean("is_transferring", false)){
            final String updatePercent=getString(R.string.update_percent);
            showWaitDialog(String.format(updatePercent,0));
            // Polls on an IO thread: it posts the server's percent, then sleeps 5 s, until the
            // percent reaches 100. For example, 0, 40, 100 shows three dialogs and then leaves the
            // loop. An exception ends the loop early. Either way setTransferring(false) is called,
            // so later starts do not poll again.
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) {
                    int percent=0;
                    while (percent<100){
                        try {
                            VideoGoNetSDK.getInstance();
                            percent = (Integer) RestfulUtils.post2(new BaseInfo(), "/api/user/trans/percent",
                                    new PercentResponse(), false);
                            e.onNext(percent);
                            Thread.sleep(5000);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            e.onError(exception);
                            break;
                        }
                    }
                    LocalInfo.getInstance().setTransferring(false);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            dismissWaitDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissWaitDialog();
                        }

                        @Override
                        public void onNext(Integer integer) {
                            dismissWaitDialog();
                            showWaitDialog(String.format(updatePercent,integer));
                        }
                    });
        }
    }

    /**
     * isToAddDevice reads the parent activity's intent, so this must run while the activity is
     * hosted in a parent.
     */
    private void initData() {
        mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        LogUtil.debugLog(TAG, "logTest..CameraListActivity onCreate() ");
        initDeviceData();
        isToAddDevice();
    }

    private void initDeviceData() {
        mCameraList = CameraManager.getInstance().getCameraList();
        mDeviceList = DeviceManager.getInstance().getDeviceList();
    }

    /**
     * Fetches the server notices for this install. The device id is built as prefix + ":" +
     * suffix. The whole list is stored, and its first entry is stored as the current notice; true
     * is returned only when the list is non-empty.
     */
    class GetNoticeInfo extends HikAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
            	LoginCtrl.getInstance();
				String deviceId = LocalInfo.getInstance().deviceIdPrefix+":"+LocalInfo.getInstance().deviceIdSuffix;
                List<NoticeInfo> noticeInfolist =
                        (List<NoticeInfo>) RestfulUtils.postData(new GetNoticeInfoReq().buidParams(new com.videogo.restful.bean.req.GetNoticeInfo(deviceId)), "/api/user/notices/get", new GetNoticeInfoResp());
            	NoticeInfoManager.getInstance().saveNoticeInfoList(noticeInfolist);

                if (noticeInfolist != null && noticeInfolist.size() > 0) {
                    NoticeInfo info = noticeInfolist.get(0);
                    NoticeInfoManager.getInstance().saveNotice(info);
                    return true;
                }

            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // doInBackground always returns a Boolean, so the banner is re-evaluated after every
            // run; showNoticeInfo itself depends only on network availability.
            if (result != null) {
                showNoticeInfo();
            }
        }
    }

    private void initOther() {
        // Each connectivity broadcast re-checks the network and shows or hides the offline banner.
        // The receiver is unregistered in onDestroy.
        cameraListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    showNoticeInfo();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(cameraListReceiver, filter);

        mHandler = new Handler();
        CaptureManager.getInstance().handler = mHandler;
        // 获取邀请信息
        new GetInviteInfo().execute();

        // 获取未读分享数目
        new GetNewsShareCount().execute();

        // The server's notices, kept by NoticeInfoManager for the banner.
        new GetNoticeInfo().execute();

        // 云存储信息
        new CloudStateHelper(this).getAllCloudInfo();
    }

    /**
     * Does nothing before initUI creates the adapter or after onDestroy clears it. After pushing
     * the lists it scrolls once to LocalInfo's selected device and then clears the serial, so
     * later updates don't jump back. If DeviceManager doesn't know that serial yet, it stays set
     * and is tried again on the next update.
     */
    private void updateAdapter() {
        if (null != myAdapter) {
            // 控制 许多分享过来的摄像头这个描述性提示
            controlShareCameraView();
            myAdapter.setData(mDeviceList, mCameraList);
            myAdapter.notifyDataSetChanged();
            String deviceSerial= LocalInfo.getInstance().selectedDeviceSerial;
            if(!TextUtils.isEmpty(deviceSerial)){
                DeviceInfoEx deviceInfoEx=DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
                if(deviceInfoEx!=null){
                    myPullRefreshListView.refreshableView
                            .setSelection(myAdapter.getTargetPosition(deviceInfoEx));
                    LocalInfo.getInstance().selectedDeviceSerial = null;
                }
            }
        }
    }

    /**
     * The error code picks the handling: 99997 goes to session handling, 106002 to hardware error
     * handling, and 400012 shows a network toast only when devices are cached. Any other code
     * shows a toast with the code. After that, the failure view replaces the list only if no
     * device is cached, so a failed refresh keeps the cached list visible.
     */
    private void handleGetCameraListFail(int errorCode) {
        myPullRefreshListView.onRefreshComplete();
        myCameralistNodataTip.setVisibility(View.GONE);
        if (errorCode == 99997) {
            ActivityUtils.handleSessionException(this);
        } else if (errorCode == 106002) {
            ActivityUtils.handleHardwareError(this, null);
        } else if (errorCode == 400012){
            if ((mDeviceList == null || mDeviceList.size() == 0)) {
            } else {
                showToast(R.string.getlist_fail_becauseof_network);
            }
        } else {
            showToast(R.string.cameralist_getcamera_fail, errorCode);
        }
        if (mDeviceList != null && mDeviceList.size() != 0) {
            myGetCameraListFailed.setVisibility(View.GONE);
        } else {
            // 获取失败
            myGetCameraListFailed.setVisibility(View.VISIBLE);
            myPullRefreshListView.setVisibility(View.GONE);
        }
        updateAdapter();
    }

    /**
     * params[0] is the refresh flag and params[1] the load-more flag; both must be passed,
     * otherwise both stay false and onPostExecute changes nothing. A header pull runs
     * execute(true, false), a footer pull execute(true, true).
     */
    class GetDeviceListTask extends HikAsyncTask<Boolean, Void, Boolean> {
        private int errorCode;
        private Boolean refresh = false;
        private boolean isLoadMore=false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            if (params != null && params.length >= 2) {
                refresh = params[0];
                isLoadMore=params[1];
            }
            if(refresh){
                // A refresh releases the capture state before the list is fetched again.
                CaptureManager.getInstance().release();
            }
            LogUtil.verboseLog(TAG, "cameraList loading" + CameraListCtrl.getInstance().initialLoad+"count + "+(count++));
            try {
                //获取云服务状态
                new CloudStateHelper(CameraListActivity.this).getAllCloudInfo();
                long start =System.currentTimeMillis();
                // Runs off the UI thread and reassigns the shared fields. mDeviceList is read from
                // DeviceManager only after refreshCameraList returns.
                mCameraList = CameraListCtrl.getInstance().refreshCameraList(isLoadMore);
                LogUtil.debugLog(TAG, "取得列表消耗时间："+(System.currentTimeMillis()-start)*1.0/1000 +"s");
                mDeviceList = DeviceManager.getInstance().getDeviceList();
            } catch (VideoGoNetSDKException e) {
                // Kept for onPostExecute, which passes it to handleGetCameraListFail on the UI
                // thread.
                errorCode = e.getErrorCode();
                LogUtil.debugLog(TAG, "取得摄像头列表错误 errorCode = " + errorCode);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only refresh runs touch the UI. Invites and the share count are fetched again after
            // success or failure, so the share rows follow the new list.
            if (refresh) {
                if(loadingView.getVisibility() ==View.VISIBLE){
                    loadingView.setVisibility(View.GONE);
                }
                if (result) {
                    handleGetCameraListSuccess(true);
                    capture();
                } else {
                    handleGetCameraListFail(errorCode);
                }
                new GetInviteInfo().execute();
                new GetNewsShareCount().execute();
            }
        }
    }
    /**
     * With showNodata false (the controller callbacks) only the adapter, badge and footer are
     * updated and visibility stays as it is. With true, a non-empty list shows the list view; an
     * empty one hides it and shows the no-data tip, unless the failure view is already visible.
     */
    private void handleGetCameraListSuccess(boolean showNodata) {
        if(loadingView.getVisibility() ==View.VISIBLE){
            loadingView.setVisibility(View.GONE);
        }
        myPullRefreshListView.onRefreshComplete();
        updateRefreshBarInfo();
        if (showNodata) {
            if (mDeviceList != null && mDeviceList.size() != 0) {
                myCameralistNodataTip.setVisibility(View.GONE);
                myPullRefreshListView.setVisibility(View.VISIBLE);
                myGetCameraListFailed.setVisibility(View.GONE);
            } else {
                if (myGetCameraListFailed.getVisibility() == View.VISIBLE) {
                } else {
                    myCameralistNodataTip.setVisibility(View.VISIBLE);
                }
                myPullRefreshListView.setVisibility(View.GONE);
                mSubCountNoCameraTip.setVisibility(View.GONE);
                myCameralistNodataTip.setBackgroundDrawable(null);
                rllNoVideo.setVisibility(View.VISIBLE);
            }
        }
        updateAdapter();
        updateMessageTabCount();
        setFooterRefreshEnabled();
    }

    /**
     * Footer pulls (load more) stay enabled until CameraListCtrl reports that the whole list has
     * loaded.
     */
    private void setFooterRefreshEnabled(){
        if (CameraListCtrl.getInstance().cameraListLoaded) {
            myPullRefreshListView.setFooterRefreshEnabled(false);
        } else {
            myPullRefreshListView.setFooterRefreshEnabled(true);
        }
    }

    /**
     * 控制 许多分享过来的摄像头这个描述性提示
     */
    private void controlShareCameraView() {
        List<InviteInfo> infolist = InvitationManager.getInstance().getReceiveInviteList();
        // Counts distinct inviter user ids: invites from users A, A and B give listNames = [A, B],
        // so the count is 2.
        List<String> listNames = new ArrayList<String>();
        if(infolist!=null){
            for(InviteInfo temp:infolist){
                String tmpID = temp.getUserId();
                boolean flag = false;
                for (String str : listNames)
                {
                    if (str.equals(tmpID))
                    {
                        flag = true;
                        break;
                    }
                }
                if (!flag)
                    listNames.add(tmpID);
            }
        }

        shareAcceptContainer.setVisibility(View.GONE);
        if (null != infolist && infolist.size() > 0) {
            // With devices present, the invite count goes to the adapter as a tagged synthetic
            // row. With no devices, the standalone share container is shown instead.
            if (null !=mDeviceList && mDeviceList.size() != 0) {
                DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
                deviceInfoEx.setInviteCount(listNames.size());
                deviceInfoEx.setItemTag(INVITE_INFOS);
                if(myAdapter !=null){
                    myAdapter.setInViteInfo(deviceInfoEx);
                }
            } else {
                shareAcceptContainer.setVisibility(View.VISIBLE);
                shareCount = listNames.size();
                String shareCountStr = getString(R.string.share_my_title, shareCount + "");
                SpannableString shareCountSpanStr = new SpannableString(shareCountStr);
                // Colours only the leading digits: with a count of 12 the span covers characters 0
                // to 2 of the formatted string, which assumes the string starts with the number.
                shareCountSpanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_my_blue)), 0, (shareCount + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shareCountIv.setText(shareCountSpanStr);
            }
        } else {
            if(myAdapter !=null){
                myAdapter.setInViteInfo(null);
            }
            shareAcceptContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 获取邀请信息
     */
    class GetInviteInfo extends HikAsyncTask<Void, Void, Boolean> {
        List<NoticeInfo> list = null;

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                // The stored list is cleared before the new one is inserted, so it mirrors the
                // latest response, and an empty response leaves it empty. On an exception the old
                // list is kept and the adapter is not updated.
                List<InviteInfo> infolist = VideoGoNetSDK.getInstance().getInviteInfos();
                InvitationManager.getInstance().clearReceiveInviteList();
                if(infolist!=null && infolist.size()>0){
                    InvitationManager.getInstance().insertReceiveInviteList(infolist);
                }
                return true;
            } catch (VideoGoNetSDKException e) {
                LogUtil.errorLog(TAG, e.toString());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The adapter is not touched once the activity is finishing.
                if (!isFinishing()) {
                   updateAdapter();
                }
            }
        }
    }

    /**
     * 更新消息tab未读数字标示
     */
    private void updateMessageTabCount() {
        // The badge lives in the parent activity's layout, so nothing happens when there is no
        // parent. Counts above 99 show "99+". Zero uses INVISIBLE, which keeps the badge's layout
        // space.
        Activity parent = getParent();
        if (null != parent) {
            TextView view = (TextView) parent.findViewById(R.id.message_no_tv);

            int count = MessageCtrl.getInstance().getUnreadCount();
            if (count > 0) {
                view.setVisibility(View.VISIBLE);
                if (count > 99) {
                    view.setText("99+");
                } else {
                    view.setText(String.valueOf(count));
                }

            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initUI() {
        myAddCamera.setOnClickListener(this);
        myRetry.setOnClickListener(this);
        myCameralistNodataTip.setVisibility(View.GONE);
        myPullRefreshListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                // Header pulls get PullToRefreshHeader layouts, footer pulls PullToRefreshFooter.
                // updateRefreshBarInfo depends on this split when it casts.
                return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context);
            }
        });
        myPullRefreshListView.setMode(IPullToRefresh.Mode.BOTH);
        myPullRefreshListView.onRefreshListener = new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean isHeader) {
                HikStat.onEvent(HikAction.CL_refresh);
                // A pull while CameraListCtrl is already loading starts no second task. isHeader
                // false means a footer pull, which loads more.
                if (!CameraListCtrl.getInstance().loading) {
                    CameraListCtrl.getInstance().initialLoad=true;
                    (new GetDeviceListTask()).execute(true,!isHeader);
                    boolean isInitialLoad = CameraListCtrl.getInstance().initialLoad;
                    loadingView.setVisibility(View.GONE);
                }
                LogUtil.debugLog(TAG, "onRefresh ....onRefresh.......");
            }
        };

        // setting adapter
        myAdapter = new CameraListAdapter(this, mDeviceList, mCameraList);
        myPullRefreshListView.setAdapter(myAdapter);
        myAdapter.setOnItemChildClickListener(this);
        systemMsgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HikStat.onEvent(HikAction.SP7_notice);
                goToAdvertiseBtn();
            }
        });

        systemMsgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the saved notice keeps the closed banner from coming back from storage.
                NoticeInfoManager.getInstance().saveNotice(null);
                systemMsgContainer.setVisibility(View.GONE);
            }
        });
        btnGoSharePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShareReceiveActivity();
            }
        });
    }

    /**
     * 刷新时间
     */
    private void updateRefreshBarInfo() {
        // kk is DateFormat's 1–24 hour field. The cast below requires every loading layout in the
        // proxy to be a PullToRefreshHeader.
        CharSequence loadingTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
        for (LoadingLayout loadingLayout : myPullRefreshListView.getLoadingLayoutProxy().loadingLayouts) {
            ((PullToRefreshHeader) loadingLayout).setLastRefreshTime(":" + loadingTime);
        }
    }

    private void findViews() {
        myAddCamera = findViewById(R.id.myAddCamera);
        myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.myPullRefreshListView);
        myCameralistNodataTip = findViewById(R.id.cameralistNodataTip);
        myGetCameraListFailed = findViewById(R.id.myGetCameraListFailed);
        mSubCountNoCameraTip = findViewById(R.id.sub_count_no_camera_tip);
        myRetry = findViewById(R.id.myRetry);
        rllNoVideo = findViewById(R.id.rllNoVideo);
       
        
        // systemMessage
		systemMsgContainer = (RelativeLayout) findViewById(R.id.cameralist_advertise_rl);
		systemMsgContent= (TextView) findViewById(R.id.systemMsgContent);
		systemMsgClose=findViewById(R.id.systemMsgClose);

        mExtraHeadShare = (RelativeLayout)findViewById(R.id.extraHeadShare);
        mShareCountTv = (TextView)findViewById(R.id.share_count_tv);
        mExtraHeadShare.setOnClickListener(this);

        shareAcceptContainer = findViewById(R.id.shareAcceptContainer);
        btnGoSharePage = findViewById(R.id.btnGoSharePage);
        shareCountIv = (TextView) findViewById(R.id.shareCount);
        imgNetErrorGo = findViewById(R.id.imgNetErrorGo);

        mAddDeviceIv = (ImageView)findViewById(R.id.add_device_iv);
        mAddDeviceIv.setOnClickListener(this);

        loadingView= (LoadingView) findViewById(R.id.myPullRefreshListView_loading);
        // 设置listener
        MyCameraListCtrl.getInstance().listener = this;
        ShareCameraListCtrl.getInstance().listener=this;
    }

    @Override
    public void onResume() {
        super.onResume();
        EZReactContextManager.getReactNativeHost().getReactInstanceManager().onHostResume(this, null);
        LogUtil.debugLog(TAG, "logTest....CameraListActivity onResume() ");
        // Cached devices are reused unless a refresh was requested. getAndSet consumes the flag,
        // but only when the list is non-empty. When the list is empty the flag is not evaluated
        // and stays set; that path refreshes anyway.
        if(mDeviceList !=null && mDeviceList.size() > 0 && !isRefreshList.getAndSet(false)){
            initDeviceData();
            handleGetCameraListSuccess(true);
        }else{
            // Resets the empty and failure views so that only the refreshing list is visible.
            myPullRefreshListView.setVisibility(View.VISIBLE);
            myCameralistNodataTip.setVisibility(View.GONE);
            myGetCameraListFailed.setVisibility(View.GONE);
            myPullRefreshListView.setRefreshing();
        }
        capture();
        showNoticeInfo();
        isShareDeviceDialogBlock();
        checkCloudServiceDialog();
    }

    AddDeviceCloudTryDialog mCloudTryDialog ;
    /**
     * AddStaticPrama.mainFlag is a one-shot flag, cleared before the lookup, so the dialog is
     * shown at most once per setting of it. The dialog is kept in a field so
     * DismissCloudServiceTipDialogEvent can close it.
     */
    private void checkCloudServiceDialog(){
        if (AddStaticPrama.mainFlag){
            AddStaticPrama.mainFlag=false;
            DeviceInfoEx  ex = DeviceManager.getInstance().getDeviceInfoEx(AddStaticPrama.appId);
            if(ex!=null) {
                mCloudTryDialog = new AddDeviceCloudTryDialog(this);
                mCloudTryDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // myAddCamera and add_device_iv run the same statistics calls and open the same capture
        // screen.
        switch (v.getId()) {
        case R.id.myRetry:
        	HikStat.onEvent(HikAction.CL_failRetry);
            myGetCameraListFailed.setVisibility(View.GONE);
            myPullRefreshListView.setVisibility(View.VISIBLE);
            myPullRefreshListView.setRefreshing();
            break;
        case R.id.myAddCamera:
        	HikStat.onEvent(HikAction.ACTION_MYCAMERALIST_add);
        	HikStat.onEvent(6003, 0, System.currentTimeMillis(), 0);
            ActivityUtils.goToCaptureActivity(getParent());
            break;
        case R.id.extraHeadShare:
            Intent intent = new Intent(this, ShareReceiveListActivity.class);
            // The extra marks the share list as opened from inside the app; buildShareCount's
            // dialog passes the same key.
            intent.putExtra("com.homeldlcDEVICE_SHARE_PUSH_INNER_FLAG", true);
            startActivity(intent);
            break;
        case R.id.add_device_iv:
        	HikStat.onEvent(HikAction.ACTION_MYCAMERALIST_add);
        	HikStat.onEvent(6003, 0, System.currentTimeMillis(), 0);
            ActivityUtils.goToCaptureActivity(getParent());
            break;
		default:
			break;
        }

    }

    private void isToAddDevice() {
        Intent intent = getParent().getIntent();
        if (intent.getBooleanExtra("isToAddDevice", false)) {
            ActivityUtils.goToCaptureActivity(getParent());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int CAPTURE30                  = 0;
    /**
     * Every 30 s it walks the visible rows and starts a cover capture for each camera that needs
     * one. Devices that are offline, have no cameras or don't report support_capture equal to 1
     * are skipped. onPause removes the pending messages, which stops the loop.
     */
    Handler                  capture30Handler           = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            DeviceManager.getInstance().getDeviceList();
            if (DeviceManager.getInstance().getDeviceList().size() == 0) {
                sendEmptyMessageDelayed(CAPTURE30, CAPTURE_FREQUNTCY);
                return;
            } else {
                int firstVisiblePosition = myPullRefreshListView.refreshableView.getFirstVisiblePosition();
                int lastVisiblePosition = myPullRefreshListView.refreshableView.getLastVisiblePosition();
                // The range starts one row above the first visible row and excludes
                // lastVisiblePosition: with first 5 and last 9, rows 4 to 8 are checked. Indexes
                // past the adapter's count are skipped.
                int start = firstVisiblePosition > 0 ? firstVisiblePosition - 1 : firstVisiblePosition;
                for (int i = start; i < lastVisiblePosition; i++) {
                    if(null == myAdapter){
                    	return;
                    }
                    if (myAdapter.getCount() <= i) {
                    	continue;
					}
                    CameraAdapterItemInfo itemInfo = (CameraAdapterItemInfo) myAdapter.getItem(i);
                    List<CameraInfoEx> cameras = itemInfo.cameras;
                    final DeviceInfoEx deviceInfoEx = itemInfo.deviceInfo;
                    if (null == deviceInfoEx || null == cameras || cameras.size() <= 0
                            || deviceInfoEx.getSupportValue("support_capture") != 1 || !deviceInfoEx.isOnline()) {
                        continue;
                    }
                    for (final CameraInfoEx cameraInfoEx : cameras) {
                        if (!deviceInfoEx.isOnline()) {
                            continue;
                        }

                        if (!cameraInfoEx.needCapture()) {
                            continue;
                        }
                        LogUtil.debugLog(TAG, "设备"+deviceInfoEx.getDeviceSerial()+":"+cameraInfoEx.getChannelNo()+"开始抓图");
                        CaptureManager.getInstance().startCapture(cameraInfoEx, deviceInfoEx, null, new DownloadCoverListener() {

                            @Override
                            public void onStart(String deviceSerial) {
                            }

                            @Override
                            public void onFinish(String picUrl, boolean success, int errorCode) {
                                // capturing is cleared whether or not the capture succeeded. The
                                // repaint is posted to this handler, which was created with the
                                // activity on the main thread, so notifyDataSetChanged runs there.
                                cameraInfoEx.capturing = false;
                                if (success) {
                                    if (CameraListActivity.this.isFinishing()) {
                                        return;
                                    }

                                    if (null != myAdapter) {
                                        Runnable runnable = new Runnable() {
                                            public void run() {
                                                if (null != myAdapter) {
                                                    myAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        };
                                        post(runnable);
                                    }
                                }
                            }
                        });
                    }
                }
                sendEmptyMessageDelayed(CAPTURE30, CAPTURE_FREQUNTCY);
            }
        }
    };
    private BroadcastReceiver cameraListReceiver        = null;
    private boolean           mNetwork                  = true;
    /**
     * Set by RefreshDeviceListEvent and consumed in onResume.
     */
    private AtomicBoolean     isRefreshList=new AtomicBoolean(false);
    @Override
    public void onDetailClick(DeviceInfoEx deviceInfoEx) {
    	if (deviceInfoEx == null) {
			return;
		}
    	if (deviceInfoEx.getDeviceModel()==DeviceModel.W3){
            RNActivityUtils.startW3Activity(this,deviceInfoEx.getDeviceSerial(),deviceInfoEx.getName() ,
                    deviceInfoEx.getUserName(),deviceInfoEx.getSupportValue("support_add_del_detector"));
    	}else if(deviceInfoEx.getDeviceModel().getCategory()== DeviceCategory.PLUG){
            RNActivityUtils.startPlugActivity(this,deviceInfoEx.getDeviceSerial(),deviceInfoEx.getName() ,
                    deviceInfoEx.getUserName(),deviceInfoEx.getFullModel(),deviceInfoEx.getSupportValue("support_decive_power_message"));
        } else{
    	    HikStat.onEvent(HikAction.ACTION_MYCAMERALIST_moreinfo);
    		NonVideoDeviceInfoActivity.lunch(this, deviceInfoEx.getDeviceSerial());
    	}
        
    }

    @Override
    public void onSettingClick(DeviceInfoEx deviceInfoEx) {
        HikStat.onEvent(HikAction.ACTION_MYCAMERALIST_setting);
    	// The invite tag is tested first, so the synthetic invite row always opens the share
    	// screen, whatever its model. Cameras go to the native settings page.
    	if (deviceInfoEx.getItemTag().equals(INVITE_INFOS)) {
            goShareReceiveActivity();
        } else if(deviceInfoEx.getDeviceModel().isCamera()) {
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceSerial());
            startActivity(intent);
        }else if(deviceInfoEx.getDeviceModel()==DeviceModel.W3) {
            RNActivityUtils.startW3Activity(this,deviceInfoEx.getDeviceSerial(),deviceInfoEx.getName() ,
                    deviceInfoEx.getUserName(),deviceInfoEx.getSupportValue("support_add_del_detector"));
        }else if(deviceInfoEx.getDeviceModel().getCategory()== DeviceCategory.PLUG){
            RNActivityUtils.startPlugActivity(this,deviceInfoEx.getDeviceSerial(),deviceInfoEx.getName() ,
                    deviceInfoEx.getUserName(),deviceInfoEx.getFullModel(),deviceInfoEx.getSupportValue("support_decive_power_message"));
		}else{
            HikStat.onEvent(HikAction.ACTION_MYCAMERALIST_moreinfo);
            Intent intent = new Intent(this, NonVideoDeviceInfoActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceSerial());
            startActivity(intent);
        }
        
    }

    @Override
    public void onDeviceUpdate(DeviceInfoEx deviceInfoEx) {
        // Opens the single-device upgrade screen keyed by serial; a null device is ignored.
        if (null != deviceInfoEx) {
            HikStat.onEvent(HikAction.DD_deviceUpdate);
            Intent intent = new Intent(this, UpgradeOneDeviceActivity.class);
            intent.putExtra("deviceID", deviceInfoEx.getDeviceSerial());
            intent.putExtra("deviceInfo", true);
            startActivity(intent);
        }
        
    }

    @Override
    public void onPlay(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx) {
        if (null == cameraInfoEx || null == deviceInfoEx) {
            return;
        }
        HikStat.onEvent(HikAction.ACTION_MYCAMERALIST_play);
        // With no network only a toast is shown. Otherwise playback opens with just the serial and
        // channel number.
        if (!ConnectionDetector.isNetworkAvailable(CameraListActivity.this)) {
            showToast(R.string.local_network_exception);
        }else{
            openRealPlay(cameraInfoEx, deviceInfoEx);
        }
    }


    private void openRealPlay(CameraInfoEx cameraInfoEx,DeviceInfoEx deviceInfoEx){
        Intent intent = new Intent(CameraListActivity.this, MultiRealPlayActivity.class);
        intent.putExtra("deviceSerial", cameraInfoEx.getDeviceSerial());
        intent.putExtra("channelNo", cameraInfoEx.getChannelNo());
        startActivity(intent);
    }

    @Override
    public void onUpdate() {
        // Update runs the version check. resultType 1 opens UpdateActivity as optional and 2 opens
        // it with update_force true; the other listed types are only logged. The dialog cannot be
        // cancelled by tapping outside it.
        new AlertDialog.Builder(this).setMessage(R.string.need_update_to_support_unknown_device)
                .setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        (new CheckVersionAsyncTask(new ICheckVersionTaskCallBack() {
                            @Override
                            public void callback(int resultType, RemoteVersion remoteVersion, boolean isExist) {
                                switch (resultType) {
                                case 1:
                                    CheckUpateCtrl.getInstance().setRemoteVersion(remoteVersion);
                                    Intent intent = new Intent(CameraListActivity.this, UpdateActivity.class);
                                    intent.putExtra("client_version_info", remoteVersion);
                                    intent.putExtra("update_force", false);
                                    intent.putExtra("update_is_exist", isExist);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    Intent intent1 = new Intent(CameraListActivity.this, UpdateActivity.class);
                                    intent1.putExtra("client_version_info", remoteVersion);
                                    intent1.putExtra("update_force", true);
                                    intent1.putExtra("update_is_exist", isExist);
                                    startActivity(intent1);
                                    break;
                                case -1:
                                case 0:
                                case 100:
                                case 1000:
                                    LogUtil.debugLog(TAG, "CheckVersion resultType:" + resultType);
                                    break;
                                default:
                                    break;
                                }
                            }
                        }, false)).execute();
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create().show();
    }

    private void showNoticeInfo() {
    	// Also refreshes mNetwork, which goToAdvertiseBtn reads. The banner appears only when
    	// offline and then carries the network-error text without a close button.
    	mNetwork = ConnectionDetector.isNetworkAvailable(CameraListActivity.this);
    	if (mNetwork) {
    		systemMsgContainer.setVisibility(View.GONE);
		}else{
			systemMsgContainer.setVisibility(View.VISIBLE);
	    	systemMsgContent.setText(R.string.cameralist_network_error_tv2);
	    	imgNetErrorGo.setVisibility(View.VISIBLE);
	    	systemMsgClose.setVisibility(View.GONE);
		}
    }

    private void goToAdvertiseBtn() {
        LogUtil.debugLog(TAG, "go to goToAdvertiseBtn ");
        // Uses the network state saved by the last showNoticeInfo call rather than checking again.
        // A null intent from SytemMessageUtil opens nothing.
        if (mNetwork) {
            Intent intent = SytemMessageUtil.getIntent(this);
            if (intent != null) {
                startActivity(intent);
            }
		}else{
			 startActivity(new Intent(this, NetWorkErrorActivity.class));
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtil.debugLog(TAG, "logTest....CameraListActivity onDestroy() ");
        // Clearing CaptureManager's handler stops it from holding this activity's handler. Nulling
        // the adapter makes later callbacks (updateAdapter, capture, capture results) skip their
        // repaint.
        CaptureManager.getInstance().handler=null;
        LogUtil.debugLog(TAG, "cameralist onDestroy()");
        if (cameraListReceiver != null) {
            unregisterReceiver(cameraListReceiver);
        }

        if (null != myAdapter) {
            myAdapter.clearImageCache();
            myAdapter = null;
        }
        EZReactContextManager.getReactNativeHost().getReactInstanceManager().onHostDestroy(this);
    }

    private void goShareReceiveActivity() {
        Intent intent = new Intent(CameraListActivity.this, ShareReceiveActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 退出设备界面就要关闭定时器
        capture30Handler.removeCallbacksAndMessages(null);
        EZReactContextManager.getReactNativeHost().getReactInstanceManager().onHostPause(this);
    }
    /**
     * Drops any pending round and starts the next one 2 s later; on releases below Honeycomb
     * nothing is scheduled.
     */
    private void cpture30s() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            capture30Handler.removeMessages(0);
            capture30Handler.sendEmptyMessageDelayed(CAPTURE30, 2*1000);
        }
    }

    /**
     * Clears captured on each cached camera, then repaints the list.
     */
    private void capture() {
        if(null != mCameraList) {
            Iterator<CameraInfoEx> iterator = mCameraList.iterator();
            while (iterator.hasNext()) {
                CameraInfoEx cameraInfoEx = iterator.next();
                cameraInfoEx.captured = false;
            }
        }
        if (null != myAdapter) {
            myAdapter.notifyDataSetChanged();
        }
    }
    
    int count;
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onGetCameraSuccess() {
        // Controller callbacks may arrive off the main thread, so the list is re-read and shown on
        // the UI thread. showNodata is false, which leaves view visibility unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDeviceData();
                handleGetCameraListSuccess(false);
                capture();
            }
        });
    }

    @Override
    public void onGetFirstLoadCamera(final List<CameraInfoEx> sdkCameraList, final List<DeviceInfoEx> sdkDeviceList) {
        // Clears both caches before processCameraList refills them, so entries from an earlier
        // load are not merged in. This runs on the loading thread, before it goes on to the
        // shared devices, so that the clearing never drops what a later page brought.
        CameraManager.getInstance().clearCameras();
        DeviceManager.getInstance().clearDevices();
        CameraListCtrl.getInstance().processCameraList(sdkCameraList, sdkDeviceList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDeviceData();
                handleGetCameraListSuccess(false);
                capture();
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateShareStatusEvent event) {
        showNewShareCount(event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissCloudServiceTipDialogEvent event) {
        if(mCloudTryDialog!=null){
            mCloudTryDialog.dismiss();
        }
    }

    private void showNewShareCount(UpdateShareStatusEvent event){
        // A positive count with devices shows the header hint. With no devices the header is
        // hidden, and a dialog is built only when the event asks to notify. A count of 0 or less
        // hides the header.
        if(event.status > 0){
            if(DeviceManager.getInstance().getDeviceList().size() > 0){
                mExtraHeadShare.setVisibility(View.VISIBLE);
                mShareCount = event.status;
                mShareCountTv.setText(getResources().getString(R.string.share_head_hint, mShareCount));
            }else{
                mExtraHeadShare.setVisibility(View.GONE);
                if(event.notify){//无设备的情况下，产生一个对话框提示
                    buildShareCount(event.status);
                }
            }
        }else{
            mExtraHeadShare.setVisibility(View.GONE);
        }
    }
    private void buildShareCount(int newShareCount) {
        // No dialog while the header hint is visible. After showing it, the global flag is set to
        // -1, so isShareDeviceDialogBlock won't show it again until a positive value is stored.
        if(mExtraHeadShare.getVisibility() != View.VISIBLE){
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.share_head_hint, newShareCount))
                    .setPositiveButton(R.string.look_after, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton(R.string.share_go_share_page, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CameraListActivity.this, ShareReceiveListActivity.class);
                            intent.putExtra("com.homeldlcDEVICE_SHARE_PUSH_INNER_FLAG", true);
                            startActivity(intent);
                        }
                    })
                    .show();
            GlobalVariable.SHARE_DEVICE_DIALOG_BLOCK_FLAG.set(-1);
        }
    }
    public void isShareDeviceDialogBlock(){
        int count = GlobalVariable.SHARE_DEVICE_DIALOG_BLOCK_FLAG.get();
        // A positive flag value is taken as the share count to show in the dialog.
        if(count > 0){
            buildShareCount(GlobalVariable.SHARE_DEVICE_DIALOG_BLOCK_FLAG.get());
        }
    }
    /**
     * A failed request yields 0, which hides the header share hint.
     */
    class GetNewsShareCount extends HikAsyncTask<Void, Void, Integer>{
        @Override
        protected Integer doInBackground(Void... voids) {
            int shareCount = 0;
            try {
                shareCount = VideoGoNetSDK.getInstance().getShareNewsCount();
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
            return shareCount;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            showNewShareCount(new UpdateShareStatusEvent(integer));
        }
    }

    public void onSkinChanged() {
        // Rebuilds both share texts so the span colour and strings are resolved again after a skin
        // change, then re-evaluates the banner.
        if (shareCountIv != null) {
            if (shareCount > 0) {
                String shareCountStr = getString(R.string.share_my_title, shareCount + "");
                SpannableString shareCountSpanStr = new SpannableString(shareCountStr);
                shareCountSpanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_my_blue)), 0, (shareCount + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shareCountIv.setText(shareCountSpanStr);
            }
        }
        if (mShareCountTv != null) {
            if (mShareCount > 0) {
                mShareCountTv.setText(getResources().getString(R.string.share_head_hint, mShareCount));
            }
        }

        showNoticeInfo();
    }

    /**
     * 插座开关操作，界面交互
     */
    @Override
    public void onPlugSwitchClick(final DeviceInfoEx deviceInfo) {
        // State 1 asks for confirmation before switching; any other state switches at once.
        if (deviceInfo.plugState == 1) {
            new AlertDialog.Builder(CameraListActivity.this)
                    .setMessage(R.string.plug_shutdown_hint)//提示关闭插座
                    .setPositiveButton(R.string.off, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showToast(R.string.off_plug);
                            switchPlug(deviceInfo);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else {
            showToast(R.string.on_plug);
            switchPlug(deviceInfo);
        }
    }

    /**
     * 切换插座开关状态
     */
    public void switchPlug(final DeviceInfoEx deviceInfo) {
        // Target state: 0 becomes 1, and any other value becomes 0, so 1 gives 0 and 2 gives 0 as
        // well.
        final int resultStatus = (deviceInfo.plugState == 0) ? 1 : 0;

        // The server call runs on an IO thread. plugState changes only in onNext, after it
        // succeeds, so on an error the row keeps its old state and only a failure toast shows.
        Observable.fromCallable(new Callable() {
            @Override
            public Boolean call() throws Exception {
                DeviceInfoCtrl.getInstance();
                DeviceInfoCtrl.setSwitchStatus(deviceInfo.getDeviceSerial(), resultStatus, 14);
                return Boolean.TRUE;
            }
        }).distinct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        LogUtil.debugLog(TAG, "onNext");
                        deviceInfo.plugState = resultStatus;
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                        if (resultStatus == 1) {
                            showToast(R.string.terminal_open_success);
                        } else {
                            showToast(R.string.terminal_close_success);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.debugLog(TAG, "switchPlugError");
                        if (resultStatus == 1) {
                            showToast(R.string.plug_on_fail);//开启插座失败
                        } else {
                            showToast(R.string.plug_off_fail); //关闭插座失败
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
