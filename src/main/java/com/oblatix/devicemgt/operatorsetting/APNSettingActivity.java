/*
 * Lets the user edit and save a device's APN settings: access point name, user name and password.
 * onCreate binds the views, attaches an OperatorSettingPresenter, looks the device up in the
 * shared DeviceManager and sets up the title bar. onResume fills the fields from the device's
 * cached APN status. The save button builds a DeviceStatusAPNInfo from the trimmed fields and
 * hands it, with the device serial, to the presenter. The presenter reports back through
 * setApnInfoSuccess, which closes the screen.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.model.devicemgr.DeviceStatusAPNInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

    public class APNSettingActivity extends BaseActivity<OperatorSettingContract.Presenter> implements OperatorSettingContract.View {
        /**
         * Device found in initData; updateStatus and the save handler both read it and rely on the
         * checks made there.
         */
        private DeviceInfoEx mDevice;
        @BindView(R.id.apn_text)
        EditText mApnEt;
        @BindView(R.id.username_text)
        EditText mUsernameEt;
        @BindView(R.id.password_text)
        EditText mPasswordEt;
        @BindView(R.id.title_bar)
        TitleBar mTitleBar;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apnsetting);
            // Binding must come after setContentView, since the views are looked up in the layout
            // just set; initTitleBar then uses mTitleBar.
            ButterKnife.bind(this);
            setPresenter(new OperatorSettingPresenter(
                    this,
                    this));
            initData();
            initTitleBar();
        }

        private void initTitleBar() {
            mTitleBar.setTitle(R.string.sim_apn_setting);
            mTitleBar.setRightButton(R.string.save_txt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields are trimmed, so a value of only spaces is sent as an empty string.
                    String apnStr = mApnEt.getText().toString().trim();
                    String username = mUsernameEt.getText().toString().trim();
                    String password = mPasswordEt.getText().toString().trim();

                    DeviceStatusAPNInfo apnInfo = new DeviceStatusAPNInfo();
                    apnInfo.setApn(apnStr);
                    apnInfo.setUser(username);
                    apnInfo.setPasswd(password);

                    getPresenter().setApnInfo(mDevice.getDeviceSerial(),apnInfo);
                }
            });
            mTitleBar.show();
        }

        private void initData() {
            // Look up the device by the id passed in the intent
            String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
            mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
            // If any of the three is missing there is no APN status to show, so the screen reports
            // the device as not added and closes.
            if (mDevice == null || mDevice.statusInfo == null || mDevice.statusInfo.getDeviceStatusAPNInfo() == null) {
                showToast(R.string.device_have_not_added);
                finish();
            }

        }

        private void updateStatus() {
            mApnEt.setText(mDevice.statusInfo.getDeviceStatusAPNInfo().getApn());
            mUsernameEt.setText(mDevice.statusInfo.getDeviceStatusAPNInfo().getUser());
            mPasswordEt.setText(mDevice.statusInfo.getDeviceStatusAPNInfo().getPasswd());
            // Puts the cursor after the text in each field.
            mApnEt.setSelection(mApnEt.getText().length());
            mUsernameEt.setSelection(mUsernameEt.getText().length());
            mPasswordEt.setSelection(mPasswordEt.getText().length());
        }

        @Override
        public void onResume() {
            super.onResume();
            // The fields are refilled on every resume, so text typed earlier is replaced by the
            // device's cached status.
            updateStatus();
        }

        @Override
        public void mobileCellularNetworkEnableSuccess(int status) {

        }

        @Override
        public void dataRoamingEnableSuccess(int status) {

        }

        @Override
        public void folwRemindEnable(int status) {

        }

        @Override
        public void simPINLockEnableSuccess() {

        }

        @Override
        public void simPINLockEnableFail(Throwable throwableError, boolean isPinChecked) {

        }

        @Override
        public void setApnInfoSuccess() {
            finish();
        }
    }
