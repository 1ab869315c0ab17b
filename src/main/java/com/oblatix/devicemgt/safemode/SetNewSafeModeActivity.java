/*
 * Sets a new safe-mode password for a device, given its serial and current password as intent
 * extras. The complete button becomes clickable at eight or more characters. A press then runs
 * checkPwd, asks for confirmation, and commit() posts the change to "/api/device/updateEncrypt" on
 * a worker thread. The worker reports through MyHandler on the main thread, which closes the wait
 * dialog and runs the success, error-code or old-password path. On success the new password is
 * stored on the device object and through DevPwdUtil, and RESULT_OK is returned.
 */
package com.oblatix.devicemgt.safemode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.ActivityStack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.UpdateDevEncrypt;
import com.videogo.restful.model.devicemgr.UpdateDevEncryptReq;
import com.videogo.restful.model.devicemgr.UpdateDevEncryptResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

public class SetNewSafeModeActivity extends RootActivity implements View.OnClickListener {
	private static final String TAG = "SetNewSafeModeActivity";

	/**
	 * Message "what" codes that the worker thread sends and MyHandler switches on.
	 */
	private static final int MSG_MODIFY_SAFEMODE_SUCCESS = 0;
	private static final int MSG_MODIFY_SAFEMODE_FAIL = 1;
	private static final int MSG_MODIFY_SAFEMODE_OLDPASSWD_ERROR = 2;
	/**
	 * Created in onCreate on the main thread, so its messages run on the UI thread; the
	 * sendMessage helpers do nothing while it is null.
	 */
	private MyHandler mMsgHandler;
	private String mDeviceSerial = null;
	/**
	 * Compared in checkPwd to reject reuse, and sent to the server as the old password.
	 */
	private String oldSafeModePasswd = null;
	/**
	 * Set only after checkPwd passes, before the confirm dialog, so commit's worker thread and the
	 * success handler both read the accepted value.
	 */
	private String newSafeModePasswd;

	private Dialog mWaitDlg;
	private DeviceInfoEx mDeviceInfoEx = null;

