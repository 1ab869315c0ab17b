package com.oblatix.realplay;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.oblatix.R;
import com.oblatix.util.DeviceUtil;
import com.oblatix.util.SystemBarConfig;
import com.oblatix.widget.realplay.TalkPopupWindow;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.Callable;

/**
 * 实况控制管理类
 *
 */
public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener,
        PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {
    private int mTitleHeight; //标题栏高度
    private int mPlayControlHeight; // 播控栏高度
    private int mOblatixFrameHeight; // 视频展示区高度
    private int simplifyOperationBarHeight;
    private HistoryManager mHistoryManager;
    /**
     * isAnimation plays the show animation and isMeasure re-applies the height. They are
     * independent, so both can run in one call.
     */
    public void openHistory(final boolean isAnimation, final boolean isMeasure) {
        // Posted to the play control view so it runs after the pending layout pass, when the
        // stored heights and the visible frame are set.
        mPlayControlLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
                Rect outRect1 = new Rect();
                mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
                int statusBarHeight = outRect1.top;
                // Uses the longer screen side so the result is the same whichever way the device
                // is held. For example, on a 1080x2340 screen with a 60 px status bar, 150 title,
                // 608 video area, 120 play control and 200 simplify bar, the history gets
                // 2340-60-150-608-120-200 = 1202 px.
                int showH = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
                int showHeight = showH - statusBarHeight - mTitleHeight - mOblatixFrameHeight - mPlayControlHeight - simplifyOperationBarHeight;
                // On this manufacturer at API 28 and above, the height comes from the system bar
                // config instead of the visible frame.
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 28) {
                    //小米 Android 9 及以上手机历史记录高度计算方式有特别处理
                    SystemBarConfig systemBarConfig = new SystemBarConfig(mContext);
                    int showH2 = dm.heightPixels > dm.widthPixels ?systemBarConfig.getContentHeight():systemBarConfig.getContentWidth();
                    // Content height leaves out the system bars, so the navigation and status bar
                    // heights are added back before the bars above and below the history are taken
                    // off.
                    showHeight = showH2 - mTitleHeight - mOblatixFrameHeight - mPlayControlHeight+systemBarConfig.getNavigationBarHeight()+systemBarConfig.getStatusBarHeight()-simplifyOperationBarHeight;
                }
                // The height must be set before the animation or re-measure below, since both read
                // it.
                mHistoryManager.setShowHeight(showHeight);
                if (isAnimation) {
                    mHistoryManager.showAnimation();
                }
                if (isMeasure) {
                    mHistoryManager.updateHistoryHeight();
                }
            }
        });
    }

    @BindView
    View mRealplayOpLayout;
    @BindView
    View mPlayControlLayout;
    @BindView
    View mVericalOperatorLayout;
    private Button mVerticalFecBtn;
    private Button mVericalPtzBtn;
    private Button mVericalTalkBtn;
    private Button mVericalSpeechBtn;

    private Button mVericalPrivacyBtn;
    private Button mVericalLightBtn;
    private Button mVericalCaptureBtn; // 抓图按钮
    private TalkPopupWindow mTalkPopupWindow = null;
    private boolean right = false;

    /**
     * Returns the battery icon resource only when both device and camera info are present and both
     * report battery support; -1 means no icon.
     */
    private int getBatteryStatus() {
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmCameraInfoEx() != null
                && mRealPlayerControl.getmCameraInfoEx().supportBattery() && mRealPlayerControl.getmDeviceInfoEx().isBatteryDevice()) {
            return DeviceUtil.getBatteryImageRes(mContext, mRealPlayerControl.getmCameraInfoEx().batteryLevel);
        } else {
            return -1;
        }
    }

    private void getStatusInfo() {
        // 从服务端获取设备状态，更新等级图标地址和保活状态
        final String deviceSerial = mRealPlayerControl.getmDeviceInfoEx().getDeviceSerial();
        // The status request runs on the io scheduler and the result is handled on the main
        // thread. Errors and completion are ignored, so a failed request leaves the old values.
        Observable.fromCallable(new Callable<DeviceStatus>() {
            @Override
            public DeviceStatus call() throws Exception {
                return VideoGoNetSDK.getInstance().getExtStatus(deviceSerial);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<DeviceStatus>() {
                    @Override
                    public void accept(DeviceStatus deviceStatus) {
                        // Stamps the requested serial onto the reply on the main thread, before
                        // onNext compares it with the current device.
                        deviceStatus.setDeviceSerial(deviceSerial);
                    }
                })
                .subscribe(new Observer<DeviceStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeviceStatus deviceStatus) {
                        DeviceInfoEx mDeviceInfoEx = mRealPlayerControl.getmDeviceInfoEx();
                        // The serial set in doOnNext lets a reply that arrives after the user
                        // switched device be dropped, so the newer device's level icon and
                        // keep-alive are not overwritten.
                        if (deviceStatus == null || !deviceStatus.getDeviceSerial().equals(mDeviceInfoEx.getDeviceSerial())) {
                            return;
                        }
                        // A missing level picture URL is stored as an empty string, never null.
                        mDeviceInfoEx.levelPicUrl = deviceStatus.getLevelPicUrl() == null ? "" : deviceStatus.getLevelPicUrl();
                        mDeviceInfoEx.keepAlive = deviceStatus.getKeepAlive();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void updateGolbalLayout() {
        if (mTalkPopupWindow != null && mTalkPopupWindow.getmTalkPopupWindow() != null
                && mTalkPopupWindow.getmTalkPopupWindow().isShowing()) {//计算talkPopupWindow 层显示位置
            mTalkPopupWindow.updateTalkWindow();
        }
    }


    /**
     * Measures with UNSPECIFIED in both directions to get the view's natural size, whatever its
     * parent allows.
     */
    private void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private MultiRealPlayActivity mContext;

    private View simplifyFecView;
    private ImageButton simplifyLightView;
    private View simplifyPtzView;
    private ImageButton simplifyAlarmView;
    private View simplifyTalkView;
    private View simplifySpeechView;
    private View simplifyShotView;
    private View simplifyScreenShotView;
    private View simplifyVideoView;


    RealPlayerControl mRealPlayerControl;


    private LinearLayout mSimplifyContainor;

    private FrameLayout mRealPlayAlarmContainerLy = null;
    private View mRealPlayRecordContainer = null;
    public void setBigScreenOperateBtnLayout() {
        // Runs before every draw of the operator layout and redoes the whole layout each time.
        // Returning true lets that draw go ahead.
        mVericalOperatorLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The op layout is sized to the measured size of the vertical operator layout so
                // both take up the same space.
                mRealplayOpLayout.setLayoutParams(new FrameLayout.LayoutParams(mVericalOperatorLayout.getMeasuredWidth(), mVericalOperatorLayout.getMeasuredHeight()));
                int operatorCount = 0;
                // Visible buttons are collected in a fixed order: fec, ptz, alarm, talk, speech,
                // privacy, capture, record, light. That order decides each button's grid cell
                // below, and each simplify view follows its button's visibility.
                final View[] viewGroup = new View[7];
                if (mVerticalFecBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVerticalFecBtn;
                    simplifyFecView.setVisibility(View.VISIBLE);
                } else {
                    simplifyFecView.setVisibility(View.GONE);
                }
                if (mVericalPtzBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalPtzBtn;
                    simplifyPtzView.setVisibility(View.VISIBLE);
                } else {
                    simplifyPtzView.setVisibility(View.GONE);
                }
                if (mRealPlayAlarmContainerLy.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mRealPlayAlarmContainerLy;
                    simplifyAlarmView.setVisibility(View.VISIBLE);
                } else {
                    simplifyAlarmView.setVisibility(View.GONE);
                }
                if (mVericalTalkBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalTalkBtn;
                    simplifyTalkView.setVisibility(View.VISIBLE);
                } else {
                    simplifyTalkView.setVisibility(View.GONE);
                }
                if (mVericalSpeechBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalSpeechBtn;
                    simplifySpeechView.setVisibility(View.VISIBLE);
                } else {
                    simplifySpeechView.setVisibility(View.GONE);
                }
                if (mVericalPrivacyBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalPrivacyBtn;
                    simplifyShotView.setVisibility(View.VISIBLE);
                } else {
                    simplifyShotView.setVisibility(View.GONE);
                }

                if (mVericalCaptureBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalCaptureBtn;
                    simplifyScreenShotView.setVisibility(View.VISIBLE);
                } else {
                    simplifyScreenShotView.setVisibility(View.GONE);
                }

                if (mRealPlayRecordContainer.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mRealPlayRecordContainer;
                    simplifyVideoView.setVisibility(View.VISIBLE);
                } else {
                    simplifyVideoView.setVisibility(View.GONE);
                }

                if (mVericalLightBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalLightBtn;
                    simplifyLightView.setVisibility(View.VISIBLE);
                } else {
                    simplifyLightView.setVisibility(View.GONE);
                }

                // With no visible operator there is nothing to scroll, so the tool tip is hidden.
                if (operatorCount == 0) {
                    mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.GONE);
                } else {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        int screenWidth = LocalInfo.getInstance().screenWidth;
                        View tempview = mSimplifyContainor.getChildAt(0);
                        measure(tempview);
                        int defaultWidth = tempview.getMeasuredWidth();
                        int margin = 0;
                        if (operatorCount > 4) {
                            // The simplify bar shows four items per screen width, with five equal
                            // gaps. For example, 1080 px wide with 200 px items gives (1080-800)/5
                            // = 56 px. The tip hints that more items are off screen, unless right
                            // is set.
                            margin = (screenWidth - defaultWidth * 4) / 5;
                            if (!right) {
                                mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Four or fewer items share the width evenly. For example, 3 items of
                            // 200 px on 1080 px give (1080-600)/4 = 120 px.
                            margin = (screenWidth - defaultWidth * operatorCount) / (operatorCount + 1);
                            mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.GONE);
                        }

                        int childCount = mSimplifyContainor.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSimplifyContainor.getChildAt(i).getLayoutParams();
                            // Only the last child also gets a right margin, so the gaps stay equal
                            // at both ends.
                            if (i != childCount - 1) {
                                params.leftMargin = margin;
                                params.rightMargin = 0;
                            } else {
                                params.rightMargin = margin;
                                params.leftMargin = margin;
                            }
                        }
                    }
                    int groupWidth = mVericalOperatorLayout.getMeasuredWidth();
                    int groupHegiht = mVericalOperatorLayout.getMeasuredHeight();
                    // Every button is taken to be the size of the first. Index 0 is present
                    // because operatorCount is above zero here.
                    int w = viewGroup[0].getMeasuredWidth();
                    int h = viewGroup[0].getMeasuredHeight();
                    int hor = 0;
                    int vertical = 0;
                    // Two or four buttons use two columns: 2 widths and 3 gaps. One button is
                    // centred, and all other counts use three columns with 4 gaps. For example, a
                    // 900 px group with 200 px buttons in three columns gives (900-600)/4 = 75.
                    if (operatorCount == 2 || operatorCount == 4) {
                        hor = (groupWidth - w * 2) / 3;
                    } else if (operatorCount == 1) {
                        hor = (groupWidth - w) / 2;
                    } else {
                        hor = (groupWidth - w * 3) / 4;
                    }

                    // Fewer than four buttons fit one row, centred. Four to six use two rows and
                    // seven or more use three. A negative gap is clamped to 0 when the rows are
                    // taller than the group.
                    if (operatorCount < 4) {
                        vertical = (groupHegiht - h) / 2;
                    } else if (operatorCount < 7) {
                        vertical = groupHegiht - h * 2 > 0 ? (groupHegiht - h * 2) / 3 : 0;
                    } else {
                        vertical = groupHegiht - h * 3 > 0 ? (groupHegiht - h * 3) / 4 : 0;
                    }

                    for (int m = 0; m < operatorCount; m++) {
                        if (m == 0) {
                            int right = 0;
                            if (operatorCount != 1) {
                                right = hor / 2;
                            } else {
                                right = hor;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            // Each branch sets both BELOW and RIGHT_OF, so an anchor left from an
                            // earlier pass on the same reused params is overwritten.
                            params.addRule(RelativeLayout.BELOW, -1);
                            params.addRule(RelativeLayout.RIGHT_OF, -1);
                            // The first cell takes the full outer gap on the left and half a gap
                            // on the right. The other half comes from its neighbour, so adjacent
                            // cells together make one full gap. A lone button takes the full gap
                            // on both sides.
                            params.setMargins(hor, vertical, right, operatorCount < 4 ? vertical : vertical / 2);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 1) {
                            int left = 0, right = 0;
                            if (operatorCount == 2 || operatorCount == 4) {
                                left = hor / 2;
                                right = hor;
                            } else {
                                left = hor / 2;
                                right = hor / 2;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, -1);
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            params.setMargins(left, vertical, right, operatorCount < 4 ? vertical : vertical / 2);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 2) {
                            int left = 0, right = 0, top = 0;
                            if (operatorCount == 2 || operatorCount == 4) {
                                right = hor / 2;
                                top = vertical / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                // With two columns the third button starts the second row under
                                // the first.
                                params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                                params.addRule(RelativeLayout.RIGHT_OF, -1);
                                params.setMargins(hor, top, right, vertical);
                                viewGroup[m].setLayoutParams(params);
                            } else {
                                left = hor / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, -1);
                                params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                                top = operatorCount < 4 ? vertical : vertical / 2;
                                params.setMargins(left, vertical, hor, top);
                                viewGroup[m].setLayoutParams(params);
                            }

                        } else if (m == 3) {
                            // With three columns the fourth button starts the second row. With
                            // five buttons that row has only two, so it uses two-column spacing.
                            if (operatorCount != 2 && operatorCount != 4) {
                                int left = 0, right = 0;
                                if (operatorCount == 5) {
                                    // These use the laid-out width, getWidth, where the other
                                    // cells use the measured width.
                                    left = (groupWidth - viewGroup[0].getWidth() * 2) / 3;
                                } else {
                                    left = (groupWidth - viewGroup[0].getWidth() * 3) / 4;
                                }
                                right = left / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                                params.addRule(RelativeLayout.RIGHT_OF, -1);
                                params.setMargins(left, vertical / 2, right, vertical);
                                viewGroup[m].setLayoutParams(params);
                            } else {
                                int right = hor / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                                params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                                params.setMargins(right, vertical / 2, hor, vertical);
                                viewGroup[m].setLayoutParams(params);
                            }
                        } else if (m == 4) {
                            int left = 0, right = 0;
                            if (operatorCount == 5) {
                                left = (groupWidth - viewGroup[0].getWidth() * 2) / 3;
                                right = left / 2;
                            } else {
                                left = (groupWidth - viewGroup[0].getWidth() * 3) / 4;
                                right = left / 2;
                                left = left / 2;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            // The computed left and right gaps are passed crosswise, so the larger
                            // share goes on the left edge of this cell.
                            params.setMargins(right, vertical / 2, left, vertical);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 5) {
                            int left = 0, right = 0;
                            left = hor / 2;
                            right = hor;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            params.setMargins(left, vertical / 2, right, vertical);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 6) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            // The seventh button sits below the fourth, with fixed 10 dp vertical
                            // margins instead of the computed gaps.
                            params.addRule(RelativeLayout.BELOW, viewGroup[3].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, -1);
                            params.setMargins(0, Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 10));
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 7) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, viewGroup[3].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            params.setMargins(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 10));
                            viewGroup[m].setLayoutParams(params);
                        }
                    }
                }

                return true;
            }
        });

    }

}
