/*
 * Runs one screen that requests a verification code, takes the code the user types, and acts on
 * the result. The business type passed in the launching intent picks every branch. onCreate reads
 * the type and target address, sets the texts, and asks the presenter for the first code.
 * onNextClick and regetVerifyCode send the typed code or a fresh request through the same
 * presenter. The View callbacks either show an error toast or move on: to InputPhoneEmailActivity,
 * to a phone or email change, to account deletion, or back to the caller. The fields are set in
 * onCreate and read by the later callbacks.
 */
package com.oblatix.accountmgt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.localmgt.accountsecurity.PermanentlyDeleteSuccessActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.LocalInfo;

/**
 * Each View callback runs on the main thread, because the presenter delivers its results through
 * AndroidSchedulers.mainThread().
 */
public class VerifyCodeActivity extends BaseVerifyV3Activity implements VerifyCodeContract.View {
    private static final String TAG = "VerifyCodeActivity";
    private VerifyCodePresenter mPresenter;
    /**
     * The "" default is overwritten in onCreate. If the extra is absent, the field becomes null,
     * which equalsIgnoreCase treats as no match. A type that matches no branch sends no code
     * request, and Next then does nothing.
     */
    private String mType = "";
    /**
     * Shown as the sub tip for every type. The NEW_* types and ADD_ALARM_CONTACT also send it with
     * their requests and checks. After a phone or email change it becomes the cached value.
     */
    private String mEmailOrPhone;
    /**
     * Code and biz type from the earlier old-phone or old-email step. Only the NEW_* types pass
     * them on, to modifyUserPhone or modifyUserEmail.
     */
    private String mOldCheckcode;
    private String mOldBizType;
    /**
     * Read only for USER_DELETE. 28 picks the phone tip and 29 the mailbox tip; 0, the default
     * when the extra is absent, and any other value close the screen.
     */
    private int mSendto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be set before the branches below, because each branch calls
        // getPresenter() to request the first code.
        setPresenter(new VerifyCodePresenter(this, this));
        mEmailOrPhone = getIntent().getStringExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO");
        mOldCheckcode = getIntent().getStringExtra("com.homeldlcEXTRA_OLD_VERIFYCODE");
        mOldBizType = getIntent().getStringExtra("com.homeldlcEXTRA_OLD_VERIFYCODE_BIZ_TYPE");
        mType = getIntent().getStringExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE");
        //设置标题
        setTitle(R.string.register_input_verify_code);
        // The OLD_* types and USER_DELETE use the one-argument getVerifyCode, which sends no
        // address. The NEW_* types and ADD_ALARM_CONTACT send mEmailOrPhone as well.
        if ("UPDATE_VALIDATE_OLD_PHONE".equalsIgnoreCase(mType)) {
            setTip(getString(R.string.verify_code_sent_to_phonenumber));//您手机将会收到一条包含验证码的短消息
            setSubTip(mEmailOrPhone);
            // Success for the OLD_* types leads to another screen, so these use the next label;
            // the NEW_* and delete types use the complete label.
            setNext(R.string.next_button_txt);
            //已老手机的身份去获取验证码
            getPresenter().getVerifyCode(mType);

        } else if ("UPDATE_VALIDATE_OLD_EMAIL".equalsIgnoreCase(mType)) {
            setTip(getString(R.string.verify_code_sent_to_mailbox));//您邮箱将会收到一条包含验证码的邮件
            setSubTip(mEmailOrPhone);
            setNext(R.string.next_button_txt);
            getPresenter().getVerifyCode(mType);
        } else if ("UPDATE_VALIDATE_NEW_PHONE".equalsIgnoreCase(mType)) {
            setTip(getString(R.string.verify_code_sent_to_new_phonenumber));//您新手机将会收到一条包含验证码的短消息
            setSubTip(mEmailOrPhone);
            setNext(R.string.complete_txt);
            //修改手机的时候，发送短信到新手机
            getPresenter().getVerifyCode(mEmailOrPhone, mType);
        } else if ("UPDATE_VALIDATE_NEW_EMAIL".equalsIgnoreCase(mType)) {
            setTip(getString(R.string.verify_code_sent_to_new_mailbox));
            setSubTip(mEmailOrPhone);
            setNext(R.string.complete_txt);
            getPresenter().getVerifyCode(mEmailOrPhone, mType);
        } else if ("USER_DELETE".equalsIgnoreCase(mType)) {

            mSendto = getIntent().getIntExtra("com.homeldlcEXTRA_VERIFYCODE_SEND_TO", 0);
            if (mSendto == 0) {
                finish();
            }
            if (mSendto == 28) {//手机
                setTip(getString(R.string.verify_code_sent_to_phonenumber));//您手机将会收到一条包含验证码的短消息
            } else if (mSendto == 29) {//邮箱
                setTip(getString(R.string.verify_code_sent_to_mailbox));//您邮箱将会收到一条包含验证码的邮件
            } else {
                //假如发送目标出问题，直接退出
                finish();
            }
            setSubTip(mEmailOrPhone);
            setNext(R.string.complete_txt);
            getPresenter().getVerifyCode(mType);

        } else if ("ADD_ALARM_CONTACT".equalsIgnoreCase(mType)) {
            setTip(getString(R.string.receiver_send_message_hint));
            setSubTip(mEmailOrPhone);

            setNext(R.string.confirm);

            //把当前新添加的手机号码发送给服务端
            getPresenter().getVerifyCode(mEmailOrPhone, mType);
        }
    }

    @Override
    protected void onTitlteBackClick() {
        onBackPressed();
    }

    @Override
    public void onNextClick() {

        // Each type checks against the same target its request used. An empty account for the
        // OLD_* types and USER_DELETE makes the presenter take its account-less check. The NEW_*
        // types and ADD_ALARM_CONTACT pass mEmailOrPhone.
        if ("UPDATE_VALIDATE_OLD_PHONE".equalsIgnoreCase(mType)) {
            getPresenter().checkVerifyCode("", getVerifyCode(), mType);
        } else if ("UPDATE_VALIDATE_OLD_EMAIL".equalsIgnoreCase(mType)) {
            getPresenter().checkVerifyCode("", getVerifyCode(), mType);
        } else if ("UPDATE_VALIDATE_NEW_PHONE".equalsIgnoreCase(mType)) {
            getPresenter().checkVerifyCode(mEmailOrPhone, getVerifyCode(), mType);
        } else if ("UPDATE_VALIDATE_NEW_EMAIL".equalsIgnoreCase(mType)) {
            getPresenter().checkVerifyCode(mEmailOrPhone, getVerifyCode(), mType);
        } else if ("USER_DELETE".equalsIgnoreCase(mType)) {
            getPresenter().checkVerifyCode("", getVerifyCode(), mType);
        } else if ("ADD_ALARM_CONTACT".equalsIgnoreCase(mType)) {
            //添加接警人
            getPresenter().checkVerifyCode(mEmailOrPhone, getVerifyCode(), mType);
        }
    }

    @Override
    public void regetVerifyCode() {
        // Repeats the exact request onCreate made for the same type, so a resend goes to the same
        // target.
        if ("UPDATE_VALIDATE_OLD_PHONE".equalsIgnoreCase(mType)
                || "UPDATE_VALIDATE_OLD_EMAIL".equalsIgnoreCase(mType)) {
            getPresenter().getVerifyCode(mType);
        } else if ("UPDATE_VALIDATE_NEW_PHONE".equalsIgnoreCase(mType)
                || "UPDATE_VALIDATE_NEW_EMAIL".equalsIgnoreCase(mType)) {
            getPresenter().getVerifyCode(mEmailOrPhone, mType);
        } else if ("USER_DELETE".equalsIgnoreCase(mType)) {
            getPresenter().getVerifyCode(mType);
        } else if ("ADD_ALARM_CONTACT".equalsIgnoreCase(mType)) {
            getPresenter().getVerifyCode(mEmailOrPhone, mType);
        }
    }

    @Override
    public void checkVerifyCodeFail(int errCode, String errString) {
        // The server message is dropped; only the error code chooses the toast.
        handleChcekFail(errCode);
    }

    @Override
    public void checkVerifyCodeSuccess() {
        // Copies every extra from this screen's intent, then overwrites the old biz type and old
        // code. The keys are the ones onCreate reads into mOldBizType and mOldCheckcode.
        if ("UPDATE_VALIDATE_OLD_PHONE".equalsIgnoreCase(mType)) {
            Intent intent = new Intent(this, InputPhoneEmailActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("com.homeldlcEXTRA_OLD_VERIFYCODE_BIZ_TYPE", "UPDATE_VALIDATE_OLD_PHONE");
            // getVerifyCode() gives the same typed value that was just sent to checkVerifyCode and
            // accepted.
            intent.putExtra("com.homeldlcEXTRA_OLD_VERIFYCODE", getVerifyCode());
            startActivity(intent);
        } else if ("UPDATE_VALIDATE_OLD_EMAIL".equalsIgnoreCase(mType)) {
            Intent intent = new Intent(this, InputPhoneEmailActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("com.homeldlcEXTRA_OLD_VERIFYCODE_BIZ_TYPE", "UPDATE_VALIDATE_OLD_EMAIL");
            intent.putExtra("com.homeldlcEXTRA_OLD_VERIFYCODE", getVerifyCode());
            startActivity(intent);
        } else if ("UPDATE_VALIDATE_NEW_PHONE".equalsIgnoreCase(mType)) {
            // Sends both proofs: the old step's type and code, plus the code just verified for the
            // new number.
            getPresenter().modifyUserPhone(mEmailOrPhone, mOldBizType, mOldCheckcode, getVerifyCode());
        } else if ("UPDATE_VALIDATE_NEW_EMAIL".equalsIgnoreCase(mType)) {
            getPresenter().modifyUserEmail(mEmailOrPhone, mOldBizType, mOldCheckcode, getVerifyCode());
        } else if ("USER_DELETE".equalsIgnoreCase(mType)) {
            // Deletion uses the just-verified code as its authorisation.
            getPresenter().deleteUsers(getVerifyCode());
        } else if ("ADD_ALARM_CONTACT".equalsIgnoreCase(mType)) {
            showToast(R.string.check_pin_success);
            // RESULT_OK tells the caller the contact's number passed verification. No further
            // server call is made for this type.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void getVerifyCodeFail(int errCode, String errString) {
        // Failure re-enables the reget control so the user can ask again; a successful request
        // starts the timer instead.
        handleGetCheckCodeFail(errCode);
        enableRegetVerifyCode();
    }

    @Override
    public void getVerifyCodeSuccess() {

        startTimer();
    }

    @Override
    public void modifyPhoneSuccess() {
        showToast(R.string.modify_phone_success);

        // At this point the cached profile still holds the old phone number.
        UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();

        // The stored login name switches to the new number only when it matches the cached old
        // phone (case-insensitive). The match must run before setPhone below overwrites that
        // value. The mType test always passes here, since only the UPDATE_VALIDATE_NEW_PHONE
        // branch calls modifyUserPhone.
        String account = LocalInfo.getInstance().getUserName();
        // 当前登录帐号为原手机号时，同步更新本地保存的登录帐号
        if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone().equalsIgnoreCase(account)
                && "UPDATE_VALIDATE_NEW_PHONE".equalsIgnoreCase(mType)) {
            LocalInfo.getInstance().setUserName(mEmailOrPhone);
        }
        userInfo.setPhone(mEmailOrPhone);
        AccountMgtCtrl.getInstance().saveUserInfo(userInfo);

        Intent intent = new Intent(this, AccountMgtActivity.class);
        // CLEAR_TOP reuses an AccountMgtActivity already in the task and closes the screens above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    public void modifyPhoneFail(int errCode, String errMsg) {
        // 101006 has its own message. Any other code shows the server message followed directly by
        // the code. For example, "timeout" and 100000 give "timeout100000", and a null or empty
        // message gives just "100000".
        if (errCode == 101006) {
            showToast(R.string.register_get_only_once);
        } else {
            showToast((TextUtils.isEmpty(errMsg) ? "" : errMsg) + errCode);
        }
    }

    @Override
    public void modifyEmailSuccess() {
        showToast(R.string.modify_email_success);

        UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        // 当前登录帐号为原邮箱时，同步更新本地保存的登录帐号
        String account = LocalInfo.getInstance().getUserName();
        // Same order as in modifyPhoneSuccess: the cached old email is compared with the login
        // name before setEmail replaces it.
        if (!TextUtils.isEmpty(userInfo.getEmail()) && userInfo.getEmail().equalsIgnoreCase(account)
                && "UPDATE_VALIDATE_NEW_EMAIL".equalsIgnoreCase(mType)) {
            LocalInfo.getInstance().setUserName(mEmailOrPhone);
        }
        userInfo.setEmail(mEmailOrPhone);
        AccountMgtCtrl.getInstance().saveUserInfo(userInfo);

        Intent intent = new Intent(this, AccountMgtActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void modifyEmailFail(int errCode, String errMsg) {
        // 101026 has its own message. Other codes show the message followed by the code, as in
        // modifyPhoneFail.
        if (errCode == 101026) {
            showToast(R.string.register_email_get_only_once);
        } else {
            showToast((TextUtils.isEmpty(errMsg)? "" : errMsg) + errCode);
        }
    }

    @Override
    public void deleteUserFail(int errCode, String errMsg) {
        // The code goes to showToast with the failure message; errMsg is not shown.
        showToast(R.string.permanently_delete_fail, errCode);
    }

    @Override
    public void deleteUserSuccess() {

        // 账户注销 本地账户信息清空
        LocalInfo.getInstance().setUserName("");
        LocalInfo.getInstance().setPassword("");
        AccountMgtCtrl.getInstance().clearUserInfo();

        // The login name, password and cached profile are all cleared before the success screen
        // opens.
        Intent intent = new Intent(this, PermanentlyDeleteSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Maps check failures to toasts. Codes not listed, including 100000 (the presenter's code for
     * errors that carry none), get the generic check-failure message.
     */
    private void handleChcekFail(int errorCode) {
        switch (errorCode) {

            case 101008:
                showToast(R.string.phone_num_illegal);
                break;
            //无效验证码
            case 101011:
                showToast(R.string.register_verify_code_is_incorrect);

                break;
            //过期验证码
            case 101012:
                showToast(R.string.verify_code_invalid);
                break;

            case 101013:
                showToast(R.string.login_user_name_error);
                break;
            case 101041:
                showToast(R.string.too_frequent_try_again);
                break;
            case 101043:
                showToast(R.string.register_code_reget_tip);
                break;
            default:
                showToast(R.string.verify_code_check_fail);
                break;
        }
    }

    /**
     * 获取验证码失败
     */
    private void handleGetCheckCodeFail(int errorCode) {
        // 101013 picks its message by LocalInfo.isRussiaServer(). The default case passes the code
        // to showToast with the generic failure message, and this also covers the presenter's
        // 100000.
        switch (errorCode) {

            case 101006:
                showToast(R.string.register_get_only_once);
                break;
            case 101010:
                showToast(R.string.register_get_verify_code_fail);
                break;
            case 101013:
                if (LocalInfo.getInstance().isRussiaServer()) {
                    showToast(R.string.login_user_name_error_russia);
                } else {
                    showToast(R.string.user_phone_not_exist);
                }
                break;
            case 101026:
                showToast(R.string.register_email_get_only_once);
                break;
            case 99990:
                showToast(R.string.no_permission);
                break;
            case 101041:
                showToast(R.string.too_frequent_try_again);
                break;
            default:
                showToast(R.string.register_get_verify_code_fail, errorCode);
                break;

        }
    }
}
