/*
 * Screen for adding a LAN device by hand from an IP, port, account and password. Complete
 * validates the fields, stores them in LanDevicePwdManage to prefill the form next time, builds a
 * LanDeviceInfo from the IP and port and asks the presenter to log in. On login success the serial
 * from the SDK reply is set, the device is registered with addDeviceManual, its channels are built
 * by updateDevice, the password is saved under the serial and the presenter fetches the device
 * ability. Ability success closes the screen with RESULT_OK; each failure shows a dialog. The
 * callbacks use the lanDeviceInfo field that the Complete handler creates.
 */
package com.oblatix.localmgt.landevice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.device.LanDeviceInfo;
import com.videogo.device.LanDevicePwdManage;
import com.videogo.ui.BaseActivity;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.StringTokenizer;

public class LanManualAddDeviceActivity extends BaseActivity<LanDeviceListContract.Presenter> implements LanDeviceListContract.View {

    private final static String TAG = LanManualAddDeviceActivity.class.getName();

    @BindView(R.id.land_device_ip)
    EditText landDeviceIp;
    @BindView(R.id.land_device_port)
    EditText landDevicePort;
    @BindView(R.id.land_device_account)
    EditText landDeviceAccount;
    @BindView(R.id.land_device_pwd)
    EditText landDevicePwd;

    /**
     * Created by the Complete handler; the login callbacks later change it.
     */
    private LanDeviceInfo lanDeviceInfo;

