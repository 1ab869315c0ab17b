/*
 * Lets a signed-in user set a new password. The eye button switches the field between hidden and
 * plain text, and the field's length turns the complete button on or off. completeEvent checks the
 * trimmed text and then starts ModifyPwdThread with the password stored in LocalInfo and the new
 * one, handing it handler. handler saves the new password and closes the screen on message 53, and
 * passes arg1 to handleModifyPswFail on 54. The back key is ignored, so this screen closes only
 * through message 53.
 */
package com.oblatix.password;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.thread.ModifyPwdThread;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

/**
 * The lint check is turned off because handler is an anonymous inner Handler that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ResetPassWordActivity extends RootActivity {

	private TitleBar titleBar;
	private EditText resetPwdEdit;
	private Button completeBtn;
	private Button pwdStatusBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reset_password);
		initWidget();
		initListener();
	}

	/** 初始化Listener */
	private void initListener() {
		pwdStatusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected means the password is visible, so each click flips the state and sets
				// the matching transformation.
				if (pwdStatusBtn.isSelected()) {
					pwdStatusBtn.setSelected(false);
					resetPwdEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				} else {
					pwdStatusBtn.setSelected(true);
					resetPwdEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				}
				pwdStatusBtn.invalidate();
				// Changing the transformation moves the cursor, so it is put back at the trimmed
				// length; for "abc  " it lands at 3, before the trailing spaces.
				resetPwdEdit.setSelection(resetPwdEdit.getText().toString()
						.trim().length());
			}
		});

		resetPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts raw characters, so six characters that include spaces already turn the
				// button on; completeEvent then rejects text whose trimmed length is under 6.
				if (s.toString().length() > 5) {
					completeBtn.setEnabled(true);
				} else {
					completeBtn.setEnabled(false);
				}

				completeBtn.invalidate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				completeEvent();
			}
		});
	}

	/** 完成事件 */
	private void completeEvent() {
		// Checks run in this order: empty, then trimmed length under 6, then over 16. A
		// 17-character entry shows the too-long toast and nothing is sent.
		if (TextUtils.isEmpty(resetPwdEdit.getText())) {
			showToast(R.string.newpwd_not_empty);
		} else if (resetPwdEdit.getText().toString().trim().length() < 6) {
			showToast(R.string.new_password_too_short);
		} else if (resetPwdEdit.getText().toString().trim().length() > 16) {
			showToast(R.string.new_password_too_long);
		} else {
			// The old password is read from LocalInfo rather than typed by the user; the new one
			// is the trimmed field text.
			new ModifyPwdThread(this, handler, LocalInfo.getInstance().getPassword(), resetPwdEdit
					.getText().toString().trim()).start();
		}
	}

	/** 初始化Widget */
	private void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_status);
		titleBar.setTitle(R.string.password_change_txt);
		resetPwdEdit = (EditText) findViewById(R.id.reset_pwd_edit);
		resetPwdEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		pwdStatusBtn = (Button) findViewById(R.id.pwd_status_btn);
		pwdStatusBtn.setSelected(false);
		completeBtn = (Button) findViewById(R.id.complete_btn);
		// Stays disabled until the watcher sees more than five characters.
		completeBtn.setEnabled(false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 53:
				// Stores the trimmed field text as the current password, so a later change on this
				// screen sends it as the old one.
				LocalInfo.getInstance().setPassword(resetPwdEdit.getText().toString().trim());
				showToast(R.string.account_modify_update_success);
				finish();
				break;
			case 54:
				handleModifyPswFail(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns the failure code from arg1 into feedback. 106002 and 99997 go to ActivityUtils
	 * handlers, account codes open a dialog, and any code not listed is shown with its number in
	 * the toast.
	 */
	private void handleModifyPswFail(int errorCode) {
		switch (errorCode) {
		case 106002:
			ActivityUtils.handleHardwareError(ResetPassWordActivity.this, null);
			break;
		case 99997:
			ActivityUtils.handleSessionException(ResetPassWordActivity.this);
			break;
		case 101016:
		case 101068:
			Utils.showAccountErrorDialog(ResetPassWordActivity.this,
					R.string.account_frozen);
			break;
		case 101017:
			Utils.showAccountErrorDialog(ResetPassWordActivity.this,
					R.string.account_logout_need_register);
			break;
		case 99991:
			showToast(R.string.modify_password_fail_network_exception);
			break;
		case 101014:
			showToast(R.string.old_password_error);
			break;
		case 99999:
			showToast(R.string.modify_password_fail_server_exception);
			break;
		default:
			showToast(R.string.modify_password_fail_server_exception, errorCode);
			break;
		}
	}

	/**
	 * Left empty so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
