/*
 * Lets a signed-in user change the account password using three fields: old, new and a
 * confirmation. Each field is cut to 16 characters as it is typed. Leaving the old or new field
 * runs a local check on it. The modify button repeats the local checks and then calls the network
 * SDK on a background pool thread. Results come back as Message objects through MessageHandler,
 * which runs on the main thread and shows toasts; on success it stores the new password locally
 * and closes the page. Local check failures travel the same way, with the error code in arg1.
 */
package com.oblatix.accountmgt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblatix.R;
import com.oblatix.main.CustomApplication;
import com.oblatix.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

/**
 * Registers itself as the click listener for both buttons and as the focus listener for the old
 * and new password fields.
 */
public class PswSecurityActivity extends RootActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
    
    protected static final String TAG = "PswSecurityActivity";
    // 修改密码消息
    public final static int MSG_MODIFY_PSW_SUCCESS = 0;
    public final static int MSG_MODIFY_PSW_FAIL = 1;
    //本地校验密码消息
    private final static int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 3;
    
    /**
     * Minimum length is enforced only by checkPwd; the 16-character maximum is applied separately
     * by the text watchers in findViews.
     */
    private final static int PWD_MIN_LENGTH = 6;
    
    // 输入密码框
    private EditText mOldPswEt = null;
    // 新密码框
    private EditText mNewPswEt = null;
    // 再次输入密码框
    private EditText mComfirmPswEt = null;
    
    private Button mCancelBtn = null;
    private Button mModifyPswBtn = null;
    
    private CustomApplication mAppObj = null;
    private MessageHandler    mMsgHandler = null;
    private WaitDialog mWaitDlg = null;
    
    /**
     * Text of the confirm and new fields, captured in beforeTextChanged so that afterTextChanged
     * can pass the pre-edit value to LocalValidate.filterPasswordInput.
     */
    protected String mPreviousComfirmPsw = null;
    protected String mPreviousNewPsw = null;
    
    private LocalValidate mLocalValidate = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTranslucent(getWindow());
        // init must run first because it sets the content view, and findViews looks the widgets up
        // in that layout.
        init();
        findViews();
    }

    private void init() {
        // Created on the main thread during onCreate, so it is bound to the main Looper and
        // messages posted from the background request are handled on the UI thread.
        mMsgHandler = new MessageHandler();
        setContentView(R.layout.password_security_page);
        mAppObj = (CustomApplication)getApplication();
        mWaitDlg = new WaitDialog(this);
        // Not cancelable, so the page stays blocked until a success or failure message dismisses
        // it.
        mWaitDlg.setCancelable(false);
        mLocalValidate= new LocalValidate();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Dispatches on msg.what; both failure handlers read the error code from arg1, which
     * sendMessage(int, int) fills in.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            switch(msg.what) {
            //修改密码成功
            case MSG_MODIFY_PSW_SUCCESS:
            	HikStat.onEvent(HikAction.AM_modPsd_confirm);
                handleModifyPswSuccess();
                break;

            // 本地校验密码失败
            case MSG_LOCAL_VALIDATE_PASSWORD_FAIL:
                handleLocalValidatePswFail(msg.arg1);
                break;
            // 修改密码失败
            case MSG_MODIFY_PSW_FAIL:
                handleModifyPswFail(msg.arg1);
                break;
                
            default:
                break;
            } 
        }
    }
    
    private void findViews() {
        mOldPswEt = (EditText)findViewById(R.id.old_password_et);//原密码编辑框
        mOldPswEt.setOnFocusChangeListener(this);
        mOldPswEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // When the text exceeds 16 characters it is cut to the first 16 and the cursor
                // moves to the end. setText fires this watcher again, which then finds 16
                // characters and stops. Pasting 20 characters keeps the first 16.
                String text = mOldPswEt.getText().toString();
                if(text.length() > 16) {
                    mOldPswEt.setText(text.substring(0, 16));
                    mOldPswEt.setSelection(16);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        });
        
        mNewPswEt = (EditText)findViewById(R.id.new_password_et);//新密码编辑框
        mNewPswEt.setOnFocusChangeListener(this);
        mNewPswEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs before the length cap and uses the text saved in
                // beforeTextChanged, so the cap sees the filtered value.
                mLocalValidate.filterPasswordInput(s, mPreviousNewPsw );
                String text = mNewPswEt.getText().toString();
                if(text.length() > 16) {
                    mNewPswEt.setText(text.substring(0, 16));
                    mNewPswEt.setSelection(16);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                // Snapshot taken before each edit, for filterPasswordInput above.
                mPreviousNewPsw = mNewPswEt.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        });
        
        mComfirmPswEt = (EditText)findViewById(R.id.confirmpsw_et);//再输入密码框
        // The confirm field gets no focus listener; it is checked only when the modify button is
        // pressed.
        mComfirmPswEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                mLocalValidate.filterPasswordInput(s, mPreviousComfirmPsw);

                String text = mComfirmPswEt.getText().toString();
                if(text.length() > 16) {
                    mComfirmPswEt.setText(text.substring(0, 16));
                    mComfirmPswEt.setSelection(16);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                mPreviousComfirmPsw = mComfirmPswEt.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        });

        
        mModifyPswBtn = (Button)findViewById(R.id.modify_password_btn);//修改密码按钮
        mModifyPswBtn.setOnClickListener(this);

        mCancelBtn = (Button)findViewById(R.id.cancel_btn);//取消按钮
        mCancelBtn.setOnClickListener(this);
        
    }
    
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks run only when focus is lost, so an error appears as a toast when the user leaves
		// a field, not on each keystroke.
		if (v == mNewPswEt) {
			if( !hasFocus ){
				validatePassword();
			}
					
		} else if (v == mOldPswEt) {
			if( !hasFocus ){
				validateOldPassword();
			}
		}
	}

    /**
     * 校验新密码
     */
    private void validatePassword() {
        try {
			LocalValidate.checkNewPassword(mNewPswEt.getText().toString());
		} catch (ExtraException e) {
			LogUtil.debugLog(TAG, "validateUser-> local validate password fail, error code:"
					+ e.getErrorCode());
			// Posted through the handler rather than shown directly, so it takes the same toast
			// path as the other local failures.
			sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
		}

    }
    
    
    /**
     * 校验旧密码
     */
    private void validateOldPassword() {
        try {
            LocalValidate.checkOldPassword(mOldPswEt.getText().toString());
        } catch(ExtraException e) {
            LogUtil.debugLog(TAG, "validateUser-> local validate password fail, error code:"
                    + e.getErrorCode());
            sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // 修改密码按钮
        case R.id.modify_password_btn:
            modifyPassword();
            break;

        case R.id.cancel_btn: {
            finish();
        }
            break;
            
        default:
            break;
        }
    }
    
    /**
     * 修改密码
     */
    private void modifyPassword() {
        final String oldPsw = mOldPswEt.getText().toString();
        final String newPsw = mNewPswEt.getText().toString();
        final String comfirmPsw = mComfirmPswEt.getText().toString();
        
        // checkPwd shows its own toast, so on failure this only moves focus to the new field, and
        // the LocalValidate checks below are skipped.
        if (!checkPwd(newPsw)) {
            newPwdReqFocus();
            return;
        }

        // 修改密码本地校验
        try {
			
            // Checks run in the order old, new, confirm, and the first ExtraException stops the
            // rest, so only one error is shown. The confirm checks throw ExtraException
            // themselves, with codes 410017 and 410018, so they share the same catch, toast and
            // focus handling.
            LocalValidate.checkOldPassword(oldPsw);
            LocalValidate.checkNewPassword(newPsw);
            if(comfirmPsw == null || comfirmPsw.equals("")) {
                LogUtil.debugLog("LocalValidate", "loaclValidateModifyPsw->comfirm password is null");
                throw new ExtraException("comfirm password is null", 410017);
            }
            if(!comfirmPsw.equals(newPsw)) {
                LogUtil.debugLog("LocalValidate", "loaclValidateModifyPsw->passwords not equals");
                throw new ExtraException("passwords not equals", 410018);
            }
		} catch (ExtraException e) {
			LogUtil.debugLog(TAG, "modifyPassword->local validate password fail, errCode:"
					+ e.getErrorCode());
			sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
			// Moves focus to the field the error code belongs to; see focusSel.
			focusSel(e.getErrorCode());
			return;
		}
        // Without a network the request is not sent and no wait dialog is shown.
        if( !ConnectionDetector.isNetworkAvailable(PswSecurityActivity.this)) {
            showToast(R.string.modify_password_fail_network_exception);
        } else {
            mWaitDlg.show();
            ThreadManager.getDefaultPool().execute(new Runnable() {
    
                @Override
                public void run() {
                    // Runs on a pool thread. Both outcomes are reported through the handler, and
                    // the handler dismisses the wait dialog on either path.
                    try {
                        AccountMgtCtrl.getInstance();
                        VideoGoNetSDK.modifyPassword(oldPsw, newPsw);
                        sendMessage(MSG_MODIFY_PSW_SUCCESS);
                    } catch(VideoGoNetSDKException e) {
                        LogUtil.debugLog(TAG, "modifyPassword->modify password fail, errCode:" + e.getErrorCode());
                        sendMessage(MSG_MODIFY_PSW_FAIL, e.getErrorCode());
                    }
                }
            });
        }
    }

    /**
     * Groups the local validation codes by field, in the same grouping handleLocalValidatePswFail
     * uses for its messages. Codes 410012–410015 go to the new field, 410017–410018 to the
     * confirmation and 410007–410010 to the old field. Any other code leaves focus where it is.
     */
    private void focusSel(int errorcode) {
        switch(errorcode) {
        case 410012:
        case 410013:
        case 410014:
        case 410015:
            newPwdReqFocus();
            break;
        case 410017:
        case 410018:
            rePwdReqFocus();
            break;
        case 410007:
        case 410008:
        case 410009:
        case 410010:
            oldPwdReqFocus();
        default:
            break;
        }
        
    }

    /**
     * Each of these three helpers focuses one field and sets the cursor at the current selection
     * end, which collapses any selected range to its end.
     */
    private void rePwdReqFocus() {
        mComfirmPswEt.requestFocus();
        mComfirmPswEt.setSelection(mComfirmPswEt.getSelectionEnd());
    }

    private void oldPwdReqFocus() {
        mOldPswEt.requestFocus();
        mOldPswEt.setSelection(mOldPswEt.getSelectionEnd());
    }

    private void newPwdReqFocus() {
        mNewPswEt.requestFocus();
        mNewPswEt.setSelection(mNewPswEt.getSelectionEnd());
    }

    /**
     * Both overloads do nothing if mMsgHandler is null; Message.obtain takes a message from the
     * shared pool instead of allocating one.
     */
    private void sendMessage(int msgId) {
        if(null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = msgId;
            mMsgHandler.sendMessage(msg);
        }
    }
    
    private void sendMessage(int msgId, int arg1) {
        if(null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = msgId;
            msg.arg1 = arg1;
            mMsgHandler.sendMessage(msg);            
        }
    }
    
    /**
     * 处理本地校验密码失败
     * @param errCode
     */
    private void handleLocalValidatePswFail(int errCode) {
        // Codes with no case here fall to the generic server message, which is shown with the code
        // passed along, and the code is logged.
        switch(errCode) {
        case 410007:
            showToast(R.string.old_password_is_null);
            break;
            
        case 410008:
            showToast(R.string.old_password_too_short);
            break;
        case 410009:
            showToast(R.string.old_password_too_long);
            break;
     
        case 410010:
            showToast(R.string.old_password_same_character);
            break;
            
        case 410012:
            showToast(R.string.new_password_is_null);
            break;
            
        case 410013:
            showToast(R.string.new_password_too_short);
            break;
        case 410014:
            showToast(R.string.new_password_too_long);
            break;
            
        case 410015:
            showToast(R.string.new_password_same_character);
            break;
        
        case 410017:
            showToast(R.string.confirm_password_is_null);
            break;
        case 410018:
            showToast(R.string.password_no_equals);
            break;            
        default:
            showToast(R.string.modify_password_fail_server_exception, errCode);
            LogUtil.debugLog(TAG, "handleLoginFail->unknown error, errCode:" + errCode);
            break;
        }
    }
    
    /**
     * 处理修改密码失败
     * @param errCode  错误码
     */
    private void handleModifyPswFail(int errCode) {
        // Dismissed before the switch so that every branch, including the hardware and session
        // handlers, leaves no dialog showing.
        mWaitDlg.dismiss();
        
        switch(errCode) {
            
        // 服务端错误
        case 99999:
            showToast(R.string.modify_password_fail_server_exception);
            break;
            
        // 网络异常
        case 99991:
        	showToast(R.string.modify_password_fail_network_exception);
            break;
            
        // 原密码错误
        case 101014:
            showToast(R.string.old_password_error);
            break;
        	
        case 106002:
            /* 硬件错误 */
            ActivityUtils.handleHardwareError(this, null);
            break;
            
        case 99997:
            ActivityUtils.handleSessionException(this);
            break;
            
        default:
            showToast(R.string.modify_password_fail_server_exception, errCode);
            LogUtil.debugLog(TAG, "handleLoginFail->unknown error, errCode:" +errCode);
            break;
        }
    }
    
    /**
     * 用户密码修改成功
     */
    private void handleModifyPswSuccess() {
        // The password is saved before the device manager reset and before the page closes.
        // savePassword reads the new-password field at this point rather than the value captured
        // in modifyPassword.
        savePassword();
        DeviceManager.getInstance().reset();
        mWaitDlg.dismiss();
        showToast(R.string.modify_password_success);

        
        // finish当前页面
        finish();
    }

    /**
     * 修改成功保存密码
     */
    private void savePassword() {
        String newPwd = mNewPswEt.getText().toString();
        // 保存本地密码
        LocalInfo localinfo = LocalInfo.getInstance();
        // The null check skips storing when no LocalInfo instance is returned.
        if(localinfo != null) {
        	localinfo.setPassword(newPwd);
        }
    }

    /**
     * 新改的密码同以前的密码同样本地校验
     * @param newPsw
     * @return true: 通过 false: 不通过
     */
    private boolean checkPwd(String newPsw) {
        
        // Empty, same-character, all-digit and all-letter inputs each show a toast and fall out of
        // the chain to the final return false; the too-short branch returns false itself. For
        // example, a five-character entry such as "ab12c" stops at the length check, because 5 <
        // 6.
        if ("".equals(newPsw)) {
            showToast(R.string.password_is_null);
        } else if (newPsw.length() < PWD_MIN_LENGTH) {
            showToast(R.string.password_too_short);
            return false;
        } else if (ValidateUtil.isSameCharacter(newPsw)) {
            showToast(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigits(newPsw)) {
        	showToast(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetters(newPsw)) {
            showToast(R.string.pwd_all_letter);
        } else
        	return true;
        return false;
    }
    

    @Override
    public void finish() {
        // Reached from the cancel button and from the success path; the exit animation override
        // follows super.finish.
        super.finish();
        this.overridePendingTransition(0, R.anim.fade_down);
    }
}
