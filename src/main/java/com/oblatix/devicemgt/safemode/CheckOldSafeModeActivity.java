/*
 * Lets the user confirm a device's current safe-mode password before setting a new one. onCreate
 * reads the device serial from the intent, looks up its DeviceInfoEx and then wires the views. The
 * next button stays disabled until at least six characters are typed. On next, the entry is hashed
 * twice with MD5 and compared with the stored hash. A match opens SetNewSafeModeActivity with the
 * serial and the plain old password, and a successful result from that screen closes this one too.
 */
package com.oblatix.devicemgt.safemode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblatix.R;
import com.videogo.common.ActivityStack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;

/**
 * 输入旧密码页面
 */
public class CheckOldSafeModeActivity extends RootActivity implements View.OnClickListener{
	private static final String TAG = "CheckOldSafeModeActivity";

	/**
	 * Read from the intent extra in getData and passed unchanged to SetNewSafeModeActivity under
	 * the same key.
	 */
	private String mDeviceSerial = null;

	private EditText oldSafeModePasswdEt;
	private Button cancelButton;
	private Button nextButton;
	private DeviceInfoEx mDeviceInfoEx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_check_old_safe_mode);
		ActivityStack.getInstance().putNamedActivity(this.getLocalClassName(), this);
		getData();
		findViews();
		setListeners();
		initUI();
	}

	@Override
    public void finish() {
    	// Every close, including the one from getData when the device is unknown, uses the
    	// fade_down exit animation.
    	super.finish();
    	overridePendingTransition(0, R.anim.fade_down);
	}

	/**
	 * 获取从上一个页面传过来的数据
	 */
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDeviceSerial = bundle.getString("com.homeldlc.EXTRA_DEVICE_ID");
		}
		
		mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
		// If DeviceManager has no entry for the serial, the user is told the device has not been
		// added and the screen is closed.
		if (mDeviceInfoEx == null) {
			LogUtil.debugLog(TAG, "mDeviceInfoEx null");
			showToast(R.string.device_have_not_added);
			finish();
		}
	}

	/**
	 * 查找所有View 
	 */
	private void findViews() {
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		oldSafeModePasswdEt = (EditText) findViewById(R.id.old_safemode_passwd_et);
	}

	/**
	 * 设置监听
	 */
	private void setListeners(){
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		oldSafeModePasswdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String passwdStr = s.toString();
				// Six characters is the threshold: with 5 typed the button is unclickable and
				// gray, and with 6 it becomes clickable and black.
				if(!TextUtils.isEmpty(passwdStr) && passwdStr.length() >= 6){
					nextButton.setClickable(true);
					nextButton.setTextColor(getResources().getColor(R.color.black_text));
				}else{
					nextButton.setClickable(false);
					nextButton.setTextColor(getResources().getColor(R.color.gray_text));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 初始化UI
	 */
	private void initUI(){
		// The button starts disabled because the field is empty and the watcher only runs when the
		// text changes.
		nextButton.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			onNextButtonPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步
	 */
    private void onNextButtonPressed() {
        String oldPassword = oldSafeModePasswdEt.getText().toString();
        String savePasswdMd5 = mDeviceInfoEx.getSafeModePasswordMd5();
        // The entry is run through MD5 twice, and the result is compared with the stored value
        // ignoring letter case.
        String  oldPasswordMd5Str = MD5Util.getMD5String(MD5Util.getMD5String(oldPassword));
        if (oldPasswordMd5Str.equalsIgnoreCase(savePasswdMd5)) {
            Intent intent = new Intent(this, SetNewSafeModeActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceSerial);
            intent.putExtra("com.homeldlc.EXTRA_OLD_SAFE_PWD", oldPassword);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            HikStat.onEvent(HikAction.ACTION_EncryptPassword_inputWrong);
            showToast(R.string.common_passwd_error);
            // A wrong entry is recorded as a stat event, and clearing the field also disables the
            // next button again through the watcher.
            oldSafeModePasswdEt.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the new-password screen closes this one; any other result brings the
        // user back here.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
