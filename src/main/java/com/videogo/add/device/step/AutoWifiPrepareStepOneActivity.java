/*
 * Runs the first preparation screen of smart Wi-Fi setup: a tip, an image and two buttons that
 * lead either to the next configuration step or to the reset instructions. onCreate unwraps
 * DeviceConfigPrama and fills the views from its DeviceConfigInfo. If that info is absent but a
 * device type is known, it fetches the info with GetDeviceConfigrationTask and redraws on success.
 * onStart plays a sound from the config when the info exists, and onStop releases the player. The
 * next button and RESULT_OK results for request codes 1000 and 1001 all call
 * WifiConfigUtil.routeToConfigStep.
 */
package com.videogo.add.device.step;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.videogo.add.R;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.device.WificonfigMediaManager;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.logScene.AddOpt;
import com.videogo.common.ActivityStack;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

/**
 * 智能配置准备页面
 */
public class AutoWifiPrepareStepOneActivity extends RootActivity implements
                                                                 View.OnClickListener {
    private static final String TAG = AutoWifiPrepareStepOneActivity.class.getName();

    /**
     * stepIndex only chooses which statistics event each button reports. refreshUi sets it back to
     * 0 on every redraw.
     */
    private int stepIndex = 0;//0第一步,1声音步骤,2灯光步骤

    // 声音配网
    private WificonfigMediaManager mediaManager = null;

    private DeviceConfigPrama configParams;
    private String deviceType;
    private TextView topTipView;
    private Button nextButton;
    private TextView introduceButton;
    private ImageView imageBg;
    private DeviceConfigInfo deviceConfigInfo;
    /**
     * May stay null. GetDeviceConfigrationTask turns a null or empty version into "" before making
     * the request.
     */
    private String deviceVersion = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().putNamedActivity(AutoWifiPrepareStepOneActivity.class.getName(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_prepare_step_on);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.auto_wifi_step_one_title);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // configParams is shared state for the whole page. The fetched DeviceConfigInfo is written
        // back into it, and every routeToConfigStep call passes it on.
        configParams = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        deviceConfigInfo = configParams.getDeviceConfigration();
        deviceType = configParams.getDeviceType();
        deviceVersion = configParams.getDeviceVersion();

        topTipView = (TextView) findViewById(R.id.topTip);
        imageBg = (ImageView) findViewById(R.id.imageBg);

        nextButton = (Button) findViewById(R.id.btnNext);
        introduceButton = (TextView) findViewById(R.id.btnIntroduce);
        nextButton.setOnClickListener(this);
        introduceButton.setOnClickListener(this);

        // Runs once now with whatever info came in the parcel, which may be null. It runs again
        // after a successful fetch.
        refreshUi();

        // The fetch runs only when info is missing and the device type is non-empty. A null or
        // empty type skips the request and leaves deviceConfigInfo null.
        if (deviceConfigInfo == null && !TextUtils.isEmpty(deviceType)) {
            showWaitDialog();
            new GetDeviceConfigrationTask(deviceType, deviceVersion, new GetDeviceConfigrationTask.OnConfigrationCallBack() {
                @Override
                public void onGetFailed(int errorCode , String msg) {
                    LogUtil.debugLog(TAG,"GetDeviceConfigrationTask errorCode" + errorCode + ",msg:" + msg);
                    // A failure is only logged and the dialog closed, so the page keeps its first
                    // rendering.
                    dismissWaitDialog();
                }

                @Override
                public void onSuccess(DeviceConfigInfo configInfo) {
                    deviceConfigInfo = configInfo;
                    // Stored in configParams as well as the field, so later routeToConfigStep
                    // calls carry the fetched info.
                    configParams.setDeviceConfigration(deviceConfigInfo);
                    refreshUi();
                    dismissWaitDialog();
                }
            }).execute();
        }

        // While this page is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshUi(){
        String topTipString = getString(R.string.tip_setup_ok);
        String buttonText = getString(R.string.device_setup_ok);
        int defaultImgResId = R.drawable.device_default;
        String introduceText = getString(R.string.device_setup_not_ok);
        // 每次刷新都重置为第一步
        stepIndex = 0;

        // For each view, getApMaker picks one of two config keys based on the info. The string or
        // drawable prepared above is passed alongside it.
        DeviceConfigInfo.dealTextView(deviceConfigInfo, topTipView, DeviceConfigInfo.getApMaker(deviceConfigInfo, "T17", "T1"), topTipString);
        DeviceConfigInfo.dealPicView(deviceConfigInfo, imageBg, DeviceConfigInfo.getApMaker(deviceConfigInfo, "P6", "P2"), defaultImgResId, this);
        DeviceConfigInfo.dealTextView(deviceConfigInfo, nextButton, DeviceConfigInfo.getApMaker(deviceConfigInfo, "T18", "T2"), buttonText);
        // Only the introduce button gets the extra true argument.
        DeviceConfigInfo.dealTextView(deviceConfigInfo, introduceButton, DeviceConfigInfo.getApMaker(deviceConfigInfo, "T19", "T3"), introduceText, true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNext) {//下一步 连接设备热点
            if (stepIndex == 1) {
                HikStat.onEvent(HikAction.ACTION_initialize_hear_voice);
            } else if (stepIndex == 2) {
                HikStat.onEvent(HikAction.ACTION_initialize_light_flash);
            } else {
                HikStat.onEvent(HikAction.ACTION_initialize_first_connect);
            }

            // Hands the launching extras and the possibly updated configParams to
            // routeToConfigStep, which chooses the next screen.
            WifiConfigUtil.routeToConfigStep(this, getIntent().getExtras(), configParams);

        } else if (id == R.id.btnIntroduce) {
            // 上报操作日志
            SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
            // The reset-prepare operation is reported before the reset page opens.
            builder.sceneInfo = AddOpt.PREPARE_RESET;
            AddOblatixSceneLog.reportOperation(builder.build());

            if (stepIndex == 1) {
                HikStat.onEvent(HikAction.ACTION_initialize_hear_no_voice);
            } else if (stepIndex == 2) {
                HikStat.onEvent(HikAction.ACTION_initialize_light_no_flash);
            } else {
                HikStat.onEvent(HikAction.ACTION_initialize_not_first_connect);
            }
            Intent intent = new Intent(this, ResetIntroduceActivity.class);
            intent.putExtra(ResetIntroduceActivity.PAGE_FROM_KEY,ResetIntroduceActivity.FROM_RESET_ENTRY);
            // Copies every extra of the launching intent. The config info is then added under its
            // own key, but only when it is known.
            intent.putExtras(getIntent());
            if (deviceConfigInfo != null) {
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_CONFIG_INFO", Parcels.wrap(deviceConfigInfo));
            }
            startActivity(intent);
        }
    }//end onclick()

    @Override
    public void onStart() {
        super.onStart();
        // Sound plays only if info is present at start. If the info arrives later through the
        // fetch, the sound waits for the next onStart.
        if (deviceConfigInfo != null) {
            // A new manager is created on each start, and onStop releases it.
            mediaManager = new WificonfigMediaManager();
            mediaManager.play(deviceConfigInfo.getPicUrl(DeviceConfigInfo.getApMaker(deviceConfigInfo, "S17", "S1")));
        }
    }

    @Override
    public void onStop() {
        // Releasing before super.onStop keeps playback from continuing while the page is hidden.
        if (mediaManager != null) {
            mediaManager.release();

        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes behave the same: RESULT_OK resumes routing to the next step, and any
        // other result is ignored.
        if (requestCode == 1000) {
            if (Activity.RESULT_OK == resultCode) {
                WifiConfigUtil.routeToConfigStep(this, getIntent().getExtras(), configParams);
            }

        } else if (requestCode == 1001) {
            if (Activity.RESULT_OK == resultCode) {
                WifiConfigUtil.routeToConfigStep(this, getIntent().getExtras(), configParams);
            }
        }
    }
}
