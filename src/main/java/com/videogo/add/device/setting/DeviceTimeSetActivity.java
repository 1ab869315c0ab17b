/*
 * Shows the setup screen that follows adding a device, where the user sets time zone, daylight
 * saving, time format, language, microphone and cloud options, then sends them to the device and
 * moves on to the next screen. onCreate loads the device from DeviceManager by the intent's id,
 * picks a starting zone from the phone's offset, shows only the rows the device supports, and
 * starts CheckCloundService. Picker screens write back through onActivityResult into the
 * activity's fields and text views. The finish button runs SubmitTask, which sends each supported
 * setting in the background and then chooses the next screen by device model and chime type.
 */
package com.videogo.add.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.doorbell.ChimeRingTimeSettingActivity;
import com.videogo.add.device.doorbell.ChimeTypeSelectActivity;
import com.videogo.add.widget.timepiker.TimeFormatPicker;
import com.videogo.add.widget.timepiker.TimePaternData;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.eventbus.UpdateSelectLanguageWithDeviceEvent;
import com.videogo.exception.BaseException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.devicemgr.CloudSwitchReq;
import com.videogo.restful.model.devicemgr.CloudSwitchResp;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.util.AddStaticPrama;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.xrouter.navigator.AddDeviceNavigator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备时区、语言等设置
 */
public class DeviceTimeSetActivity extends RootActivity implements View.OnClickListener {

    /*
     * 时区设置按钮
     */
    private View deviceZoneLayout;
    private View timeZoneLayout;
    private TextView timeZoneText;

    private View daylightSavingLayout;
    private View daylightSavingButton;
    /*
     * 时间格式按钮
     */
    private View deviceTimePatternLayout;
    private TextView deviceTimePatternText;

    /*
     * 设备语言设置
     */
    private View deviceLanguageLayout;
    private TextView deviceLanguageText;
    private TextView settingTipText;//底部提示语
    /**
     * Sent by SubmitTask as 1 or 0. updateDaylightSaving sets it to true whenever the selected
     * zone supports daylight saving, and each tap on the toggle flips it.
     */
    private boolean daylightSavingEnabled;

    /** 选择的时间格式 */
    private TimePaternData timePatternData;
    /*
     * 完成按钮
     */
    private Button finishButton;

    private DeviceInfoEx deviceInfo;
    /*
     * 麦克风按钮
     */
    private View microphoneLayout;
    private View microphoneButton;
    /**
     * Starts from the device's audioSwitch, where 1 means on. Taps flip it, and SubmitTask sends
     * it only when the device supports the audio switch.
     */
    private boolean microphoneEnabled;

    private View cloudServerLayout;
    private CheckBox cloudCheckBox;

    private TextView deviceNameText;
    private String deviceId;
    /**
     * The zone that SubmitTask sends. It is chosen in onCreate and replaced by the zone picker's
     * result.
     */
    private TimeZoneData timeZoneData;
    /**
     * Comes from the intent and defaults to 0. After submit, 0 leads to chime type selection, 2
     * leads to ring time settings, and other positive values lead to PIR setting or the main tab.
     * It is also sent to setDeviceChimeInfo.
     */
    private int chimeType;

