/*
 * Shows the share invites this user has received, lets them accept or reject each one, and shows
 * how many distinct senders there are. Startup fills the list from the invite list held by
 * InvitationManager, then GetInviteInfoListTask reloads it from the server. The activity and the
 * adapter hold the same list object, so the refresh rewrites it in place and any row removed by
 * the adapter shrinks it. A button click starts AcceptInviteTask or RejectInviteTask, which call
 * the server off the UI thread, find the row again by invite id and animate it out. When the last
 * row goes, the screen closes.
 */
package com.oblatix.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.cameralist.InvitationManager;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.InviteIdInfo;
import com.videogo.restful.bean.resp.DeviceCameraInfo;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.model.social.AcceptInviteReq;
import com.videogo.restful.model.social.AcceptInviteResp;
import com.videogo.restful.model.social.RejectInviteReq;
import com.videogo.restful.model.social.RejectInviteResp;
import com.videogo.share.ShareCtrl;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.widget.AnimatedDismissAdapter;
import com.videogo.widget.TitleBar;
import com.videogo.widget.TouchToRetryView;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享接收Activity
 * 
 */
public class ShareReceiveActivity extends RootActivity {
    private TitleBar mTitleBar;
    private ListView mShareReceiveListView;
    private TextView mShareReceiveNumberView;

    /**
     * The adapter reads and removes rows from this same list object, so refreshes change it with
     * clear and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<InviteInfo> mInviteInfos;
    private ShareReceiveListAdapter mAdapter;
    private ImageView mProgressView;

    private ShareCtrl mShareCtrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_receive_page);

        // The order matters: initData must run before initViews because the adapter is built on
        // mInviteInfos, and initViews must run before setListner because mAdapter is created there
        // and would still be null.
        findViews();
        initData();
        initTitleBar();
        initViews();
        setListner();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mShareReceiveListView = (ListView) findViewById(R.id.share_receive_list);
        mShareReceiveNumberView = (TextView) findViewById(R.id.share_receive_from_friend_number);
    }

    private void initData() {
        mShareCtrl = ShareCtrl.getInstance();
        mInviteInfos = InvitationManager.getInstance().getReceiveInviteList();
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.video_share);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title bar spinner stays hidden until GetInviteInfoListTask shows it in onPreExecute.
        mProgressView = mTitleBar.getProgressView();
        mProgressView.setVisibility(View.GONE);
    }

    private void initViews() {
        mAdapter = new ShareReceiveListAdapter(this, mShareReceiveListView, mInviteInfos);
        mShareReceiveListView.setAdapter(mAdapter);
        // The count is first drawn from the invite list already held, then drawn again once the
        // refresh task has replaced the rows.
        setShareReceiveNumber();
        GetInviteInfoListTask task = new GetInviteInfoListTask();
        task.execute();
    }

    private void setListner() {
        mAdapter.setOnClickListener(new ShareReceiveListAdapter.OnClickListener() {
            @Override
            public void onRejectButtonClick(BaseAdapter adapter, View view, int position) {
                HikStat.onEvent(HikAction.ACTION_SHARE_FRIEND_reject);
                RejectInviteTask task = new RejectInviteTask();
                // The invite object is read on the UI thread at click time, so the task still
                // knows which invite was meant even if a refresh changes the list before it
                // finishes.
                task.mInviteInfo = (InviteInfo) mAdapter.getItem(position);
                task.execute(position);
            }

            @Override
            public void onAcceptButtonClick(BaseAdapter adapter, View view, int position) {
                HikStat.onEvent(HikAction.ACTION_SHARE_FRIEND_accept);
                AcceptInviteTask task = new AcceptInviteTask();
                task.mInviteInfo = (InviteInfo) mAdapter.getItem(position);
                task.execute(position);
            }
        });
    }

    private void setShareReceiveNumber() {
        // Counts distinct sender ids with a linear scan of the users seen so far; for invites from
        // A, B, A the list ends as [A, B] and the count shown is 2.
        List<String> users = new ArrayList<String>();
        for (InviteInfo info : mInviteInfos) {
            String user = info.getUserId();
            boolean contains = false;
            for (String u : users) {
                if (u.equals(user)) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                continue;
            }
            users.add(user);
        }
        String number = String.valueOf(users.size());
        String numberText = getString(R.string.share_receive_from_friend_number, number);
        // The span starts at the first place the number text appears in the formatted string; for
        // a count of 12 it covers start to start + 2.
        int start = numberText.indexOf(number);
        SpannableString styledText = new SpannableString(numberText);
        // An anonymous CharacterStyle that only changes the text paint's color, so only the number
        // is drawn in a different color.
        styledText.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(0xFF56ABFF);
            }
        }, start, start + number.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mShareReceiveNumberView.setText(styledText);
    }

    /**
     * Loads the invite list in the background; on any failure it returns null and leaves the
     * reason in mErrorCode for onPostExecute.
     */
    class GetInviteInfoListTask extends HikAsyncTask<String, Void, List<InviteInfo>> {
        private int mErrorCode = 0;

