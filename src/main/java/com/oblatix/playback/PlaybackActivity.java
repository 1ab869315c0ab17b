/*
 * Hosts playback of one device camera channel, from either cloud storage or the device's own
 * history, chosen by intent extras. onCreate reads the extras into device and camera info, a
 * presenter and a relay, and finishes at once if the device or camera cannot be resolved. It then
 * builds a fixed, ordered list of plugins for that source and adds each plugin's views to three
 * containers: play, control and landscape. Lifecycle, touch, configuration and activity-result
 * calls are forwarded to every plugin. The activity also tracks two display states: whether the
 * landscape overlay is shown (a tag on the landscape layout) and whether portrait full-screen mode
 * is on (isFullScreenMode), which a vertical slide animation toggles.
 */
package com.oblatix.playback;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.playback.capture.CapturePlugin;
import com.oblatix.playback.cloud.CloudPlaybackPlugin;
import com.oblatix.playback.core.PlaybackCallback;
import com.oblatix.playback.core.PlaybackController;
import com.oblatix.playback.core.PlaybackDeviceCameraInfo;
import com.oblatix.playback.core.PlaybackView;
import com.oblatix.playback.core.factory.PlaybackSourceEnum;
import com.oblatix.playback.download.DownloadPlugin;
import com.oblatix.playback.history.HistoryPlaybackPlugin;
import com.oblatix.playback.record.RecordPlugin;
import com.oblatix.widget.realplay.FecPlayPopupWindow;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * 回放界面activity
 */
public class PlaybackActivity extends ComPlaybackActivity<PlaybackContract.Presenter> implements View.OnClickListener, PlaybackContract.View {

    /**
     * 回放插件 *
     */
    private List<IPlaybackPlugin> mPlugins;

    /**
     * 必备Views
     */
    @BindView(R.id.playback_view)
    PlaybackView mPlaybackView;
    /**
     * Its top margin is set in initViews to sit below the translucent status bar.
     */
    @BindView(R.id.playback_portrait_back_button)
    ImageButton mPlaybackBtn;
    /**
     * Not bound by ButterKnife, so setHelpButtonVisible checks it for null before use.
     */
    Button mHelpButton;
    @BindView(R.id.play_layout)
    ViewGroup mPlayLayout;
    @BindView(R.id.control_layout)
    ViewGroup mControlLayout;
    @BindView(R.id.landscape_layout)
    ViewGroup mLandscapeLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * Holds the popup only while it is shown; the dismiss listener sets it back to null.
     */
    private FecPlayPopupWindow mFecPlayPopupWindow;

    /**
     * 回放页签索引
     */
    private PlaybackIndex mIndex;
    /**
     * 回放相关信息
     */
    PlaybackController mPlaybackController;
    /**
     * Built in initData; if its device or camera info is null the activity finishes before any
     * view or plugin setup.
     */
    PlaybackDeviceCameraInfo mDeviceCameraInfo;
    /**
     * Returned to plugins through getIPlaybackRelay; created only after the device and camera
     * check passes.
     */
    IPlaybackRelay mPlaybackRelay;

    /**
     * 按插件索引保存的回放回调
     */
    SparseArray<PlaybackCallback> mPlaybackCallbacks;

    /**
     * 自定义的标题栏点击返回事件
     */
    private View.OnClickListener mCustomOnBackClickListener;

    /**
     * True while the playback view is slid into portrait full-screen position. TranslatorAnimation
     * sets it, and onBackPressed reads it to undo the slide.
     */
    private boolean isFullScreenMode = false;

    /**
     * 回放类型：云存储回放或设备历史回放
     */
    public enum PlaybackIndex {
        /**
         * The intent's EXTRA_INDEX is decoded by ordinal, so 0 selects CLOUD and 1 selects
         * HISTORY; any other value throws when values() is indexed.
         */
        CLOUD, HISTORY
    }

    /**
     * Only the portrait back button is handled; it goes through onBackPressed so landscape and
     * full-screen states are unwound first.
     */
    @Override
    @OnClick(R.id.playback_portrait_back_button)
    public void onClick(View v) {
        if (v.getId() == R.id.playback_portrait_back_button) {
            this.onBackPressed();
            return;
        }
    }