    /**
     * 更新设备语言UpdateSelectLanguageWithDeviceEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSelectLanguageWithDeviceEvent event) {
        LogUtil.debugLog("DeviceTimeSetActivity", "UpdateSelectLanguageWithDeviceEvent:");
        if (event != null && !TextUtils.isEmpty(event.languageCode) && deviceId.equalsIgnoreCase(event.languageCode)) {
            this.deviceInfo.language = event.deviceId;
            deviceLanguageText.setText(this.deviceInfo.language);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_time_set_activity);
        // Registered before the guard below returns early, because onBackPressed finishes the
        // activity and onDestroy unregisters it either way.
        EventBus.getDefault().register(this);

        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.device_add_device_setup);
        this.chimeType = getIntent().getIntExtra("com.homeldlcEXTRA_CHIME_TYPE", 0);
        deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // Returns null for an unknown id, which the next check handles.
        deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);

        // Leaves for the main tab when the device is unknown or supports neither time zone nor
        // language, since the screen would have no rows to show.
        if (deviceInfo == null || (deviceInfo.getSupportValue("support_timezone") != 1 && TextUtils.isEmpty(deviceInfo.getSupportString("support_language")))) {
            onBackPressed();
            return;
        }

        // 计算设备的时区
        int zoneCode = (new GregorianCalendar().getTimeZone().getRawOffset()) / (1000 * 60 * 60);
        // zoneCode holds the whole hours and pianyi the leftover minutes of the phone's raw
        // offset, with daylight saving excluded. Both truncate toward zero, so +5:30 gives 5 and
        // 30, and -3:30 gives -3 and -30. These are formatted below with absolute values as
        // UTC+05:30 or UTC-03:30.
        int pianyi = (new GregorianCalendar().getTimeZone().getRawOffset()) % (1000 * 60 * 60) / (1000 * 60);
        // 将获取的时区转换成我们列表中的对应的时区的格式
        String tz = "";
        // An offset under one hour, such as -0:30, has zoneCode 0 and yields plain UTC, so its
        // minutes are dropped.
        if (zoneCode != 0) {
            tz = "UTC" + (zoneCode > 0 ? "+" : "-") + String.format("%02d", Math.abs(zoneCode)) + ":" + String.format("%02d", Math.abs(pianyi));
        } else {
            tz = "UTC";
        }

        // The device's stored zone is kept only if its label matches the phone's offset. Otherwise
        // the first list entry with the same label replaces it. If no entry matches, the device's
        // own entry stays as it is.
        TimeZoneData tempData = TimeZoneManage.getInstance().getTimeZoneByCode(deviceInfo.timeZoneCode);
        // 取出对应时区在列表中的数据
        if (tempData == null || !tempData.getTzValue().equals(tz)) {
            List<TimeZoneData> timeZoneDatas = TimeZoneManage.getInstance().getTimeZones();

            for (TimeZoneData timeZoneData : timeZoneDatas) {
                // 寻找时区值一样的tzcode值
                if (timeZoneData.getTzValue().equals(tz)) {
                    tempData = timeZoneData;
                    break;
                }
            }
        }
        timeZoneData = tempData;
        // Reached only when the lookup above and the label search both found nothing.
        if (timeZoneData == null) {
            // 如果查询返回的时区为null ，那么就以device接口返回值为准
            timeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(deviceInfo.timeZoneCode);
        }

        deviceNameText = ((TextView) findViewById(R.id.device_name));
        deviceZoneLayout = findViewById(R.id.deviceZoneLly);
        timeZoneLayout = findViewById(R.id.timeZoneLly);
        timeZoneText = ((TextView) findViewById(R.id.timeZone));

        daylightSavingLayout = findViewById(R.id.daylightSavingLly);
        daylightSavingButton = findViewById(R.id.daylightSavingBtn);

        deviceTimePatternLayout = findViewById(R.id.deviceTimePatternLly);
        deviceTimePatternText = ((TextView) findViewById(R.id.deviceTimePattern));

        deviceLanguageLayout = findViewById(R.id.deviceLanguageLly);
        deviceLanguageText = ((TextView) findViewById(R.id.deviceLanguage));

        microphoneLayout = findViewById(R.id.microphoneLLy);
        microphoneButton = findViewById(R.id.microphoneBtn);

        cloudServerLayout = findViewById(R.id.cloud_server_layout);
        cloudCheckBox = (CheckBox) findViewById(R.id.cloud_ckb);
        settingTipText = (TextView) findViewById(R.id.device_settting_tip);

        findViewById(R.id.cloud_more).setOnClickListener(this);
        finishButton = ((Button) findViewById(R.id.finishBtn));
        /*
         * 注册按钮监听
         */
        timeZoneLayout.setOnClickListener(this);
        daylightSavingButton.setOnClickListener(this);
        deviceTimePatternLayout.setOnClickListener(this);
        deviceLanguageLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        microphoneButton.setOnClickListener(this);