	private EditText newSafeModePasswdEt;
	private Button cancelButton;
	private Button completeButton;

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each outcome first closes the wait dialog that commit showed before starting the
			// thread.
			mWaitDlg.dismiss();
			switch (msg.what) {
			case MSG_MODIFY_SAFEMODE_SUCCESS:
				handleModifySafeModeSuccess();
				break;
			case MSG_MODIFY_SAFEMODE_FAIL:
				handleModifySafeModeFail(msg.arg1);
				break;
			case MSG_MODIFY_SAFEMODE_OLDPASSWD_ERROR:
				handleOldPasswordError(msg.obj);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_set_new_safe_mode);
		ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
		mMsgHandler = new MyHandler();
		getData();
		findViews();
		setListeners();
		initUI();
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDeviceSerial = bundle.getString("com.homeldlc.EXTRA_DEVICE_ID");
			oldSafeModePasswd = bundle.getString("com.homeldlc.EXTRA_OLD_SAFE_PWD");
		}

		// With no extras the serial stays null and the lookup runs with null; if no device is
		// found the screen closes, but onCreate still goes on to build the views.
		mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
		if (mDeviceInfoEx == null) {
			LogUtil.debugLog(TAG, "mDeviceInfoEx null");
			showToast(R.string.device_have_not_added);
			finish();
		}
	}

	private void findViews() {
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		completeButton = (Button) findViewById(R.id.complete_btn);

		newSafeModePasswdEt = (EditText) findViewById(R.id.new_safemode_passwd_et);

		mWaitDlg = new WaitDialog(this);
		// Not cancelable, so the user cannot dismiss it while the request thread is running; only
		// MyHandler closes it.
		mWaitDlg.setCancelable(false);
	}

	private void setListeners() {
		cancelButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		newSafeModePasswdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String safeModePasswd = s.toString();
				// Only length is checked here, against a minimum of eight characters; the text
				// color shows whether the button is active, and the content rules wait for
				// checkPwd.
				if (!TextUtils.isEmpty(safeModePasswd) && safeModePasswd.length() >= 8) {
					completeButton.setClickable(true);
					completeButton.setTextColor(getResources().getColor(R.color.black_text));
				} else {
					completeButton.setClickable(false);
					completeButton.setTextColor(getResources().getColor(R.color.gray_text));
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

	private void initUI() {
		// Has to run after setListeners, because setOnClickListener makes a view clickable again;
		// this keeps the button off until enough text is typed.
		completeButton.setClickable(false);
	}

	private void handleModifySafeModeSuccess() {
		mDeviceInfoEx.setSafeModePassword(newSafeModePasswd, false);
		// The plain password goes into the safe-mode field, and the device password field gets MD5
		// applied twice to it.
		mDeviceInfoEx.setPassword(MD5Util.getMD5String(MD5Util.getMD5String(newSafeModePasswd)));

		// Also saved by DevPwdUtil under the serial and current user name, together with whether
		// the device supports "support_modify_pwd".
		DevPwdUtil.savePassword(this, mDeviceSerial, newSafeModePasswd, LocalInfo.getInstance().getUserName(),
				mDeviceInfoEx.supports("support_modify_pwd"));
		showToast(R.string.modify_safemode_new_sucess_tx);

		setResult(RESULT_OK);
		finish();
	}

	public void handleOldPasswordError(Object result) {
		// The object is the non-empty string the server returned, and it becomes the device's
		// password before the dialog appears.
		String newSafePwd = result.toString();
		mDeviceInfoEx.setPassword(newSafePwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(SetNewSafeModeActivity.this);
		builder.setMessage(getString(R.string.modify_safemode_new_fail_tx));
		builder.setPositiveButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (!SetNewSafeModeActivity.this.isFinishing()) {
					dialog.dismiss();
				}
				// Both buttons close the screen, but only this one sets RESULT_OK; the retry
				// button finishes with no result set.
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.setNegativeButton(getString(R.string.retry), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!SetNewSafeModeActivity.this.isFinishing()) {
					dialog.dismiss();
				}

				finish();
			}

		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	private void handleModifySafeModeFail(int errorCode) {
		switch (errorCode) {
		// These two codes go to the shared session and hardware error handlers; any other code is
		// shown in a toast and logged.
		case 99997:
			ActivityUtils.handleSessionException(SetNewSafeModeActivity.this);
			break;
		case 106002:
			ActivityUtils.handleHardwareError(SetNewSafeModeActivity.this, null);
			break;
		default:
			showToast(R.string.modify_safemode_new_fail_prex_tx, errorCode);
			LogUtil.debugLog(TAG, "handleRegisterFail->unkown error, errCode:" + errorCode);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			onBackPressed();
			break;
		case R.id.complete_btn:
			HikStat.onEvent(HikAction.ACTION_EncryptPassword_change);
			onCompleteBtnPressed();
			break;

		default:
			break;
		}
	}

	private void onCompleteBtnPressed() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(newSafeModePasswdEt.getWindowToken(), 0);

		String safeModePasswd = newSafeModePasswdEt.getText().toString();
		if (!checkPwd(safeModePasswd)) {
			// On a rule failure checkPwd has already shown a toast, so this only returns focus and
			// the caret to the field.
			pwdEtReq();
		} else {
			newSafeModePasswd = safeModePasswd;
			AlertDialog.Builder builder = new AlertDialog.Builder(SetNewSafeModeActivity.this);
			builder.setMessage(getString(R.string.modify_safemode_new_dialog_tip_tx));
			// The positive button is labeled cancel and leaves the screen; the negative button is
			// labeled confirm and runs commit.
			builder.setPositiveButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (!SetNewSafeModeActivity.this.isFinishing()) {
						dialog.dismiss();
					}

					onBackPressed();
				}
			});

			builder.setNegativeButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (!SetNewSafeModeActivity.this.isFinishing()) {
						dialog.dismiss();
					}
					commit();
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	protected void commit() {
		// Offline, only a toast is shown, and neither the wait dialog nor the thread is started.
		if (!ValidateUtil.isNetworkAvailable(this)) {
			showToast(R.string.verify_user_name_fail_network_exception);
		} else {
			mWaitDlg.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Thread.currentThread().setName("Modify Thread");
					try {
						String featureCode = LocalInfo.getInstance().getHardwareCode();
						VideoGoNetSDK.getInstance();
						UpdateDevEncrypt encrypt = new UpdateDevEncrypt();
						encrypt.setDeviceSerial(mDeviceSerial);
						encrypt.setFeaturCode(featureCode);
						encrypt.setIsEncrypt(2);
						encrypt.setOldPassword(oldSafeModePasswd);
						encrypt.setPassword(newSafeModePasswd);
						encrypt.setValidateCode("");
						// A VideoGoNetSDKException from this call goes to the fail message with
						// its error code.
						Object result = RestfulUtils.postData(new UpdateDevEncryptReq().buidParams(encrypt),
								"/api/device/updateEncrypt", new UpdateDevEncryptResp());
						String newSafePasswd = null;
						if (result != null) {
							newSafePasswd = result.toString();
						}
						// a returned password means the old password did not match
						if (!TextUtils.isEmpty(newSafePasswd)) {
							sendMessage(MSG_MODIFY_SAFEMODE_OLDPASSWD_ERROR, newSafePasswd);
							LogUtil.debugLog(TAG, "encryptPasswd:->***");
						} else {
							// A null or empty result counts as success.
							sendMessage(MSG_MODIFY_SAFEMODE_SUCCESS);
						}

					} catch (VideoGoNetSDKException e) {
						sendMessage(MSG_MODIFY_SAFEMODE_FAIL, e.getErrorCode());
					}
				}

			}).start();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its own toast. The order is:
	 * empty, equal to the old password, then the same-character, all-letters and all-digits checks
	 * from ValidateUtil. Only input passing all of them returns true.
	 */
	private boolean checkPwd(String safeModePasswd) {
		boolean isLegal = false;

		if (TextUtils.isEmpty(safeModePasswd)) {
			showToast(R.string.confirm_password_is_null);
		} else if (safeModePasswd.equals(oldSafeModePasswd)) {
			showToast(R.string.password_new_old_diff);
		} else if (ValidateUtil.isSameCharacter(safeModePasswd)) {
			showToast(R.string.modify_safemode_new_same_character);
		} else if (ValidateUtil.isAllLetters(safeModePasswd)) {
			showToast(R.string.password_letter_number);
		} else if (ValidateUtil.isAllDigits(safeModePasswd)) {
			showToast(R.string.password_letter_number);
		} else {
			isLegal = true;
		}
		return isLegal;
	}

	private void pwdEtReq() {
		newSafeModePasswdEt.requestFocus();
		// Puts the caret at the current selection end so the user can keep typing.
		newSafeModePasswdEt.setSelection(newSafeModePasswdEt.getSelectionEnd());
	}

	/**
	 * Error codes go in arg1, and the server-returned password in obj for the overload below.
	 */
	private void sendMessage(int type, int errorCode) {
		if (mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage();
			msg.what = type;
			msg.arg1 = errorCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int type) {
		if (mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage();
			msg.what = type;
			mMsgHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int type, String obj) {
		if (mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage();
			msg.what = type;
			msg.obj = obj;
			mMsgHandler.sendMessage(msg);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including those from dialogs and MyHandler, goes through this method
		// and gets the fade-down exit animation.
		overridePendingTransition(0, R.anim.fade_down);
	}

}
