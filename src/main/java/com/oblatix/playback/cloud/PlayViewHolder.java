/*
 * Drives the portrait cloud playback overlay: it inflates the layout, binds its controls, and
 * shows a banner that warns when cloud storage has run out or will soon. displayCloudStatus
 * decides from the days left and a per-device record in a shared global map whether the banner
 * appears, and if it does, starts a once-per-second countdown run through a Handler. Closing or
 * tapping the banner stores the record for the device and stops the countdown; every other control
 * is forwarded to the plugin. The record's key is built from the serial and channel number, so
 * both methods must use the same format.
 */
package com.oblatix.playback.cloud;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.stat.HikStat;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.util.bean.CloudExpireProInfo;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

class PlayViewHolder implements View.OnClickListener {

    /**
     * Message code that marks a countdown tick; PlayHandler ignores messages with any other code.
     */
    private static final int UPDATE_COUNT_DOWN = 35;
    ViewGroup mLayout;
    @BindView(R.id.cloud_expire_layout)
    ViewGroup mCloudExpireLayout;
    @BindView(R.id.cloud_expire_prompt)
    TextView mCloudExpirePrompt;
    @BindView(R.id.close_button)
    ImageButton mCloseButton;

    @BindView(R.id.sound_button)
    ImageButton mSoundButton;
    @BindView(R.id.delete_button)
    TextView mDeleteButton;
    @BindView(R.id.panorama_button)
    ImageButton mPanoramaButton;
    @BindView(R.id.download_button)
    TextView mDownloadButton;
    @BindView(R.id.share_button)
    ImageButton mShareButton;
    @BindView(R.id.collect_button)
    TextView mCollectButton;
    @BindView(R.id.fullscreen_button)
    ImageButton mFullscreenButton;
    @BindView(R.id.portrait_more_layout)
    ViewGroup mPortraitMoreLayout;
    @BindView(R.id.portrait_more_button)
    ImageButton mPortaitMoreButton;
    @BindView(R.id.faction_layout)
    ViewGroup mFactionLayout;

    private CameraInfoEx mCameraInfo;

    private CloudPlaybackPlugin mCloudPlaybackPlugin;

    private PlayHandler mHandler;

    /**
     * Seconds shown in the banner, counted down by updateCountDown; ticks run from 30 down to 0,
     * which is 31 updates before the banner hides.
     */
    private int mCountDown = 30;

    /**
     * Static and holding only a weak reference, so delayed tick messages still in the queue do not
     * keep the view holder alive.
     */
    static class PlayHandler extends Handler {
        private WeakReference<PlayViewHolder> mWeakReference;

        public PlayHandler(PlayViewHolder viewHolder) {
            mWeakReference = new WeakReference<>(viewHolder);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the holder has been collected the tick is dropped and no further message is
            // scheduled, which ends the countdown.
            PlayViewHolder viewHolder = mWeakReference.get();
            if (viewHolder == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_COUNT_DOWN:
                    viewHolder.updateCountDown();
                    break;

                default:
                    break;
            }
        }
    }

    PlayViewHolder(CloudPlaybackPlugin cloudPlaybackPlugin, LayoutInflater inflater,
            ViewGroup viewGroup, CameraInfoEx cameraInfo) {
        mCloudPlaybackPlugin = cloudPlaybackPlugin;
        mCameraInfo = cameraInfo;
        // 竖屏布局
        mLayout = (ViewGroup) inflater.inflate(R.layout.playback_cloud_play_layout, viewGroup, false);
        ButterKnife.bind(this, mLayout);
        // The no-argument Handler uses the Looper of the constructing thread, so ticks run on that
        // thread, which must be the one that owns the views.
        mHandler = new PlayHandler(this);

        // 根据状态栏高度调整顶部布局的上边距
        int statusBarHeight = LocalInfo.getInstance().statusBarHeight;
        // A status bar of 48 px gives 48 plus the pixel value of 5 dp; when the height is unknown
        // (0 or less) a fixed 30 dp is used.
        int topMargin = statusBarHeight > 0 ? statusBarHeight + Utils.dip2px(inflater.getContext(), 5) : Utils.dip2px(inflater.getContext(), 30);
        // The cast requires the faction layout's parent to be a RelativeLayout; any other parent
        // throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFactionLayout.getLayoutParams();
        params.setMargins(0, topMargin, 0, 0);
        mFactionLayout.setLayoutParams(params);
    }

    public void setSoundButton(boolean open) {
        mSoundButton.setImageResource(open ? R.drawable.icn_sound_video_portrait_selector : R.drawable.icn_sound_off_video_portrait_selector);
    }