    /**
     * If initData fails, the activity finishes without initViews or initPlugins, so mPlugins stays
     * null; this is why every plugin loop below checks for null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar colour is applied only on API 23 and above; the translucent flag above is
        // set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.activity_playback);
        // The views must be bound before initViews and initPlugins use the fields annotated with
        // @BindView.
        ButterKnife.bind(this);
        if (initData()) {
            initViews();
            initPlugins();
        } else {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public PlaybackDeviceCameraInfo getPlaybackDeviceCameraInfo() {
        return mDeviceCameraInfo;
    }

    @Override
    public PlaybackController getPlaybackController() {
        return mPlaybackController;
    }

    @Override
    public IPlaybackRelay getIPlaybackRelay() {
        return mPlaybackRelay;
    }

    /**
     * Reads the intent extras and builds the objects shared with plugins; returns false, aborting
     * the screen, when device or camera info cannot be found.
     */
    private boolean initData() {
        /**
         * step1: 从上界面携带参数确认播放通道
         */
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // A missing channel extra defaults to channel 0.
        int channelNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 0);
        // A missing index extra defaults to ordinal 0, which is CLOUD.
        mIndex = PlaybackIndex.values()[getIntent().getIntExtra("com.homeldlc.EXTRA_INDEX", 0)];
        mDeviceCameraInfo = new PlaybackDeviceCameraInfo(deviceId, channelNo,
                getIntent().getBooleanExtra("com.homeldlc.EXTRA_LAN_FLAG", false));

