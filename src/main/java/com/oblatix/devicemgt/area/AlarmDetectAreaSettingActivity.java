/*
 * Screen for editing a camera's motion-detection area. It takes the device, the camera on channel
 * 1 and the saved area info from the launching intent, then shows the camera's last snapshot under
 * an AlarmAreaSelectView. Drawing stays off until a snapshot exists, and a failed load is retried
 * in onResume. Both save buttons send the view's committed grid to the presenter, which answers
 * through the Contract.View callbacks at the end. The view's listener callback keeps the clear
 * buttons enabled only while something is selected, and back first leaves landscape before asking
 * whether to drop changes.
 */
package com.oblatix.devicemgt.area;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CaptureManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;
import com.videogo.widget.loading.LoadingTextView;

/**
 * @Description: 报警区域设置
 */
public class AlarmDetectAreaSettingActivity extends BaseActivity<AlarmDetectAreaSettingContract.Presenter> implements AlarmAreaSelectView.onAreaDrawListener, AlarmDetectAreaSettingContract.View {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.area_select)
    AlarmAreaSelectView areaSelectView;

    @BindView(R.id.horizontal_save_btn)
    Button horizontalSaveButton;

    /**
     * Title-bar save action built in code by initView; it shares its click handler with
     * horizontalSaveButton.
     */
    TextView saveButton;
    @BindView(R.id.clean_btn)
    View cleanButton;
    @BindView(R.id.rubber_btn)
    View rubberButton;
    @BindView(R.id.horizontal_clean_btn)
    CheckTextButton horizontalCleanButton;
    @BindView(R.id.horizontal_rubber_btn)
    View horizontalRubberButton;
    /**
     * Back button shown only in landscape, where the title bar is hidden.
     */
    @BindView(R.id.horizontal_back_btn)
    CheckTextButton backButton;
    @BindView(R.id.operate_layout)
    LinearLayout operateLayout;
    @BindView(R.id.load_cover_fail)
    View loadCoverFail;
    @BindView(R.id.alarm_area_retry)
    TextView retry;
    @BindView(R.id.loading)
    LoadingTextView loading;

    private DeviceInfoEx deviceInfo;
    private CameraInfoEx cameraInfo;

    /**
     * Snapshot drawn behind the grid; it is null until CaptureManager supplies one.
     */
    private Bitmap cover = null;
    /**
     * True while no snapshot could be loaded, which tells onResume to try again.
     */
    private boolean coverFail = false;
    /**
     * Rubber state last passed to the view; both rubber buttons toggle this one flag.
     */
    private boolean rubberMode = false;
    /**
     * Area info from the intent, loaded into the view once a snapshot is shown.
     */
    private AlarmMotionDetectAreaInfo alarmMotionDetectAreaInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new AlarmDetectAreaSettingPresenter(this));
        setContentView(R.layout.alarm_detect_area_setting_layout);
        ButterKnife.bind(this);
        // initData runs first because initView uses the cameraInfo and area info that it fills in.
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The snapshot is fetched again only after a failed first load. If one now exists, the
        // view gets the same setup initView gives on success, and drawing is turned back on.
        if(coverFail) {
            cover = CaptureManager.getCaptureBitmap(cameraInfo);
        }
        if (cover != null && coverFail) {
            areaSelectView.setCover(cover);
            areaSelectView.setDrawable(true);
            coverFail = false;
            loadCoverFail.setVisibility(View.GONE);
            areaSelectView.setAlarmAreaInfo(alarmMotionDetectAreaInfo);
            if(alarmMotionDetectAreaInfo != null && alarmMotionDetectAreaInfo.isPartAreaSelect()) {
                cleanButton.setEnabled(true);
                horizontalCleanButton.setEnabled(true);
            }
        }
    }

    private void initData() {
        // The same device id extra looks up both the device and its camera on channel 1. If the
        // device, the camera or the area info is null, the activity finishes.
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        cameraInfo = CameraManager.getInstance().getCamera(getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"), 1);
        alarmMotionDetectAreaInfo = (AlarmMotionDetectAreaInfo) getIntent().getSerializableExtra("com.homeldlc.EXTRA_ALARM_INFO");
        if(deviceInfo == null || cameraInfo == null || alarmMotionDetectAreaInfo == null){
            finish();
        }
    }

    private void initView() {

        titleBar.setTitle(R.string.alarm_detection_draw);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A plain TextView with 16 dip text, the title-button colour selector and 15 dip right
        // padding, placed on the title bar's right.
        saveButton = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        saveButton.setLayoutParams(layoutParams);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ColorStateList colorSL = getResources().getColorStateList(R.color.title_button_text_selector);
        saveButton.setTextColor(colorSL);
        saveButton.setText(R.string.save_txt);
        saveButton.setPadding(0, 0, Utils.dip2px(this, 15), 0);
        titleBar.addRightView(saveButton);
        View.OnClickListener saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving with no cells selected asks for confirmation first, and its positive
                // button saves the empty area anyway. The device serial fills both leading
                // arguments, with channel 1.
                if(areaSelectView.getAlarmAreaInfo().isNoAreaSelect()){
                    new AlertDialog.Builder(AlarmDetectAreaSettingActivity.this)
                            .setMessage(R.string.alarm_detection_not_select_hint)
                            .setPositiveButton(R.string.save_txt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getPresenter().saveAlarmArea(deviceInfo.getDeviceSerial(),deviceInfo.getDeviceSerial(),1,areaSelectView.getAlarmAreaInfo());
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }else {
                    getPresenter().saveAlarmArea(deviceInfo.getDeviceSerial(),deviceInfo.getDeviceSerial(),1,areaSelectView.getAlarmAreaInfo());
                }

            }
        };
        saveButton.setOnClickListener(saveClickListener);
        horizontalSaveButton.setOnClickListener(saveClickListener);
        areaSelectView.setOnAreaDrawListener(this);
        // The clear buttons start disabled. They are enabled by a loaded partial selection or by
        // the user starting to draw.
        cleanButton.setEnabled(false);
        horizontalCleanButton.setEnabled(false);

        // The camera's last capture file (the shown one, else the newest).
        cover = CaptureManager.getCaptureBitmap(cameraInfo);
        // With a snapshot, the saved area is loaded into the grid. Without one, drawing is
        // disabled, the failure view is shown and coverFail is set for onResume to retry.
        if (cover != null) {
            areaSelectView.setCover(cover);
            areaSelectView.setAlarmAreaInfo(alarmMotionDetectAreaInfo);
            if(alarmMotionDetectAreaInfo != null && alarmMotionDetectAreaInfo.isPartAreaSelect()) {
                cleanButton.setEnabled(true);
                horizontalCleanButton.setEnabled(true);
            }
        } else {
            areaSelectView.setDrawable(false);
            coverFail = true;
            loadCoverFail.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.full_btn, R.id.horizontal_back_btn, R.id.start_play, R.id.horizontal_clean_btn,
            R.id.clean_btn, R.id.alarm_area_retry, R.id.horizontal_rubber_btn, R.id.rubber_btn})
    public void operationClick(View view) {
        switch (view.getId()) {
            case R.id.full_btn:
                // Full screen switches to landscape, hides the title bar and portrait controls,
                // and shows their landscape counterparts.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                titleBar.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                horizontalCleanButton.setVisibility(View.VISIBLE);
                horizontalRubberButton.setVisibility(View.VISIBLE);
                horizontalSaveButton.setVisibility(View.VISIBLE);
                break;
            case R.id.horizontal_back_btn:
                onBackPressed();
                break;
            case R.id.start_play:
                // Restores the portrait layout first, then opens live view for the camera's serial
                // and channel.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    titleBar.setVisibility(View.VISIBLE);
                    operateLayout.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    horizontalCleanButton.setVisibility(View.GONE);
                    horizontalRubberButton.setVisibility(View.GONE);
                    horizontalSaveButton.setVisibility(View.GONE);
                }
                Intent intent = new Intent(AlarmDetectAreaSettingActivity.this, MultiRealPlayActivity.class);
                intent.putExtra("deviceSerial", cameraInfo.getDeviceSerial());
                intent.putExtra("channelNo", cameraInfo.getChannelNo());

                this.startActivity(intent);
                break;
            case R.id.horizontal_clean_btn:
            case R.id.clean_btn:
                // Clearing asks for confirmation. The view then reports an empty selection through
                // onDrawContentChanged, which disables both clear buttons.
                new AlertDialog.Builder(AlarmDetectAreaSettingActivity.this)
                        .setMessage(R.string.alarm_area_clear_hint)
                        .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                areaSelectView.clearSelectArea();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                break;
            case R.id.alarm_area_retry:
                // Swaps the retry link for the loading indicator; getAlarmAreaFail and
                // getAlarmAreaSuccess hide the indicator again.
                retry.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                break;
            case R.id.horizontal_rubber_btn:
            case R.id.rubber_btn:
                // Both rubber buttons flip one flag and are given the same selected state, so the
                // portrait and landscape controls stay in step.
                rubberMode = !rubberMode;
                if (rubberMode) {
                    horizontalRubberButton.setSelected(true);
                    rubberButton.setSelected(true);
                    showToast(R.string.rubber_on);
                } else {
                    horizontalRubberButton.setSelected(false);
                    rubberButton.setSelected(false);
                    showToast(R.string.rubber_off);
                }
                areaSelectView.setRubberMode(rubberMode);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back restores the portrait layout instead of leaving. In portrait, the
        // user is asked to confirm if the grid was drawn on or cleared since opening.
        // isContentChanged does not compare against the saved area, so undoing a change by hand
        // still prompts.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleBar.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            horizontalCleanButton.setVisibility(View.GONE);
            horizontalRubberButton.setVisibility(View.GONE);
            horizontalSaveButton.setVisibility(View.GONE);
        } else {
            if (areaSelectView.isContentChanged()) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.are_you_sure_you_want_to_give_up_the_revision)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AlarmDetectAreaSettingActivity.this.finish();
                            }
                        }).create().show();
            } else {
                AlarmDetectAreaSettingActivity.this.finish();
            }
        }
    }

    @Override
    public void onDrawContentChanged(boolean empty) {
        // Ties both clear buttons to whether the grid has anything to clear.
        if (empty) {
            cleanButton.setEnabled(false);
            horizontalCleanButton.setEnabled(false);
        } else {
            cleanButton.setEnabled(true);
            horizontalCleanButton.setEnabled(true);
        }
    }

    @Override
    public void getAlarmAreaFail(){
        loading.setVisibility(View.GONE);
        // On failure the retry link replaces the loading indicator.
        retry.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAlarmAreaSuccess(AlarmMotionDetectAreaInfo alarmMotionDetectAreaInfo){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void saveAlarmAreaSuccess(){
        // After the presenter reports a successful save, a success message is shown and the screen
        // closes.
        showToast(R.string.account_head_upload_success);
        finish();
    }

    @Override
    public void saveAlarmAreaFail(){
        // On failure the screen stays open with its edits, so saving can be tried again.
        showToast(R.string.save_fail);
    }

}