        // Time zone, daylight saving and time format share one container, so all three are shown
        // or hidden together.
        if (deviceInfo.getSupportValue("support_timezone") == 1) {

            deviceZoneLayout.setVisibility(View.VISIBLE);
            timeZoneText.setText(timeZoneData.getTzValue());
            deviceTimePatternText.setText(TimeFormatPicker.getPatternString(this.deviceInfo.timeFormat));

            // This also sets daylightSavingEnabled to true when the zone supports daylight saving.
            updateDaylightSaving(timeZoneData);
        } else {
            deviceZoneLayout.setVisibility(View.GONE);
        }

        // A non-empty support_language string marks language support. The same string is passed to
        // the language pickers as the list of choices.
        if (!TextUtils.isEmpty(deviceInfo.getSupportString("support_language"))) {// 这里代表支持
            this.deviceLanguageText.setText(this.deviceInfo.language);
        } else {
            deviceLanguageLayout.setVisibility(View.GONE);
        }

        if (deviceInfo.getSupportValue("support_audio_onoff") == 1) {
            microphoneLayout.setVisibility(View.VISIBLE);
            microphoneEnabled = (deviceInfo.audioSwitch == 1 ? true : false);
            if (microphoneEnabled) {
                this.microphoneButton.setBackgroundResource(R.drawable.autologin_on);
            } else {
                this.microphoneButton.setBackgroundResource(R.drawable.autologin_off);
            }
        } else {
            microphoneLayout.setVisibility(View.GONE);
        }

        // The bottom tip is shown only when the microphone row or the language row is visible.
        if (microphoneLayout.getVisibility() == View.VISIBLE || deviceLanguageLayout.getVisibility() == View.VISIBLE) {
            settingTipText.setVisibility(View.VISIBLE);
        } else {
            settingTipText.setVisibility(View.GONE);
        }

        // Runs the free cloud check on a background thread for this device's serial, with a wait
        // dialog shown until it finishes.
        new CheckCloundService().execute(new String[]{deviceInfo.getDeviceSerial()});

        deviceNameText.setText(R.string.device_add_camera_has_added);