    public void displayCloudStatus(CloudDeviceInfo cloudDeviceInfo) {
        if (cloudDeviceInfo != null) {
            // For example, serial "A" on channel 1 gives key "A-1", the same form that
            // saveCloudExpireTime writes.
            String key = cloudDeviceInfo.getSerial() + "-" + cloudDeviceInfo.getChannelNo();
            CloudExpireProInfo cloudExpireData = GlobalVariable.CLOUD_EXPIRE_DATA.get().get(key);
            // With no stored record the time is 0, which counts as out of date, so a device never
            // dismissed before can show the banner.
            long cloudExpireTime = cloudExpireData == null ? 0 : cloudExpireData.expireTime;
            boolean isOutDate = false;
            if (cloudExpireTime == 0) {
                isOutDate = true;
            } else {
                Calendar calendarSaveTime = Calendar.getInstance();
                calendarSaveTime.setTimeInMillis(cloudExpireTime);
                Calendar Today = Calendar.getInstance();
                // A record saved on the same calendar day as now suppresses the banner; any
                // earlier or later day lets it show again.
                isOutDate = !DateTimeUtil.isSameDay(calendarSaveTime, Today);
            }
            if (isOutDate) {
                // Zero or negative days means storage has already expired and shows the fixed
                // message; 1 to 7 shows the days left; more than 7 falls through and hides the
                // banner.
                if (cloudDeviceInfo.getValidDate() <= 0) {
                    SpannableString spannableString = new SpannableString(
                            mCloudPlaybackPlugin.getResources().getText(R.string.cloud_expired_prompt));
                    mCloudExpirePrompt.setText(spannableString);
                    mCloudExpireLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(UPDATE_COUNT_DOWN);
                    HikStat.onEvent(13086);
                    return;
                } else if (cloudDeviceInfo.getValidDate() <= 7) {
                    SpannableString spannableString = new SpannableString(
                            mCloudPlaybackPlugin.getResources().getString(R.string.cloud_expire_prompt,
                                    Integer.valueOf(cloudDeviceInfo.getValidDate())));
                    mCloudExpirePrompt.setText(spannableString);
                    mCloudExpireLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(UPDATE_COUNT_DOWN);
                    HikStat.onEvent(13086);
                    return;
                }
            }
        }
        // Reached for a null device info, for a record saved today, and for more than 7 days left.
        mCloudExpireLayout.setVisibility(View.GONE);
    }

    /**
     * The id list must match the listeners in the binding class, since onClick is the single entry
     * for all of them.
     */
    @OnClick({R.id.cloud_expire_layout, R.id.close_button, R.id.sound_button, R.id.delete_button, R.id.panorama_button, R.id.download_button, R.id.share_button, R.id.collect_button, R.id.fullscreen_button, R.id.portrait_more_button})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cloud_expire_layout) {
            mCloudPlaybackPlugin.showCloudPage();
            // Tapping the banner opens the cloud page and also stores the record, so the banner
            // stays hidden for the rest of that day.
            saveCloudExpireTime();
            mCloudExpireLayout.setVisibility(View.GONE);
            // Removing the queued tick stops updateCountDown from rescheduling itself after the
            // banner is hidden.
            mHandler.removeMessages(UPDATE_COUNT_DOWN);
        } else if (id == R.id.close_button) {
            saveCloudExpireTime();
            mCloudExpireLayout.setVisibility(View.GONE);
            mHandler.removeMessages(UPDATE_COUNT_DOWN);
        } else {
            // Every other id, such as sound or fullscreen, is handled by the plugin.
            mCloudPlaybackPlugin.onClick(v);
        }
    }

    private void saveCloudExpireTime() {

        // Built from the camera info, while displayCloudStatus reads with the cloud device's
        // serial and channel; both must describe the same device for the lookup to match.
        String key = mCameraInfo.getDeviceSerial() + "-" + mCameraInfo.getChannelNo();
        HashMap<String, CloudExpireProInfo> data = GlobalVariable.CLOUD_EXPIRE_DATA.get();
        CloudExpireProInfo cloudExpireProInfo = null;
        // The global map may not exist yet, so a new one is created and stored back by the set
        // call below.
        if (data != null) {
            cloudExpireProInfo = data.get(key);
        } else {
            data = new HashMap<>();
        }
        // A record that already exists is put back unchanged, so its time stays at the moment it
        // was first saved.
        if (cloudExpireProInfo == null) {
            cloudExpireProInfo = new CloudExpireProInfo();
            cloudExpireProInfo.expireDays = mCameraInfo.getChannelNo();
            cloudExpireProInfo.productId = mCameraInfo.getDeviceSerial();
            cloudExpireProInfo.expireTime = System.currentTimeMillis();
        }
        data.put(key, cloudExpireProInfo);
        GlobalVariable.CLOUD_EXPIRE_DATA.set(data);
    }

    private void updateCountDown() {
        String content = mCloudExpirePrompt.getText().toString().toString().trim();
        // Everything from the first "(" onward is treated as the earlier countdown suffix and cut
        // off before the new one is added.
        if (content.contains("(")) {
            content = content.substring(0, content.indexOf("("));
        }
        StringBuffer sb = new StringBuffer();
        // With a prompt of "Expired" and 30 left, the text becomes "Expired(30S)"; the next tick
        // replaces it with "Expired(29S)".
        sb.append(content).append("(");
        sb.append(mCountDown).append("S)");
        mCloudExpirePrompt.setText(sb.toString());
        mCountDown--;
        // The tick that shows 0 drops the count to -1, so it hides the banner and schedules
        // nothing more.
        if (mCountDown >= 0) {
            mHandler.sendEmptyMessageDelayed(UPDATE_COUNT_DOWN, 1000);
        } else {
            mCloudExpireLayout.setVisibility(View.GONE);
        }
    }
}
