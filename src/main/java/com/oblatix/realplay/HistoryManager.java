/*
 * Runs the playback side of a multi-camera live screen. It binds the activity's playback controls
 * and shows either a cloud clip list fragment or a time-roller fragment in one container. It
 * fetches per-day cloud and device recording lists and switches the screen between live and
 * playback layouts. A caller constructs it against an already inflated activity layout and then
 * calls setCameraInfoEx, which picks the fragment, resets the per-day caches and starts the
 * queries; removeCameraInfoEx clears that camera state again, and onDestory detaches the download
 * listener. The fragments and the sliding history panel report back through the implemented
 * listener interfaces and update shared flags such as isPlayBack, isPlayFile and
 * isHistoryTimeShow, and those flags decide which fragment later button presses reach. Downloads
 * go through the shared DownloadHelper, whose count listener and a flying icon animation keep a
 * badge in step with the running tasks.
 */
package com.oblatix.realplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.devicemgt.NonVideoDeviceInfoActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.remoteplayback.list.QueryHistoryCloudListAsyncTask;
import com.oblatix.remoteplayback.list.QueryHistoryLocalListAsyncTask;
import com.oblatix.share.ShareReceiveActivity;
import com.oblatix.widget.HistoryView;
import com.oblatix.widget.TimeShaftView;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.localmgt.download.DownloadHelper;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemoteFileTimeBar;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.req.CameraIdInfo;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.restful.model.social.QuitInviteReq;
import com.videogo.restful.model.social.QuitInviteResp;
import com.videogo.share.ShareCtrl;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.thread.DeleteCloudFileThead;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LanguageMode;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.TimeBarHorizontalScrollView;
import com.videogo.widget.WaitDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Several code paths cast mContext to MultiRealPlayActivity, so the hosting activity must be that
 * class. Both fragments call back into this object through the listener and callback interfaces it
 * implements, and it is the click listener for both the bound buttons and the fisheye popup
 * entries.
 */
