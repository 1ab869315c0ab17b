/*
 * Drives the second reset step, whose tip, picture and button text come from configuration keys
 * chosen through getApMaker, with local strings and a drawable as defaults. It plays the
 * configured media while visible and stops it in onStop. Next logs the tap, then either returns to
 * Wi-Fi info gathering and closes both reset screens when the add flow opened it, or routes to the
 * configuration step through WifiConfigUtil. Successful results for request codes 1000 or 1001
 * route to that same step.
 */
package com.videogo.add.device.step;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.videogo.add.ActivityUtil;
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
import com.videogo.util.AnimationUtil;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

//重置设备，打开开关
public class ResetStepTwoActivity extends RootActivity implements View.OnClickListener {
    private static final String TAG = ResetStepTwoActivity.class.getName();

    private TextView topTip;
    private ImageView imageBg;
    private Button nextButton;
    private TextView introduceButton;

    private WificonfigMediaManager mediaManager = null;
    private DeviceConfigPrama configParam;
    /**
     * Taken from the incoming parameter and possibly null; onStart skips playback in that case.
     */
    private DeviceConfigInfo deviceConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered by class name, as the first reset screen is, so ActivityStack can find it
        // later.
        ActivityStack.getInstance().putNamedActivity(ResetStepTwoActivity.class.getName(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_prepare_step_on);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.device_reset_title);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topTip = (TextView) findViewById(R.id.topTip);
        imageBg = (ImageView) findViewById(R.id.imageBg);
        nextButton = (Button) findViewById(R.id.btnNext);
        introduceButton = (TextView) findViewById(R.id.btnIntroduce);
        nextButton.setOnClickListener(this);

        // The extra must be present, because configParam is dereferenced on the next line.
        configParam = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        deviceConfig = configParam.getDeviceConfigration();

        // Each element tries a key pair through getApMaker (T21/T13, P7/P5, T18/T2) and falls back
        // to the local string or drawable.
        DeviceConfigInfo.dealTextView(deviceConfig, topTip, DeviceConfigInfo.getApMaker(deviceConfig, "T21", "T13"), getString(R.string.reset_step2_tip));
        DeviceConfigInfo.dealPicView(deviceConfig, imageBg, DeviceConfigInfo.getApMaker(deviceConfig, "P7", "P5"), R.drawable.img_default_reset, this);
        DeviceConfigInfo.dealTextView(deviceConfig, nextButton, DeviceConfigInfo.getApMaker(deviceConfig, "T18", "T2"), getString(R.string.reset_device_ok));

        // The introduction link is always hidden on this step.
        introduceButton.setVisibility(View.GONE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNext) {
            SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
            builder.sceneInfo = AddOpt.RESET2_NEXT;
            AddOblatixSceneLog.reportOperation(builder.build());

            // Read from this screen's own intent; a missing extra gives 0 and takes the routing
            // branch below.
            int pageFrom = getIntent().getIntExtra(ResetIntroduceActivity.PAGE_FROM_KEY, 0);
            if (pageFrom == ResetIntroduceActivity.FROM_ADD_FLOW) {
                HikStat.onEvent(HikAction.ACTION_MORE_WIFI_config);
                ActivityUtil.startGatherWifiInfo(this);
                // Finishing the first reset screen as well keeps the back button from returning
                // into the reset steps.
                ActivityStack.getInstance().finishActivity(ResetIntroduceActivity.class);
                // Transition animation is set before finish so it applies to this closing screen.
                AnimationUtil.setAnimations(R.anim.fade_up, R.anim.alpha_fake_fade);
                finish();
            } else {
                // Passes the original extras along so the next step keeps the same entry context.
                WifiConfigUtil.routeToConfigStep(this, getIntent().getExtras(), configParam);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback starts only when a configuration exists; S21/S13 is the key pair for this step.
        if (deviceConfig != null) {
            mediaManager = new WificonfigMediaManager();
            mediaManager.play(deviceConfig.getPicUrl(DeviceConfigInfo.getApMaker(deviceConfig, "S21", "S13")));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaManager != null) {
            mediaManager.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same configuration step, and only on RESULT_OK; a cancel
        // keeps the user on this screen.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                WifiConfigUtil.routeToConfigStep(this, getIntent().getExtras(), configParam);
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                WifiConfigUtil.routeToConfigStep(this, getIntent().getExtras(), configParam);
            }
        }
    }
}