        /**
         * step2: 根据设备和通道信息
         * a) 构建出回放控制对象 PlaybackPresenter
         */
        if (mDeviceCameraInfo.deviceInfo == null || mDeviceCameraInfo.cameraInfo == null) {
            return false;
        }
        // The presenter is created only after the null check, so it is never built for an unknown
        // device or camera.
        setPresenter(new PlaybackPresenter(this));
        /**
         * step3: 构建出回放中转对象 PlaybackRelayImpl
         */
        mPlaybackRelay = new PlaybackRelayImpl(this);
        /**
         * step4: 构建出回调策管对象 mPlaybackCallbacks
         */
        mPlaybackCallbacks = new SparseArray<PlaybackCallback>();
        // The callback map starts empty; plugins fill it later through registerPlaybackCallback.
        return true;
    }

    private void initViews() {
        // A listener installed through setOnTitleBackClickListener takes priority; otherwise the
        // normal back handling runs.
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomOnBackClickListener != null) {
                    mCustomOnBackClickListener.onClick(v);
                } else {
                    onBackPressed();
                }
            }
        });

        // The tag holds whether the landscape overlay is shown. It starts as true, is read by the
        // tap handler and onConfigurationChanged, and is changed only when a LandAnimation ends.
        mLandscapeLayout.setTag(R.id.tag_key_landscape_status, true);

        mPlaybackController = mPlaybackView.getController();
        // Playback speed becomes 1 when EXTRA_FLAG is true and 0 otherwise.
        mPlaybackController.setPlaybackSpeed(getIntent().getBooleanExtra("com.homeldlc.EXTRA_FLAG", false) ? 1 : 0);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mPlaybackBtn.getLayoutParams();
        // The status bar is translucent, so content draws beneath it. The button is offset by the
        // status bar height plus 5dp from the top and 10dp from the left to stay visible.
        rlp.setMargins(Utils.dip2px(this, 10f), LocalInfo.getInstance().statusBarHeight + Utils.dip2px(this, 5f), 0, 0);
        mPlaybackBtn.setLayoutParams(rlp);

        mPlaybackView.setDeviceCameraInfo(mDeviceCameraInfo,
                (mIndex == PlaybackIndex.CLOUD) ? PlaybackSourceEnum.CLOUD_PLAYBACK : PlaybackSourceEnum.HISTORY_PLAYBACK);
        // Sets the view's height equal to the screen width, making it square in portrait; for
        // example, a 1080px-wide screen gives a 1080px-tall view.
        mPlaybackView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        // Taps toggle the landscape overlays only in landscape; in portrait a tap does nothing
        // here.
        mPlaybackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLandscape()) {
                    IPlaybackPlugin cloudPlaybackPlugin = getPlugin(CloudPlaybackPlugin.class);
                    IPlaybackPlugin historyPlaybackPlugin = getPlugin(HistoryPlaybackPlugin.class);
                    // The tag was set in initViews, so the cast never sees null. Its value decides
                    // whether this tap hides or shows the overlays.
                    boolean status = (boolean) mLandscapeLayout.getTag(R.id.tag_key_landscape_status);
                    if (status) {
                        //隐藏
                        if (cloudPlaybackPlugin != null) {
                            // Each plugin gets its own LandAnimation built from its own widths.
                            // The listener adjusts the view's padding and flips the status tag
                            // when the animation ends.
                            cloudPlaybackPlugin.hideLandSpaceAnimation(new LandAnimation(false,
                                    cloudPlaybackPlugin.getLeftLandSpaceWidth(),
                                    cloudPlaybackPlugin.getRightLandSpaceWidth(),
                                    cloudPlaybackPlugin.getButtomLandSpaceHeight()));
                        }
                        // Only one of the two source plugins exists for a given index, so only one
                        // branch runs per tap.
                        if (historyPlaybackPlugin != null) {
                            historyPlaybackPlugin.hideLandSpaceAnimation(new LandAnimation(false,
                                    historyPlaybackPlugin.getLeftLandSpaceWidth(),
                                    historyPlaybackPlugin.getRightLandSpaceWidth(),
                                    historyPlaybackPlugin.getButtomLandSpaceHeight()));
                        }

                    } else {
                        //显示
                        if (cloudPlaybackPlugin != null) {
                            cloudPlaybackPlugin.showLandSpaceAnimation(new LandAnimation(true,
                                    cloudPlaybackPlugin.getLeftLandSpaceWidth(),
                                    cloudPlaybackPlugin.getRightLandSpaceWidth(),
                                    cloudPlaybackPlugin.getButtomLandSpaceHeight()));
                        }
                        if (historyPlaybackPlugin != null) {
                            historyPlaybackPlugin.showLandSpaceAnimation(new LandAnimation(true,
                                    historyPlaybackPlugin.getLeftLandSpaceWidth(),
                                    historyPlaybackPlugin.getRightLandSpaceWidth(),
                                    historyPlaybackPlugin.getButtomLandSpaceHeight()));
                        }
                    }
                }
            }
        });

    }

    /**
     * The order in which plugins are added matters. A plugin's list index is the key for its
     * playback callback and is encoded into its activity request codes.
     */
    private void initPlugins() {
        mPlugins = new ArrayList<IPlaybackPlugin>();
        switch (mIndex) {
            // Cloud playback receives the cloud file and calendar time from the intent.
            case CLOUD:
                mPlugins.add(new CloudPlaybackPlugin(this
                        , Parcels.<CloudFile>unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_CLOUDFILE_INFO"))
                        , getIntent().getLongExtra("com.homeldlc.EXTRA_CALENDAR_TIME", 0)));
                mPlugins.add(new DownloadPlugin(this));
                // The cloud and history lists pass the same arguments to CapturePlugin and
                // RecordPlugin except the first size (85dp versus 50dp) and the record flag (false
                // versus true).
                mPlugins.add(new CapturePlugin(this, Utils.dip2px(this, 85f), Utils.dip2px(this, 75f), Utils.dip2px(this, 40f)));
                mPlugins.add(new RecordPlugin(this, Utils.dip2px(this, 85f), Utils.dip2px(this, 75f), Utils.dip2px(this, 40f), false));
                break;
            case HISTORY:
                // History playback receives only the calendar time; a missing extra gives 0.
                mPlugins.add(new HistoryPlaybackPlugin(this,getIntent().getLongExtra("com.homeldlc.EXTRA_CALENDAR_TIME", 0)));
                mPlugins.add(new DownloadPlugin(this));
                mPlugins.add(new CapturePlugin(this, Utils.dip2px(this, 50f), Utils.dip2px(this, 75f), Utils.dip2px(this, 40f)));
                mPlugins.add(new RecordPlugin(this, Utils.dip2px(this, 50f), Utils.dip2px(this, 75f), Utils.dip2px(this, 40f), true));

                break;
            default:
                break;
        }
        //添加view
        if (mPlugins != null) {
            LayoutInflater inflater = getLayoutInflater();
            for (IPlaybackPlugin plugin : mPlugins) {
                // A plugin may return null for any of its three views; only non-null views are
                // added, in plugin order.
                View playView = plugin.createPlayView(inflater, mPlayLayout);
                if (playView != null) {
                    mPlayLayout.addView(playView);
                }
                View controlView = plugin.createControlView(inflater, mControlLayout);
                if (controlView != null) {
                    mControlLayout.addView(controlView);
                }
                View landscapeView = plugin.createLandscapeView(inflater,mLandscapeLayout);
                if (landscapeView != null) {
                    mLandscapeLayout.addView(landscapeView);
                }
            }
            //调用生命周期方法
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.onCreate();
            }
        }
    }

    /**
     * Matches the exact runtime class, so subclasses are not found. Returns the first match, or
     * null when no plugin matches or the plugins are not built yet.
     */
    protected <T extends IPlaybackPlugin> T getPlugin(Class<T> mClass) {
        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                if (plugin.getClass() == mClass) {
                    return (T) plugin;
                }
            }
        }
        return null;
    }

    /**
     * Every plugin sees every touch event before normal dispatch; the plugins' return values are
     * ignored, so a plugin cannot consume an event here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the popup from the controller's current correct and place modes. On a change it
     * applies the place mode, then the correct mode, restarts playback, and only then notifies the
     * caller's listener.
     */
    protected void showFecPlayPopupWindow(final View anchorView, final FecPlayPopupWindow.OnFecModeChangedListener listener) {
        mFecPlayPopupWindow = new FecPlayPopupWindow(this, mDeviceCameraInfo.isSupportHorizontalPanoramic(),
                false, mPlaybackController.getFecCorrectMode(), mPlaybackController.getFecPlaceMode());
        mFecPlayPopupWindow.setOnFecModeChangedListener(new FecPlayPopupWindow.OnFecModeChangedListener() {
            @Override
            public void onChanged(int fecPlaceMode, int fecCorrectMode) {
                mPlaybackController.setFecPlaceMode(fecPlaceMode);
                mPlaybackController.setFecCorrectMode(fecCorrectMode);
                mPlaybackController.startFecPlay();
                if (listener != null) {
                    listener.onChanged(fecPlaceMode, fecCorrectMode);
                }
            }
        });
        mFecPlayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mFecPlayPopupWindow = null;
            }
        });
        mFecPlayPopupWindow.show(anchorView);
    }

    /**
     * The callback is stored under the plugin's list index so that unregisterPlaybackCallback can
     * find it; a plugin not in the list is stored under -1.
     */
    @Override
    public void registerPlaybackCallback(IPlaybackPlugin plugin, PlaybackCallback callback) {
        int index = mPlugins.indexOf(plugin);
        mPlaybackCallbacks.put(index, callback);
        mPlaybackView.registerPlaybackCallback(callback);
    }

    /**
     * Looks up the callback by the same index, so it relies on an earlier register call for this
     * plugin; otherwise a null callback is passed to the view.
     */
    @Override
    public void unregisterPlaybackCallback(IPlaybackPlugin plugin) {
        int index = mPlugins.indexOf(plugin);
        mPlaybackView.unregisterPlaybackCallback(mPlaybackCallbacks.get(index));
        mPlaybackCallbacks.remove(index);
    }

    @Override
    public void setTitleText(CharSequence text) {
        mTitleBar.setTitle(text);
    }

    @Override
    public void setHelpButtonVisible(int visibility) {
        if (mHelpButton != null) {
            mHelpButton.setVisibility(visibility);
        }
    }

    /**
     * Replaces only the title bar's back action; the portrait back button and system back still go
     * through onBackPressed.
     */
    public void setOnTitleBackClickListener(View.OnClickListener listener) {
        mCustomOnBackClickListener = listener;
    }

    /**
     * Back unwinds one state per press: landscape returns to portrait, then full-screen slides
     * back, and only then the activity closes.
     */
    @Override
    public void onBackPressed() {

        if (isLandscape()){
            screenOrientationPortrait();
        }else if(isFullScreenMode){
            translatorPlaybackView();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The playback view resumes before the plugins.
     */
    @Override
    public void onResume() {
        super.onResume();

        mPlaybackView.onResume();
        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.onResume();
            }
        }

    }

    /**
     * Only the plugins are paused; the playback view receives no pause call here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.onPause();
            }
        }
    }

    /**
     * The orientation helper is notified before the plugins start.
     */
    @Override
    public void onStart() {
        super.onStart();
        mScreenOrientationHelper.postOnStart();
        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.onStart();
            }
        }
    }

    /**
     * The order here is orientation helper, then playback view, then plugins.
     */
    @Override
    public void onStop() {
        super.onStop();
        mScreenOrientationHelper.postOnStop();
        mPlaybackView.onStop();
        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.onStop();
            }
        }
    }

    /**
     * The superclass is destroyed first, then the playback view, then each plugin.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mPlaybackView.onDestroy();
        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.onDestroy();
            }
        }
    }

    /**
     * Landscape hides the title, the back button and both portrait containers, and shows the
     * landscape layout. Portrait reverses this. The title bar stays hidden in both orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandScape = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        }
        if (isLandScape) {
            mTitleBar.setVisibility(View.GONE);
            mPlaybackBtn.setVisibility(View.GONE);
            mLandscapeLayout.setVisibility(View.VISIBLE);
            mPlayLayout.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.GONE);
            // The view's padding follows the overlay status: no padding if the overlay is hidden,
            // or the source plugin's left, right and bottom sizes if it is shown.
            boolean status = (boolean) mLandscapeLayout.getTag(R.id.tag_key_landscape_status);
            switch (mIndex){
                case CLOUD:
                    IPlaybackPlugin cloudPlaybackPlugin = getPlugin(CloudPlaybackPlugin.class);
                    if (!status){
                        mPlaybackView.setPadding(0,0,0,0);
                    }else {
                        mPlaybackView.setPadding(cloudPlaybackPlugin.getLeftLandSpaceWidth(),0,cloudPlaybackPlugin.getRightLandSpaceWidth(),cloudPlaybackPlugin.getButtomLandSpaceHeight());
                    }
                    break;
                // The default branch covers HISTORY, the only other index.
                default:
                    IPlaybackPlugin historyPlaybackPlugin = getPlugin(HistoryPlaybackPlugin.class);
                    if (!status){
                        mPlaybackView.setPadding(0,0,0,0);
                    }else {
                        mPlaybackView.setPadding(historyPlaybackPlugin.getLeftLandSpaceWidth(),0,historyPlaybackPlugin.getRightLandSpaceWidth(),historyPlaybackPlugin.getButtomLandSpaceHeight());
                    }
                    break;
            }
        } else {
            mTitleBar.setVisibility(View.GONE);
            mPlaybackBtn.setVisibility(View.VISIBLE);
            mLandscapeLayout.setVisibility(View.GONE);
            mPlayLayout.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.VISIBLE);
            mPlaybackView.setPadding(0,0,0,0);

        }

        if (mPlugins != null) {
            for (IPlaybackPlugin plugin : mPlugins) {
                plugin.onConfigurationChanged(newConfig);
            }
        }
        // Runs after every plugin has handled the change, so the view updates with the new layout
        // and padding.
        mPlaybackView.updatePlaybackView();

    }

    /**
     * Packs the plugin's list index plus one into bits 8 and up, and the plugin's code into the
     * low 8 bits; this is why codes above 255 are rejected. For example, plugin index 2 with code
     * 5 gives (3 << 8) + 5 = 773.
     */
    @Override
    public void startActivityForResult(IPlaybackPlugin plugin, Intent intent, int requestCode) {
        if (requestCode > 255) {
            throw new IllegalArgumentException("requestCode can't be larger than 255");
        }
        if (mPlugins != null) {
            int index = mPlugins.indexOf(plugin);
            // A plugin not in the list has index -1, so the high part is 0 and the result is
            // routed to the superclass.
            startActivityForResult(intent, ((index + 1) << 8) + requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses the packing: 773 >> 8 = 3 gives plugin index 2, and 773 - (3 << 8) = 5 restores
        // the plugin's code. A high part of 0 means the activity itself made the request with a
        // code below 256.
        int index = (requestCode >> 8);
        if (index == 0) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mPlugins != null) {
                mPlugins.get(index - 1).onActivityResult(requestCode - (index << 8), resultCode, data);
            }
        }
    }

    /**
     * 回放View上下平移动画
     */
    @Override
    public void translatorPlaybackView() {
        // The slide distance is half the space left above the view. For example, a 1920px screen
        // with a 1080px view gives (1920 - 1080) / 2 = 420px.
        int translatrorHeight = (getResources()
                .getDisplayMetrics().heightPixels - (mPlaybackView.getMeasuredHeight()))/2;

        AnimationSet animset = new AnimationSet(true);
        Animation translate;
        // Copies the flag before starting, because the listener's onAnimationStart sets the field
        // to true; the copy keeps the direction and the end state tied to the state at the moment
        // of the call.
        boolean isFullScreenMode = this.isFullScreenMode;
        if (isFullScreenMode) {
            // In full-screen mode the view slides up to its normal place; otherwise it slides down
            // by the same amount.
            translate = new TranslateAnimation(0, 0, 0, -translatrorHeight);
        } else {
            translate = new TranslateAnimation(0, 0, 0, translatrorHeight);
        }

        translate.setAnimationListener(new TranslatorAnimation(isFullScreenMode, translatrorHeight));
        // fillAfter keeps the view at its end position until onAnimationEnd clears the animation
        // and sets real margins.
        translate.setDuration(500);
        translate.setFillAfter(true);
        animset.addAnimation(translate);
        mPlaybackView.startAnimation(animset);
        // The play layout slides along only when entering full screen.
        if(!isFullScreenMode){
            mPlayLayout.startAnimation(animset);
        }
    }

    /**
     * isTop is the full-screen state when the slide began: true means leaving full screen, false
     * means entering it.
     */
    class TranslatorAnimation implements Animation.AnimationListener {

        boolean isTop;
        int translatrorHeight;

        public TranslatorAnimation(boolean isTop, int translatrorHeight) {
            this.isTop = isTop;
            this.translatrorHeight = translatrorHeight;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Hides the play layout's visible children during the slide and records each one's
            // visibility in a tag, so onAnimationEnd shows only those that were visible.
            for (int i = 0; i < mPlayLayout.getChildCount(); i++) {
                if (mPlayLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                    mPlayLayout.getChildAt(i).setTag(R.id.tag_key_child_visible, true);
                    mPlayLayout.getChildAt(i).setVisibility(View.GONE);
                } else {
                    mPlayLayout.getChildAt(i).setTag(R.id.tag_key_child_visible, false);
                }
            }

            // Marks full screen as on for every plugin at the start, whatever the direction;
            // onAnimationEnd then sets the final state.
            for(IPlaybackPlugin plugin : mPlugins){
                isFullScreenMode = true;
                plugin.setFullScreenMode(true);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The animation transform is cleared before margins are set, so the view's final
            // position comes from its layout alone.
            mPlaybackView.clearAnimation();
            mPlayLayout.clearAnimation();

            for (int i = 0; i < mPlayLayout.getChildCount(); i++) {
                View childView = mPlayLayout.getChildAt(i);
                // Children without the tag, such as views added during the slide, are left as they
                // are.
                if (childView.getTag(R.id.tag_key_child_visible) != null && (boolean)childView.getTag(R.id.tag_key_child_visible)) {
                    childView.setVisibility(View.VISIBLE);
                }
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlaybackView.getLayoutParams();

            // Leaving full screen resets the top margin to 0. Entering it sets the top margin to
            // the slide distance, matching where the animation left the view.
            if (isTop) {
                for(IPlaybackPlugin plugin : mPlugins){
                    isFullScreenMode = false;
                    plugin.setFullScreenMode(false);
                }

                layoutParams.setMargins(0, 0, 0, 0);
                mPlaybackView.setLayoutParams(layoutParams);
            } else {
                for(IPlaybackPlugin plugin : mPlugins){
                    isFullScreenMode = true;
                    plugin.setFullScreenMode(true);
                }
                layoutParams.setMargins(0, translatrorHeight, 0, 0);
                mPlaybackView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Listener for a plugin's landscape overlay animation. Showing makes the layout visible at the
     * start and applies padding at the end; hiding removes the padding at the start and hides the
     * layout at the end.
     */
    class LandAnimation implements Animator.AnimatorListener{
        private boolean iShowAnimator = false;
        private int mLeftLandSpaceWidth = 0;
        private int mRightLandSpaceWidth = 0;
        private int mButtomLandSpaceHeight = 0;

        public LandAnimation(boolean iShowAnimator, int mLeftLandSpaceWidth, int mRightLandSpaceWidth, int mButtomLandSpaceHeight) {
            this.iShowAnimator = iShowAnimator;
            this.mLeftLandSpaceWidth = mLeftLandSpaceWidth;
            this.mRightLandSpaceWidth = mRightLandSpaceWidth;
            this.mButtomLandSpaceHeight = mButtomLandSpaceHeight;
        }

        @Override
        public void onAnimationStart(Animator animation) {

            if(iShowAnimator) {
                mLandscapeLayout.setVisibility(View.VISIBLE);

            }else {
                mPlaybackView.setPadding(0,0,0,0);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (!iShowAnimator){
                mLandscapeLayout.setVisibility(View.GONE);
            }else {
                mPlaybackView.setPadding(mLeftLandSpaceWidth,0,mRightLandSpaceWidth,mButtomLandSpaceHeight);
            }
            // The status tag changes only when the animation ends, so a tap during an animation
            // still reads the previous status.
            mLandscapeLayout.setTag(R.id.tag_key_landscape_status,iShowAnimator);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
