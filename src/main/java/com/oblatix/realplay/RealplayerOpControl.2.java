package com.oblatix.realplay;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.util.RotateViewUtil;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.sdk.AdapterView;
import com.videogo.widget.sdk.Gallery;
import java.util.ArrayList;
import java.util.List;

public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener, PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {

    @BindView(R.id.multi_realplay_page_gallery_layout)
            View multiRealPlayPageGalleryLayout;

    // 视频播放控制
    RealPlayerControl mRealPlayerControl;

    private View mRealPlayRecordContainer = null;
    private RotateViewUtil mRotateViewUtil = null;
    @BindView(R.id.enlarge_tip_layout)
    View mEnlargeLayout;
    private boolean mIsOnPtz = false;

    @BindView(R.id.multi_realplay_pages_gallery)
            Gallery mPagesGallery;
    private CustomTouchListener mRealplayerCustomTouchListener;
    private View mSelectedPage;
    private MultiRealPlayAdapter mPagesAdapter = null;
    private float mZoomScale = 0f;

    private List<CameraInfoEx> mCameraInfoList = null;
    private Button mVericalVideoBtn;
    private Button videoStartBtn;
    private MultiRealPlayActivity mContext;
    private boolean playBackOnly; //只是播放的回放  无操作流程
    private boolean isLan; //是否局域网模式

    private void initListener() {
        mRealplayerCustomTouchListener = new CustomTouchListener() {
            @Override
            public void onZoomChange(float scale, RectF oldRect, RectF newRect) {

                // Because && binds tighter than ||, the fish-eye or panoramic check blocks zoom
                // only while the correction mode is not -1. PTZ mode and modes 8 and 9 block it
                // unconditionally.
                if (mIsOnPtz
                        || mRealPlayerControl.getFecCorrectMode() == 8
                        || mRealPlayerControl.getFecCorrectMode() == 9
                        || (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic())
                        && mRealPlayerControl.getFecCorrectMode() != -1 ) {
                    return;
                }
                mRealPlayerControl.onZoomChange(scale, oldRect, newRect);

            }

            @Override
            public void onZoom(float scale) {

                // 显示模式为柱面模式时，对倍率进行调整
                if (mRealPlayerControl.getFecCorrectMode() == 8 || mRealPlayerControl.getFecCorrectMode() == 3
                        || mRealPlayerControl.getFecCorrectMode() == 9) {
                    if (mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().fecController != null) {
                        mRealPlayerControl.getmRealPlayMgr().fecController.setZoomScale(0, scale);
                    }
                }
            }

            @Override
            public void onSingleClick() {
                onPlaySingleClick();
            }

            @Override
            public void onEnd(int pointerCount) {
                // The gesture is ending, so any PTZ drag or device zoom it started has to be
                // stopped here. Otherwise the camera would keep moving.
                if (mIsOnPtz && mRealPlayerControl.getmDeviceInfoEx() != null) {
                    stopDrag(false);
                }
                if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
                    stopZoom();
                }
                if (pointerCount == 2) {
                    LogUtil.debugLog("testZoom", "一次双指放大");
                    HikStat.onEvent(HikAction.ACTION_Kneading);
                }
                // 电子放大结束时，更新视角位置
                if (mRealPlayerControl.getFecCorrectMode() == 0
                        && mRealPlayerControl.getmRealPlayMgr() != null
                        && mRealPlayerControl.getmRealPlayMgr().fecController != null && mRealPlayerControl.getmStatus() == 3) {
                    mRealPlayerControl.updateFecPtzLoc(mRealPlayerControl.getmRealPlayMgr().fecController.getPtzLocation());
                }

                // 柱面模式为3D模式时，双指缩放结束后，更新视角
                if ((mRealPlayerControl.getFecCorrectMode() == 8 || mRealPlayerControl.getFecCorrectMode() == 9) && mRealPlayerControl.getmRealPlayMgr() != null
                        && mRealPlayerControl.getmRealPlayMgr().fecController != null && mRealPlayerControl.getmStatus() == 3) {
                    mRealPlayerControl.getmRealPlayMgr().fecController.refreshView();
                }
            }

            @Override
            public void onDrag(int direction, float moveDistanceX, float moveDistanceY) {
                if (mIsOnPtz && mRealPlayerControl.getmDeviceInfoEx() != null) {
                    startDrag(direction, moveDistanceX, moveDistanceY, false);
                }
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
                // A double tap switches the window only when not in LAN mode, when the picture is
                // not zoomed past 1.0, and when it is not the case that talk is on for a vertical
                // panoramic device.
                if (!isLan && !(isOnTalk() && mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic() ) && mRealPlayerControl.getmScale() <= 1.0f) {
                    mContext.changWindow();
                }
            }

            @Override
            public boolean canZoom(float scale) {
                return RealplayerOpControl.this.canZoom(scale);
            }

            @Override
            public boolean canDrag(int direction) {
                // The order of checks matters. LAN mode always allows dragging. A visible
                // page-gallery layout always forbids it. A zoomed picture allows panning before
                // the PTZ support values are looked at.
                if (isLan) {
                    return true;
                }
                if (multiRealPlayPageGalleryLayout.getVisibility() == View.VISIBLE) {
                    return false;
                }
                if (mRealPlayerControl.getmScale() > 1.0f) {
                    return true;
                }
                // 支持ptz直播并且正在在ptz模式
                // PTZ直播
                if (mIsOnPtz
                        && mRealPlayerControl.getmDeviceInfoEx() != null
                        && (((1 == direction || 2 == direction) && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_left_right") == 1) || ((3 == direction || 4 == direction) && mRealPlayerControl
                        .getmDeviceInfoEx().getSupportValue("ptz_top_bottom") == 1))) {
                    return true;
                }
                return false;
            }

            @Override
            public void onMove(View view, MotionEvent event) {
                if (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                        || mRealPlayerControl.supportVerticalPanoramic()) {
                    if (mRealPlayerControl.getFecCorrectMode() != -1) {
                        // The touched sub-view's position tag picks the correction window. It
                        // falls back to 0 when the view or the tag is missing.
                        int position = 0;
                        if (view != null && view.getTag(R.id.tag_key_position) != null) {
                            position = (Integer) view.getTag(R.id.tag_key_position);
                        }
                        if (mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().fecController != null) {
                            mRealPlayerControl.getmRealPlayMgr().fecController.onTouchMove(position, event.getX(), event.getY());
                        }
                    }
                }
            }

            @Override
            public void onDown(View view, MotionEvent event) {
                if (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                        || mRealPlayerControl.supportVerticalPanoramic()) {
                    if (mRealPlayerControl.getFecCorrectMode() != -1) {
                        int position = 0;
                        if (view != null && view.getTag(R.id.tag_key_position) != null) {
                            position = (Integer) view.getTag(R.id.tag_key_position);
                        }
                        if (mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().fecController != null) {
                            mRealPlayerControl.getmRealPlayMgr().fecController.onTouchDown(position, event.getX(), event.getY());
                        }
                    }
                }
            }
        };
        // Double tap has to be enabled here so that onDoubleClick can fire.
        mRealplayerCustomTouchListener.setDoubleClick(true);

        mPagesGallery.setOnTouchListener(this);
        // Selection callbacks are suppressed during a fling, so a fast swipe switches the stream
        // only once, when the gallery settles.
        mPagesGallery.callbackDuringFling = false;
        mPagesGallery.unselectedAlpha = 1.0f;
        mPagesGallery.setVerticalFadingEdgeEnabled(false);
        mPagesGallery.setHorizontalFadingEdgeEnabled(false);

        mPagesGallery.onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                HikStat.onEvent(HikAction.ACTION_REAL_slide);
                mSelectedPage = view;
                // In playback-only or LAN mode the selected page is still remembered, but no
                // stream is switched.
                if (playBackOnly || isLan) {
                    return;
                }
                // The gallery position goes through checkPosition before indexing the camera list,
                // so the adapter decides how positions map onto list entries.
                CameraInfoEx cameraInfoEx = mCameraInfoList.get(mPagesAdapter.checkPosition(position));

                if (mRealPlayerControl != null && mRealPlayerControl.getmCameraInfoEx() != null) {

                    // When the camera is already being played, only the page overlay is refreshed,
                    // picked in this priority: offline, sleeping, status 5, status 1, then
                    // success.
                    if (cameraInfoEx != null
                            && cameraInfoEx.getCameraId()
                            .equals(mRealPlayerControl.getmCameraInfoEx().getCameraId())) {
                        if(!cameraInfoEx.isOnline()){
                            mPagesAdapter.setLoadingFail(mSelectedPage, mContext.getString(R.string.realplay_fail_device_not_exist), 8, getBatteryStatus(), LocalInfo.getInstance().getLocalSetting());
                        } else if (mRealPlayerControl.getmDeviceInfoEx().sleepStatus == 1) {
                            mPagesAdapter.setDeviceSleepMode(mSelectedPage, getBatteryStatus());
                        } else if (mRealPlayerControl.getmStatus() == 5) {
                            mPagesAdapter.setEncrypt(mSelectedPage, getBatteryStatus());
                        } else if (mRealPlayerControl.getmStatus() == 1) {
                            mPagesAdapter.setStartloading(mSelectedPage, getBatteryStatus());
                        } else {
                            mPagesAdapter.setLoadingSuccess(mSelectedPage, getBatteryStatus());
                        }
                    } else {
                        // Switching camera follows a fixed order: stop the old stream, attach the
                        // new camera and device, stop PTZ and recording, clear pause, then start.
                        // The device lookup is skipped when there is no camera.
                        mRealPlayerControl.stopRealPlay();
                        DeviceInfoEx deviceInfoEx = (cameraInfoEx != null) ? DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceSerial()) : null;
                        mRealPlayerControl.setCameraInfo(cameraInfoEx, deviceInfoEx);
                        mContext.dragClickEvent();
                        stopAllOperator(true, true);
                        mRealPlayerControl.setPause(false);
                        mRealPlayerControl.startRealPlay(null);

                    }
                    // Device settings stay disabled while a device that supports sleep is asleep.
                    if (mRealPlayerControl.getmDeviceInfoEx().supportSleep()
                            && mRealPlayerControl.getmDeviceInfoEx().sleepStatus == 1) {{
                        mContext.findViewById(R.id.device_settings).setEnabled(false);
                    }
                    }else{
                        mContext.findViewById(R.id.device_settings).setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        // In LAN mode the adapter starts with an empty list instead of the shared camera list.
        if (isLan) {
            mCameraInfoList = new ArrayList<>();
        } else {
            mCameraInfoList = CameraManager.getInstance().getCameraList();
        }
        mPagesAdapter = new MultiRealPlayAdapter(mContext);
        mPagesAdapter.setItemList(mCameraInfoList);
        mPagesGallery.setAdapter(mPagesAdapter);
    }
    /**
     * 对录制 云台进行停止
     * @param stopRecord 是否停止录制
     *
     */
    private void stopAllOperator(boolean onlyStopTalkTask, boolean stopRecord) {
        if (mIsOnPtz) {
            destoryPtzFragment();
        }
        // The record button is rotated back before recording is toggled off. Recording is left
        // running when stopRecord is false.
        if (mRealPlayerControl.isRecordStatus() && stopRecord) {
            mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn, mVericalVideoBtn, 0, 90);
            mRealPlayerControl.onRecordBtnClick();
        }
        // Pending handler work is cleared so that delayed PTZ or record messages do not fire after
        // the switch.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.enlarge_tip_layout)
    void enLargeTipLayoutOnClick(View v) {
        mEnlargeLayout.setVisibility(View.GONE);
        GlobalVariable.OBLATIX_SHOW_ENLARGE_TIP.set(false);
    }

    @OnClick(R.id.vertical_horizontal_screen_btn)
    void VerticalHorizontalScreenOnClick(View v) {
        mContext.changeOrientation();
    }

    public void onZoom(MotionEvent e, float scale) {
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
            startZoom(scale);
        }
    }

    private void startZoom(float zoom) {
        if (mRealPlayerControl.getmRealPlayMgr() != null) {
            // Each zoom gesture maps to a single PTZ command: a scale above 1.01 sends 5, anything
            // at or below sends 6. For example, 1.2 sends 5 and 0.8 sends 6. mZoomScale holds the
            // scale that started the running command, and 0 means no command is running.
            boolean isLastZoomIn = mZoomScale > 1.01 ? true : false;
            // 与上一次放大缩小事件不同且上一次放大缩小事件未结束时结束上一次并开始本次
            boolean isZoomIn = zoom > 1.01 ? true : false;
            // If the direction flips mid-gesture, the running command is stopped before the
            // opposite one starts. For example, with mZoomScale at 1.2 and a new zoom of 0.9, this
            // stops 5, resets to 0, and the block below starts 6 with 0.9.
            if (mZoomScale != 0 && isLastZoomIn != isZoomIn) {
                mRealPlayerControl.getmRealPlayerHelper().controlPtzZoom(mRealPlayerControl.getmRealPlayMgr(), mHandler,
                        mZoomScale > 1.01 ? 5 : 6, false);
                mZoomScale = 0;
            }
            // Repeated scales in the same direction send nothing new, so the device gets one start
            // per direction rather than one per touch event. A zoom of 0 never starts a command.
            if (zoom != 0 && (mZoomScale == 0 || isLastZoomIn != isZoomIn)) {
                mZoomScale = zoom;
                mRealPlayerControl.getmRealPlayerHelper().controlPtzZoom(mRealPlayerControl.getmRealPlayMgr(), mHandler,
                        zoom > 1.01 ? 5 : 6, true);
            }
        }
    }

    /**
     * Device PTZ zoom takes priority. Otherwise electronic zoom is allowed only at status 3 and
     * outside PTZ mode. The zoom value itself is not checked.
     */
    public boolean canZoom(float zoom) {
        // PTZ直播
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
            return true;
        }
        // 电子放大
        if (mRealPlayerControl.getmStatus() == 3 && !mIsOnPtz) {
            return true;
        }
        return false;
    }
    /**
     * 停止ptz zoom
     */
    public void stopPtzZoom() {
        stopZoom();
    }
    private void stopZoom() {
        // Only a command that was actually started gets a stop, and the stop uses the direction
        // recorded when it began. Resetting to 0 lets the next gesture start fresh.
        if (mRealPlayerControl.getmRealPlayMgr() != null && mZoomScale != 0) {
            mRealPlayerControl.getmRealPlayerHelper().controlPtzZoom(mRealPlayerControl.getmRealPlayMgr(), mHandler,
                    mZoomScale > 1.01 ? 5 : 6, false);
            mZoomScale = 0;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.multi_realplay_pages_gallery:
                mRealplayerCustomTouchListener.touch(view, motionEvent);
                // For fish-eye or panoramic devices with correction on and status 3, the event is
                // consumed. This keeps the gallery from also handling the swipe as a page change.
                if ((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                        || mRealPlayerControl.supportVerticalPanoramic())
                        && (mRealPlayerControl.getFecCorrectMode() != -1
                        && mRealPlayerControl.getmStatus() == 3)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