        // Chime devices, A1S and WLB get a further screen after submit, so their button reads next
        // step. Other devices return to the main tab.
        if (this.deviceInfo.getSupportValue("support_chime") == 1 || this.deviceInfo.getDeviceModel() == DeviceModel.A1S ||
                this.deviceInfo.getDeviceModel() == DeviceModel.WLB) {
            finishButton.setText(R.string.next_step);
        } else {
            finishButton.setText(R.string.device_add_view_camera);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the daylight saving row only for zones that support it, and turns the toggle back on
     * each time. When the row is hidden, daylightSavingEnabled keeps its previous value.
     */
    private void updateDaylightSaving(TimeZoneData d) {
        // 先更新是否显示夏令时
        if (d.isEnableSum()) {
            daylightSavingLayout.setVisibility(View.VISIBLE);
            daylightSavingEnabled = true;//夏令时默认打开
            if (daylightSavingEnabled) {
                this.daylightSavingButton.setBackgroundResource(R.drawable.autologin_on);
            } else {
                this.daylightSavingButton.setBackgroundResource(R.drawable.autologin_off);
            }
        } else {
            daylightSavingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Each row either opens a picker for a result or flips a local toggle. Nothing is sent to
        // the device until the finish button runs SubmitTask.
        if (id == R.id.timeZoneLly) {
            Intent timerZoneIntent = new Intent(DeviceTimeSetActivity.this, ChooseTimeZoneActivity.class);
            timerZoneIntent.putExtra("tzcoce", timeZoneData.getTzCode());
            startActivityForResult(timerZoneIntent, AddDeviceNavigator.REQUEST_CODE_TIMEZONE);
        } else if (id == R.id.daylightSavingBtn) {// 点击夏令时点击事件
            this.daylightSavingEnabled = !daylightSavingEnabled;// 记录夏令时
            if (daylightSavingEnabled) {
                this.daylightSavingButton.setBackgroundResource(R.drawable.autologin_on);
            } else {
                this.daylightSavingButton.setBackgroundResource(R.drawable.autologin_off);
            }
        } else if (id == R.id.deviceTimePatternLly) {
            Intent timePaternIntent = new Intent(DeviceTimeSetActivity.this, ChooseTimeActivity.class);
            // Passes the device's stored format, not a pattern chosen earlier on this screen.
            timePaternIntent.putExtra("com.homeldlc.EXTRA_INDEX", this.deviceInfo.timeFormat);
            startActivityForResult(timePaternIntent, AddDeviceNavigator.REQUEST_CODE_TIME);
        } else if (id == R.id.deviceLanguageLly) {// 点击设备语言点击事件
            // 语言选择，仅在设备支持配置语言时处理
            if (!TextUtils.isEmpty(deviceInfo.getSupportString("support_language"))) {
                // 进行跳转语言
                if (deviceInfo != null && deviceInfo.getDeviceModel() == DeviceModel.A1S) {
                    //进入A1S语言选择界面
                    RNActivityUtils.openLanguageSetting(this, deviceInfo.getDeviceSerial(),
                            deviceInfo.getSupportString("support_language"), TextUtils.isEmpty(deviceInfo.language) ? "" : deviceInfo.language);
                } else {
                    // The chosen language comes back through onActivityResult under the same extra
                    // key.
                    Intent languageIntent = new Intent(DeviceTimeSetActivity.this, ChooseLanguageActivity.class);
                    languageIntent.putExtra("com.homeldlc.EXTRA_LANGUAGE", deviceInfo.getSupportString("support_language"));
                    startActivityForResult(languageIntent, AddDeviceNavigator.REQUEST_CODE_LANGUAGE);
                }
            }
        } else if (id == R.id.microphoneBtn) {
            this.microphoneEnabled = !microphoneEnabled;
            if (microphoneEnabled) {
                this.microphoneButton.setBackgroundResource(R.drawable.autologin_on);
            } else {
                this.microphoneButton.setBackgroundResource(R.drawable.autologin_off);
            }
        } else if (id == R.id.cloud_more) {
            ActivityUtil.openIntroduceWebPage();
        } else if (id == R.id.finishBtn) {
            // Each tap starts a new SubmitTask.
            new SubmitTask().execute(new String[0]);
        }
    }

    /**
     * data is null when a picker closes without a result, so that case leaves the state unchanged.
     * resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 时区
        if (data != null && requestCode == AddDeviceNavigator.REQUEST_CODE_TIMEZONE) {
            timeZoneData = (TimeZoneData) data.getSerializableExtra("com.homeldlc.EXTRA_TIME_ZONE");
            timeZoneText.setText(timeZoneData.getTzValue());

            updateDaylightSaving(timeZoneData);
            // 时间格式

        } else if (data != null && requestCode == AddDeviceNavigator.REQUEST_CODE_TIME) {
            timePatternData = (TimePaternData) data.getSerializableExtra("pattern_data");
            deviceTimePatternText.setText(timePatternData.getPatternStr());

        } else if (data != null && requestCode == AddDeviceNavigator.REQUEST_CODE_LANGUAGE) {
            // Only the text is updated. SubmitTask later reads this text view back as the language
            // to send.
            this.deviceLanguageText.setText(data.getStringExtra("com.homeldlc.EXTRA_LANGUAGE"));
        }
    }

    /**
     * Only delegates to the superclass. onBackPressed and the routing after submit call it to
     * close the screen.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Used for the back key, for the early exit in onCreate and after submit for plain
        // devices, so each of these lands on the main tab.
        ActivityUtil.openMainTab();
        finish();
    }

    /**
     * Asks the server, on a background thread, whether free cloud storage can be opened for the
     * serial passed to execute. It then updates the cloud row and the static flags.
     */
    class CheckCloundService extends HikAsyncTask {

        /**
         * Holds the SDK error code from a failed check. It stays 0 when the check succeeds.
         */
        int errorCode = 0;

        @SuppressWarnings("unchecked")
        @Override
        public Boolean doInBackground(Object[] param) {
            return queryCloudSupport((String[]) param);
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Boolean) result);
            dismissWaitDialog();
            Boolean canCloud = (Boolean) result;
            // Records this device's serial in the shared static state, whatever the check returns.
            AddStaticPrama.appId = deviceInfo.getDeviceSerial();
            // Both branches hide the cloud row, so submitSettings skips its cloud step once this
            // has run. Only the false branch clears AddStaticPrama.cloudSupported.
            if (canCloud) {
                cloudServerLayout.setVisibility(View.GONE);
                if (CameraManager.getInstance().getCameraListByDevice(deviceId).size() > 1
                        || deviceInfo.getDeviceModel().getCategory() == DeviceCategory.DIGITAL_VIDEO_RECORDER
                        || deviceInfo.getDeviceModel().getCategory() == DeviceCategory.NETWORK_VIDEO_RECORDER) {
                    cloudCheckBox.setChecked(false);
                } else {
                    cloudCheckBox.setChecked(false);
                }
            } else {
                cloudServerLayout.setVisibility(View.GONE);
                AddStaticPrama.cloudSupported = false;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        /**
         * 查询是否支持开通云服务
         */
        private Boolean queryCloudSupport(String... deviceSerial) {
            // An SDK exception is logged, its code is kept in errorCode, and false is returned, so
            // a failed check reads the same as unsupported.
            Boolean result = false;
            try {
                result = VideoGoNetSDK.getInstance().checkFreeOpen(deviceSerial[0]);
                return result;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                LogUtil.errorLog("DeviceTimeSetActivity", "查询是否支持云存储失败." + deviceSerial[0] + ":" + errorCode);
            }
            return false;
        }
    }

    /**
     * Sends the screen's settings to the device in a fixed order on a background thread, then
     * routes to the next screen on the main thread.
     */
    class SubmitTask extends HikAsyncTask {

        /**
         * Shared by all steps, so a later failure overwrites the code of an earlier one, and each
         * toast shows the last code.
         */
        private int errorCode;
        private String language;
        private DeviceStatus deviceStatus;
        /**
         * Each step result is null when the step was not attempted, true when it succeeded and
         * false when it failed. onPostExecute reacts only to the non-null ones.
         */
        private Boolean timeZoneResult = null;
        private Boolean languageResult = null;
        private Boolean audioResult = null;
        private Boolean cloudResult = null;

        @SuppressWarnings("unchecked")
        @Override
        public Boolean doInBackground(Object[] param) {
            return submitSettings();
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Boolean) result);
            dismissWaitDialog();

            if (deviceStatus != null) {
                deviceInfo.statusInfo = deviceStatus;
            }
            // A failed time zone step shows a toast but does not stop the routing below.
            if (timeZoneResult != null && !timeZoneResult) {
                showToast(R.string.device_config_failed, this.errorCode);
            }
            // The cached device language is updated only after the device accepts the new value.
            if (languageResult != null && languageResult) {
                deviceInfo.language = language;
            } else if (languageResult != null) {
                showToast(R.string.config_language_failed, this.errorCode);
            }

            if (audioResult != null) {
                if (audioResult) {
                }
            }

            if (cloudResult != null) {
                if (cloudResult) {
                }
            }

            // Stays false when the cloud step was skipped, as well as when it failed.
            AddStaticPrama.cloudEnabled = (cloudResult != null ? cloudResult : false);

            // Routing example: a chime device that is not a battery doorbell with PIR support, and
            // has chimeType 2, opens ring time settings with 5 and closes. With chimeType 1 it
            // opens PIR setting if supported, or the main tab. With chimeType 0 it opens chime
            // type selection and closes.
            if (deviceInfo.getSupportValue("support_chime") == 1) { // 代表当前设备支持门铃操作
                if (deviceInfo.getDeviceModel() == DeviceModel.DOORBELL_BATTERY && deviceInfo.getSupportValue("support_pir_setting") == 1) {
                    RNActivityUtils.openPirSetting(DeviceTimeSetActivity.this, deviceId, "DoorRingAreaSetting", true);
                } else {
                    if (chimeType > 0) {
                        // 这里跳转检测页面
                        if (chimeType == 2) {
                            ChimeRingTimeSettingActivity.start(DeviceTimeSetActivity.this, deviceId, chimeType, 5, false);
                            finish();
                        } else {
                            // 判断当前设备是否支持PIR设置
                            if (deviceInfo.getSupportValue("support_pir_setting") == 1) {
                                RNActivityUtils.openPirSetting(DeviceTimeSetActivity.this, deviceId, "DoorRingAreaSetting", true);
                            } else {
                                ActivityUtil.openMainTab();
                            }
                        }
                    } else {
                        // 进入门铃类型选择界面
                        ChimeTypeSelectActivity.start(DeviceTimeSetActivity.this, deviceId);
                        finish();
                    }
                }
            } else {
                // Non-chime A1S and WLB devices go on to device settings. Every other device goes
                // back to the main tab.
                if (deviceInfo.getDeviceModel() == DeviceModel.WLB || deviceInfo.getDeviceModel() == DeviceModel.A1S) {
                    RNActivityUtils.startDeviceSetting(DeviceTimeSetActivity.this, deviceId, deviceInfo.getModel());
                } else {
                    onBackPressed();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        /**
         * 1.时区
         * 2.语言
         * 3.麦克风
         * 4.云存储
         *
         * @return Boolean
         */
        private Boolean submitSettings() {
            // 如果设备支持时区设置
            if (deviceInfo.getSupportValue("support_timezone") == 1) {
                try {
                    // Uses the pattern picked on this screen if there is one, otherwise the
                    // device's current format, so the call always carries a format.
                    VideoGoNetSDK.getInstance().configTimeZone(deviceInfo.getDeviceSerial(),
                            timeZoneData.getTzCode(),
                            timeZoneData.getTzValue(),
                            daylightSavingEnabled ? 1 : 0,
                            timePatternData == null ? deviceInfo.timeFormat : timePatternData.getPatternInt());
                    timeZoneResult = true;
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    errorCode = e.getErrorCode();
                    timeZoneResult = false;
                }
            }

            if (!TextUtils.isEmpty(deviceInfo.getSupportString("support_language"))) {
                // Reads the visible text, so a value set by a picker or by the event handler is
                // what gets sent.
                language = deviceLanguageText.getText().toString();
                try {
                    VideoGoNetSDK.getInstance().configLanguage(deviceId, language);
                    languageResult = true;
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    errorCode = e.getErrorCode();
                    languageResult = false;
                }
            }



            int enable;

            if (deviceInfo.getSupportValue("support_audio_onoff") == 1) {
                try {
                    enable = microphoneEnabled ? 1 : 0;
                    DeviceInfoCtrl.getInstance().setSwitchStatus(deviceInfo.getDeviceSerial(), enable, 0x16, 1);
                    // After success, the new value is written into DeviceManager's cached device
                    // info so that other screens see it.
                    DeviceManager.getInstance().getDeviceInfoEx(deviceInfo.getDeviceSerial()).audioSwitch = enable;
                    audioResult = true;
                } catch (VideoGoNetSDKException e) {
                    errorCode = e.getErrorCode();
                    audioResult = false;
                }
            }

            // 开启云存储。
            if (cloudServerLayout.getVisibility() == View.VISIBLE) {
                // Runs only if the cloud row is visible and its box is checked.
                if (cloudCheckBox.isChecked()) {
                    try {
                        VideoGoNetSDK.getInstance();
                        enable = cloudCheckBox.isChecked() ? 1 : 0;
                        StatusSwitch statusSwitch = new StatusSwitch();
                        statusSwitch.setDeviceSerial(deviceInfo.getDeviceSerial());
                        statusSwitch.setEnable(enable);
                        statusSwitch.setEnable(1);

                        RestfulUtils.postData(new CloudSwitchReq().buidParams(statusSwitch), "/api/cloud/device/enable", new CloudSwitchResp());

                        try {
                            // Blocks this background thread for 3 seconds after the post before
                            // the step counts as successful. An interrupt is printed and ignored.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cloudResult = true;
                    } catch (VideoGoNetSDKException e) {
                        errorCode = e.getErrorCode();
                        cloudResult = false;
                    }
                }
            }

            if (deviceInfo.getSupportValue("support_chime") == 1) { // 代表当前设备支持门铃操作
                // Asynchronous: submitSettings returns before this call finishes, and its errors
                // are only logged. This means routing never waits for it.
                RetrofitFactory.createV3().create(DeviceApi.class).setDeviceChimeInfo(deviceInfo.getDeviceSerial(), 1, chimeType, 0).
                        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof BaseException) {
                                    LogUtil.errorLog("DeviceTimeSetActivity", "setDeviceChimeInfo errorCode:" + ((BaseException) e).getErrorCode());
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
            // Always true. The outcome of each step is reported through the result fields instead.
            return true;
        }
    }

}