    /**
     * Set by checkInputData when it returns false and shown by the Complete handler.
     */
    private String mErrorTip = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_manual_add_device_activity);
        ButterKnife.bind(this);
        setPresenter(new LanDeviceListPresenter(this, this));
        initTitleBar();
        initUi();
    }

    private void initUi() {
        // The IP box is filled from deviceSerial, port from userName, account from password and
        // password from ipAddress. The Complete handler writes the same pairs, so values
        // round-trip between visits.
        String ip = LanDevicePwdManage.getInstance().deviceSerial;
        String port = LanDevicePwdManage.getInstance().userName;
        String account = LanDevicePwdManage.getInstance().password;
        String pwd = LanDevicePwdManage.getInstance().ipAddress;

        if (!TextUtils.isEmpty(ip)) {
            landDeviceIp.setText(ip);
        }

        if (!TextUtils.isEmpty(port)) {
            landDevicePort.setText(port);
        }
        if (!TextUtils.isEmpty(account)) {
            landDeviceAccount.setText(account);
        }
        if (!TextUtils.isEmpty(pwd)) {
            landDevicePwd.setText(pwd);
        }
        // Only a toast when the IP box loses focus; Complete does not call isIpValid.
        landDeviceIp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!isIpValid(landDeviceIp.getText().toString())) {
                        showToast(R.string.ipv4_error_tip);
                    }
                }
            }
        });
    }


    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.oblatix_add_a_device);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanManualAddDeviceActivity.this.onBackPressed();
            }
        });

        titleBar.addRightTextButton(R.string.complete_txt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInputData()) {
                    // Stored with the same field pairing initUi reads; IP and port are trimmed,
                    // account and password are kept as typed.
                    LanDevicePwdManage.getInstance().deviceSerial = landDeviceIp.getText().toString().trim();
                    LanDevicePwdManage.getInstance().userName = landDevicePort.getText().toString().trim();
                    LanDevicePwdManage.getInstance().password = landDeviceAccount.getText().toString();
                    LanDevicePwdManage.getInstance().ipAddress = landDevicePwd.getText().toString();

                    lanDeviceInfo = new LanDeviceInfo();
                    lanDeviceInfo.ipv4Address = landDeviceIp.getText().toString().trim();
                    // The port field is only checked for being empty, so non-numeric text is
                    // rejected here.
                    try {
                        lanDeviceInfo.port = Integer.valueOf(landDevicePort.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        LogUtil.errorLog(TAG, e.getMessage());
                        showToast(R.string.landevice_port_empty);
                        return;
                    }
                    // Account and password go to the presenter as arguments and are not stored on
                    // lanDeviceInfo.
                    getPresenter().login(lanDeviceInfo, landDeviceAccount.getText().toString(), landDevicePwd.getText().toString());
                } else {
                    showToast(mErrorTip);
                }
            }
        });
    }

    /**
     * Stops at the first empty field, in the order IP, port, account, password. Only emptiness is
     * checked, so whitespace-only text passes here.
     */
    private boolean checkInputData() {
        boolean flag = false;
        String deviceSerial = landDeviceIp.getText().toString();
        if (TextUtils.isEmpty(deviceSerial)) {
            mErrorTip = getResources().getString(R.string.landevice_ip_empty);
            return flag;
        }
        String devicePort = landDevicePort.getText().toString();
        if (TextUtils.isEmpty(devicePort)) {
            mErrorTip = getResources().getString(R.string.landevice_port_empty);
            return flag;
        }
        String deviceAccount = landDeviceAccount.getText().toString();
        if (TextUtils.isEmpty(deviceAccount)) {
            mErrorTip = getResources().getString(R.string.landevice_account_empty);
            return flag;
        }
        // devicePwd
        String devicePwd = landDevicePwd.getText().toString();
        if (TextUtils.isEmpty(devicePwd)) {
            mErrorTip = getResources().getString(R.string.landevice_pwd_empty);
            return flag;
        }

        flag = true;
        return flag;
    }

    @Override
    public void onLoginSuccess(NET_DVR_DEVICEINFO_V30 deviceInfo, int loginHandle, String password) {
        // The trimmed serial must be set before addDeviceManual, which matches and replaces
        // entries by serial.
        String deviceSerialNo = new String(deviceInfo.sSerialNumber).trim();
        LogUtil.debugLog(TAG, deviceSerialNo);
        lanDeviceInfo.serialNumber = deviceSerialNo;
        // Added before updateDevice runs, because updateDevice finds the entry to update by
        // scanning the registered devices.
        LanDeviceManage.getInstance().addDeviceManual(lanDeviceInfo);
        LanDeviceInfo lanDeviceInfo1 = LanDeviceManage.getInstance().updateDevice(deviceInfo, loginHandle);
        DevPwdUtil.savePassword(lanDeviceInfo1.serialNumber, password);
        // Looks up the DeviceInfoEx that addDeviceManual just created for this serial.
        getPresenter().getAvility(LanDeviceManage.getInstance().getLanDevice(lanDeviceInfo1.serialNumber));
    }

    @Override
    public void onLoaginFailed(int errorCode, String errorMsg) {
        // These two codes clear the stored password and show the account or password dialog; every
        // other code gets the generic error text built with its code.
        if (errorCode == 330001 || errorCode == 331100) {
            lanDeviceInfo.password = "";
            new AlertDialog.Builder(this).setMessage(R.string.hc_net_account_pwd_error)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
        } else {
            new AlertDialog.Builder(this).setMessage(Utils.getErrorTip(this, R.string.hc_net_error, errorCode))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
        }
    }

    @Override
    public void onGetDeviceAbilityFailed(int errorCode, String errorMsg) {
        new AlertDialog.Builder(this).setMessage(Utils.getErrorTip(this, R.string.hc_net_error, errorCode))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
    }

    @Override
    public void onGetDeviceAbilitySuccess(LanDeviceInfo lanDeviceInfo) {
        // RESULT_OK tells the calling screen that a device was added.
        setResult(RESULT_OK);
        finish();
    }


    public static boolean isIpValid(String ip) {
        String[] sz = new String[4];
        int[] iip = new int[4];
        boolean ret = false;
        StringTokenizer st = new StringTokenizer(ip, ".");
        if (st.countTokens() != 4) {
            return false;
        }
        int i = 0;
        try {
            for (; st.hasMoreTokens(); i++) {
                sz[i] = st.nextToken();
                iip[i] = new Integer(sz[i]).intValue();
                if ((iip[i] < 0) || (iip[i] > 255)) {
                    return false;
                }
            }
            if (iip[0] > 0) {
                ret = true; // 第一字节不为0
            }

        } catch (Exception e) {
            LogUtil.errorLog(TAG, e.getMessage());
        }
        return ret;
    }

}