        protected List<InviteInfo> doInBackground(String... params) {
            List<InviteInfo> inviteInfos = null;
            // With no network the server is not called and the code 99991 is set; it has no case
            // of its own in onError, so it goes to the default branch.
            if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
                mErrorCode = 99991;
            } else {
                try {
                    VideoGoNetSDK.getInstance();
                    inviteInfos = VideoGoNetSDK.getInviteInfos();
                } catch (VideoGoNetSDKException e) {
                    mErrorCode = e.getErrorCode();
                }
            }
            return inviteInfos;
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The title bar progress view spins for as long as the request runs.
            mProgressView.startAnimation(AnimationUtils.loadAnimation(ShareReceiveActivity.this, R.anim.rotate_clockwise));
            mProgressView.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(List<InviteInfo> result) {
            super.onPostExecute(result);
            mProgressView.clearAnimation();
            mProgressView.setVisibility(View.GONE);
            // A null result leaves the current rows as they are, while a non-null result replaces
            // them, even when it is empty.
            if (result != null) {
                mInviteInfos.clear();
                mInviteInfos.addAll(result);
                mAdapter.notifyDataSetChanged();
                setShareReceiveNumber();
            }
            // The error is handled after the list update, so the default branch sees how many rows
            // are left.
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(ShareReceiveActivity.this);
                    break;
                case 99998:
                    // For this code the list and count are emptied rather than any message being
                    // shown.
                    mInviteInfos.clear();
                    mAdapter.notifyDataSetChanged();
                    setShareReceiveNumber();
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(ShareReceiveActivity.this, null);
                    break;
                default:
                    showToast(getText(R.string.get_invite_list_fail) + " (" + errorCode + ")");
                    // The full-screen retry overlay is added only when there is nothing to show;
                    // tapping it starts a new GetInviteInfoListTask.
                    if (mInviteInfos.size() == 0) {
                        TouchToRetryView toRetryView = new TouchToRetryView(
                                ShareReceiveActivity.this);
                        toRetryView.retryListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetInviteInfoListTask task = new GetInviteInfoListTask();
                                task.execute();
                            }
                        };
                        // The overlay's context is this activity; the isFinishing check keeps the
                        // view from being added to a screen that is closing.
                        Activity activity = (Activity) toRetryView.getContext();
                        if (!activity.isFinishing()) {
                            activity.addContentView(toRetryView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.FILL_PARENT));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The row of the invite with this id. A refresh replaces the rows with new objects, so the
     * invite is looked up by id; -1 when it is no longer listed.
     */
    private int indexOfInvite(InviteInfo inviteInfo) {
        for (int i = 0; i < mInviteInfos.size(); i++) {
            if (inviteInfo.getId().equals(mInviteInfos.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Accepts one invite. The click handler must set mInviteInfo before execute, because
     * doInBackground reads it; the Integer argument is the clicked row position.
     */
    class AcceptInviteTask extends HikAsyncTask<Integer, Void, Integer> {
        private InviteInfo mInviteInfo;
        private Dialog mWaitDialog;
        private int mErrorCode = 0;

        protected Integer doInBackground(Integer... params) {
            Integer index = null;
            if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
                mErrorCode = 99991;
            } else {
                try {
                    // The invite was read from the list on the UI thread at click time; the row
                    // is looked up again by invite when this finishes.
                    InviteInfo inviteInfo = mInviteInfo;
                    InviteIdInfo inviteIdInfo = new InviteIdInfo();
                    inviteIdInfo.setInviteId(inviteInfo.getId());
                    // Posts the invite id to the accept endpoint. The response is a
                    // DeviceCameraInfo, and null leaves index null, so no row is removed.
                    DeviceCameraInfo info = (DeviceCameraInfo) RestfulUtils.postData(
                            new AcceptInviteReq().buidParams(inviteIdInfo), "/api/invite/accept",
                            new AcceptInviteResp());
                    if (info != null) {
                        CameraInfoEx camera = null;
                        // The camera and the device are each converted only when the response
                        // carries them; the camera is added to CameraManager only when a device
                        // item came with it.
                        if (null != info.getCameraItem()) {
                            camera = info.getCameraItem().convToCameraInfo();
                        }

                        if (null != info.getDeviceItem()) {
                            DeviceInfoEx device = info.getDeviceItem().convToDeviceInfo();
                            if (camera != null) {
                                // The device takes its display name from the camera's device name.
                                device.setName(camera.getDeviceName());
                                // The camera is marked STATUS_FAILED when CameraManager has
                                // nothing yet for that serial and channel, and it is added in
                                // either case; the device below follows the same rule against
                                // DeviceManager.
                                if (null == CameraManager.getInstance().getCamera(camera.getDeviceSerial(), camera.getChannelNo())) {
                                    camera.status = CameraGroupEx.STATUS_FAILED;
                                }
                                CameraManager.getInstance().addCamera(camera);
                            }
                            if (null == DeviceManager.getInstance().getDeviceInfoEx(device.getDeviceSerial())) {
                                device.status = CameraGroupEx.STATUS_FAILED;
                            }
                            DeviceManager.getInstance().addDevice(device, true);
                            // The serial of the device just added is recorded in
                            // LocalInfo.addedDeviceSerial.
                            LocalInfo.getInstance().addedDeviceSerial = device.getDeviceSerial();
                        }
                    }
                    // The position passed in only marks success here; onPostExecute finds the real
                    // row again by invite id.
                    if (info != null) {
                        index = params[0];
                    }
                } catch (VideoGoNetSDKException e) {
                    mErrorCode = e.getErrorCode();
                }
            }
            return index;
        }

        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(ShareReceiveActivity.this);
            // The back key cannot cancel the dialog, so it stays until onPostExecute dismisses it.
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        protected void onPostExecute(Integer index) {
            super.onPostExecute(index);
            mWaitDialog.dismiss();
            if (index != null) {
                // The row is looked up again because a refresh may have moved it; for example, an
                // invite clicked at row 3 that is now at row 1 dismisses row 1, and an invite no
                // longer listed gives -1, so nothing is dismissed.
                index = indexOfInvite(mInviteInfo);
            }
            if (index != null && index >= 0) {
                // The listener runs once the animated dismissal ends: it recounts the senders and
                // closes the screen when no invites are left.
                mAdapter.dismiss(index, new AnimatedDismissAdapter.OnDismissListener() {
                    @Override
                    public void onDismiss(AnimatedDismissAdapter adapter) {
                        setShareReceiveNumber();
                        if (mInviteInfos.size() == 0) {
                            onBackPressed();
                        }
                    }
                });
            }
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        /**
         * Unlike the list task there is no case for 99998; any code without its own case shows a
         * failure toast with the code in brackets, for example "(99991)".
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(ShareReceiveActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(ShareReceiveActivity.this, null);
                    break;
                default:
                    showToast(getText(R.string.accept_share_fail) + " (" + errorCode + ")");
                    break;
            }
        }
    }

    /**
     * Rejects one invite, in the same flow as AcceptInviteTask: the same mInviteInfo rule, wait
     * dialog and lookup again by id when it ends.
     */
    class RejectInviteTask extends HikAsyncTask<Integer, Void, Integer> {
        private InviteInfo mInviteInfo;
        private Dialog mWaitDialog;
        private int mErrorCode = 0;

        protected Integer doInBackground(Integer... params) {
            Integer index = null;
            if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
                mErrorCode = 99991;
            } else {
                try {
                    InviteInfo inviteInfo = mInviteInfo;
                    InviteIdInfo inviteIdInfo = new InviteIdInfo();
                    inviteIdInfo.setInviteId(inviteInfo.getId());
                    Boolean result = (Boolean) RestfulUtils.postData(
                            new RejectInviteReq().buidParams(inviteIdInfo), "/api/invite/reject",
                            new RejectInviteResp());
                    // The null check guards the unboxing; only a Boolean true counts as success,
                    // and false or null leaves the row in place without any message.
                    if (result != null && result) {
                        index = params[0];
                    }
                } catch (VideoGoNetSDKException e) {
                    mErrorCode = e.getErrorCode();
                }
            }
            return index;
        }

        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(ShareReceiveActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        protected void onPostExecute(Integer index) {
            super.onPostExecute(index);
            mWaitDialog.dismiss();
            if (index != null) {
                // As in AcceptInviteTask, the row is found again by invite id, and -1 means the
                // invite has gone, so nothing is dismissed.
                index = indexOfInvite(mInviteInfo);
            }
            if (index != null && index >= 0) {
                mAdapter.dismiss(index, new AnimatedDismissAdapter.OnDismissListener() {
                    @Override
                    public void onDismiss(AnimatedDismissAdapter adapter) {
                        setShareReceiveNumber();
                        if (mInviteInfos.size() == 0) {
                            onBackPressed();
                        }
                    }
                });
            }
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(ShareReceiveActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(ShareReceiveActivity.this, null);
                    break;
                default:
                    showToast(getText(R.string.reject_share_fail) + " (" + errorCode + ")");
                    break;
            }
        }
    }
}
