/*
 * Hosts one video playback inside a FrameLayout: it inflates the playback layout, binds its
 * widgets with ButterKnife and hands the TextureView and a PlaybackHandler to a PlaybackController
 * built around this view. The package-private display and do methods turn playback states into
 * widget visibility, retries and dialogs. setDeviceCameraInfo must run before playback starts: it
 * picks the PlaybackSource used for window sizing and the zoom label, and it sets the controller's
 * FEC modes. Several handlers also read mDeviceCameraInfo without a null check. The host drives
 * the lifecycle through onStop, onResume and onDestroy, and onDestroy releases the ringer-mode
 * receiver that the constructor registers.
 */
package com.oblatix.playback.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.login.DeviceVerifyCodeActivity;
import com.oblatix.playback.core.factory.CloudDownSource;
import com.oblatix.playback.core.factory.CloudPlaybackSource;
import com.oblatix.playback.core.factory.CloudShareInfoSource;
import com.oblatix.playback.core.factory.CloudShareSource;
import com.oblatix.playback.core.factory.CloudSpaceSource;
import com.oblatix.playback.core.factory.HistoryPlaybackSource;
import com.oblatix.playback.core.factory.LocalAlbumSource;
import com.oblatix.playback.core.factory.MessagePlaybackSource;
import com.oblatix.playback.core.factory.PlaybackSource;
import com.oblatix.playback.core.factory.PlaybackSourceEnum;
import com.oblatix.util.ActivityUtils;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.player.RemotePlayBackConstant;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;
import com.videogo.widget.loading.RealPlayLoadingTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlaybackView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = PlaybackView.class.getName();
    private static DecimalFormat sScaleFormat = new DecimalFormat("##0.0");

    /**
     * The controller renders into this TextureView; it is handed over in initViews, and touch
     * gestures on it drive zoom and FEC panning once playback succeeds.
     */
    @BindView(R.id.play_view)
    public TextureView mPlayView;
    @BindView(R.id.cover)
    public ImageView mCoverImageView;
    @BindView(R.id.loading_text)
    RealPlayLoadingTextView mLoadingTextView;
    @BindView(R.id.play_icon)
    ImageButton mPlayIcon;
    @BindView(R.id.failure_text)
    TextView mFailureTextView;
    @BindView(R.id.debug_info)
    TextView mDebugInfoView;
    @BindView(R.id.scale_text)
    TextView mScaleTextView;

    /**
     * Set only by setDeviceCameraInfo; failure, password and touch handling dereference it
     * directly.
     */
    PlaybackDeviceCameraInfo mDeviceCameraInfo;
    /**
     * Notified in registration order when playback stops; the list allows the same callback twice.
     */
    List<PlaybackCallback> mPlaybackCallbacks;

    private Activity mActivity;
    /**
     * Holds the controller's cumulative counter from the previous sample, so updateStreamFlow can
     * add only the difference.
     */
    private long mLastStreamFlow;                // 上次网络流量
    private long mTotalStreamFlow;               // 总网络流量
    private EZDialog mLimitFlowDialog;           // 网络流量提示框
    private long mLimitFlowDialogShowTime;       // 流量提示框显示时间，便于显示结束时间计时

    private PlaybackController mPlaybackController;
    private PlaybackHandler mPlaybackHandler;
    private CustomTouchListener mPlayTouchListener;
    /**
     * Filled by the overridden setOnClickListener and used for single taps on the video and, after
     * a stop, for taps on the cover.
     */
    private OnClickListener mOnClickListener;
    private OnClickListener mOnBtnClickListener;
    private BroadcastReceiver mBroadcastReceiver;

    private Dialog mPasswordDialog;
    /**
     * Zoom currently applied to the video; 1.0 means unzoomed, and dragging is allowed only while
     * it differs from 1.0.
     */
    private float mPlayScale = 1.0f;
    /**
     * Value returned by the playback source when sizing the window; above 1.0 it is applied as an
     * initial zoom in displayPlaySuccess.
     */
    private float mInitPlayScale = 1.0f;
    /**
     * Reset on success, so a 380418 failure triggers at most one automatic restart between
     * successes.
     */
    private int mRetryCount = 0;
    /**
     * Set by onStop to record whether playback was active, so onResume resumes only in that case.
     */
    private boolean iStopPlay = false;
    /**
     * Default 9/16 ratio, replaced by the device's video ratio and passed to the source when the
     * window is resized.
     */
    private float mRealRatio = 9.0f / 16.0f;
    static final int MSG_UPDATE_STREAM_FLOW = 1;
    /**
     * Stays null until setDeviceCameraInfo, which is why updateWindowSize and setPlayScale check
     * it.
     */
    private PlaybackSource playbackSource = null;
    private int minHeight = 0;

    public float getRealRatio() {
        return mRealRatio;
    }

    public PlaybackView(@NonNull Context context) {
        this(context, null);
    }

    public PlaybackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to Activity, so inflating this view with a non-Activity context fails
     * here. Binding must come first because initData and initViews use the bound widgets, and the
     * touch listener reads mPlayView's layout params.
     */
    public PlaybackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.playback_view, this);
        ButterKnife.bind(this, view);
        initData();
        initViews();
        initPlayTouchListener();
    }

    /**
     * The ringer-mode receiver registered here stays registered until onDestroy unregisters it.
     */
    private void initData() {
        mPlaybackController = new PlaybackController(this);
        mPlaybackHandler = new PlaybackHandler(this);
        mPlaybackCallbacks = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        mBroadcastReceiver = new PlaybackBroadcastReceiver();
        getContext().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The controller gets the TextureView and handler before any playback can start; the loading
     * text gets a localized prefix followed by a space.
     */
    private void initViews() {
        mDebugInfoView.setVisibility(View.GONE);
        mPlaybackController.initPlayback(mPlayView, mPlaybackHandler);
        String loadingTip = getContext().getString(R.string.real_play_loading_tip) + " ";
        if (loadingTip != null) {
            mLoadingTextView.prefix = loadingTip;
        }
    }

    /**
     * Device info must be non-null. FEC modes follow panoramic support: horizontal gives place 1
     * and correct 8; vertical only gives place 1 and correct 9; neither gives place 3 and correct
     * 2.
     */
    public void setDeviceCameraInfo(PlaybackDeviceCameraInfo deviceCameraInfo, PlaybackSourceEnum playbackSourceEnum) {
        mDeviceCameraInfo = deviceCameraInfo;
        mRealRatio = mDeviceCameraInfo.deviceInfo.getVideoRatio();
        initPlaybackSource(playbackSourceEnum);

        mPlaybackController.mFecPlaceMode = (mDeviceCameraInfo.isSupportHorizontalPanoramic()
                || mDeviceCameraInfo.isSupportVerticalPanoramic()) ? 1 : 3;
        mPlaybackController.mFecCorrectMode = mDeviceCameraInfo.isSupportHorizontalPanoramic() ? 8
                : (mDeviceCameraInfo.isSupportVerticalPanoramic() ? 9 : 2);
    }

    /**
     * create PlaybackSource.
     *
     * @param playbackSourceEnum {@link PlaybackSourceEnum}
     */
    private void initPlaybackSource(PlaybackSourceEnum playbackSourceEnum) {
        // Every enum value not listed here falls through to LocalAlbumSource.
        switch (playbackSourceEnum) {
            case CLOUD_PLAYBACK:
                this.playbackSource = new CloudPlaybackSource();
                break;
            case HISTORY_PLAYBACK:
                this.playbackSource = new HistoryPlaybackSource();
                break;
            case MESSAGE_PLAYBACK:
                this.playbackSource = new MessagePlaybackSource();
                break;
            case CLOUD_SHARE_PLAYBACK:
                this.playbackSource = new CloudShareSource();
                break;
            case CLOUD_DOWN_PLAYBACK:
                this.playbackSource = new CloudDownSource();
                break;
            case CLOUD_SPACE_PLAYBACK:
                this.playbackSource = new CloudSpaceSource();
                break;
            case CLOUD_SHARE_INFO_PLAYBACK:
                this.playbackSource = new CloudShareInfoSource();
                break;
            default:
                this.playbackSource = new LocalAlbumSource();
                break;
        }
    }

    public void setPlayCover(Bitmap bitmap) {
        mCoverImageView.setImageBitmap(bitmap);
    }

    public ImageView getPlayCoverView() {
        return mCoverImageView;
    }

    /**
     * Shows the loading text, stores the progress in its tag, then checks again 300 ms later. If
     * no newer call has changed the tag, it adds a random 0–24 step; for example, 40 may be shown
     * as 40 and then as 57.
     */
    public void updateLoadingProgress(final int progress) {
        mLoadingTextView.setVisibility(VISIBLE);
        mFailureTextView.setVisibility(GONE);
        mPlayIcon.setVisibility(GONE);
        mLoadingTextView.setProgress(progress);
        mLoadingTextView.setTag(progress);
        mPlaybackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Integer tag is unboxed, so this compares values; a newer call with a
                // different progress cancels the random bump.
                if ((Integer) mLoadingTextView.getTag() == progress) {
                    Random random = new Random();
                    int tem_progress = progress + random.nextInt(25);
                    mLoadingTextView.setTag(tem_progress);
                    mLoadingTextView.setProgress(tem_progress);
                }
            }
        }, 300);
    }

    void displayStartPlay() {
        mDebugInfoView.setText("");
    }

    /**
     * Clears the retry counter, hides every overlay, applies the initial zoom and attaches the
     * touch listener now that the view has been measured.
     */
    void displayPlaySuccess() {
        mRetryCount = 0;
        HikStat.onEvent(6002, 1, System.currentTimeMillis(), 0);
        mCoverImageView.setVisibility(GONE);
        mLoadingTextView.setVisibility(GONE);
        mFailureTextView.setVisibility(GONE);
        mPlayIcon.setVisibility(GONE);
        LogUtil.debugLog(TAG + " displaySuccess", mPlayView.getWidth() + "  " + mPlayView.getHeight());

        // The initial zoom keeps the view width and stretches the height, centered vertically.
        // Example: a 1080×608 view at scale 1.5 gives a height of 1620 and a top of −(1620−608)/2
        // = −506, so the region is (0, −506, 1080, 1114).
        if (mInitPlayScale > 1.0f) {
            RectF windowRegionRectF = new RectF();
            windowRegionRectF.set(0, 0, mPlayView.getMeasuredWidth(), mPlayView.getMeasuredHeight());
            RectF playRegionRectF = new RectF();
            playRegionRectF.set(0, 0, 0, 0);
            float targetWidth = windowRegionRectF.width();
            float targetHeight = mInitPlayScale * targetWidth;
            float targetLeft = playRegionRectF.left - (targetWidth - mPlayView.getMeasuredWidth()) / 2;
            float targetTop = playRegionRectF.top - (targetHeight - mPlayView.getMeasuredHeight()) / 2;
            playRegionRectF.set(targetLeft, targetTop, targetLeft + targetWidth, targetTop + targetHeight);
            LogUtil.debugLog(TAG + "  success", windowRegionRectF.left + "-" + windowRegionRectF.top + "-" + windowRegionRectF.right + "-" + windowRegionRectF.bottom + "       " + playRegionRectF.left + "-" + playRegionRectF.top + "-" + playRegionRectF.right + "-" + playRegionRectF.bottom);
            setPlayScale(mInitPlayScale, windowRegionRectF, playRegionRectF);
            mScaleTextView.setVisibility(GONE);
        } else {
            // Resets to 1.0 with no regions; setPlayScale does nothing when the zoom is already
            // 1.0.
            setPlayScale(1.0f, null, null);
        }

        // Maximum zoom is 4×, and the touch area is refreshed from the measured size, replacing
        // the screen-width estimate set in initPlayTouchListener.
        mPlayTouchListener.setSacaleRect(4.0f, 0, 0, mPlayView.getMeasuredWidth(), mPlayView.getMeasuredHeight());
        mPlayView.setOnTouchListener(mPlayTouchListener);

        mCoverImageView.setOnClickListener(null);
        mPlayView.setVisibility(View.GONE);
        mPlayView.setVisibility(View.VISIBLE);

        // FEC playback is started through the handler 100 ms later instead of inline.
        mPlaybackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlaybackController.startFecPlay();
            }
        }, 100);

        setDebugInfo("取流类型：" + RemotePlayBackConstant.describeStreamType(mPlaybackController.getPlaybackType()));
    }

    void displayPausePlay() {
    }

    void displayResumePlay() {
    }

    /**
     * Stops playback first, then chooses by error code. Session-expired codes and hardware codes
     * hide the failure text and delegate to ActivityUtils. A first 380418 restarts once. Every
     * other code shows a message with a refresh icon.
     */
    void displayPlayFailed(int what) {
        mFailureTextView.setVisibility(VISIBLE);
        mPlaybackController.stopPlayback(true);

        if (what == 99997 || what == 380146) {
            // 会话过期
            mFailureTextView.setVisibility(GONE);
            ActivityUtils.handleSessionException(mActivity);
        } else if (what == 106002 || what == 380128) {
            mFailureTextView.setVisibility(GONE);
            ActivityUtils.handleHardwareError(getContext(), null);
        } else if (what == 380418 && mRetryCount == 0) {
            mFailureTextView.setVisibility(GONE);
            if (mRetryCount == 0) {
                mRetryCount++;
                mPlaybackController.restartPlayback();
            }
        } else {
            // The switch picks a default message, and a nonzero resource from Utils.getErrorResId
            // overrides it.
            String message;
            switch (what) {
                case 330416:
                case 330426:
                case 330005:
                case 380045:
                    message = getContext().getString(R.string.remoteplayback_over_link);
                    break;
                case 330007:
                    message = getContext().getString(R.string.remoteplayback_connect_device_error);
                    break;
                case 380209:
                    message = getContext().getString(R.string.remoteplayback_connect_server_error);
                    break;
                case 102004:
                    message = getContext().getString(R.string.realplay_fail_connect_device);
                    break;
                case 102003:
                case 380121:
                    message = getContext().getString(R.string.realplay_fail_device_not_exist);
                    break;
                case 400003:
                    message = getContext().getString(R.string.camera_not_online);
                    break;
                default:
                    message = Utils.getErrorTip(getContext(), R.string.remoteplayback_fail, what);
                    break;
            }
            int resId = Utils.getErrorResId(what);
            if (resId != 0) {
                message = getContext().getString(resId);
            }
            // For "device not exist" codes on a camera that is not shared, help text is appended
            // on a new line. The color span starts at message.length() so it covers the newline
            // and the help text; a 10-character message and 5-character help give span 10–16.
            if ((what == 102003 || what == 380121) && !mDeviceCameraInfo.isSharedCamera()) {
                String helpText = getContext().getString(R.string.goto_help_error_page);
                SpannableStringBuilder builder = new SpannableStringBuilder(message + "\n" + helpText);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c1)), message.length(), message.length() + 1 + helpText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                setFailureText(builder, true);
            } else {
                setFailureText(message, true);
            }
            mFailureTextView.setVisibility(VISIBLE);
        }
        // The loading text and play icon are hidden in every branch.
        mLoadingTextView.setVisibility(GONE);
        mPlayIcon.setVisibility(GONE);
    }

    /**
     * An empty string leaves the failure text unchanged, but playback still stops and the loading
     * and icon views are hidden.
     */
    public void displayPlayFailed(CharSequence string, boolean refresh) {
        if (!TextUtils.isEmpty(string)) {
            setFailureText(string, refresh);
            mFailureTextView.setVisibility(VISIBLE);
        }
        mLoadingTextView.setVisibility(GONE);
        mPlayIcon.setVisibility(GONE);
        mPlaybackController.stopPlayback(true);
    }

    public boolean getFailureTextVisible() {
        return mFailureTextView.getVisibility() == VISIBLE ? true : false;
    }

    /**
     * Ignored until a source exists; the source returns the initial zoom, which later feeds
     * displayPlaySuccess.
     */
    public void updateWindowSize(int minHeight) {
        if (playbackSource != null) {
            this.minHeight = minHeight;
            mInitPlayScale = playbackSource.updateWindowSize(this, mRealRatio, this.minHeight);
        }
    }

    /**
     * With the icon, a refresh drawable sits under the text and taps go to this view's onClick to
     * restart; without it, the failure text is not clickable.
     */
    private void setFailureText(CharSequence string, boolean icon) {
        mFailureTextView.setText(string);
        mFailureTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon ? R.drawable.refresh_ico_normal : 0);
        mFailureTextView.setOnClickListener(!icon ? null : this);
    }

    private void setDebugInfo(CharSequence string) {
    }

    /**
     * Removes the touch listener so gestures are not handled while stopped, and makes the cover
     * clickable with the host listener before notifying callbacks.
     */
    void displayPlaybackStop() {
        mPlayView.setOnTouchListener(null);
        mCoverImageView.setOnClickListener(mOnClickListener);
        mLoadingTextView.setVisibility(GONE);
        mCoverImageView.setVisibility(VISIBLE);
        for (int i = 0; i < mPlaybackCallbacks.size(); i++) {
            mPlaybackCallbacks.get(i).onPlayStop();
        }
    }

    /**
     * Stops playback and shows the play icon, so the user can retry after dismissing the password
     * dialog.
     */
    void displayPasswordError() {
        mPlaybackController.stopPlayback(true);

        mPlayIcon.setVisibility(VISIBLE);
        mLoadingTextView.setVisibility(GONE);
        mCoverImageView.setVisibility(GONE);
        mFailureTextView.setVisibility(GONE);

        showPasswordDialog();
    }

    /**
     * 弹出密码输入框
     */
    private void showPasswordDialog() {
        // Closes any earlier dialog so only one is tracked; the new password is capped at 16
        // characters.
        closePasswordDialog();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.password_error_layout, null);
        final SingleEditText newPassword = (SingleEditText) v.findViewById(R.id.new_password);
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        TextView message1 = (TextView) v.findViewById(R.id.message1);
        v.findViewById(R.id.message2).setVisibility(GONE);

        // Devices decrypted by SMS code get a failure message. Otherwise the standard tip is
        // shown, plus an SMS-code option when the device reports support value 1.
        if (mDeviceCameraInfo.deviceInfo.isSmsCodeDecrypt()) {
            message1.setText(R.string.decrypt_cloud_picture_via_sms_verification_code_fail);
        } else {
            message1.setText(R.string.message_encrypt_inputpsw_tip_title);
            if (mDeviceCameraInfo.deviceInfo.getSupportValue("support_remote_auth_randcode") == 1) {
                TextView decrypt = (TextView) v.findViewById(R.id.decrypt);
                decrypt.setText(R.string.decrypt_via_sms_verification_code);
                decrypt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDeviceOpsmsCode();
                    }
                });
                decrypt.setVisibility(View.VISIBLE);
            }
        }

        EZDialog.Builder builder = new EZDialog.Builder(getContext())
                .setTitle(R.string.realplay_encrypt_password_error_title)
                .setView(v)
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closePasswordDialog();
                        // The password must be set before the restart so the new attempt uses it.
                        mPlaybackController.setPassword(newPassword.editText.getText().toString());
                        mPlaybackController.restartPlayback();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        // When the activity is finishing no dialog is shown, and mPasswordDialog stays null
        // because it was cleared above.
        if (!mActivity.isFinishing()) {
            mPasswordDialog = builder.show();
        }

        // Asks for the soft keyboard implicitly on the password field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(newPassword, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Requests a device SMS code asynchronously. On success it closes the password dialog, resets
     * decryptState to 0 and opens the verification screen with the device serial and the SMS
     * response, but only when the context is an Activity. On failure, known codes map to specific
     * toasts.
     */
    private void getDeviceOpsmsCode() {
        GetDeviceOpSmsCodeTask task = new GetDeviceOpSmsCodeTask(getContext(), new GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener() {
            @Override
            public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo result) {
                closePasswordDialog();
                mDeviceCameraInfo.deviceInfo.decryptState = 0;
                if (!(getContext() instanceof Activity))
                    return;
                getContext().startActivity(new Intent(getContext(), DeviceVerifyCodeActivity.class)
                        .putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceCameraInfo.deviceInfo.getDeviceSerial())
                        .putExtra("smsinfo", result));
            }

            @Override
            public void onGetDeviceOpSmsCodeFail(int errorCode, String desc) {
                switch (errorCode) {
                    case 101010:
                        Utils.showToast(getContext(), R.string.obtain_verify_code_fail);
                        break;
                    case 101013:
                        Utils.showToast(getContext(), R.string.login_user_name_error);
                        break;
                    case 101014:
                        Utils.showToast(getContext(), R.string.password_error);
                        break;
                    default:
                        Utils.showErrorToast(getContext(), R.string.register_get_verify_code_fail, errorCode);
                        break;
                }
            }
        });
        task.execute();
    }

    /**
     * Forces the activity's soft keyboard hidden, dismisses only a showing dialog of a live
     * activity, and clears the reference in either case.
     */
    private void closePasswordDialog() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (mPasswordDialog != null) {
            if (mPasswordDialog.isShowing() && !mActivity.isFinishing()) {
                mPasswordDialog.dismiss();
            }
            mPasswordDialog = null;
        }
    }

    public PlaybackController getController() {
        return mPlaybackController;
    }

    /**
     * No duplicate check; unregister removes only the first matching entry.
     */
    public void registerPlaybackCallback(PlaybackCallback playbackCallback) {
        mPlaybackCallbacks.add(playbackCallback);
    }

    public void unregisterPlaybackCallback(PlaybackCallback playbackCallback) {
        mPlaybackCallbacks.remove(playbackCallback);
    }

    //  初始化事件
    private void initPlayTouchListener() {
        // Gesture handling splits by device: FEC or panoramic devices forward touches to the
        // controller, and other devices get digital zoom through setPlayScale.
        mPlayTouchListener = new CustomTouchListener() {

            @Override
            public boolean canZoom(float scale) {
                // Zoom gestures are accepted only while the status is PLAYING.
                return mPlaybackController.mPlaybackStatus == PlaybackStatus.PLAYING;
            }

            @Override
            public boolean canDrag(int direction) {
                return mPlayScale != 1.0f;
            }

            @Override
            public void onSingleClick() {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(PlaybackView.this);
                }
            }

            @Override
            public void onDoubleClick(MotionEvent e) {

            }

            @Override
            public void onZoom(float scale) {
                // Only for panoramic correction modes 8 or 9 on a panoramic device is the pinch
                // scale forwarded as an FEC scale; otherwise nothing happens here.
                if (mPlaybackController.mFecCorrectMode == 8 || mPlaybackController.mFecCorrectMode == 9) {
                    if (mDeviceCameraInfo.isSupportHorizontalPanoramic() || mDeviceCameraInfo.isSupportVerticalPanoramic()) {
                        mPlaybackController.setFecTouchScale(scale);
                        return;
                    }
                }
            }

            @Override
            public void onDrag(int direction, float distance_x, float distance_y) {
            }

            @Override
            public void onEnd(int what) {
                // Only end type 2 records a statistics event.
                switch (what) {
                    case 2:
                        PlaybackView.this.getContext();
                        HikStat.onEvent(HikAction.ACTION_Kneading);
                        break;
                }
            }

            @Override
            public void onZoomChange(float scale, RectF windowRegionRectF, RectF playRegionRectF) {
                // Digital zoom applies only to devices without FEC or vertical panoramic support,
                // or when the FEC mode is −1, and only while playing. Scales strictly between 1.0
                // and 1.1 are raised to 1.1, so 1.05 becomes 1.1 while exactly 1.0 passes through.
                if ((!mDeviceCameraInfo.isSupportFecPlay() && !mDeviceCameraInfo.isSupportVerticalPanoramic()) || mPlaybackController.mFecCorrectMode == -1) {
                    if (mPlaybackController.mPlaybackStatus == PlaybackStatus.PLAYING) {
                        if (scale > 1.0f && scale < 1.1f) {
                            scale = 1.1f;
                        }
                        LogUtil.debugLog(TAG + "  onZoomChange", windowRegionRectF.left + "-" + windowRegionRectF.top + "-" + windowRegionRectF.right + "-" + windowRegionRectF.bottom + "       " + playRegionRectF.left + "-" + playRegionRectF.top + "-" + playRegionRectF.right + "-" + playRegionRectF.bottom);
                        setPlayScale(scale, windowRegionRectF, playRegionRectF);
                        updatePlaybackView();
                    }
                }
            }

            @Override
            public void onMove(View view, MotionEvent event) {
                // Non-FEC devices ignore touch-down; FEC devices forward the coordinates unless
                // the correction mode is −1.
                if (!mDeviceCameraInfo.isSupportFecPlay() && !mDeviceCameraInfo.isSupportVerticalPanoramic()) {
                    return;
                }

                if (mPlaybackController.mFecCorrectMode != -1) {
                    mPlaybackController.setFecTouchMove(event.getX(), event.getY());
                }

            }

            @Override
            public void onDown(View view, MotionEvent event) {
                if (!mDeviceCameraInfo.isSupportFecPlay() && !mDeviceCameraInfo.isSupportVerticalPanoramic()) {
                    return;
                }

                if (mPlaybackController.mFecCorrectMode != -1) {
                    mPlaybackController.setFecTouchDown(event.getX(), event.getY());
                }

            }

        };
        // The view is not measured yet, so the screen width and the layout-param height serve as
        // the first touch area.
        mPlayTouchListener.setSacaleRect(4f, 0, 0, getResources().getDisplayMetrics().widthPixels, mPlayView.getLayoutParams().height);
    }

    public void updatePlaybackView() {
    }

    /**
     * Hides the loading text and marks the controller as PLAYING directly.
     */
    void onPlayRatioChanged() {
        mLoadingTextView.setVisibility(View.GONE);
        mPlaybackController.mPlaybackStatus = PlaybackStatus.PLAYING;
    }

    /**
     * 流量统计
     */
    void updateStreamFlow() {
        // 如果当前流量提示框显示 显示秒数，显示超过10s后关闭流量提示框
        if (mLimitFlowDialog != null && mLimitFlowDialog.isShowing()) {
            // Once the warning has shown for 10 s, it is dismissed, playback stops and the running
            // total resets.
            if (System.currentTimeMillis() - mLimitFlowDialogShowTime >= 10 * 1000) {
                mLimitFlowDialog.dismiss();
                mPlaybackController.stopPlayback();
                mTotalStreamFlow = 0;
            } else {
                // The extra 500 ms makes the integer division round to the nearest second: shown
                // 3.2 s ago gives 10000 + 500 − 3200 = 7300, displayed as 7.
                long timeout = mLimitFlowDialogShowTime + 10 * 1000 + 500 - System.currentTimeMillis();
                String timeoutString = getContext().getString(R.string.stop_in_seconds, String.valueOf(timeout / 1000));
                String message = getContext().getString(R.string.realplay_net_warn) + timeoutString;
                if (!TextUtils.isEmpty(message)) {
                    mLimitFlowDialog.messageView.setText(message);
                    mLimitFlowDialog.messageView.setVisibility(VISIBLE);
                } else {
                    mLimitFlowDialog.messageView.setText("");
                    mLimitFlowDialog.messageView.setVisibility(GONE);
                }
            }
        } else if (!ConnectionDetector.isWifiConnected(getContext())) {
            // Counts traffic only off Wi-Fi; a drop in the controller's counter gives a negative
            // delta, which is clamped to 0.
            long increase_flow = mPlaybackController.getStreamFlow() - mLastStreamFlow;
            mLastStreamFlow = mPlaybackController.getStreamFlow();
            if (increase_flow < 0) {
                increase_flow = 0;
            }
            mTotalStreamFlow += increase_flow;

            // Both branches yield megabytes: 3 GiB becomes 3 × 1024 = 3072.
            float flow = 0;
            if (mTotalStreamFlow >= 1024L * 1024L * 1024L) {
                flow = mTotalStreamFlow / (1024f * 1024f * 1024f) * 1024f;
            } else {
                flow = mTotalStreamFlow / (1024f * 1024f);
            }
            // When the limit is enabled and exceeded, the show time is recorded and a warning
            // offers stop or continue. Dismissal resets the total and clears the field, so a later
            // overflow can open a new warning.
            if (LocalInfo.getInstance().flowLimitEnabled && flow > LocalInfo.getInstance().flowLimit) {
                mLimitFlowDialogShowTime = System.currentTimeMillis();
                EZDialog.Builder builder = new EZDialog.Builder(getContext()).setMessage(
                        R.string.realplay_net_warn).setButton(DialogInterface.BUTTON_POSITIVE,
                        R.string.realplay_stop, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPlaybackController.stopPlayback();
                            }
                        }).setNegativeButton(R.string.realplay_continue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mTotalStreamFlow = 0;
                        mLimitFlowDialog = null;
                    }
                };
                if (!mActivity.isFinishing()) {
                    mLimitFlowDialog = builder.show();
                }
            }
        }
    }

    @Override
    @OnClick(R.id.play_icon)
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.failure_text) {
            getContext();
            HikStat.onEvent(HikAction.ACTION_REAL_view_help);
            if (v.getTag() == null) {
                mPlaybackController.restartPlayback();
            }
        } else if (id == R.id.play_icon) {
            mPlaybackController.restartPlayback();
        }
    }

    /**
     * 设置播放视频的比例
     */
    private void setPlayScale(float scale, RectF windowRegionRectF, final RectF playRegionRectF) {

        // An unchanged scale only resends the region while zoomed, so pans update. A new scale is
        // sent, stored and shown through the source's label.
        if (mPlayScale == scale) {
            if (scale > 1.0f) {
                mPlaybackController.setPlayRegion(scale, windowRegionRectF, playRegionRectF);
            }
        } else {
            mPlaybackController.setPlayRegion(scale, windowRegionRectF, playRegionRectF);

            mPlayScale = scale;
            if (playbackSource != null) {
                playbackSource.updatePlayRegion(mScaleTextView, scale);
            }
        }
    }

    void doSeekPlaybackSuccess() {
    }

    /**
     * Failed seeks and failed speed changes both recover by restarting playback.
     */
    void doSeekPlaybackFailed() {
        mPlaybackController.restartPlayback();
    }

    void doPlaybackSpeedSuccess() {
    }

    void doPlaybackSpeedFailed(int what) {
        mPlaybackController.restartPlayback();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mOnClickListener = l;
    }

    public void setOnBtnClickListener(View.OnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * Resumes only when onStop found playback active.
     */
    public void onResume() {
        if (iStopPlay) {
            mPlaybackController.resumePlayback();
        }
    }

    public void onStop() {
        // PLAYING, PLAY and ENCRY count as active; playback stops whatever the status.
        iStopPlay = mPlaybackController.mPlaybackStatus == PlaybackStatus.PLAYING || mPlaybackController.mPlaybackStatus == PlaybackStatus.PLAY || mPlaybackController.mPlaybackStatus == PlaybackStatus.ENCRY;
        mPlaybackController.stopPlayback(true);
    }

    /**
     * Stops playback and unregisters the receiver from initData, so it must be called once per
     * view.
     */
    public void onDestroy() {
        mPlaybackController.stopPlayback(true);
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    class PlaybackBroadcastReceiver extends BroadcastReceiver {

        private PlaybackBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a ringer-mode change, re-applies the controller's current sound setting.
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                mPlaybackController.setSoundOpen(mPlaybackController.isSoundOpen());
            }
        }
    }

}
