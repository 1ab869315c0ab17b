/*
 * Verification-code screen that exchanges an SMS or email code for a device's encryption key. It
 * reads the device id, the screen index and the SmsRespInfo of the code already sent from the
 * launching Intent, shows where the code went and starts the countdown. Pressing next runs
 * GetDeviceEncryptKeyTask with the entered code. Re-requesting runs GetDeviceOpSmsCodeTask, whose
 * success restarts the countdown. When a key is fetched, it returns the key and screen index as
 * the activity result with RESULT_OK and closes.
 */
package com.oblatix.login;

import android.content.Intent;
import android.os.Bundle;

import com.oblatix.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.GetDeviceEncryptKeyTask;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;

/**
 * 获取加密密码输入确认短信验证码页面
*/
public class DeviceVerifyCodeActivity extends BaseVerifyActivity implements GetDeviceEncryptKeyTask.GetDeviceEncryptKeyListener, GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener{
	
	private SmsRespInfo smsinfo;
	private GetDeviceOpSmsCodeTask mGetDeviceOpSmsCodeTask;
	private DeviceInfoEx mDeviceInfoEx;
	/**
	 * GET_SCREEN_INDEX is the extra key used both to read the index from the launching Intent and
	 * to send it back in the result.
	 */
	public static final int GET_DEVICE_PASSWORD = 35;
	public static final String GET_SCREEN_INDEX = "screen_index";
	private UserInfo mUserInfo;
	/**
	 * 关联的screen中的index，如果为-1，则为普通的添加一个设备。
	 */
	private int mScreenIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {        
        // The base onCreate must run first because setTip and startTimer use the views it finds.
        super.onCreate(savedInstanceState);
		AccountMgtCtrl accountMgtCtrl= AccountMgtCtrl.getInstance();
		mUserInfo = accountMgtCtrl.getCachedUserInfo();
        getData();
        if(smsinfo.isMobile()){
        	setTip(getString(R.string.device_pwd_phone_tip, smsinfo.getFuzzyContact()));
        }else{
        	setTip(getString(R.string.device_pwd_email_tip, smsinfo.getFuzzyContact()));
        }
		startTimer();
    }
	
	private void getData(){
		String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		// A missing extra yields -1, the plain add-device case.
		mScreenIndex = getIntent().getIntExtra(GET_SCREEN_INDEX, -1);
		mDeviceInfoEx = DeviceManager.getInstance()
	            .getDeviceInfoEx(deviceId);
		smsinfo = (SmsRespInfo) getIntent().getSerializableExtra("smsinfo");
	}
	
	/***
	 * 开始获取短信验证码
	 */
	private void startSmsTask(){
		// Cancels any task still running so that only one request is outstanding.
		if(mGetDeviceOpSmsCodeTask != null){
			mGetDeviceOpSmsCodeTask.cancel(true);
			mGetDeviceOpSmsCodeTask = null;
		}
		mGetDeviceOpSmsCodeTask = new GetDeviceOpSmsCodeTask(this, this);
		mGetDeviceOpSmsCodeTask.execute();  
	}

	@Override
	protected void onTitlteBackClick() {
		onBackPressed();	
	}

	@Override
	public void onNextClick() {
		GetDeviceEncryptKeyTask mGetDeviceEncryptKeyTask = new GetDeviceEncryptKeyTask(this, mDeviceInfoEx, this);
		mGetDeviceEncryptKeyTask.execute(getVerifyCode());
	}

	@Override
	public void regetVerifyCode() {
		startSmsTask();
	}

	@Override
	public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo info) {
		startTimer();
		if(info.isMobile()){
        	setTip(getString(R.string.device_pwd_phone_tip, info.getFuzzyContact()));
        }else{
        	setTip(getString(R.string.device_pwd_email_tip, info.getFuzzyContact()));
        }
	}

	@Override
	public void onGetDeviceOpSmsCodeFail(int error, String msg) {
		showToast(R.string.get_encrypt_key_fail, error);
	}

	/**
	 * 获取到加密密码后返回结果，mScreenIndex 为 -1 时更新并保存设备密码
	 */
	@Override
	public void onGetDeviceEncryptKeySuccess(String encryptKey) {
		// Only in the -1 case is the key stored on the device object and saved through DevPwdUtil;
		// in every case the key is handed back to the caller.
		if(mScreenIndex == -1){
			mDeviceInfoEx.setEncryptKey(encryptKey, true);
			DevPwdUtil.savePassword(this, mDeviceInfoEx.getDeviceSerial(), encryptKey,
					LocalInfo.getInstance().getClientId(),mDeviceInfoEx.getSupportValue("support_modify_pwd"));
		}

		Intent mIntent = new Intent();
		mIntent.putExtra("encryptKey", encryptKey);
		mIntent.putExtra(GET_SCREEN_INDEX, mScreenIndex);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	public void onGetDeviceEncryptKeyFail(int error, String msg) {
		showToast(R.string.get_encrypt_key_fail, error);
	}	
}
