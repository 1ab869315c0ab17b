/*
 * Lets the user enter a SIM PIN for one device, from device addition or from settings, and send it
 * to the presenter. initData snapshots the device's PIN status into deviceStatusPINInfo; the check
 * image toggles its enable flag, and the complete button sends it with the typed code through
 * OperatorSettingContract.Presenter.simPINLockEnable. The presenter answers through the View
 * callbacks, where success closes the screen and failure updates the tip and reports the error.
 * isFromAddDevice, read from the launch intent, decides whether leaving shows a skip confirmation
 * and opens the main tab.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.add.ActivityUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.devicemgr.DeviceStatusPINInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;

/**
 * sim pin 码锁定
 */
@Route(path = "/device/InputPINActivity", extras = 5)
public class InputPINActivity extends BaseActivity<OperatorSettingContract.Presenter> implements OperatorSettingContract.View {


    /**
     * Filled by InputPINActivity_ViewBinding during ButterKnife.bind in onCreate, so none of these
     * views can be used before that call.
     */
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.input_pin_tip1)
    TextView mPinTip;
    @BindView(R.id.no_need_uplock_sim_card_img)
    ImageView mCheckImg;
    @BindView(R.id.complete_btn)
    Button mCompleteBtn;
    @BindView(R.id.pin_text)
    SingleEditText mPinEditText;

    /**
     * Live device record from DeviceManager, kept to read the current leftunlock count and the
     * serial sent to the presenter.
     */
    private DeviceInfoEx mDevice;
    private boolean isFromAddDevice;
    /**
     * Working copy of the device's PIN status, edited by the check toggle and the typed code and
     * then sent as the request body.
     */
    private DeviceStatusPINInfo deviceStatusPINInfo;

    /**
     * Same intent as LauncherActivity plus the add-device flag set to true, which turns on the
     * skip button and the skip confirmation.
     */
    public static void LauncherActivityFromAddDevice(Context mContext, String deviceId) {
        Intent intent = new Intent(mContext, InputPINActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceId);
        intent.putExtra("com.homeldlc.EXTRA_IS_FROM_ADD_DEVICE", true);
        mContext.startActivity(intent);
    }

    /**
     * Omits the add-device extra, so initData reads it as false.
     */
    public static void LauncherActivity(Context mContext, String deviceId) {
        Intent intent = new Intent(mContext, InputPINActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceId);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pin);
        ButterKnife.bind(this);

        // The presenter is set before initData and the click handlers, which depend on
        // getPresenter.
        setPresenter(new OperatorSettingPresenter(this, this));

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPinEditText, 0);

        // initTitleBar runs after initData because it needs isFromAddDevice from the intent.
        initView();
        initData();
        initTitleBar();
    }

    private void initView() {
        TextWatcher pinTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only for 4 to 8 characters: "123" stays disabled, "1234" and
                // "12345678" enable it, and a ninth character disables it again.
                if (!TextUtils.isEmpty(s) && s.length() >= 4 && s.length() <= 8) {
                    mCompleteBtn.setEnabled(true);
                    mCompleteBtn.setBackgroundResource(R.drawable.redbtn_register);
                    mCompleteBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mCompleteBtn.setBackgroundResource(R.drawable.button_dis);
                    mCompleteBtn.setTextColor(getResources().getColor(R.color.gray));
                    mCompleteBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        // Listens on the inner editText of SingleEditText, which is also where onCompleteClick
        // reads the PIN.
        mPinEditText.editText.addTextChangedListener(pinTextWatcher);
    }

    /**
     * Both the system back key and the title-bar back button come through here, so both get the
     * same skip handling.
     */
    @Override
    public void onBackPressed() {
        onSkipFinish();
    }

    private void onSkipFinish() {
        if (isFromAddDevice) {
            EZDialog.Builder builder = new EZDialog.Builder(this).setMessage(R.string.skip_sim_setting_tip);
            // The dialog cannot be dismissed by tapping outside, so the user must choose cancel or
            // skip.
            builder.cancelable = false;
            builder.setNegativeButton(R.string.cancel, new
                    DialogInterface.OnClickListener
                    () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setButton(DialogInterface.BUTTON_POSITIVE, R.string.skip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens the main tab before finishing, so the add-device flow does not return
                    // to the screen underneath.
                    ActivityUtil.openMainTab();
                    finish();
                }
            }).show();
        } else {
            finish();
        }
    }

    private void initTitleBar() {

        mTitleBar.setTitle(R.string.sim_card_setting);

        // The title bar's back listener is set only outside the add-device flow, and the skip
        // button is set only inside it.
        if (!isFromAddDevice) {
            mTitleBar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (isFromAddDevice) {
            mTitleBar.setRightButton(R.string.skip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSkipFinish();
                }
            });
        }
    }

    private void initData() {
        // With no device id extra, deviceId is null and the device lookup decides whether the
        // screen stays.
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        isFromAddDevice = getIntent().getBooleanExtra("com.homeldlc.EXTRA_IS_FROM_ADD_DEVICE", false);
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        // If the record, its status, or its PIN info is missing, the screen closes. Finishing
        // inside onCreate skips onResume, so updateStatus never sees a null deviceStatusPINInfo.
        if (mDevice == null || mDevice.statusInfo == null || mDevice.statusInfo.getDeviceStatusPINInfo() == null) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            // Fields are copied into a new object, so toggling and setting the code do not change
            // the device's stored status until the presenter reports back.
            deviceStatusPINInfo = new DeviceStatusPINInfo();
            deviceStatusPINInfo.setLeftunlock(mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock());
            deviceStatusPINInfo.setCode(mDevice.statusInfo.getDeviceStatusPINInfo().getCode());
            deviceStatusPINInfo.setStatus(mDevice.statusInfo.getDeviceStatusPINInfo().getStatus());
            deviceStatusPINInfo.setEnable(mDevice.statusInfo.getDeviceStatusPINInfo().getEnable());
            // After the copy, enable is set to 0, so the check image starts in its state for 0
            // whatever the device reported.
            deviceStatusPINInfo.setEnable(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatus();
    }

    private void updateStatus() {
        // The tip shows leftunlock from the working copy, which initData fills once, while the
        // lock checks elsewhere read the device's own status.
        mPinTip.setText(getResources().getString(R.string.input_sim_pin_tip) + "(" + getResources().getString(R.string.input_sim_pin_count, deviceStatusPINInfo
                .getLeftunlock()) + ")");
        // An enable value of 1 shows select_icon, and any other value shows selected_icon.
        mCheckImg.setImageResource(deviceStatusPINInfo.getEnable() == 1 ? R.drawable.select_icon : R.drawable.selected_icon);
    }

    @OnClick(R.id.no_need_uplock_sim_card_img)
    void onCheckClicked() {
        // XOR with 1 flips 0 to 1 and 1 to 0, and the image is redrawn right away.
        deviceStatusPINInfo.setEnable(deviceStatusPINInfo.getEnable() ^ 1);
        updateStatus();
    }

    @OnClick(R.id.complete_btn)
    void onCompleteClick() {
        // The check uses the device's current leftunlock. At 0 or below, for example 0, only the
        // locked dialog appears and no request is sent.
        if (mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0) {
            EZDialog.Builder builder = new EZDialog.Builder(this).setMessage(R.string.sim_card_locked_tip);
            builder.cancelable = false;
            builder.setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            // Whitespace is trimmed before sending, so " 1234 " is sent as "1234".
            deviceStatusPINInfo.setCode(mPinEditText.editText.getText().toString().trim());
            // The waiting dialog is shown before the request so input is blocked until a callback
            // arrives.
            showWaitingDialog(getResources().getString(R.string.checking_pin_code));
            getPresenter().simPINLockEnable(mDevice.getDeviceSerial(), deviceStatusPINInfo);
        }
    }

    @Override
    public void mobileCellularNetworkEnableSuccess(int enable) {
    }

    /**
     * 移动数据漫游开启成功
     */
    @Override
    public void dataRoamingEnableSuccess(int enable) {

    }

    /**
     * sim pin 激活=成功
     */
    @Override
    public void simPINLockEnableSuccess() {
        // Every successful check closes the screen, and it opens the main tab first only in the
        // add-device flow.
        showToast(R.string.check_pin_success);
        if (isFromAddDevice) {
            ActivityUtil.openMainTab();
        }
        finish();
    }

    /**
     * sim pin 激活=失败
     */
    @Override
    public void simPINLockEnableFail(Throwable throwable, boolean isPinCodeError) {
        updateStatus();
        // This reads the device's leftunlock after the failed attempt. At 0 or below, the locked
        // dialog closes the screen only in the add-device flow and otherwise leaves it open.
        if (mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0) {
            EZDialog.Builder builder = new EZDialog.Builder(this);
            builder.cancelable = false;
            builder.setMessage(R.string.sim_card_locked_tip).setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (isFromAddDevice) {
                        ActivityUtil.openMainTab();
                        InputPINActivity.this.finish();
                    }
                }
            }).show();
        } else {
            // A wrong PIN shows the remaining attempt count from the device status in the error
            // message.
            if (isPinCodeError) {
                showToast(getResources().getString(R.string.input_sim_pin_error_tip, mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock()));
            } else {
                // Failures that are neither a PIN error nor a VideoGoNetSDKException show nothing.
                if (throwable instanceof VideoGoNetSDKException) {
                    int errorCode = ((VideoGoNetSDKException) throwable).getErrorCode();
                    String description = ((VideoGoNetSDKException) throwable).getResultDes();
                    switch (((VideoGoNetSDKException) throwable).getErrorCode()) {
                        // Error code 99997 goes to the session handler and 106002 to the hardware
                        // handler. Any other code shows the generic failure toast with the code.
                        case 99997:
                            ActivityUtils.handleSessionException(InputPINActivity.this);
                            break;
                        case 106002:
                            ActivityUtils.handleHardwareError(InputPINActivity.this, null);
                            break;
                        default:
                            showToast(R.string.operational_fail, errorCode);
                    }
                }
            }
        }
    }

    @Override
    public void folwRemindEnable(int enable) {

    }

    @Override
    public void setApnInfoSuccess() {

    }
}