public class HistoryManager implements View.OnClickListener, HistoryListFragment.OnHistoryRefreshListener,
        HistoryListFragment.OnTimePhotoChangListener, HistoryManagerCallback,
        HistoryTimeRollerFragment.OnQueryDateClickListener, HistoryView.OnHistoryScollListener,
        TimeShaftView.OnTimeShowClickListener {
    private static final String TAG = "HistoryManager";
    /**
     * Message code sent from the flying download icon's animator to uiHandler, so the temporary
     * icon is removed and the badge is refreshed on the handler's thread once the flight ends.
     */
    private static final int ANIMATION_UPDATE = 222;

    /**
     * 不支持历史记录
     */
    public static final int NOT_SUPPORT_HISTORY = 120;
    /**
     * 不支持云存储
     */
    public static final int NOT_SUPPORT_CLOUD_HISTORY = 121;

    /**
     * 支持云存储
     */
    public static final int SUPPORT_CLOUD_HISTORY = 128;
    /**
     * 支持百度云存储
     */
    public static final int SUPPORT_BAIDU_CLOUD_HISTORY = 129;

    /**
     * When true, the settings button is hidden, setCameraInfoEx starts playback at once, the title
     * shows the camera name, and the back button leaves the activity instead of returning to live
     * view.
     */
    private boolean playbackOnly;

    private HistoryListFragment mHistoryListFragment;

    private HistoryTimeRollerFragment mHostoryTimeFragment;

    /**
     * The current date of this view is passed to the list fragment on pause or resume and is
     * returned by getCurrentPlayTime; onHistoryPlayUpdateListener moves it together with
     * mFullTimeShaftView.
     */
    @Nullable
    @BindView(R.id.time_shaft_view)
    TimeShaftView mTimeShaftView;

    @Nullable
    @BindView(R.id.full_time_shaft_view)
    TimeShaftView mFullTimeShaftView;

    @BindView(R.id.full_remoteplayback_file_time_bar)
    RemoteFileTimeBar fullRemoteFileTimeBar;

    @BindView(R.id.full_remoteplayback_timebar)
    TimeBarHorizontalScrollView fullTimeBarHorizontalScrollView;

    @BindView(R.id.history_speed_btn)
    TextView mHistorySpeedBtn;

    @BindView(R.id.full_remote_playback_speed_btn)
    TextView mFullHistorySpeedBtn;

    private RealPlayerControl mRealPlayerControl;

    private Activity mContext;

    @BindView(R.id.preview_device_text)
    TextView previewDeviceView;

    @BindView(R.id.full_remote_playback_delete_btn)
    ImageButton mFullDeleteBtn;

    @BindView(R.id.remote_playback_sound_btn)
    ImageButton soundBtn;

    @BindView(R.id.file_size_text)
    TextView fileSizeTv;

    @BindView(R.id.full_file_size_text)
    TextView fullFileSizeTv;

    /**
     * Shown by startPlayback only for devices that support fisheye or horizontal panoramic
     * playback; its background follows fecCorrectMode through updateFecButton.
     */
    @BindView(R.id.remote_playback_fec_btn)
    ImageButton remoteFecBtn = null;

    @BindView(R.id.full_remote_playback_fec_btn)
    ImageButton fullRemoteFecBtn = null;

    @BindView(R.id.time_exception_layout)
    View timeExceptionLayout;

    @BindView(R.id.reason_tv)
    TextView failReasonTv;

    @BindView(R.id.exception_btn)
    ImageView exceptionImage;

    /**
     * Parent layout into which startDownAnimation adds the temporary flying icon in portrait; the
     * icon is removed again in uiHandler.
     */
    @BindView(R.id.main_layout)
    RelativeLayout remoteListPage;

    private FragmentManager fragmentManager;

    @BindView(R.id.device_settings)
    Button settingBtn;

    @BindView(R.id.title_text)
    TextView titleTv;

    @BindView(R.id.title_layout)
    View titleLayout;

    @BindView(R.id.device_share)
    View shareButton;

    /**
     * The sliding history panel. Its getCurrenStatus value (69 is checked in several places)
     * decides whether back, stop and play events collapse the panel or leave it.
     */
    @BindView(R.id.history_include)
    HistoryView historyIncludeView;

    @BindView(R.id.history_list_tab)
    LinearLayout historyListTab;

    @BindView(R.id.history_time_tab)
    LinearLayout historyTimeTab;

    @BindView(R.id.expanded_layout)
    LinearLayout expandedLayout;

    @BindView(R.id.expanded_iv)
    ImageView expandedIv;

    @BindView(R.id.history_tab_layout)
    View historyTabLayout;

    /**
     * Inflated only on the first onStartTimePhotoListener call; later starts just make
     * timePhotoLayout visible again.
     */
    @BindView(R.id.time_photo_stub)
    ViewStub timePhotoStub;

    private View timePhotoLayout;

    /**
     * True while the time-roller fragment is the visible one. Pause, capture, record, fisheye and
     * password-error handling use it to choose which fragment receives the call.
     */
    private boolean isHistoryTimeShow = false;

    private CameraInfoEx mCameraInfoEx;

    private DeviceInfoEx mDeviceInfoEx;

    @BindView(R.id.full_remote_playback_pause_btn)
    ImageButton fullPauseBtn = null;

    @BindView(R.id.full_remote_playback_sound_btn)
    ImageButton fullSoundBtn = null;

    /**
     * Cache of cloud clips keyed by day as yyyy-MM-dd. The first list stored for a day is kept,
     * and the cache is cleared whenever the camera changes.
     */
    private ArrayMap<String, List<CloudFile>> histroyCloudData;

    /**
     * Cache of device-side recordings for the non-LAN path, keyed and kept the same way as
     * histroyCloudData.
     */
    private ArrayMap<String, List<CloudFile>> historyLocalData;

    private QueryHistoryCloudListAsyncTask queryPlayBackCloudListAsyncTask;

    private QueryHistoryLocalListAsyncTask queryHistoryLocalListAsyncTask;

    private Handler uiHandler;

    /**
     * True while any recorded content is playing instead of the live stream. It is set by the
     * fragment play callbacks and by the time photo start, and it is cleared by stopPlayBack.
     */
    private boolean isPlayBack = false;

    /**
     * Sound state shared by both fragments. It starts on to match the sound-on backgrounds set in
     * the constructor, and it is pushed to new fragments when they are created.
     */
    private boolean isOpenSound = true;

    /**
     * Play versus pause state that the pause buttons show. A pause button shows the play icon when
     * this is false.
     */
    private boolean isPlayFile = true;

    /**
     * Set in setCameraInfoEx only when getSupportCloudType returns SUPPORT_CLOUD_HISTORY. It gates
     * every call to the list fragment's cloud features.
     */
    private boolean isSupportCloud = true;

    /**
     * Only stored and returned in the code shown.
     */
    private boolean isAlreadyAutoShow = false;

    @BindView(R.id.full_remote_playback_download_btn)
    View fullDownloadBtn;

    /**
     * True between onStartTimePhotoListener and onStopTimePhotoListener. While it is set, sensor
     * orientation stays disabled and the title is not replaced by the camera name.
     */
    private boolean isTimePhoto = false;

    private boolean isSupportHistory = true;

    /**
     * The flight path of the download icon is kept in these four fields. keyCheckSum captures them
     * from the current layout before the download starts.
     */
    private float endY;

    private float endX;

    private float startX;

    private float startY;

    /**
     * Records that playback was paused by stopPlayBackInHistoryView rather than by the user;
     * resumePlayBack clears it.
     */
    private boolean stopByLifeCycle = false;

    private boolean isLan = false;

    /**
     * Correction mode used for fisheye playback. -1 selects the fisheye entry in the popup, and 1,
     * 2 and 3 map to the 180 and 360 button images in updateFecButton.
     */
    private int fecCorrectMode = -1;

    /**
     * Placement mode for fisheye playback. 3 selects the ceiling entry and 1 the well entry, and
     * horizontal panoramic devices are forced to 1.
     */
    private int fecPlaceMode = 3;

    /**
     * View of the fisheye popup currently or last shown. onClick reads its panorama buttons, and
     * onFecPlayBtnClick updates its selection.
     */
    private View fecPopupView;

    private PopupWindow mFecPlayPopupWindow;

    /**
     * The activity's content must already contain every bound id, because ButterKnife.bind
     * resolves them here and later lines use the views at once. A list fragment is always added
     * here, so mHistoryListFragment is non-null from construction on.
     */
    public HistoryManager(Activity context, final boolean playbackonly, boolean isLan) {
        ButterKnife.bind(this, context);
        mContext = context;

        // The handler is tied to the activity and only handles ANIMATION_UPDATE. The message
        // carries the temporary flying ImageButton that startAnimation created.
        uiHandler = new HikHandler(mContext) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ANIMATION_UPDATE: {
                        ImageButton imageButton = (ImageButton) msg.obj;
                        // Any missing part skips the whole update, so an icon that arrives without
                        // its views stays in the layout.
                        if (downShake != null && downLayout != null && imageButton != null && downloadingNumber != null) {
                            downLayout.startAnimation(downShake);
                            imageButton.setVisibility(View.GONE);
                            ViewGroup parent = (ViewGroup) imageButton.getParent();
                            // The icon is removed from its parent after the flight, so every
                            // download leaves no extra view in remoteListPage.
                            parent.removeView(imageButton);
                            // The badge is read from the running count when the animation ends,
                            // not when it starts, so tasks that finished during the one-second
                            // flight are already excluded.
                            int newTaskCount = downloadHelper.getRunningCount();
                            if (newTaskCount <= 0) {
                                downloadingNumber.setText("");
                                downloadingNumber.setVisibility(View.INVISIBLE);
                            } else {
                                downloadingNumber.setVisibility(View.VISIBLE);
                                downloadingNumber.setText(String.valueOf(newTaskCount));
                            }
                            startGifAnimation();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // ArrayMap keeps these small per-day caches compact; both start empty and are filled by
        // the query callbacks.
        histroyCloudData = new ArrayMap<String, List<CloudFile>>();
        historyLocalData = new ArrayMap<String, List<CloudFile>>();

        historyIncludeView.setOnHistoryScollListener(this);

        // List mode is the initial tab, matching the list fragment added in the same transaction
        // below.
        historyListTab.setSelected(true);
        fragmentManager = mContext.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mHistoryListFragment = new HistoryListFragment();
        mHistoryListFragment.setHistoryManagerCallback(this);
        mHistoryListFragment.setOnHistoryRefreshListener(this);
        mHistoryListFragment.setOnTimePhotoChangListener(this);
        // commitAllowingStateLoss lets the fragment be added even if the activity has already
        // saved its state, at the cost of the add not being restored.
        transaction.add(R.id.history_container, mHistoryListFragment).commitAllowingStateLoss();

        this.isLan = isLan;
        this.playbackOnly = playbackonly;

        expandedIv.setOnTouchListener(new View.OnTouchListener() {
            // Dragging the handle image moves the history panel. A tap, meaning no move beyond the
            // touch slop, is reported on release so the panel can toggle.
            private int startY;

            private boolean mInPress = true;
            private int mTouchSlopSquare;

            {
                // The slop is squared so it can be compared with ofY squared without a square
                // root. With a slop of 8, mTouchSlopSquare is 64, so a single 9 pixel step (81)
                // turns the gesture into a drag.
                ViewConfiguration configuration = ViewConfiguration.get(mContext);
                int touchSlop = configuration.getScaledTouchSlop();
                mTouchSlopSquare = ViewConfiguration.get(mContext).getScaledTouchSlop() * touchSlop;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getY();
                        mInPress = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // ofY is the change since the previous event, not since the press. A 13
                        // pixel step moves the panel by (int)(13 / 1.3f) = 10 pixels.
                        int ofY = (int) (event.getY() - startY);
                        /**
                         * 降低移动时的灵敏度
                         */
                        historyIncludeView.update((int) (ofY / 1.3f));
                        // Resetting startY after each move makes the next ofY incremental; without
                        // it, the panel would be moved by the growing total each time.
                        startY = (int) event.getY();
                        int distance = ofY * ofY;
                        LogUtil.infoLog(TAG, "expandedIv move offY:" + ofY + ", distance:" + distance + ", mTouchSlopSquare:" + mTouchSlopSquare);
                        // Only one step has to exceed the slop; once mInPress is false it stays
                        // false until the next ACTION_DOWN.
                        if (distance > mTouchSlopSquare) {
                            mInPress = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.infoLog(TAG, "expandedIv up isHistoryTimeShow:" + isHistoryTimeShow + ", mInPress:" + mInPress);
                        // The tap flag is passed only in list mode; in time mode the release is
                        // always handled as the end of a drag.
                        historyIncludeView.onUpdateActionUp(!isHistoryTimeShow && mInPress);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the image view gets the MOVE and UP
                // events that follow the DOWN.
                return true;
            }
        });

        soundBtn.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
        fullSoundBtn.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);

        if (playbackOnly) {
            settingBtn.setVisibility(View.INVISIBLE);
        }

        mTimeShaftView.setOnTimeShowClickListener(this);
        mFullTimeShaftView.setOnTimeShowClickListener(this);

        // DownloadHelper is a shared instance. Its countListener is replaced below by this
        // manager's listener and cleared again in onDestory.
        downloadHelper = DownloadHelper.getInstance();
        downShake = AnimationUtils.loadAnimation(context, R.anim.button_shake);
        downShake.reset();
        downShake.setFillAfter(true);
        // downDrawable must be read before startGifAnimation runs, because that method calls
        // isRunning on it.
        downDrawable = (AnimationDrawable) downloading.getBackground();
        // Measuring with UNSPECIFIED specs gives these views measured sizes before the first
        // layout pass.
        measure(downloadBtn);
        measure(downLayout);
        measure(controlArea);
        // The badge starts hidden when no task is running; otherwise it shows the running count
        // and the animated icon.
        int taskCount = downloadHelper.getRunningCount();
        if (taskCount <= 0) {
            downLayout.setVisibility(View.INVISIBLE);
            downLayout.clearAnimation();
            downloadingNumber.setText("");
            downloadingNumber.setVisibility(View.INVISIBLE);
        } else {
            downloadingNumber.setText(String.valueOf(taskCount));
            startGifAnimation();
        }
        // runOnUiThread makes sure views are only touched on the main thread. totalCount decides
        // whether the badge is hidden, while other code uses the running count.
        downloadHelper.countListener = new DownloadHelper.CloundDownloadListener() {
            @Override
            public void countChangged(int runningcount, int waitingcount, final int totalCount) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null) {
                            // With no tasks left the icon stops, shakes once and the number is
                            // cleared, but downLayout itself stays visible until another path
                            // hides it.
                            if (totalCount <= 0) {
                                stopGifAnimation();
                                downLayout.startAnimation(downShake);
                                downloadingNumber.setText("");
                                downloadingNumber.setVisibility(View.INVISIBLE);

                            } else {
                                downLayout.setVisibility(View.VISIBLE);
                                downloadingNumber.setText("" + totalCount);
                                downloadingNumber.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Landscape variant of the download feedback. It plays a fixed animation on the given view and
     * then refreshes the badge from the running count, the same way uiHandler does in portrait.
     */
    private void startAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_animation_landscape);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                int newTaskCount = downloadHelper.getRunningCount();
                if (newTaskCount <= 0) {
                    downloadingNumber.setText("");
                    downloadingNumber.setVisibility(View.INVISIBLE);
                } else {
                    downloadingNumber.setText(String.valueOf(newTaskCount));
                    downloadingNumber.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Takes an orientation constant rather than a Configuration. The badge layout is visible only
     * in portrait while tasks are running; otherwise it is hidden and its shake animation is
     * cleared.
     */
    public void onConfigurationChanged(int newConfig) {
        if (newConfig == Configuration.ORIENTATION_PORTRAIT && downloadHelper.getRunningCount() > 0) {
            downLayout.setVisibility(View.VISIBLE);
        } else {
            downLayout.setVisibility(View.INVISIBLE);
            downLayout.clearAnimation();
        }
    }

    /**
     * Assigned in the constructor; it provides running counts and accepts new download tasks.
     */
    private DownloadHelper downloadHelper;
    /**
     * The shake animation has fillAfter set, so the layout keeps its final transform after each
     * shake.
     */
    private Animation downShake;

    @BindView(R.id.full_remote_playback_video_recording_btn)
    ImageButton recordBtn;

    @BindView(R.id.simplify_time_video_iv)
    ImageButton videoBtn;

    @BindView(R.id.simplify_time_screenshot_iv)
    ImageButton captureBtn;

    /**
     * Its top plus half its height is the vertical start of the flying download icon.
     */
    @BindView(R.id.multi_play_control_layout)
    View controlArea;

    @BindView(R.id.vertical_remote_playback_download_btn)
    View downloadBtn;

    @BindView(R.id.history_down_layout)
    RelativeLayout downLayout;

    @BindView(R.id.downloading_number)
    TextView downloadingNumber;

    @BindView(R.id.remote_playback_delete_btn)
    ImageButton deleteBtn;

    @BindView(R.id.remote_playback_pause_btn)
    ImageButton pauseBtn;

    @BindView(R.id.downloading)
    ImageView downloading;

    @BindView(R.id.history_title_text)
    TextView historyTitleTv;

    private AnimationDrawable downDrawable;

    /**
     * setBackgroundResource creates a new drawable, so downDrawable is re-read before start; the
     * isRunning guard keeps repeated calls from restarting the frames.
     */
    private void startGifAnimation() {
        if (!downDrawable.isRunning()) {
            downloading.setBackgroundResource(R.anim.downback_ani_selector);
            downDrawable = (AnimationDrawable) downloading.getBackground();
            downDrawable.start();
        }
    }

    /**
     * Swaps to the static background after stopping, so a later startGifAnimation sees a drawable
     * that is not running and starts fresh.
     */
    private void stopGifAnimation() {
        if (downDrawable.isRunning()) {
            downDrawable.stop();
            downloading.setBackgroundResource(R.anim.downback_anitem_selector);
            downDrawable = (AnimationDrawable) downloading.getBackground();
        }
    }

    /**
     * Detaches the count listener so DownloadHelper no longer calls back into this manager and its
     * activity.
     */
    public void onDestory() {
        downloadHelper.countListener = null;
    }

    /**
     * Both measure specs are UNSPECIFIED with size 0, so the view reports its natural size.
     */
    private void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED));
    }

    public boolean isSupportHistory() {
        return isSupportHistory;
    }

    public void setSupportHistory(boolean isSupportHistory) {
        this.isSupportHistory = isSupportHistory;
    }

    public void setHistoryIncludeViewExpandStatus(int status) {
        historyIncludeView.setLastTimeStatus(status);
    }

    /**
     * Loads the device recordings for the whole day of queryDate. In LAN mode it searches through
     * the time fragment's RemoteFileSearch on an IO thread. Otherwise it runs a query task whose
     * result is cached by day. If camera or device is unset, it returns without doing anything.
     */
    private void queryLocalPlaybackAsyncTask(final Date queryDate, final boolean needAutoStart) {
        if (mDeviceInfoEx == null || mCameraInfoEx == null) {
            return;
        }
        if (isLan) {
            // The LAN search uses the fragment's RemoteFileSearch, so without that fragment
            // nothing can be searched.
            if (mHostoryTimeFragment == null || mHostoryTimeFragment.getRemoteFileSearch() == null) {
                return;
            }
            final RemoteFileSearch remoteFileSearch = mHostoryTimeFragment.getRemoteFileSearch();
            // The flag is reset to false before the search is queued.
            if (remoteFileSearch.stopFlag) {
                remoteFileSearch.stopFlag = false;
            }
            // The callable returns an empty string only because RxJava 2 does not accept null
            // values; the real result is read from remoteFileSearch.fileList in onNext on the main
            // thread.
            Observable.fromCallable(new Callable() {
                @Override
                public Object call() throws Exception {
                    Calendar startTime = DateTimeUtil.getDayStart(queryDate);
                    Calendar endTime = DateTimeUtil.getDayEnd(queryDate);
                    remoteFileSearch.searchFile(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), startTime, endTime);
                    return "";
                }
            })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    if (mHostoryTimeFragment != null) {
                        mHostoryTimeFragment.setmCurrentDate(queryDate);
                        mHostoryTimeFragment.finishLanFileSearch(remoteFileSearch.fileList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (mHostoryTimeFragment != null) {
                        // LAN search failures are reported with error code 0, since the thrown
                        // exception is not converted into a code.
                        mHostoryTimeFragment.queryLocalException(0);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // Any earlier device query is cancelled first, so only one device query task exists at
            // a time.
            stopLocalQueryTask();
            queryHistoryLocalListAsyncTask = new QueryHistoryLocalListAsyncTask(mCameraInfoEx.getChannelNo(), mDeviceInfoEx, new QueryHistoryLocalListAsyncTask.OnQueryLocalTaskCallBack() {
                @Override
                public void onQueryLocalTaskResult(List<CloudFile> objects) {
                    String searchDate = DateTimeUtil.formatDate(queryDate, "yyyy-MM-dd");
                    // The first list stored for a day wins, so a repeated query for the same day
                    // leaves the cache unchanged but still updates the fragment.
                    if (!historyLocalData.containsKey(searchDate)) {
                        historyLocalData.put(searchDate, objects);
                    }
                    if (mHostoryTimeFragment != null) {
                        mHostoryTimeFragment.setLocalFileList(objects);
                        mHostoryTimeFragment.setmCurrentDate(queryDate);
                        // needAutoStart is true only when setCameraInfoEx runs in playbackOnly
                        // mode, so playback starts from the beginning of the day once its list
                        // arrives.
                        if (needAutoStart) {
                            mHostoryTimeFragment.playBackFromStart();
                        }
                    }
                }

                @Override
                public void onQueryLocalTaskException(int errorCode) {
                    LogUtil.debugLog("local query Exception", "errorCode : " + errorCode);
                    if (mHostoryTimeFragment != null) {
                        mHostoryTimeFragment.queryLocalException(errorCode);
                    }
                }
            });
            queryHistoryLocalListAsyncTask.setQueryDate(queryDate);
            queryHistoryLocalListAsyncTask.execute();
        }
    }

    public void updateHistoryCalendarWindow() {
        if (mHostoryTimeFragment != null) {
            mHostoryTimeFragment.updateCalendarWindow();
        }
    }

    /**
     * Sends the password error to the visible fragment; in list mode a null file asks the list
     * fragment to show its safe-box prompt without a specific clip.
     */
    public void handlePasswordError() {
        if (isHistoryTimeShow) {
            mHostoryTimeFragment.handlePasswordError(R.string.realplay_encrypt_password_error_title,
                    R.string.realplay_encrypt_password_error_message, 0, true);
        } else {
            mHistoryListFragment.handleCloudShowSafeBox(null);
        }
    }

    /**
     * Fetches cloud clips starting at queryDate; the result can hold several days. Each day not
     * yet cached is cached and passed to the list fragment, and the queryDate field is moved to
     * the day before the last entry, so the next refresh fetches older days.
     */
    private void queryCloudPlaybackAsyncTask(final Date queryDate) {
        if (mDeviceInfoEx == null || mCameraInfoEx == null) {
            return;
        }
        stopCloudQueryTask();
        queryPlayBackCloudListAsyncTask = new QueryHistoryCloudListAsyncTask(mDeviceInfoEx.getDeviceSerial(), mCameraInfoEx.getChannelNo(), mDeviceInfoEx.cloudQueryParam, new QueryHistoryCloudListAsyncTask.OnQueryCloudTaskCallBack() {
            @Override
            public void onQueryCloudTaskResult(List<HistoryCloudFile> objects) {
                // infos collects only days that were not cached before, so a repeated refresh does
                // not hand the list fragment the same day twice.
                List<HistoryCloudFile> infos = new ArrayList<>();
                if (objects != null) {
                    int size = objects.size();
                    for (int i = 0; i < size; i++) {
                        String searchDate = DateTimeUtil.formatDate(new Date(objects.get(i).getHeadTime()), "yyyy-MM-dd");
                        if (!histroyCloudData.containsKey(searchDate)) {
                            histroyCloudData.put(searchDate, objects.get(i).getCloudFileList());
                            infos.add(objects.get(i));
                        }
                    }

                    // In time mode the roller is refreshed from the cache for its own current
                    // date, which may or may not be among the days just received.
                    if (mHostoryTimeFragment != null && isHistoryTimeShow) {
                        mHostoryTimeFragment.setCloudFileList(histroyCloudData.get(DateTimeUtil.formatDate(mHostoryTimeFragment.getCurrentDate(),
                                "yyyy-MM-dd")));
                    }

                    // Paging example: if the last entry's head date is day D, reduceDate makes
                    // queryDate midnight of D minus one day. If parsing fails, date stays null and
                    // reduceDate keeps queryDate unchanged.
                    if (size > 0) {
                        String startTime = objects.get(size - 1).getHeadDate();
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                        Date date = null;
                        try {
                            date = df.parse(startTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        HistoryManager.this.queryDate = reduceDate(date);
                    }
                }
                if (isSupportCloud) {
                    mHistoryListFragment.setCloudList(infos);
                    // List height example: with a show height of 900, a tab layout of 100 and a
                    // handle layout of 40, the list gets 760 pixels while the handle is visible or
                    // playback runs; otherwise it gets the panel's top offset.
                    if (expandedIv.getVisibility() == View.VISIBLE || isPlayBack) {
                        mHistoryListFragment.setListViewHeight(historyIncludeView.getShowHeight() - historyTabLayout.getHeight()
                                - expandedLayout.getHeight());
                    } else {
                        mHistoryListFragment.setListViewHeight(historyIncludeView.getOffTop());
                    }
                }
            }

            @Override
            public void onQueryCloudTaskException(int errorCode) {
                if (isSupportCloud) {
                    mHistoryListFragment.queryException();
                }
                if (mHostoryTimeFragment != null) {
                    // Reports the failure with the queryDate field, which may differ from the date
                    // passed to this query.
                    mHostoryTimeFragment.queryCloudException(queryDate);
                }
            }
        });
        queryPlayBackCloudListAsyncTask.setSearchDate(queryDate);
        queryPlayBackCloudListAsyncTask.execute();
    }

    /**
     * Cloud paging position. setCameraInfoEx sets it to now, each non-empty cloud result moves it
     * back, and onHistoryRefreshListener queries from it.
     */
    private Date queryDate;

    /**
     * Returns the day before date at midnight. Calendar is lenient, so day 1 minus one rolls into
     * the last day of the previous month; formatting and parsing with yyyy-MM-dd drops the time of
     * day. A null date returns the current queryDate.
     */
    private Date reduceDate(Date date) {
        if (date == null) {
            return queryDate;
        }

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        Date currentDate = null;
        try {
            currentDate = fmt.parse(fmt.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDate;
    }

    /**
     * Calls both cancel(true) and setAbort(true), then drops the reference, so the next query
     * always builds a new task.
     */
    private void stopCloudQueryTask() {
        if (queryPlayBackCloudListAsyncTask != null) {
            queryPlayBackCloudListAsyncTask.cancel(true);
            queryPlayBackCloudListAsyncTask.setAbort(true);
            queryPlayBackCloudListAsyncTask = null;
        }
    }

    private void stopLocalQueryTask() {
        if (queryHistoryLocalListAsyncTask != null) {
            queryHistoryLocalListAsyncTask.cancel(true);
            queryHistoryLocalListAsyncTask.setAbort(true);
            queryHistoryLocalListAsyncTask = null;
        }
    }

    /**
     * After this, both query methods return early because camera and device are null. The day
     * caches are emptied, so a later camera starts without stale lists.
     */
    public void removeCameraInfoEx() {
        mCameraInfoEx = null;
        mDeviceInfoEx = null;
        historyIncludeView.hideAnimation();
        histroyCloudData.clear();
        historyLocalData.clear();
    }

    /**
     * Switches the manager to a camera. A call for the same serial and channel does nothing.
     * Otherwise caches and queryDate reset, cloud support is re-evaluated, and either the list
     * fragment (cloud, not playbackOnly) or the time fragment is shown before the cloud and device
     * queries start.
     */
    public void setCameraInfoEx(CameraInfoEx cameraInfo, DeviceInfoEx deviceInfoEx, RealPlayerControl realPlayerControl) {
        // cameraInfo must not be null, since its serial is read in this comparison whenever a
        // camera is already set.
        if (mDeviceInfoEx != null && mCameraInfoEx != null && mCameraInfoEx.getDeviceSerial().equals(cameraInfo.getDeviceSerial())
                && mCameraInfoEx.getChannelNo() == cameraInfo.getChannelNo()) {
            return;
        }
        timeExceptionLayout.setVisibility(View.GONE);

        mCameraInfoEx = cameraInfo;
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayerControl = realPlayerControl;

        mHistoryListFragment.setDeviceInfoEx(cameraInfo, deviceInfoEx, realPlayerControl);

        histroyCloudData.clear();
        historyLocalData.clear();
        queryDate = new Date();
        int supportCloud = getSupportCloudType();
        // Only SUPPORT_CLOUD_HISTORY counts as cloud support; NOT_SUPPORT_CLOUD_HISTORY and
        // NOT_SUPPORT_HISTORY both select the time fragment.
        isSupportCloud = supportCloud == SUPPORT_CLOUD_HISTORY;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An existing time fragment is re-pointed at the new camera and its time bar is cleared,
        // whichever mode is chosen below.
        if (mHostoryTimeFragment != null) {
            mHostoryTimeFragment.clearBarHorizontalScrollView();
            mHostoryTimeFragment.setCameraInfoEx(cameraInfo, deviceInfoEx, realPlayerControl);
        }
        // Both sound buttons are enabled only when the device reports support_audio_collect as 1.
        if (realPlayerControl.getmDeviceInfoEx().getSupportValue("support_audio_collect") == 1) {
            mContext.findViewById(R.id.remote_playback_sound_btn).setEnabled(true);
            mContext.findViewById(R.id.full_remote_playback_sound_btn).setEnabled(true);
        } else {
            mContext.findViewById(R.id.remote_playback_sound_btn).setEnabled(false);
            mContext.findViewById(R.id.full_remote_playback_sound_btn).setEnabled(false);
        }

        if (isSupportCloud && !playbackOnly) {
            try {
                downloadBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullDownloadBtn.setVisibility(View.VISIBLE);
            mFullDeleteBtn.setVisibility(View.VISIBLE);
            // Cloud branch: list tab selected, download and delete shown, time fragment hidden.
            isHistoryTimeShow = false;
            historyTabLayout.setVisibility(View.VISIBLE);
            historyListTab.setSelected(true);
            historyTimeTab.setSelected(false);
            isHistoryTimeShow = false;

            historyIncludeView.setHandUp(true);
            if (mHostoryTimeFragment != null) {
                transaction.hide(mHostoryTimeFragment);
            }
            if (mHistoryListFragment != null) {
                transaction.show(mHistoryListFragment).commitAllowingStateLoss();
            } else {
                mHistoryListFragment = new HistoryListFragment();
                mHistoryListFragment.setHistoryManagerCallback(this);
                mHistoryListFragment.setSoundStatus(isOpenSound);
                transaction.add(R.id.history_container, mHistoryListFragment).commitAllowingStateLoss();
            }

            // For devices with more than one channel, a missing cloud record or status -1 returns
            // here, which also skips the device query and the playbackOnly start below.
            if (deviceInfoEx.getChannelCount() > 1) {
                CloudDeviceInfo cloudInfo = CloudStateHelper.getCloudInfoBySerial(deviceInfoEx.getDeviceSerial(), cameraInfo.getChannelNo());
                if (cloudInfo == null || cloudInfo.getStatus() == -1) {
                    return;
                }
            }
            queryCloudPlaybackAsyncTask(queryDate);

        } else {
            try {
                downloadBtn.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullDownloadBtn.setVisibility(View.GONE);
            mFullDeleteBtn.setVisibility(View.GONE);
            // Time-roller branch: download, delete and the tab bar are hidden, because the list
            // fragment is not reachable without cloud support.
            isHistoryTimeShow = true;
            historyTabLayout.setVisibility(View.GONE);
            historyIncludeView.setHandUp(false);
            if (mHistoryListFragment != null) {
                transaction.hide(mHistoryListFragment);
            }
            if (mHostoryTimeFragment != null) {
                transaction.show(mHostoryTimeFragment).commitAllowingStateLoss();
            } else {
                mHostoryTimeFragment = new HistoryTimeRollerFragment();
                mHostoryTimeFragment.setLanMode(isLan);
                mHostoryTimeFragment.setFullTimeBar(fullRemoteFileTimeBar, fullTimeBarHorizontalScrollView, remoteListPage,
                        timeExceptionLayout, exceptionImage, failReasonTv, captureBtn, videoBtn, recordBtn, mHistorySpeedBtn,
                        mFullHistorySpeedBtn);
                mHostoryTimeFragment.setLanguageMode(new LanguageMode(mContext));
                mHostoryTimeFragment.setOnQueryDateClickListener(this);
                mHostoryTimeFragment.setSoundStatus(isOpenSound);
                mHostoryTimeFragment.setHistoryManagerCallback(this);
                transaction.add(R.id.history_container, mHostoryTimeFragment).commitAllowingStateLoss();
                // The camera is handed to a new fragment right after its add is committed, in the
                // same order as the other setters.
                mHostoryTimeFragment.setCameraInfoEx(cameraInfo, deviceInfoEx, realPlayerControl);
            }
            mHostoryTimeFragment.setPlayBack(isPlayBack);

            // Shared cameras still query the cloud in time mode, and the roller is told cloud data
            // may come.
            if (cameraInfo.isShared()) {
                queryCloudPlaybackAsyncTask(queryDate);
                mHostoryTimeFragment.setSupportCloud(true);
            } else {
                mHostoryTimeFragment.setSupportCloud(false);
            }
        }
        // The device query always targets today here. In playbackOnly mode it auto-starts
        // playback, and isPlayBack is set before startPlayBackOnly runs.
        queryLocalPlaybackAsyncTask(queryDate, playbackOnly);
        if (playbackOnly) {
            isPlayBack = true;
            realPlayerControl.startPlayBackOnly();
        }
    }

    /**
     * Updates the panel height and title height, then sets the list height in a posted runnable,
     * so the heights it reads come from the new layout.
     */
    public void setShowHeight(int height) {
        historyIncludeView.setShowHeight(height);
        historyIncludeView.setTitleHeight(titleLayout.getMeasuredHeight());
        historyIncludeView.invalidateLayoutParams();
        if (mHistoryListFragment != null) {
            historyIncludeView.post(new Runnable() {
                @Override
                public void run() {
                    if (expandedIv.getVisibility() == View.VISIBLE || isPlayBack) {
                        mHistoryListFragment.setListViewHeight(historyIncludeView.getShowHeight() - historyTabLayout.getHeight()
                                - expandedLayout.getHeight());
                    } else {
                        mHistoryListFragment.setListViewHeight(historyIncludeView.getOffTop());
                    }
                }
            });
        }
    }

    /**
     * Each panel action is posted to the view, so it runs after any pending layout pass; when the
     * panel is already showing, only a relayout is requested.
     */
    public void showAnimation() {
        if (!historyIncludeView.isShowing()) {
            historyIncludeView.post(new Runnable() {
                @Override
                public void run() {
                    historyIncludeView.startAnimation();

                }
            });
        } else {
            historyIncludeView.post(new Runnable() {
                @Override
                public void run() {
                    historyIncludeView.requestLayout();
                }
            });
        }
    }

    public void expandAnimation() {
        if (!historyIncludeView.isShowing()) {
            historyIncludeView.post(new Runnable() {
                @Override
                public void run() {
                    historyIncludeView.expandAnimation();
                }
            });
        }
    }

    public void hideAnimation() {
        if (historyIncludeView.isShowing()) {
            historyIncludeView.post(new Runnable() {
                @Override
                public void run() {
                    historyIncludeView.hideAnimation();
                }
            });
        }
    }

    public void updateHistoryHeight() {
        if (historyIncludeView.isShowing()) {
            historyIncludeView.post(new Runnable() {
                @Override
                public void run() {
                    historyIncludeView.updateLayoutParams();
                }
            });
        }
    }

    public boolean isHistoryShowing() {
        return historyIncludeView.isShowing();
    }

    /**
     * True for any connection type other than 3; the download click uses it to decide whether to
     * show the data-usage dialog.
     */
    private boolean getWifiType() {
        return ConnectionDetector.getConnectionType(mContext) != 3;
    }

    /**
     * The network dialog is shown at most once per manager; after that, downloads go straight to
     * keyCheckSum.
     */
    private boolean isFirstWifiDialog = true;

    /**
     * The button on the positive side is labelled cancel and does nothing; the one labelled goon
     * continues the download of the list's current clip.
     */
    private void showNetWorkDialog() {
        new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.wifi_status_prompt))
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.goon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        keyCheckSum(mHistoryListFragment.getCurrentCloudFile());
                    }
                }).setCancelable(false).show();
    }

    /**
     * Starts a download of cloudFile after checking its key. An unencrypted clip, or one without a
     * checksum, downloads at once. Otherwise the device password or the safe password, each hashed
     * twice with MD5, must match the checksum ignoring case; if neither matches, the list fragment
     * shows the safe-box prompt. A null clip does nothing.
     */
    private void keyCheckSum(CloudFile cloudFile) {
        if (cloudFile != null) {
            // The flight runs from the download button to the badge layout. For example, a control
            // area at top 600 with height 120 gives a start Y of 600 + 60 = 660.
            startX = downloadBtn.getLeft();
            startY = controlArea.getTop() + controlArea.getHeight() / 2;
            endX = downLayout.getLeft();
            endY = downLayout.getTop();
            if (cloudFile.getCrypt() == 0 || TextUtils.isEmpty(cloudFile.getKeyChecksum())) {
                startDownAnimation(cloudFile);
            } else {
                String pwdPre = mDeviceInfoEx.getPassword();
                String pwdPreMd5 = MD5Util.getMD5String(MD5Util.getMD5String(pwdPre));
                String safePwd = mDeviceInfoEx.safePassword;
                String safePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(safePwd));
                boolean pwdCheckFlag = false;
                // An empty password is never compared, so two empty passwords cannot match by
                // accident.
                if ((!TextUtils.isEmpty(pwdPre) && pwdPreMd5.equalsIgnoreCase(cloudFile.getKeyChecksum()))
                        || (!TextUtils.isEmpty(safePwd) && safePwdMd5.equalsIgnoreCase(cloudFile.getKeyChecksum()))) {
                    pwdCheckFlag = true;
                }
                if (pwdCheckFlag) {
                    startDownAnimation(cloudFile);
                } else {
                    mHistoryListFragment.handleCloudShowSafeBox(cloudFile);
                }
            }
        }
    }

    /**
     * Flies the icon over one second, with X moving linearly and Y accelerating, which bends the
     * path into a curve. The end listener posts ANIMATION_UPDATE instead of touching views
     * directly, and uiHandler removes the icon and refreshes the badge.
     */
    private void startAnimation(final ImageButton imageButton, float startX, float startY, float endX, float endY) {
        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator animatorX = ObjectAnimator.ofFloat(imageButton, "translationX", startX, endX);
        animatorX.setInterpolator(new LinearInterpolator());
        ValueAnimator animatorY = ObjectAnimator.ofFloat(imageButton, "translationY", startY, endY);
        animatorY.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(animatorX, animatorY);
        animSet.setDuration(1000);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Message msg = uiHandler.obtainMessage();
                msg.what = ANIMATION_UPDATE;
                msg.obj = imageButton;
                uiHandler.sendMessage(msg);
            }
        });
        animSet.start();
    }

    /**
     * Queues the clip with DownloadHelper. Result 1002 shows the already-downloading toast and
     * 1001 the download-limit toast; any other result plays the download feedback for the current
     * orientation.
     */
    private void startDownAnimation(CloudFile cloudFile) {
        int result = downloadHelper.addDownloadTask(mDeviceInfoEx, cloudFile);
        if (result == 1002) {
            Utils.showToast(mContext, R.string.already_downloading);
        } else if (result == 1001) {
            Utils.showToast(mContext, R.string.downcount_max);
        } else {

            // In landscape the badge is hidden and the full-screen download button animates in
            // place; in portrait a temporary icon flies to the badge.
            if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                downLayout.setVisibility(View.INVISIBLE);
                if (fullDownloadBtn != null) {
                    fullDownloadBtn.clearAnimation();
                    startAnimation(fullDownloadBtn);
                }
            } else {
                downLayout.setVisibility(View.VISIBLE);
                HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_DOWNLOAD);

                // A new ImageButton is created for each download, so several flights can run at
                // once; each one is removed after its own animation.
                ImageButton imageButton = new ImageButton(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageButton.setBackgroundResource(R.drawable.palyback_download_selector);
                params.setMargins(0, 0, 0, 0);
                imageButton.setLayoutParams(params);
                imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
                remoteListPage.addView(imageButton);
                startAnimation(imageButton, startX, startY, endX, endY);

            }
        }
    }

    /**
     * One switch handles both the bound buttons and the fisheye popup entries (ceiling, well,
     * fisheye, panorama), which openFecPlayPopupWindow wires to this listener. The transaction
     * opened here is committed only by the tab branches.
     */
    @Override
    @OnClick({R.id.history_list_tab, R.id.history_time_tab, R.id.preview_device_text, R.id.device_settings, R.id.remote_playback_pause_btn, R.id.full_remote_playback_pause_btn, R.id.remote_playback_delete_btn, R.id.full_remote_playback_delete_btn, R.id.remote_playback_sound_btn, R.id.full_remote_playback_sound_btn, R.id.remote_playback_fec_btn, R.id.full_remote_playback_fec_btn, R.id.full_remote_playback_video_recording_btn, R.id.vertical_remote_playback_download_btn, R.id.full_remote_playback_download_btn, R.id.history_down_layout, R.id.full_remote_playback_capture_btn})
    public void onClick(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.preview_device_text: {
                // While the panel reports status 69, back collapses the panel and restores the
                // list instead of leaving playback or the activity.
                if (historyIncludeView.getCurrenStatus() == 69) {
                    historyIncludeView.recoverAnimation();
                    mHistoryListFragment.recoverListData();
                } else {
                    // During playback (outside playbackOnly) back returns to live view and
                    // restarts the live stream; otherwise it acts as the activity's back key.
                    if (isPlayBack && !playbackOnly) {
                        HikStat.onEvent(HikAction.ACTION_PBACK_real_left);
                        stopPlayBack(true);
                    } else {
                        mContext.onBackPressed();
                    }
                }
            }
            break;
            case R.id.device_settings: {
                // An empty button text means settings mode. The scroll listeners clear the text,
                // while list edit mode sets it to edit or complete, and then the same button
                // toggles editing instead.
                if (settingBtn.getText().toString().equals("")) {
                    if (mDeviceInfoEx != null && mCameraInfoEx != null) {
                        // For a shared camera the button removes the share: after confirmation,
                        // live view stops and QuitShareTask asks the server to quit it.
                        if (mCameraInfoEx.isShared()) {
                            new AlertDialog.Builder(mContext).setTitle(R.string.device_info_del).setMessage(R.string.share_quit_dialog_msg)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 结束实况
                                            (((MultiRealPlayActivity)
                                                    mContext))
                                                    .realPlayOnStop();
                                            new QuitShareTask().execute(mRealPlayerControl);
                                        }
                                    }).create().show();
                            return;
                        }
                        // 结束实况
                        (((MultiRealPlayActivity) mContext)).realPlayOnStop();
                        // Devices tagged invite_infos open the share-receive screen instead of a
                        // settings screen.
                        if (mDeviceInfoEx.getItemTag().equals("invite_infos")) {
                            Intent receiveInviteIntent = new Intent(mContext, ShareReceiveActivity.class);
                            mContext.startActivity(receiveInviteIntent);
                            return;
                        } else if (mDeviceInfoEx.getDeviceModel().isCamera()) {
                            Intent intent = new Intent(mContext, DeviceSettingActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceInfoEx.getDeviceSerial());
                            mContext.startActivity(intent);
                        } else {
                            HikStat.onEvent(HikAction.ACTION_MYCAMERALIST_moreinfo);
                            Intent intent = new Intent(mContext, NonVideoDeviceInfoActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceInfoEx.getDeviceSerial());
                            mContext.startActivity(intent);
                        }
                    }

                } else {
                    // Toggles list edit mode. The title and back button follow it: edit mode shows
                    // the edit title and hides back, and leaving edit mode restores the normal
                    // title.
                    if (mHistoryListFragment.getEdit()) {
                        mHistoryListFragment.setListEdit(false);
                        settingBtn.setText(R.string.edit_txt);
                        settingBtn.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        titleTv.setText(getTitleText());
                        previewDeviceView.setVisibility(View.VISIBLE);
                    } else {
                        mHistoryListFragment.setListEdit(true);
                        settingBtn.setText(R.string.complete_txt);
                        settingBtn.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        titleTv.setText(R.string.edit_txt);
                        previewDeviceView.setVisibility(View.GONE);
                    }
                }
            }
            break;
            // Ceiling keeps the current correction mode and leaves the popup open, so a projection
            // can be picked next.
            case R.id.ceiling_btn: {
                onFecPlayBtnClick(3, this.fecCorrectMode, false);
            }
            break;
            case R.id.well_btn: {
                // The well placement hides the 180 entry, so a 180 selection is moved to 360 (mode
                // 2) before the placement is applied.
                if (this.fecCorrectMode == 1 && fecPopupView != null) {
                    LinearLayout panorama_180Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_180_btn);
                    LinearLayout panorama_360Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_360_btn);
                    panorama_180Btn.setSelected(false);
                    panorama_360Btn.setSelected(true);
                    this.fecCorrectMode = 2;
                }
                onFecPlayBtnClick(1, this.fecCorrectMode, false);
            }
            break;
            case R.id.fisheye_btn: {
                onFecPlayBtnClick(this.fecPlaceMode, -1, true);
            }
            break;
            case R.id.panorama_180_btn: {
                onFecPlayBtnClick(this.fecPlaceMode, 1, true);
            }
            break;
            case R.id.panorama_360_btn: {
                onFecPlayBtnClick(this.fecPlaceMode, 2, true);
            }
            break;
            // Switches to the list fragment. Unlike the time tab, this leaves any running playback
            // to the fragments.
            case R.id.history_list_tab: {
                expandedIv.setImageResource(R.drawable.icn_handle_history_1_normal);
                HikStat.onEvent(HikAction.ACTION_REAL_cloud_storage_mode);
                try {
                    downloadBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fullDownloadBtn.setVisibility(View.VISIBLE);
                mFullDeleteBtn.setVisibility(View.VISIBLE);
                timeExceptionLayout.setVisibility(View.GONE);
                historyListTab.setSelected(true);
                historyTimeTab.setSelected(false);

                historyIncludeView.setHandUp(true);
                isHistoryTimeShow = false;

                historyIncludeView.setHandUp(true);
                if (mHostoryTimeFragment != null) {
                    transaction.hide(mHostoryTimeFragment);
                }
                if (mHistoryListFragment != null) {
                    transaction.show(mHistoryListFragment).commitAllowingStateLoss();
                } else {
                    mHistoryListFragment = new HistoryListFragment();
                    mHistoryListFragment.setHistoryManagerCallback(this);
                    mHistoryListFragment.setSoundStatus(isOpenSound);
                    transaction.add(R.id.history_container, mHistoryListFragment).commitAllowingStateLoss();
                }
            }

            break;
            // Switches to the time roller. It stops list playback and picks a day to show: today,
            // or the start of the current clip while playback runs. The roller then gets that
            // day's cloud and device lists from the caches, or from new queries.
            case R.id.history_time_tab: {
                expandedIv.setImageResource(R.drawable.icn_handle_history_normal2x);
                HikStat.onEvent(HikAction.ACTION_REAL_time_storage_mode);
                try {
                    downloadBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fullDownloadBtn.setVisibility(View.GONE);
                mFullDeleteBtn.setVisibility(View.GONE);
                historyListTab.setSelected(false);
                historyTimeTab.setSelected(true);
                historyIncludeView.setHandUp(false);
                isHistoryTimeShow = true;
                if (expandedIv.getVisibility() == View.GONE) {
                    historyIncludeView.recoverAnimation();
                }

                if (mHistoryListFragment != null) {
                    transaction.hide(mHistoryListFragment);
                }
                // If a time album was playing, the whole playback stops and live view restarts
                // before the roller appears.
                if (mHistoryListFragment.stopPlayTimeAlbum()) {
                    stopPlayBack(true);
                }
                CloudFile tempCloudfile = mHistoryListFragment.getCurrentCloudFile();
                Date temp = new Date();
                if (tempCloudfile != null && isPlayBack) {
                    temp.setTime(tempCloudfile.getStartMillis());
                }
                mHistoryListFragment.stopRemoteListPlayer();
                if (mHostoryTimeFragment != null) {
                    transaction.show(mHostoryTimeFragment).commitAllowingStateLoss();
                    // An existing roller that is already playing keeps its own date and data; only
                    // an idle one is reset.
                    if (!mHostoryTimeFragment.isPlayBack()) {
                        mHostoryTimeFragment.clearBarHorizontalScrollView();
                        if (isPlayBack) {
                            // While playing, the roller date follows the time shaft when it has a
                            // date, falling back to temp.
                            mHostoryTimeFragment.setmCurrentDate(getCurrentPlayTime() == null ? temp : getCurrentPlayTime());
                        } else {
                            mHostoryTimeFragment.setmCurrentDate(temp);
                        }
                        // The cache key is always built from temp, even when the roller's date
                        // came from the time shaft above.
                        String queryDate = DateTimeUtil.formatDate(temp, "yyyy-MM-dd");
                        if (!mHostoryTimeFragment.hasCloudHistoryData()) {
                            if (histroyCloudData.containsKey(queryDate)) {
                                mHostoryTimeFragment.setCloudFileList(histroyCloudData.get(queryDate));
                            } else {
                                queryCloudPlaybackAsyncTask(temp);
                            }
                        }
                        if (!mHostoryTimeFragment.hasLocalHistoryData()) {
                            if (historyLocalData.containsKey(queryDate)) {
                                mHostoryTimeFragment.setLocalFileList(historyLocalData.get(queryDate));
                            } else {
                                queryLocalPlaybackAsyncTask(temp, false);
                            }
                        }
                        mHostoryTimeFragment.setPlayBack(isPlayBack);
                    }
                } else {
                    mHostoryTimeFragment = new HistoryTimeRollerFragment();
                    mHostoryTimeFragment.setLanMode(isLan);
                    mHostoryTimeFragment.setFullTimeBar(fullRemoteFileTimeBar, fullTimeBarHorizontalScrollView, remoteListPage,
                            timeExceptionLayout, exceptionImage, failReasonTv, captureBtn, videoBtn, recordBtn, mHistorySpeedBtn,
                            mFullHistorySpeedBtn);
                    mHostoryTimeFragment.setHistoryManagerCallback(this);
                    mHostoryTimeFragment.setLanguageMode(new LanguageMode(mContext));
                    mHostoryTimeFragment.setOnQueryDateClickListener(this);
                    mHostoryTimeFragment.setSoundStatus(isOpenSound);
                    mHostoryTimeFragment.setSupportCloud(isSupportCloud);
                    transaction.add(R.id.history_container, mHostoryTimeFragment).commitAllowingStateLoss();
                    mHostoryTimeFragment.setCameraInfoEx(mCameraInfoEx, mDeviceInfoEx, mRealPlayerControl);
                    String queryDate = DateTimeUtil.formatDate(temp, "yyyy-MM-dd");

                    if (histroyCloudData.containsKey(queryDate)) {
                        mHostoryTimeFragment.setCloudFileList(histroyCloudData.get(queryDate));
                    } else {
                        queryCloudPlaybackAsyncTask(temp);
                    }

                    if (historyLocalData.containsKey(queryDate)) {
                        mHostoryTimeFragment.setLocalFileList(historyLocalData.get(queryDate));
                    } else {
                        queryLocalPlaybackAsyncTask(temp, false);
                    }
                    mHostoryTimeFragment.setmCurrentDate(temp);
                    mHostoryTimeFragment.setPlayBack(isPlayBack);
                }

            }
            break;
            case R.id.full_remote_playback_pause_btn:
            case R.id.remote_playback_pause_btn: {
                // Toggles play and pause and updates both pause buttons. In list mode the time
                // shaft's date goes along so the fragment can resume at that point.
                if (isPlayFile) {
                    isPlayFile = false;
                    pauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
                    fullPauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
                } else {
                    isPlayFile = true;
                    pauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
                    fullPauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
                }
                if (!isHistoryTimeShow) {
                    mHistoryListFragment.onPlayPauseBtnClick(isPlayFile, mTimeShaftView.getCurDate());

                } else {
                    mHostoryTimeFragment.onPlayPauseBtnClick(isPlayFile);
                }
            }
            break;
            case R.id.full_remote_playback_sound_btn:
            case R.id.remote_playback_sound_btn: {
                // Toggles sound on both sound buttons, then pushes the state to both fragments
                // through updatePlayBackSound.
                if (isOpenSound) {
                    isOpenSound = false;
                    soundBtn.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
                    fullSoundBtn.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
                } else {
                    isOpenSound = true;
                    soundBtn.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
                    fullSoundBtn.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
                }
                updatePlayBackSound();
            }
            break;
            case R.id.full_remote_playback_capture_btn: {
                if (isHistoryTimeShow) {
                    mHostoryTimeFragment.onCapturePicBtnClick();
                } else {
                    mHistoryListFragment.onCapturePicBtnClick();

                }
            }
            break;
            case R.id.full_remote_playback_video_recording_btn: {
                if (isHistoryTimeShow) {
                    mHostoryTimeFragment.onRecordBtnClick();
                } else {
                    mHistoryListFragment.onRecordBtnClick();
                }
            }
            break;
            case R.id.full_remote_playback_download_btn:
            case R.id.vertical_remote_playback_download_btn: {
                // On a connection type other than 3, the first download click opens the network
                // dialog and returns; the dialog's continue button then runs keyCheckSum.
                if (getWifiType() && isFirstWifiDialog) {
                    isFirstWifiDialog = false;
                    showNetWorkDialog();
                    return;
                }

                keyCheckSum(mHistoryListFragment.getCurrentCloudFile());
            }
            break;
            case R.id.full_remote_playback_fec_btn:
            case R.id.remote_playback_fec_btn:
                openFecPlayPopupWindow(v);
                break;
            case R.id.full_remote_playback_delete_btn:
            case R.id.remote_playback_delete_btn: {
                // Deleting acts on the list fragment's current clip and does nothing without one.
                // The confirm button is on the negative side.
                final CloudFile deleteCloudFile = mHistoryListFragment.getCurrentCloudFile();
                if (deleteCloudFile != null) {
                    new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.delete_confirm))
                            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete runs on the default thread pool. On success, the
                                    // clip is removed from both fragments and the screen returns
                                    // to live view; a failure leaves everything as it was.
                                    DeleteCloudFileThead thead = new DeleteCloudFileThead(mContext, deleteCloudFile.getFileId());
                                    ThreadManager.getDefaultPool().execute(thead);
                                    thead.listener = new DeleteCloudFileThead.DeleteCloudListener() {
                                        @Override
                                        public void onDeleteSuccessListener() {
                                            mHistoryListFragment.clearItemDeleteData(deleteCloudFile.getFileId());
                                            if (mHostoryTimeFragment != null) {
                                                mHostoryTimeFragment.clearItemDeleteData(deleteCloudFile);
                                            }
                                            stopPlayBack(true);
                                        }

                                        @Override
                                        public void onDeleteFailureListener(int errorCode, List<String> unSubscribeIdsList) {

                                        }
                                    };
                                }
                            }).setCancelable(false).show();
                }
            }
            break;
            // Opening the downloads screen stops playback without restarting live view, and hides
            // the badge when no task is running.
            case R.id.history_down_layout: {
                if (mHistoryListFragment != null) {
                    stopPlayBack(false);
                    HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_goPics);
                    Intent intent = new Intent(mContext, ImagesManagerActivity.class);
                    mContext.startActivity(intent);
                    if (downloadHelper.getRunningCount() <= 0) {
                        downLayout.clearAnimation();
                        downLayout.setVisibility(View.INVISIBLE);
                        downloadingNumber.setText("");
                        downloadingNumber.setVisibility(View.INVISIBLE);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Applies a fisheye placement and correction. It does nothing without a player control or
     * without fisheye or horizontal panoramic support. Horizontal panoramic devices are forced to
     * placement 1 and to correction 8 (for -1) or 3 (for any other value); for example, a 180 pick
     * (1) is stored as 3.
     */
    public void onFecPlayBtnClick(int fecPlaceMode, int fecCorrectMode, boolean closePopupWnd) {
        if (mRealPlayerControl == null) {
            return;
        }

        if (!mRealPlayerControl.supportFishEye() && !mRealPlayerControl.supportHorizontalPanoramic()) {
            return;
        }

        this.fecPlaceMode = fecPlaceMode;
        this.fecCorrectMode = fecCorrectMode;
        if (mRealPlayerControl.supportHorizontalPanoramic()) {
            this.fecPlaceMode = 1;
            if (fecCorrectMode == -1) {
                this.fecCorrectMode = 8;
            } else {
                this.fecCorrectMode = 3;
            }
        }
        // Keeps an open popup in step: placement 1 selects well and hides the 180 entry, placement
        // 3 selects ceiling and shows it again.
        if (fecPopupView != null) {
            if (this.fecPlaceMode == 1) {
                fecPopupView.findViewById(R.id.ceiling_btn_iv).setSelected(false);
                fecPopupView.findViewById(R.id.well_btn_iv).setSelected(true);
                fecPopupView.findViewById(R.id.panorama_180_btn).setVisibility(View.GONE);
            } else if (this.fecPlaceMode == 3) {
                fecPopupView.findViewById(R.id.ceiling_btn_iv).setSelected(true);
                fecPopupView.findViewById(R.id.well_btn_iv).setSelected(false);
                fecPopupView.findViewById(R.id.panorama_180_btn).setVisibility(View.VISIBLE);
            }
        }

        if (closePopupWnd) {
            closeFecPlayPopupWindow();
        }
        updateFecButton();

        // The modes go to whichever fragment is visible; if that fragment is null, only the stored
        // modes and button image change.
        if (isHistoryTimeShow && mHostoryTimeFragment != null) {
            mHostoryTimeFragment.startFecPlay(this.fecPlaceMode, this.fecCorrectMode);
        } else if (!isHistoryTimeShow && mHistoryListFragment != null) {
            mHistoryListFragment.startFecPlay(this.fecPlaceMode, this.fecCorrectMode);
        }
    }

    /**
     * Builds a new popup each time, after closing any old one. The entry matching fecCorrectMode
     * is selected: 0 selects PTZ, 1 selects 180, 2 and 3 select 360, and anything else selects
     * fisheye. Horizontal panoramic devices lose the placement row and the PTZ entry.
     */
    private void openFecPlayPopupWindow(View anchor) {
        if (mRealPlayerControl == null) {
            return;
        }
        closeFecPlayPopupWindow();
        fecPopupView =
                (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fec_play_popup_items, null, true);
        LinearLayout fecPlayPopupLayout =
                (LinearLayout) fecPopupView.findViewById(R.id.fec_play_popup_layout);
        LinearLayout fecPlacePopLayout =
                (LinearLayout) fecPopupView.findViewById(R.id.fec_place_layout);

        // The PTZ entry is always hidden here, even though its click listener and selection are
        // still set below.
        fecPopupView.findViewById(R.id.ptz_4_btn).setVisibility(View.GONE);

        LinearLayout panorama180Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_180_btn);
        panorama180Btn.setOnClickListener(this);

        LinearLayout panorama360Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_360_btn);
        panorama360Btn.setOnClickListener(this);

        LinearLayout fisheyeBtn = (LinearLayout) fecPopupView.findViewById(R.id.fisheye_btn);
        fisheyeBtn.setOnClickListener(this);

        LinearLayout ptz4Btn = (LinearLayout) fecPopupView.findViewById(R.id.ptz_4_btn);
        ptz4Btn.setOnClickListener(this);

        LinearLayout ceilingBtn = (LinearLayout) fecPopupView.findViewById(R.id.ceiling_btn);
        ceilingBtn.setOnClickListener(this);
        ImageView ceilingBtnIv = (ImageView) fecPopupView.findViewById(R.id.ceiling_btn_iv);
        fecPopupView.findViewById(R.id.ceiling_btn_tv);

        LinearLayout wellBtn = (LinearLayout) fecPopupView.findViewById(R.id.well_btn);
        wellBtn.setOnClickListener(this);
        ImageView wellBtnIv = (ImageView) fecPopupView.findViewById(R.id.well_btn_iv);
        fecPopupView.findViewById(R.id.well_btn_tv);

        switch (fecCorrectMode) {
            case 0:
                ptz4Btn.setSelected(true);
                break;
            case 1:
                panorama180Btn.setSelected(true);
                break;
            case 2:
            case 3:
                panorama360Btn.setSelected(true);
                break;
            default:
                fisheyeBtn.setSelected(true);
                break;
        }

        if (ceilingBtnIv != null && wellBtnIv != null) {
            if (fecPlaceMode == 3) {
                ceilingBtnIv.setSelected(true);
                wellBtnIv.setSelected(false);
            } else if (fecPlaceMode == 1) {
                wellBtnIv.setSelected(true);
                ceilingBtnIv.setSelected(false);
                panorama180Btn.setVisibility(View.GONE);
            }
        }

        if (mRealPlayerControl.supportHorizontalPanoramic()) {
            fecPlacePopLayout.setVisibility(View.GONE);
            ptz4Btn.setVisibility(View.GONE);
            fecPlayPopupLayout.setBackgroundResource(R.drawable.pop_up_menu_bg_3_2x);
        }

        mFecPlayPopupWindow = new PopupWindow(fecPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable is set so that outside touches can dismiss the popup on older
        // platform versions.
        mFecPlayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mFecPlayPopupWindow.setOutsideTouchable(true);
        mFecPlayPopupWindow.setFocusable(true);

        // In landscape the popup is measured and placed 10 dp above the anchor, with X clamped to
        // the screen. For example, a screen width of 1920, a popup width of 400 and an anchor X of
        // 1700 give X = min(1700, 1520) = 1520.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fecPopupView.measure(0, 0);
            int h = fecPopupView.getMeasuredHeight();
            int w = fecPopupView.getMeasuredWidth();
            int screenWidth = LocalInfo.getInstance().screenWidth;

            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mFecPlayPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.min(location[0], screenWidth - w),
                        location[1] - h - Utils.dip2px(mContext, 10));
            } else {
                mFecPlayPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - h - Utils.dip2px(mContext, 10));
            }
        } else {
            mFecPlayPopupWindow.showAsDropDown(anchor, 0, 0);
        }

        mFecPlayPopupWindow.update();
        // The dismiss listener runs closeFecPlayPopupWindow, so the field is cleared however the
        // popup is closed.
        mFecPlayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                closeFecPlayPopupWindow();
            }
        });
    }

    /**
     * Clearing the reference makes a second call a no-op, including the call the dismiss listener
     * makes after this dismiss.
     */
    public void closeFecPlayPopupWindow() {
        if (mFecPlayPopupWindow != null) {
            try {
                mFecPlayPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 解除引用
            mFecPlayPopupWindow = null;
        }
    }

    /**
     * playbackOnly shows the camera name (empty when no camera is set); otherwise the title is the
     * generic playback string.
     */
    public String getTitleText() {
        return playbackOnly ? (mCameraInfoEx != null ? mCameraInfoEx.getCameraName() : "") : mContext.getResources().getString(
                R.string.playback);
    }

    public int getHistoryShowStatus() {
        return historyIncludeView.getCurrenStatus();
    }

    public int getLastTimeStatus() {
        return historyIncludeView.getLastTimeStatus();
    }

    /**
     * Leaves playback for live view. It stops both fragments' players and dialogs, reports false
     * to the status listener only if playback was active, and restarts the live stream only when
     * asked. It then restores the live layout: the handle stays hidden while the panel is at
     * status 69, and the back button returns to its plain icon.
     */
    public void stopPlayBack(boolean shouldStartRealPlay) {
        if (isSupportCloud) {
            mHistoryListFragment.stopRemoteListPlayer();
            mHistoryListFragment.clearAdapterCoverImage();
            mHistoryListFragment.stopPlayTimeAlbum();
            mHistoryListFragment.dismissDialog();
        }
        if (mHostoryTimeFragment != null) {
            mHostoryTimeFragment.stopRemotePlayBack();
            mHostoryTimeFragment.setExitPlayback();
            mHostoryTimeFragment.dismissPopDialog();
        }
        if (isPlayBack) {
            isPlayBack = false;
            if (onPlayStatusChangListener != null) {
                onPlayStatusChangListener.onPlayStatusChangListener(false);
            }
        }

        if (shouldStartRealPlay) {
            mRealPlayerControl.startRealPlay(null);
        }

        mContext.findViewById(R.id.realplay_control_layout).setVisibility(View.VISIBLE);
        mContext.findViewById(R.id.history_control_layout).setVisibility(View.GONE);
        mContext.findViewById(R.id.time_shaft_view).setVisibility(View.GONE);
        mContext.findViewById(R.id.history_time_progress_layout).setVisibility(View.GONE);
        mContext.findViewById(R.id.realplay_simplify_operation_layout).setVisibility(View.VISIBLE);
        mContext.findViewById(R.id.full_screen_history_layout).setVisibility(View.GONE);
        if (historyIncludeView.getCurrenStatus() == 69) {
            expandedIv.setVisibility(View.GONE);
        } else {
            expandedIv.setVisibility(View.VISIBLE);
        }
        previewDeviceView.setText("");
        previewDeviceView.setBackgroundResource(R.drawable.multi_back_selector);
        previewDeviceView.setCompoundDrawables(null, null, null, null);
        historyTitleTv.setVisibility(View.GONE);
    }

    /**
     * Resumes only a paused state. It clears stopByLifeCycle and sends play to the visible
     * fragment.
     */
    public void resumePlayBack() {
        if (!isPlayFile) {
            stopByLifeCycle = false;
            isPlayFile = true;
            pauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
            fullPauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
            if (isHistoryTimeShow) {
                mHostoryTimeFragment.onPlayPauseBtnClick(isPlayFile);
            } else if (mHistoryListFragment != null) {
                mHistoryListFragment.onPlayPauseBtnClick(isPlayFile, mTimeShaftView.getCurDate());
            }
        }
    }

    /**
     * Pauses for lifecycle reasons. stopByLifeCycle is set only if playback was running, and both
     * fragments' players are stopped directly rather than through their pause handlers.
     */
    public void stopPlayBackInHistoryView() {
        if (isPlayFile) {
            stopByLifeCycle = true;
            isPlayFile = false;

            pauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
            fullPauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
        }
        historyTitleTv.setVisibility(View.GONE);
        if (isSupportCloud) {
            mHistoryListFragment.stopRemoteListPlayer();
        }
        if (mHostoryTimeFragment != null) {
            mHostoryTimeFragment.stopRemotePlayBack();
        }
    }

    /**
     * Pauses like the pause button but only from the playing state; a second call does nothing.
     */
    public void pausePlayBackInHistoryView() {
        if (isPlayFile) {
            isPlayFile = false;

            pauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
            fullPauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);

            if (!isHistoryTimeShow) {
                mHistoryListFragment.onPlayPauseBtnClick(isPlayFile, mTimeShaftView.getCurDate());

            } else {
                mHostoryTimeFragment.onPlayPauseBtnClick(isPlayFile);
            }
        }
    }

    /**
     * The list fragment always receives the sound state; the roller receives it only once it
     * exists.
     */
    private void updatePlayBackSound() {
        mHistoryListFragment.setSoundStatus(isOpenSound);
        if (mHostoryTimeFragment != null) {
            mHostoryTimeFragment.setSoundStatus(isOpenSound);
        }
    }

    @Override
    public void onHistoryScollUpListener() {

        mRealPlayerControl.stopRealPlay();
        ((MultiRealPlayActivity) mContext).disableSensorOrientation();
        expandedIv.setVisibility(View.GONE);
        historyTabLayout.setVisibility(View.GONE);

        previewDeviceView.setBackgroundResource(R.drawable.history_down_selector);
        titleTv.setText(getTitleText());
        settingBtn.setText("");
        settingBtn.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        if (mHistoryListFragment != null) {
            mHistoryListFragment.setExpandStatus(69);
        }
        if (mHistoryListFragment != null) {
            historyIncludeView.post(new Runnable() {

                @Override
                public void run() {
                    mHistoryListFragment.setListViewHeight(historyIncludeView.getOffTop());
                }
            });
        }
        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHistoryScollDefaultListener() {
        if (!isPlayBack && !playbackOnly) {
            mRealPlayerControl.startRealPlay(null);
        }
        if (!isTimePhoto) {
            ((MultiRealPlayActivity) mContext).enableSensorOrientation();
        }

        if (!isPlayBack()) {
            expandedIv.setVisibility(View.VISIBLE);
            previewDeviceView.setText("");
            previewDeviceView.setBackgroundResource(R.drawable.multi_back_selector);
            previewDeviceView.setCompoundDrawables(null, null, null, null);
        }

        if (isSupportCloud && !playbackOnly) {
            historyTabLayout.setVisibility(View.VISIBLE);
        }

        if (isSupportCloud && mHistoryListFragment != null) {
            historyIncludeView.post(new Runnable() {

                @Override
                public void run() {
                    mHistoryListFragment.setListViewHeight(historyIncludeView.getShowHeight() - historyTabLayout.getHeight()
                            - expandedLayout.getHeight());
                }
            });
        }
        settingBtn.setText("");
        if (isSupportCloud) {
            mHistoryListFragment.setListEdit(false);
        }
        // A shared camera's title button becomes a delete button, matching the quit-share branch
        // in onClick.
        if (mCameraInfoEx != null && mCameraInfoEx.isShared()) {
            settingBtn.setBackgroundResource(R.drawable.deletebtn_selector);

        } else {
            settingBtn.setBackgroundResource(R.drawable.common_title_setup_selector);
        }

        if (mCameraInfoEx != null && !isPlayBack && !isTimePhoto && !playbackOnly) {
            CameraInfoEx deviceInfo = CameraManager.getInstance().getCamera(mCameraInfoEx.getDeviceSerial(), mCameraInfoEx.getChannelNo());
            titleTv.setText(deviceInfo == null ? mCameraInfoEx.getCameraName() : deviceInfo.getCameraName());
        }

        if (isHistoryTimeShow) {
            historyIncludeView.setHandUp(false);
        } else {
            historyIncludeView.setHandUp(true);
        }

        if (isSupportCloud && mHistoryListFragment != null) {
            mHistoryListFragment.setExpandStatus(70);
        }
        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
        if (this.onPlayStatusChangListener != null) {
            this.onPlayStatusChangListener.onLayoutChangListener();
        }
    }

    @Override
    public void onHistoryScollDownListener() {
        if (!isTimePhoto) {
            ((MultiRealPlayActivity) mContext).enableSensorOrientation();
        }

        if (!isPlayBack()) {
            expandedIv.setVisibility(View.VISIBLE);
            previewDeviceView.setText("");
            previewDeviceView.setBackgroundResource(R.drawable.multi_back_selector);
            previewDeviceView.setCompoundDrawables(null, null, null, null);
        }
        if (isSupportCloud && !playbackOnly) {
            historyTabLayout.setVisibility(View.VISIBLE);
        }
        settingBtn.setText("");
        if (isSupportCloud) {
            mHistoryListFragment.setListEdit(false);
        }
        if (mCameraInfoEx != null && mCameraInfoEx.isShared()) {
            settingBtn.setBackgroundResource(R.drawable.deletebtn_selector);
        } else {
            settingBtn.setBackgroundResource(R.drawable.common_title_setup_selector);
        }
        if (isSupportCloud && mHistoryListFragment != null) {
            mHistoryListFragment.setExpandStatus(71);
        }
        if (mCameraInfoEx != null && !isPlayBack && !isTimePhoto && !playbackOnly) {
            CameraInfoEx deviceInfo = CameraManager.getInstance().getCamera(mCameraInfoEx.getDeviceSerial(), mCameraInfoEx.getChannelNo());
            titleTv.setText(deviceInfo == null ? mCameraInfoEx.getCameraName() : deviceInfo.getCameraName());
        }
        // The simplified operation bar is hidden during playback, or when live play uses a
        // correction mode other than 0, -1, 8 or 9.
        if (isPlayBack
                || (mRealPlayerControl != null && mRealPlayerControl.getFecCorrectMode() != 0
                && mRealPlayerControl.getFecCorrectMode() != -1 && mRealPlayerControl.getFecCorrectMode() != 8
                && mRealPlayerControl.getFecCorrectMode() != 9)) {
            mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
        }
        if (this.onPlayStatusChangListener != null) {
            this.onPlayStatusChangListener.onLayoutChangListener();
        }
    }

    @Override
    public void onHistoryRefreshListener(boolean isRemoteCloud) {
        queryCloudPlaybackAsyncTask(queryDate);
    }

    @Override
    public void onHistoryPlayStatusChangeListener(int status) {
        LogUtil.debugLog("onHistoryPlayStatusChangeListener", "status : " + status);
        if (mHostoryTimeFragment != null) {
            mHostoryTimeFragment.stopRemotePlayBack();
            mHostoryTimeFragment.setExitPlayback();
        }
        if (mHistoryListFragment != null) {
            if (!mHistoryListFragment.isPlaying()) {
                fileSizeTv.setText("");
                fullFileSizeTv.setText("");
                if (fullDownloadBtn != null && downloadBtn != null) {
                    downloadBtn.setPadding(0, 0, 0, 0);
                    fullDownloadBtn.setPadding(0, 0, 0, 0);
                }

            } else {
                // getCurrentCloudFile is expected to be non-null whenever isPlaying is true.
                fileSizeTv.setText(Utils.formatSize(mHistoryListFragment.getCurrentCloudFile().getFileSize()));
                fullFileSizeTv.setText(Utils.formatSize(mHistoryListFragment.getCurrentCloudFile().getFileSize()));

                if (fullDownloadBtn != null && downloadBtn != null) {
                    downloadBtn.setPadding(Utils.dip2px(mContext, 5), 0, Utils.dip2px(mContext, 5), 0);
                    fullDownloadBtn.setPadding(Utils.dip2px(mContext, 5), 0, Utils.dip2px(mContext, 5), 0);
                }
            }
        }
        if (status == 5 || status == 2) {
            isPlayFile = true;
            pauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
            fullPauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
        } else {
            isPlayFile = false;
            pauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
            fullPauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
        }
        isPlayBack = true;
        if (this.onPlayStatusChangListener != null) {
            this.onPlayStatusChangListener.onPlayStatusChangListener(true);
        }
        startPlayback(false);
        if (historyIncludeView.getCurrenStatus() == 69) {
            historyIncludeView.recoverAnimation();
        }
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public boolean isHistoryTimeShow() {
        return isHistoryTimeShow;
    }

    @Override
    public void onHistoryPlayUpdateListener(Calendar time) {
        historyTitleTv.setText(mContext.getString(R.string.realplay_title_playback) + " " + new SimpleDateFormat("HH:mm:ss").format(time.getTime()));
        historyTitleTv.setVisibility(View.VISIBLE);
        mTimeShaftView.setLoc(time.getTimeInMillis());
        mFullTimeShaftView.setLoc(time.getTimeInMillis());
    }

    @Override
    public void startAnimation(CloudFile cloudFile) {
        startDownAnimation(cloudFile);
    }

    @Override
    public void updateVideoStatus(boolean isStartRecord) {
        if (isStartRecord) {
            recordBtn.setBackgroundResource(R.drawable.palyback_video_now_selector);
        } else {
            recordBtn.setBackgroundResource(R.drawable.palyback_video_selector);
        }
    }

    @Override
    public void refreshTimeShaftFile(long begin, long end) {
        mTimeShaftView.setBetTime(begin, end);
        mFullTimeShaftView.setBetTime(begin, end);
    }

    /**
     * 获取云存储支持类型
     */
    public int getSupportCloudType() {
        // Shared cameras with capability 1 support cloud only as doorbell devices with cloud flags
        // both 1 and a model other than DH1; a non-shared device supports it with both cloud flags
        // 1, and its list then shows its clips or the offer of the cloud service.
        int type = NOT_SUPPORT_HISTORY;
        // A shared camera whose capability 1 is not 1 stays NOT_SUPPORT_HISTORY. This path also
        // needs mRealPlayerControl to be set. Only three of the constants can be returned by this
        // method.
        if (mCameraInfoEx != null && mCameraInfoEx.isShared()) {
            if (mCameraInfoEx.getCapability(1) == 1) {
                if (mRealPlayerControl.isDoorBellDevice()
                        && mDeviceInfoEx.getSupportValue("support_cloud") == 1
                        && mDeviceInfoEx.getSupportValue("support_cloud_version") == 1
                        && !(DeviceModel.DH1.equals(mDeviceInfoEx.getDeviceModel()))) {
                    type = SUPPORT_CLOUD_HISTORY;
                } else {
                    type = NOT_SUPPORT_CLOUD_HISTORY;
                }
            }
        } else {
            // Without a device, a non-shared camera also returns NOT_SUPPORT_HISTORY.
            if (mDeviceInfoEx != null) {
                type = NOT_SUPPORT_CLOUD_HISTORY;
                if (mDeviceInfoEx.getSupportValue("support_cloud") == 1
                        && mDeviceInfoEx.getSupportValue("support_cloud_version") == 1) {
                    type = SUPPORT_CLOUD_HISTORY;
                }
                if (mDeviceInfoEx.isCloudFlagSet()) {
                    LocalInfo.getInstance();
                }
            } else {
                type = NOT_SUPPORT_HISTORY;
            }
        }
        return type;
    }

    @Override
    public void onQueryDateClickListener(Date date) {
        String searchDate = DateTimeUtil.formatDate(date, "yyyy-MM-dd");
        if (getSupportCloudType() == SUPPORT_CLOUD_HISTORY || mCameraInfoEx.isShared()) {
            List<CloudFile> cloudFiles = histroyCloudData.get(searchDate);
            if (cloudFiles == null) {
                queryCloudPlaybackAsyncTask(date);
            } else {
                mHostoryTimeFragment.setCloudFileList(cloudFiles);
            }
        }

        List<CloudFile> localFiles = historyLocalData.get(searchDate);
        if (localFiles == null) {
            queryLocalPlaybackAsyncTask(date, false);
        } else {
            mHostoryTimeFragment.setLocalFileList(localFiles);
        }
    }

    @Override
    public void onHistoryTimePlayUpdateListener(String startTime) {
        historyTitleTv.setText(mContext.getString(R.string.realplay_title_playback) + " " + startTime);
        historyTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHistoryTimePlayStatusChangeListener(int status) {
        if (status == 3) {
            isPlayFile = true;
            pauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
            fullPauseBtn.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
        } else {
            isPlayFile = false;
            pauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
            fullPauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
        }
        isPlayBack = true;
        if (this.onPlayStatusChangListener != null) {
            this.onPlayStatusChangListener.onPlayStatusChangListener(true);
        }
        startPlayback(true);
    }

    public boolean isTimePhoto() {
        return isTimePhoto;
    }

    @Override
    public void onStartTimePhotoListener() {
        if (mHostoryTimeFragment != null) {
            mHostoryTimeFragment.stopRemotePlayBack();
            mHostoryTimeFragment.setExitPlayback();
        }
        isTimePhoto = true;
        isPlayBack = true;
        if (this.onPlayStatusChangListener != null) {
            this.onPlayStatusChangListener.onPlayStatusChangListener(true);
        }

        startPlayback(false);
        if (timePhotoLayout == null) {
            timePhotoLayout = timePhotoStub.inflate();
            if (mHistoryListFragment != null) {
                mHistoryListFragment.initTimePhotoLayout(timePhotoLayout);
            }
        } else {
            timePhotoLayout.setVisibility(View.VISIBLE);
        }
        mContext.findViewById(R.id.multi_play_control_layout).setVisibility(View.GONE);
        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
        historyIncludeView.recoverAnimation();
    }

    /**
     * Switches the screen to the playback layout. Fisheye devices get the fisheye button, and
     * isTimeAlbum picks the progress layout instead of the time shaft.
     */
    public void startPlayback(boolean isTimeAlbum) {
        if (mRealPlayerControl != null && (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic())) {
            remoteFecBtn.setVisibility(View.VISIBLE);
            fullRemoteFecBtn.setVisibility(View.VISIBLE);
            // The modes are copied from live play only while the live control layout is still
            // visible, that is, on the switch from live. This method hides that layout below, so
            // later calls keep the user's playback choice.
            if (mContext.findViewById(R.id.realplay_control_layout)
                    .getVisibility() == View.VISIBLE) {
                fecPlaceMode = mRealPlayerControl.getFecPlaceMode();
                fecCorrectMode = mRealPlayerControl.getFecCorrectMode();
            }
            updateFecButton();

        } else {
            remoteFecBtn.setVisibility(View.GONE);
            fullRemoteFecBtn.setVisibility(View.GONE);
        }

        mContext.findViewById(R.id.realplay_control_layout).setVisibility(View.GONE);
        mContext.findViewById(R.id.history_control_layout).setVisibility(View.VISIBLE);

        if (isTimeAlbum) {
            mContext.findViewById(R.id.time_shaft_view).setVisibility(View.GONE);
            mContext.findViewById(R.id.history_time_progress_layout).setVisibility(View.VISIBLE);
        } else {
            mContext.findViewById(R.id.time_shaft_view).setVisibility(View.VISIBLE);
            mContext.findViewById(R.id.history_time_progress_layout).setVisibility(View.GONE);
        }
        // The simplified operation layout stays only for devices reporting
        // support_vertical_panoramic as 1.
        if (mDeviceInfoEx != null && mDeviceInfoEx.getSupportValue("support_vertical_panoramic") != 1) {
            mContext.findViewById(R.id.realplay_simplify_operation_layout).setVisibility(View.GONE);
        }
        expandedIv.setVisibility(View.INVISIBLE);
        if (!playbackOnly) {
            previewDeviceView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            // Outside LAN mode the share button hides and back shows the live-view label; in every
            // non-playbackOnly case back gets the left arrow.
            if (!isLan) {
                shareButton.setVisibility(View.GONE);
                previewDeviceView.setText(R.string.realplay_title_real);
            }
            Drawable left = mContext.getResources().getDrawable(R.drawable.face_left_selector);
            // The bounds use half the drawable's minimum width, which narrows the arrow beside the
            // text.
            left.setBounds(0, 0, left.getMinimumWidth() / 2, left.getMinimumHeight());
            previewDeviceView.setCompoundDrawables(left, null, null, null);
            previewDeviceView.setCompoundDrawablePadding(1);
        }
    }

    /**
     * Picks the fisheye button image from fecCorrectMode: 1 shows 180, 2 or 3 shows 360, and every
     * other value shows the normal image.
     */
    private void updateFecButton() {
        switch (fecCorrectMode) {
            case 1:
                remoteFecBtn.setBackgroundResource(R.drawable.remote_fec_180_btn_selector);
                fullRemoteFecBtn.setBackgroundResource(R.drawable.remote_fec_180_btn_selector);
                break;
            case 2:
            case 3:
                remoteFecBtn.setBackgroundResource(R.drawable.remote_fec_360_btn_selector);
                fullRemoteFecBtn.setBackgroundResource(R.drawable.remote_fec_360_btn_selector);
                break;
            default:
                remoteFecBtn.setBackgroundResource(R.drawable.remote_fec_normal_btn_selector);
                fullRemoteFecBtn.setBackgroundResource(R.drawable.remote_fec_normal_btn_selector);
                break;
        }
    }

    @Override
    public void onStopTimePhotoListener() {
        stopPlayBack(true);
        isPlayBack = false;
        isTimePhoto = false;
        if (this.onPlayStatusChangListener != null) {
            this.onPlayStatusChangListener.onPlayStatusChangListener(false);
        }
        if (timePhotoLayout != null) {
            timePhotoLayout.setVisibility(View.GONE);
        }

        mContext.findViewById(R.id.multi_play_control_layout).setVisibility(View.VISIBLE);
        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayBackSuccess(final HistoryFragmentPlayer player, final boolean isPause) {

        if (mRealPlayerControl != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.infoLog("FECMediaPlayer", "HistoryManager playback success");
                    if (mRealPlayerControl != null
                            && !isPause && (mRealPlayerControl.supportFishEye()
                            || mRealPlayerControl.supportHorizontalPanoramic())) {
                        LogUtil.infoLog("FECMediaPlayer", "HistoryManager openFecPlayMode");
                        player.startFecPlay(fecPlaceMode, fecCorrectMode);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onPlayTimeAlbumStart() {
        historyTitleTv.setVisibility(View.GONE);
    }

    /**
     * Receives playback on/off changes and layout-change notices; it may be null, and every caller
     * checks it first.
     */
    private OnPlayStatusChangListener onPlayStatusChangListener;

    public void setOnPlayStatusChangListener(OnPlayStatusChangListener onPlayStatusChangListener) {
        this.onPlayStatusChangListener = onPlayStatusChangListener;
    }

    public boolean isAlreadyAutoShow() {
        return isAlreadyAutoShow;
    }

    public void setAlreadyAutoShow(boolean isAlreadyAutoShow) {
        this.isAlreadyAutoShow = isAlreadyAutoShow;
    }

    /**
     * onPlayStatusChangListener receives true when recorded playback starts and false when it
     * stops. onLayoutChangListener is called after the panel settles in its default or pulled-down
     * position.
     */
    public interface OnPlayStatusChangListener {
        void onPlayStatusChangListener(boolean isPlay);

        void onLayoutChangListener();
    }

    public boolean isStopByLifeCycle() {
        return stopByLifeCycle;
    }

    /**
     * Removes a shared camera from this account. It shows a blocking wait dialog, posts the quit
     * request off the UI thread, and on success deletes the camera locally and closes its window.
     */
    class QuitShareTask extends HikAsyncTask<RealPlayerControl, Void, Boolean> {
        private String cameraId;
        private int channalNo;
        private String deviceId;
        private RealPlayerControl mPlayerControl;
        private WaitDialog mWaitDialog = null;

        private QuitShareTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(mContext);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(RealPlayerControl... params) {
            // Returns false without a request when there is no parameter, or when the camera id or
            // serial is empty.
            if (params == null) {
                return false;
            }

            mPlayerControl = params[0];
            cameraId = mPlayerControl.getmCameraInfoEx().getCameraId();
            deviceId = mPlayerControl.getmCameraInfoEx().getDeviceSerial();
            channalNo = mPlayerControl.getmCameraInfoEx().getChannelNo();
            if (TextUtils.isEmpty(cameraId) || TextUtils.isEmpty(deviceId)) {
                return false;
            }
            try {
                ShareCtrl.getInstance();
                CameraIdInfo info = new CameraIdInfo();
                info.setCameraId(cameraId);
                Boolean quitResult = (Boolean) RestfulUtils.postData(new QuitInviteReq().buidParams(info), "/api/invite/quit",
                        new QuitInviteResp());
                // A null response counts as failure.
                return quitResult != null ? quitResult : false;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result != null && result) {
                // 设备下删除通道
                CameraManager.getInstance().deleteCamera(deviceId, channalNo);
                // 删除通道后，如果设备下面通道数量为0，则需要删除该设备
                CameraManager.getInstance().getCameraListByDevice(deviceId);
                // The device is deleted as well once its last camera is gone.
                int camSize = CameraManager.getInstance().getCameraListByDevice(deviceId).size();
                if (camSize <= 0) {
                    DeviceManager.getInstance().deleteDevice(deviceId);
                }
                mPlayerControl.removeWindow();
                HistoryManager.this.titleTv.setText("");
                // With no devices left, or when the frame layout reports default mode 1, the
                // activity is left; otherwise only this manager is cleared and the settings button
                // disabled.
                if (DeviceManager.getInstance().getDeviceList().size() == 0 || HistoryManager.this.mRealPlayerControl
                        .getmFrameLayout().getDefaultMode() == 1) {
                    mContext.onBackPressed();
                    return;
                }
                removeCameraInfoEx();
                historyIncludeView.hideAnimation();
                settingBtn.setBackgroundResource(R.drawable.common_title_setup_selector);
                settingBtn.setEnabled(false);
            } else {
                Utils.showToast(mContext, R.string.alarm_message_del_fail_txt);
            }
        }
    }

    @Override
    public void onTimeShowUpListener(Date time) {
        if (mHistoryListFragment != null) {
            mHistoryListFragment.onTimeShowUpListener(time);
        }
    }

    /**
     * Returns null when there is no time shaft view; otherwise its current date, which the time
     * tab uses as the roller date during playback.
     */
    public Date getCurrentPlayTime() {
        return mTimeShaftView == null ? null : mTimeShaftView.getCurDate();
    }
}
