/*
 * Lets the user set an encryption password for one device, found through the serial in the
 * "deviceID" intent extra. Pressing save hides the keyboard and checks the text and the network on
 * the UI thread. It then shows a wait dialog and calls the device-control service on a pool
 * thread. The worker never touches views; it reports through sendMessage to a MessageHandler built
 * in init, which dismisses the dialog and shows a toast or finishes. When the field loses focus, a
 * local validation runs, and its failure codes go through the same handler.
 */
package com.oblatix.devicemgt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.widget.WaitDialog;

public class DeviceEncryptPasswordActivity extends RootActivity implements
		OnClickListener, OnFocusChangeListener {
	protected static final String TAG = "DeviceEncryptPasswordSetting";

	private static final int PWD_MIN_LENGTH = 0;
	private static final int PWD_MAX_LENGTH = 16;

	/**
	 * Uses value 3 so the handler can tell it apart from the save results 0 and 1; the error code
	 * travels in Message.arg1.
	 */
	private static final int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 3;

	public static final int MSG_SAVE_PSW_SUCCESS = 0;
	public static final int MSG_SAVE_PSW_FAIL = 1;

	private DeviceInfoEx mDeviceInfoEx = null;

	// 控件
	private Button mCancelBtn = null;
	private EditText mPasswordEt = null;
	private WaitDialog mWaitDlg = null;
	
	private Button mPasswordSettingBtn = null;

	protected String mPreviousPsw = null;

	private LocalValidate mLocalValidate = null;
	private VideoGoNetSDK mVideoGoNetSDK = null;

	private MessageHandler mMsgHandler = null;

	private Toast mToast = null;
	private String mDeviceSerial = null;
	private LocalInfo mLocalInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_encrypt_password_page);
		
		Intent intent = getIntent();
		if (intent != null) {
			// 读取序列号
			mDeviceSerial = intent.getStringExtra("deviceID");
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
		}

		// mDeviceInfoEx stays null if the intent is missing or the serial is unknown. Finishing
		// here skips all view and listener setup, so no click or focus callback can run against a
		// missing device.
		if (null == mDeviceInfoEx) {
			finish();
		} else {
			// init must run before any event can fire, because sendMessage drops every message
			// while mMsgHandler is null.
			init();
			findViews();
			setListener();
		}
	}

	// 数据初始化
	private void init() {
		mMsgHandler = new MessageHandler();
		mLocalValidate = new LocalValidate();
		mVideoGoNetSDK = VideoGoNetSDK.getInstance();
		mLocalInfo = LocalInfo.getInstance();
	}

	private void findViews() {
		// 取消按钮
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);

		// 密码输入框
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		mPasswordEt.setOnFocusChangeListener(this);

		// 进度条
		mWaitDlg = new WaitDialog(this);
		// The user cannot dismiss the dialog while the worker runs; only handleSavePswSuccess and
		// handleSavePswFail close it.
		mWaitDlg.setCancelable(false);

		mPasswordSettingBtn = (Button) findViewById(R.id.password_save_btn);
	}

	private void setListener() {
		// 取消按钮
		mCancelBtn.setOnClickListener(this);
		
		mPasswordSettingBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.password_save_btn:
			savePassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 使新密码输入框获取到焦点
	 */
	private void newPwdReqFocus() {
		mPasswordEt.requestFocus();
		// Collapses any selection to its end, so the cursor sits after the existing text rather
		// than replacing it.
		mPasswordEt.setSelection(mPasswordEt.getSelectionEnd());
	}

	/**
	 * 保存设备加密密码
	 */
	private void savePassword() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordEt.getWindowToken(), 0);
        final String password = mPasswordEt.getText().toString();
        // checkPwd shows its own toast, so this path only refocuses the field; no dialog or thread
        // is started.
        if (checkPwd(password) == false) {
            newPwdReqFocus();
            return;
        }
        // With no network the wait dialog is never shown, so nothing has to dismiss it.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.realplay_set_fail_network);
            return;
        }
        mWaitDlg.show();
        ThreadManager.getDefaultPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Asks the service to set encrypt status 1 with this password. If it throws,
                    // none of the cached-device updates below run, and the device keeps its old
                    // password and status.
                    DeviceInfoCtrl.getInstance().setDeviceEncryptStatus(mDeviceSerial, 1, password, null);
                    mDeviceInfoEx.setPassword(password, false);
                    // Stores the password locally, keyed by serial and current user name, together
                    // with the device's "support_modify_pwd" value.
                    DevPwdUtil.savePassword(DeviceEncryptPasswordActivity.this, mDeviceSerial, password, mLocalInfo.getUserName(), mDeviceInfoEx.getSupportValue("support_modify_pwd"));
                    // Stores the MD5 of the MD5 of the password, not a single digest.
                    String pwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(password));
                    mDeviceInfoEx.setPasswordMd5(pwdMd5);
                    mDeviceInfoEx.setEncryptStatus(1);
                    try {
                        // Holds the success message back about five seconds, so the wait dialog
                        // stays up that long. An interrupt only prints a stack trace, and success
                        // is still reported.
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    sendMessage(MSG_SAVE_PSW_SUCCESS, 0);
                } catch (VideoGoNetSDKException e) {
                    LogUtil.debugLog(TAG, "save password fail, errCode:" + e.getErrorCode());
                    sendMessage(MSG_SAVE_PSW_FAIL, e.getErrorCode());
                }

            }
        });
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Validation runs only when the password field loses focus, not on each keystroke.
		if (v == mPasswordEt && !hasFocus) {
			validatePassword();
		}
	}

	/**
	 * 通过规则验证密码
	 * 
	 * @return 通过返回true，否则返回false
	 */
	private boolean checkPwd(String psw) {
		boolean passed = false;
		// Checks run in order: empty, length, then space. For example, "ab c" fails on the space
		// check, while a tab character is not rejected here.
		if ("".equals(psw)) {
			this.showToast(R.string.company_addr_is_empty);
		} else if (psw.length() < PWD_MIN_LENGTH) {
			this.showToast(R.string.password_too_short);
		} else if (psw.contains(" ")) {
			this.showToast(R.string.pwd_is_empty);
		} else {
			passed = true;
		}
		return passed;
	}
	
	
	/**
	 * 本地验证密码
	 */
	private void validatePassword() {
		try {
			// checkNewPassword reports failure by throwing ExtraException. The result is posted to
			// the handler even though this already runs on the UI thread, so the toast appears on
			// a later loop pass.
			mLocalValidate.checkNewPassword(mPasswordEt.getText().toString());
		} catch (ExtraException e) {
			LogUtil.debugLog(TAG, "validateUser-> local validate password fail, error code:" + e.getErrorCode());			
			sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
		}
	}
	
	
	
	/**
	 * 发送消息
	 * 
	 * @param msgWhat
	 *            什么消息
	 * @param errorCode
	 *            错误码
	 */
	private void sendMessage(int msgWhat, int errorCode) {
		if (null != mMsgHandler) {
			// Message.obtain reuses a pooled message instead of allocating one per call.
			Message msg = Message.obtain();
			msg.what = msgWhat;
			msg.arg1 = errorCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	/**
	 * 处理密码本地验证失败的情况
	 * @param errCode  错误码
	 */
	private void handleLocalValidatePswFail(int errCode) {
        switch (errCode) {
        case 410017:
        	showToast(R.string.confirm_password_is_null);
			break;
        case 410012:
        	showToast(R.string.password_is_null);
        	break;  
        case 410014:
        	showToast(R.string.password_too_long);
			break;
        case 410013:
        	showToast(R.string.password_too_short);
        	break;
		case 410015:
			showToast(R.string.password_same_character);
			break;
        case 410018:
        	showToast(R.string.password_no_equals);
			break;
        default:
        	// Codes not listed above show the network-failure text with the code appended, and are
        	// also logged.
        	showToast(R.string.realplay_set_fail_network,errCode);
        	LogUtil.debugLog(TAG, "unknown error, errCode:" + errCode);
			break;
        }
    }
	
	/**
	 * 处理保存加密密码失败的情况
	 * @param errCode  错误码
	 */
	private void handleSavePswFail(int errCode) {
		// Dismissing before the switch closes the dialog on every failure branch, including the
		// default one.
		mWaitDlg.dismiss();
        switch (errCode) {
        case 106002:
        	ActivityUtils.handleHardwareError(this, null);
			break;
        case 105002:
        	showToast(R.string.save_encrypt_password_fail);  // 保存加密密码失败
        	break;
        case 99991:
        	showToast(R.string.realplay_set_fail_network);
			break;
        case 99997:
			ActivityUtils.handleSessionException(this);
			break;
        default:
        	showToast(R.string.operational_fail, errCode);
        	LogUtil.debugLog(TAG, "unknown error, errCode:" + errCode);
			break;
        }
    }
	
	/**
	 * 处理保存加密密码成功的情况
	 */
	private void handleSavePswSuccess() {
		mWaitDlg.dismiss();
		showToast(R.string.save_encrypt_password_success);  // 保存加密密码成功
		// The toast is shown before finish, so the success message stays visible after the page
		// closes.
		finish();
	}
	
	
	/**
	 * 消息管理器，接收子线程消息，对消息进行处理
	 */
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, which is the UI thread that ran init
			// from onCreate; that makes the view and dialog calls in the handlers legal.
			switch (msg.what) {
			case MSG_LOCAL_VALIDATE_PASSWORD_FAIL:
				handleLocalValidatePswFail(msg.arg1);
				break;
			case MSG_SAVE_PSW_FAIL:
				handleSavePswFail(msg.arg1);
				break;
			case MSG_SAVE_PSW_SUCCESS:
				handleSavePswSuccess();
				break;
			default:
				break;
			}
		}
	}

}
