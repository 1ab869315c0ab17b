/*
 * Shows and edits the cellular settings of one device: mobile data, roaming, the SIM PIN lock, the
 * data-usage reminder with its monthly limit and start day, plus links to APN and alarm-receiver
 * screens. The device is looked up once from the intent's id, and updateStatus redraws every
 * switch from that cached DeviceInfoEx on each resume. Clicks ask for confirmation where needed
 * and pass the requested value to the presenter. The presenter answers through the contract's
 * success and fail methods, which write accepted values into the cached device before redrawing.
 * Editing the monthly limit goes through FlowLimitSettingActivity for a result, and finish hands
 * the cellular state back to the caller.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.oblatix.widget.timepiker.NumericWheelAdapter;
import com.oblatix.widget.timepiker.WheelView;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.devicemgr.DeviceStatusPINInfo;
import com.videogo.restful.model.devicemgr.DeviceStatusSimTraffic;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

public class OperatorSettingActivity extends BaseActivity<OperatorSettingContract.Presenter> implements OperatorSettingContract.View{

    private static final String TAG = "OperatorSettingActivity";

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.mobile_cellular_net_work_btn)
    Button mMobileCellularNetWorkBtn;
    @BindView(R.id.data_roaming_layout)
    LinearLayout mDataRoamingLayout;
    @BindView(R.id.data_roaming_btn)
    Button mDataRoamingBtn;
    @BindView(R.id.sim_pin_lock_btn)
    Button mSIMPINLockBtn;
    @BindView(R.id.alarm_receive_setting)
    GroupLayout mAlarmReceiveSetting;
    @BindView(R.id.error_setting_tip_layout)
    LinearLayout mErrorSettingTipLayout;
    @BindView(R.id.flow_remind_switch)
    Button mFlowRemindSwitch;

    @BindView(R.id.flow_month_limit_ll)
    LinearLayout mFlowMonthLimitLl;
    @BindView(R.id.flow_month_limit_num)
    TextView mFlowMonthLimitNum;

    @BindView(R.id.month_start_date_ll)
    LinearLayout mMonthStartDateLl;
    @BindView(R.id.month_start_date_tv)
    TextView mMonthStartDateTv;

    @BindView(R.id.apn_setting_layout)
    LinearLayout mApnSettingLayout;

    @BindView(R.id.flow_remind_switch_ll)
    LinearLayout flowRemindSwitchLl;

    @BindView(R.id.flow_group)
    GroupLayout flowRemindGroup;
    @BindView(R.id.flow_remind_tips)
    TextView flowRemindTips;


    /**
     * Cached device looked up in initData. Every switch is drawn from its fields, so each success
     * callback writes the new value here first and then calls updateStatus.
     */
    private DeviceInfoEx mDevice;

    /**
     * flowNumber and flowUnit hold the current reminder limit. They are sent to
     * FlowLimitSettingActivity and replaced by its result, starting at 0 and an empty unit until a
     * reminder is shown.
     */
    private int flowNumber = 0;// 流量提醒数值
    private String flowUnit = "";// 流量单位


    /**
     * Kept as a field so updateStatus can ask for traffic info directly. Clicks go through
     * getPresenter() after it is registered with setPresenter in onCreate.
     */
    OperatorSettingPresenter presenter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_setting);
        // Views must be bound after setContentView and before onResume, because updateStatus sets
        // the bound views' state.
        ButterKnife.bind(this);
        presenter = new OperatorSettingPresenter(this, this);
        setPresenter(presenter);
        initData();
        initTitleBar();
    }

    private void initTitleBar() {

        mTitleBar.setTitle(R.string.carrier_network_setup);
        mTitleBar.addBackButton();
    }

    /**
     * Resolves the device from the id extra. When no device is found it shows a toast and
     * finishes; finish then skips setting a result because mDevice is still null.
     */
    private void initData() {
        Intent intent = getIntent();
        String deviceId = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatus();
    }

    /**
     * Rebuilds the whole screen from mDevice. It runs on every resume and after each successful
     * change, so no switch keeps state of its own.
     */
    private void updateStatus() {
        // The alarm-receiver entry and the reminder group are shown only for the A1S model.
        boolean isA1S = mDevice.getDeviceModel() == DeviceModel.A1S;
        mAlarmReceiveSetting.setVisibility(isA1S ? View.VISIBLE : View.GONE);

        // With mobile data on (value 1), it also requests fresh traffic info and reveals the
        // roaming, APN and reminder rows. Any other value hides those rows.
        if (mDevice.cellularNetworkEnable == 1) {
            presenter.getSimTrafficInfo(mDevice.getDeviceSerial());

            mMobileCellularNetWorkBtn.setBackgroundResource(R.drawable.autologin_on);
            mDataRoamingLayout.setVisibility(View.VISIBLE);
            mApnSettingLayout.setVisibility(View.VISIBLE);

            flowRemindGroup.setVisibility(isA1S ? View.VISIBLE : View.GONE);
            flowRemindTips.setVisibility(isA1S ? View.VISIBLE : View.GONE);


            // The reminder switch is drawn only once traffic status exists. Until then it keeps
            // whatever background the layout gave it.
            if (null != mDevice.statusInfo && null != mDevice.statusInfo.getDeviceStatusSimTraffic()) {
                // 流量提醒开关
                int statusInt =
                        mDevice.statusInfo.getDeviceStatusSimTraffic().getRemind();

                folwRemindEnable(statusInt);
            }
        } else {
            mMobileCellularNetWorkBtn.setBackgroundResource(R.drawable.autologin_off);
            mDataRoamingLayout.setVisibility(View.GONE);
            mApnSettingLayout.setVisibility(View.GONE);

            flowRemindGroup.setVisibility(View.GONE);
            flowRemindTips.setVisibility(View.GONE);
        }
        // Roaming and PIN buttons use the same on/off drawables as the cellular switch. The PIN
        // button is left untouched when no PIN info has arrived.
        mDataRoamingBtn.setBackgroundResource(mDevice.dataRoamingEnable == 1? R.drawable.autologin_on : R.drawable.autologin_off);
        if (null != mDevice.statusInfo && null != mDevice.statusInfo.getDeviceStatusPINInfo()) {
            mSIMPINLockBtn.setBackgroundResource(mDevice.statusInfo.getDeviceStatusPINInfo().getEnable() == 1? R.drawable.autologin_on : R.drawable.autologin_off);
        }

        // A net type of "wire" hides the tip and "4G" shows it, compared case-insensitively. Any
        // other type, or missing Wi-Fi info, leaves the tip as it was.
        if (mDevice.wifiInfo != null && mDevice.wifiInfo.netType.equalsIgnoreCase("wire")) {
            mErrorSettingTipLayout.setVisibility(View.GONE);
        } else if (mDevice.wifiInfo != null && mDevice.wifiInfo.netType.equalsIgnoreCase("4G")) {
            mErrorSettingTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.apn_setting_layout)
    void onApnSettingClicked() {
        Intent intent = new Intent(OperatorSettingActivity.this, APNSettingActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
        startActivity(intent);
    }

    @Override
    public void mobileCellularNetworkEnableSuccess(int enable) {
        mDevice.cellularNetworkEnable = enable;
        updateStatus();
    }

    @Override
    public void dataRoamingEnableSuccess(int enable) {
        mDevice.dataRoamingEnable = enable;
        updateStatus();
    }

    @Override
    public void simPINLockEnableSuccess() {
        updateStatus();
    }

    @Override
    public void simPINLockEnableFail(Throwable e, boolean isSimPinError) {
        // Redraws first so the PIN button reverts, then reports only one cause. The locked-card
        // dialog comes first, then the wrong-PIN toast with the attempts left, then SDK error
        // codes.
        updateStatus();
        // Zero or fewer unlock attempts left means the card is locked, so only the locked dialog
        // is shown and the other messages are skipped.
        if (mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0) {
            new EZDialog.Builder(this)
                    .setMessage(R.string.sim_card_locked_tip)
                    .setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
            return;
        }
        if (isSimPinError) {
            // The remaining attempt count fills the string's format argument, for example 2 gives
            // the "2 tries left" style message.
            String format = getResources().getString(R.string.input_sim_pin_error_tip, mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock());
            showToast(format);
            return;
        }
        // Codes 99997 and 106002 are handed to the ActivityUtils handlers. Any other SDK code is
        // shown in the generic failure toast, and failures that are not SDK exceptions show
        // nothing more.
        if (e instanceof VideoGoNetSDKException) {
            int errorCode = ((VideoGoNetSDKException) e).getErrorCode();
            String errorDes = ((VideoGoNetSDKException) e).getResultDes();
            switch (((VideoGoNetSDKException) e).getErrorCode()) {
                case 99997:
                    ActivityUtils.handleSessionException(this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(this, null);
                    break;
                default:
                    showToast(R.string.operational_fail, errorCode);
                    break;
            }
        }

    }


    @Override
    public void setApnInfoSuccess() {
    }

    @Override
    public void finish() {
        // Returns the cellular flag to the caller under the device-info extra with RESULT_OK, so
        // the previous screen can update without reloading.
        if (mDevice != null) {
            Intent intent = new Intent();
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_INFO", mDevice.cellularNetworkEnable);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }


    // 流量提醒接口
    @Override
    public void folwRemindEnable(int enable) {
        // Draws the reminder switch from the cached traffic status's remind value rather than from
        // a separate flag. The limit and start-day rows appear only while the reminder is on (1).
        if (mDevice.statusInfo != null && mDevice.statusInfo.getDeviceStatusSimTraffic() != null) {
            DeviceStatusSimTraffic deviceStatusSimTraffic = mDevice.statusInfo.getDeviceStatusSimTraffic();
            boolean flowRemind = (deviceStatusSimTraffic.getRemind() == 1);
            mFlowRemindSwitch.setBackgroundResource(flowRemind? R.drawable.autologin_on : R.drawable.autologin_off);
            mFlowMonthLimitLl.setVisibility(flowRemind? View.VISIBLE : View.GONE);
            mMonthStartDateLl.setVisibility(flowRemind? View.VISIBLE : View.GONE);
            if(flowRemind){
                flowNumber = deviceStatusSimTraffic.getData_reminder();
                flowUnit = deviceStatusSimTraffic.getData_unit();
                // Number and unit are joined without a space, for example 500 and "MB" show as
                // "500MB".
                mFlowMonthLimitNum.setText(flowNumber  + flowUnit);

                // The start day is stored as plain digits, which onFlowStartDateClicked later
                // parses back.
                mMonthStartDateTv.setText(deviceStatusSimTraffic.getStart_date_for_data_usage_stats() + "");
            }
        } else {
            mFlowMonthLimitLl.setVisibility(View.GONE);
            mMonthStartDateLl.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.mobile_cellular_net_work_btn)
    void onMobileCellularNetworkClicked() {
        EZDialog.Builder builder = new EZDialog.Builder(OperatorSettingActivity.this);
        builder.cancelable = false;
        // The message warns about turning data on when the flag is 0 and about turning it off
        // otherwise. The request is sent only after OK, and the dialog cannot be dismissed by
        // back.
        builder.setMessage(mDevice.cellularNetworkEnable == 0? R.string.mobile_cellular_network_on_tip : R.string.mobile_cellular_network_off_tip)
                .setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // XOR with 1 flips the flag: 1 ^ 0 = 1 and 1 ^ 1 = 0. The field
                                // itself changes only in mobileCellularNetworkEnableSuccess.
                                getPresenter().mobileCellularNetworkEnable(mDevice.getDeviceSerial(), 1 ^ mDevice.cellularNetworkEnable );
                            }
                        })
                .show();
    }

    @OnClick(R.id.data_roaming_btn)
    void onDataRoamingClicked() {
        // Enabling roaming needs a confirmation dialog. Disabling sends the flipped value at once.
        if (mDevice.dataRoamingEnable == 0) {
            EZDialog.Builder builder = new EZDialog.Builder(OperatorSettingActivity.this);
            builder.cancelable = false;
            builder.setMessage(R.string.data_roaming_tip)
                    .setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPresenter().dataRoamingEnable(mDevice.getDeviceSerial(), 1 ^ mDevice.dataRoamingEnable );
                                }
                            })
                    .show();
        } else {
            getPresenter().dataRoamingEnable(mDevice.getDeviceSerial(), 1 ^ mDevice.dataRoamingEnable );
        }
    }

    @OnClick(R.id.sim_pin_lock_btn)
    void onSimPinLockClicked() {
        // Does nothing until PIN info has been loaded, because the dialog and its request both
        // read from it.
        if (mDevice.statusInfo == null || mDevice.statusInfo.getDeviceStatusPINInfo() == null) {
            return;
        }
        // With no unlock attempts left the card is locked, so the PIN dialog is not offered.
        if (mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0) {
            EZDialog.Builder builder = new EZDialog.Builder(OperatorSettingActivity.this);
            builder.cancelable = true;
            builder.setMessage(R.string.sim_card_locked_tip)
                    .setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
            return;
        }
        showPin();

    }


    @OnClick(R.id.flow_remind_switch)
    void onFlowRemindSwitchClicked(){
        // Without traffic status it builds a default reminder (on, 500 MB, counting from day 1).
        // Otherwise it flips remind on the cached object itself, so that object already holds the
        // new value before the presenter answers.
        DeviceStatusSimTraffic deviceStatusSimTraffic = mDevice.statusInfo == null ? null : mDevice.statusInfo.getDeviceStatusSimTraffic();
        if(deviceStatusSimTraffic == null){
            deviceStatusSimTraffic = new DeviceStatusSimTraffic();
            deviceStatusSimTraffic.setRemind(1);
            deviceStatusSimTraffic.setData_reminder(500);
            deviceStatusSimTraffic.setData_unit("MB");
            deviceStatusSimTraffic.setStart_date_for_data_usage_stats(1);
        } else{
            deviceStatusSimTraffic.setRemind(deviceStatusSimTraffic.getRemind() ^ 1);
        }
        getPresenter().flowRemindEnable(mDevice.getDeviceSerial(), deviceStatusSimTraffic);
    }

    @OnClick(R.id.flow_month_limit_ll)
    void onFlowLimitedClicked() {
        Intent intent = new Intent(this, FlowLimitSettingActivity.class);
        // Passes the current limit so the limit screen opens with it. The reply is read in
        // onActivityResult under the same extra keys.
        intent.putExtra("com.homeldlcEXTRA_FLOW_NUMBER", flowNumber);
        intent.putExtra("com.homeldlcEXTRA_FLOW_UNIT", flowUnit);
        startActivityForResult(intent, FLOW_SETTING_REQUEST_CODE);
    }

    @OnClick(R.id.month_start_date_ll)
    void onFlowStartDateClicked() {

        final WheelView date = new WheelView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        date.setLayoutParams(lp);

        // The wheel holds 1 to 31 at indexes 0 to 30 and wraps around. Both the initial selection
        // and the confirmed value convert between day and index.
        date.setAdapter(new NumericWheelAdapter(1, 31));
        date.setVisibleItems(3);// 设置显示行数
        date.setCyclic(true);
        date.setValueTextColor(0xff333333);

        // Day 15 selects index 14. Day 1 or less selects index 0.
        int day = Integer.parseInt(mMonthStartDateTv.getText().toString());
        if (day > 1) {
            day -= 1;
        } else {
            day = 0;
        }
        date.setCurrentItem(day);

        new EZDialog.Builder(this)
                .setView(date)
                .setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 14 becomes day 15. The change is written into the cached
                                // traffic status and sent to the presenter.
                                int start_date_for_data_usage_stats = date.getCurrentItem() + 1;
                                DeviceStatusSimTraffic deviceStatusSimTraffic = mDevice.statusInfo.getDeviceStatusSimTraffic();
                                deviceStatusSimTraffic.setStart_date_for_data_usage_stats(start_date_for_data_usage_stats);
                                updateSimTrafficSetting(deviceStatusSimTraffic);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @OnClick(R.id.alarm_receive_setting)
    void onAlarmReceiveSettingClicked() {
        Intent intent = new Intent(OperatorSettingActivity.this, AlarmReceiverSettingActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
        startActivity(intent);
    }

    /**
     * Request code matched in onActivityResult to tell limit-screen replies apart from others.
     */
    public static final int FLOW_SETTING_REQUEST_CODE = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1001 with result code 1000 is applied. A missing number extra keeps the
        // current flowNumber, while the unit is taken as returned.
        if (FLOW_SETTING_REQUEST_CODE == requestCode && resultCode == 1000) {
            flowNumber = data.getIntExtra("com.homeldlcEXTRA_FLOW_NUMBER", flowNumber);
            flowUnit = data.getStringExtra("com.homeldlcEXTRA_FLOW_UNIT");

            // 流量值设置
            DeviceStatusSimTraffic deviceStatusSimTraffic = mDevice.statusInfo.getDeviceStatusSimTraffic();
            deviceStatusSimTraffic.setData_unit(flowUnit);

            deviceStatusSimTraffic.setData_reminder(flowNumber);

            updateSimTrafficSetting(deviceStatusSimTraffic);
        }
    }

    /**
     * Sends the whole traffic object, so remind flag, limit, unit and start day are submitted
     * together on every change.
     */
    private void updateSimTrafficSetting(DeviceStatusSimTraffic deviceStatusSimTraffic) {
        getPresenter().flowRemindEnable(mDevice.getDeviceSerial(), deviceStatusSimTraffic);
    }

    private void showPin() {
        final DeviceStatusPINInfo deviceStatusPINInfo = new DeviceStatusPINInfo();
        deviceStatusPINInfo.setLeftunlock(mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock());
        deviceStatusPINInfo.setCode(mDevice.statusInfo.getDeviceStatusPINInfo().getCode());
        deviceStatusPINInfo.setStatus(mDevice.statusInfo.getDeviceStatusPINInfo().getStatus());
        deviceStatusPINInfo.setEnable(0);
        LayoutInflater factory = LayoutInflater.from(this);
        final View pinView = factory.inflate(R.layout.input_sim_pin_dialog_layout, null);
        ButterKnife.bind(pinView);
        final EditText pin = (EditText) pinView.findViewById(R.id.pin_text);
        pinView.findViewById(R.id.layout_check_unlock).setVisibility(View.GONE);
        pinView.findViewById(R.id.no_need_unlock_sim_card_img);
        // Builds the PIN dialog. The positive button carries the cancel label and the negative
        // button the confirm label, and back cannot dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(pinView);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.setTitle(R.string.input_sim_pin);
        // The message shows how many unlock attempts remain, taken from the cached PIN info.
        builder.setMessage(getResources().getString(R.string.input_sim_pin_count, mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock()));
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = pin.getText().toString().trim();
                // The request flips the current enable flag with XOR and carries the trimmed PIN
                // along with the cached status and attempt count. A waiting dialog stays up until
                // the presenter answers.
                DeviceStatusPINInfo deviceStatusPINInfo = mDevice.statusInfo.getDeviceStatusPINInfo();
                DeviceStatusPINInfo deviceStatusPINInfoToServer = new DeviceStatusPINInfo();
                deviceStatusPINInfoToServer.setEnable(1 ^ deviceStatusPINInfo.getEnable());
                deviceStatusPINInfoToServer.setLeftunlock(deviceStatusPINInfo.getLeftunlock());
                deviceStatusPINInfoToServer.setStatus(deviceStatusPINInfo.getStatus());
                deviceStatusPINInfoToServer.setCode(text);
                showWaitingDialog("");
                getPresenter().simPINLockEnable(mDevice.getDeviceSerial(), deviceStatusPINInfoToServer);
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        pin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard open while the PIN field has focus inside the
                    // dialog window.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // The button is fetched after show(), since AlertDialog creates its buttons only then. It
        // starts disabled so an empty PIN cannot be sent.
        final Button btn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn.setEnabled(false);
        pin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only for 4 to 8 characters of raw input: "123" keeps it
                // disabled, "1234" enables it, and nine characters disable it again.
                if (!TextUtils.isEmpty(s) && s.length() >= 4 && s.length() <= 8) {
                    btn.setEnabled(true);
                } else {
                    btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
