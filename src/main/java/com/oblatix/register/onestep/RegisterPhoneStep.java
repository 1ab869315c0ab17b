/*
 * First phone-registration screen. The AreaItem from the intent decides which server URL is used
 * and prefills the area code. The verify button is enabled only while PhoneNoUtil can extract a
 * number from the phone field. Pressing it runs GetSmsVerifyCodeTask, which requests an SMS code
 * for the area code joined with the number. On success it opens RegisterVerifyStep with the phone,
 * area item, OAuth extra and the filled SmsRespInfo; on failure it shows an error toast. The area
 * code can also be changed by picking from AreaSelectActivity, whose result comes back through
 * onActivityResult.
 */
package com.oblatix.register.onestep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.accountmgt.AreaSelectActivity;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.constant.UrlManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.register.onestep.OneStepRegisterHttpCtrl;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class RegisterPhoneStep extends RootActivity implements View.OnClickListener {

    private static final String TAG = "RegisterPhoneStep";
    private TextView mCodeBtn;
    private EditText mPhoneEt, mCodeEt;
    private Button delPhoneButton, verifyButton;
    /**
     * The area selection result is matched against this code in onActivityResult.
     */
    private final static int REQUEST_CODE_AREA = 1;
    private AreaItem areaItem = null;
    /**
     * The background task fills this object, and the success handler forwards it to the next
     * screen.
     */
    private SmsRespInfo smsInfo = new SmsRespInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_phone);

        ActivityStack.getInstance().putNamedActivity(this.getLocalClassName(), this);

        // getData must run before findViews, because findViews prefills the area code from
        // areaItem.
        getData();
        findViews();
        setListeners();
        initUI();

    }

    @Override
    public void finish() {
        // Every finish of this screen, including the default back press, hides the soft keyboard
        // through the phone field's window token and plays the fade_down exit animation instead of
        // the default transition.
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_down);
    }

    private void getData() {
        areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");
        // An area named exactly "Russia" points LocalInfo at UrlManager.RUSSIA_SERVER_URL; any
        // other area restores the URL returned by getServerUrl(true).
        if (areaItem.getName().equals("Russia")) {
            LocalInfo.getInstance().setServerUrl(UrlManager.RUSSIA_SERVER_URL);
        } else {
            LocalInfo.getInstance().setServerUrl(LocalInfo.getInstance().getServerUrl(true));
        }
    }

    private void findViews() {

        mPhoneEt = (EditText) findViewById(R.id.tel_no_et);
        delPhoneButton = (Button) findViewById(R.id.del_phone_bt);
        verifyButton = (Button) findViewById(R.id.register_verify_btn);
        mCodeEt = (EditText) findViewById(R.id.tel_code_et);
        if (areaItem != null) {
            // The caret is placed after the prefilled code so typing continues at its end.
            mCodeEt.setText(areaItem.getTelephoneCode());
            if (areaItem.getTelephoneCode() != null)
                mCodeEt.setSelection(areaItem.getTelephoneCode().length());
        }
        mCodeBtn = (TextView) findViewById(R.id.tel_code_btn);
    }

    private void setListeners() {

        mPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
                // Each edit recomputes the button states. Empty input hides the delete button and
                // disables verify. Non-empty input shows delete, and verify is enabled only when
                // PhoneNoUtil.getRealPhoneNo returns a non-empty result.
                String mInput = s.toString();
                if (!TextUtils.isEmpty(mInput)) {
                    delPhoneButton.setVisibility(View.VISIBLE);
                    String resultPhoneNo = PhoneNoUtil.getRealPhoneNo(mInput);
                    LogUtil.debugLog(TAG, "real:" + resultPhoneNo + " len:" + resultPhoneNo.length());
                    if (TextUtils.isEmpty(resultPhoneNo)) {
                        verifyButton.setBackgroundResource(R.drawable.button_dis);
                        verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                        verifyButton.setClickable(false);
                    } else {
                        verifyButton.setClickable(true);
                        verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                        verifyButton.setTextColor(getResources().getColor(R.color.white));
                    }

                } else {
                    delPhoneButton.setVisibility(View.GONE);
                    verifyButton.setBackgroundResource(R.drawable.button_dis);
                    verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyButton.setClickable(false);
                }

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        delPhoneButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    private void initUI() {
        // The watcher fires only on text changes, so the starting non-clickable state has to be
        // set here.
        verifyButton.setClickable(false);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tel_code_btn:
                Intent intent = new Intent(RegisterPhoneStep.this, AreaSelectActivity.class);
                intent.putExtra("requestCode",
                        AreaSelectActivity.REGIONNUM_REQUEST);
                // The chosen area comes back through onActivityResult under REQUEST_CODE_AREA.
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;
            case R.id.del_phone_bt:
                onDelPhonePressed();
                break;
            case R.id.register_verify_btn:
                onVerifyPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AREA:
                if (resultCode == RESULT_OK) {

                    // This local variable shadows the field; the field is reached as this.areaItem
                    // below.
                    AreaItem areaItem =
                            (AreaItem) data.getSerializableExtra("areaItem");
                    if (areaItem != null) {
                        mCodeEt.setText(areaItem.getTelephoneCode());
                        mCodeEt.setSelection((areaItem.getTelephoneCode() != null) ? areaItem
                                .getTelephoneCode().length() : 0);
                        // Only the telephone code is copied onto the field, so the field's name,
                        // and the server chosen from it in getData, stay unchanged.
                        this.areaItem.setTelephoneCode(areaItem.getTelephoneCode());
                    }
                }
            default:
                break;
        }
    }

    private void onDelPhonePressed() {
        mPhoneEt.setText("");
    }

    private void onVerifyPressed() {
        getSmsVerifyCode();
    }

    private void getSmsVerifyCode() {
        // The request uses the area code and the extracted number joined with no separator; for
        // example, area "12" and number "3456789" are sent as "123456789".
        String phoneNum = PhoneNoUtil.getRealPhoneNo(mPhoneEt.getText().toString());
        String area = mCodeEt.getText().toString();
        // The area code is read from the field at press time and stored on areaItem, so the
        // forwarded item carries any hand-edited code.
        areaItem.setTelephoneCode(area);
        (new GetSmsVerifyCodeTask(area, phoneNum)).execute();
    }

    class GetSmsVerifyCodeTask extends HikAsyncTask<Void, Void, Boolean> {
        private int errCode;
        private String area = null;
        private String phoneNum = null;

        public GetSmsVerifyCodeTask(String area, String phoneNum) {
            this.area = area;
            this.phoneNum = phoneNum;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            // Runs off the main thread. The SDK call fills the activity's smsInfo; on an
            // exception, errCode keeps the SDK error code for onPostExecute.
            Boolean result = Boolean.FALSE;
            try {
                OneStepRegisterHttpCtrl.getInstance();
                VideoGoNetSDK.getSmsCodeForRegister(area + phoneNum, smsInfo);
                result = Boolean.TRUE;
            } catch (VideoGoNetSDKException e) {
                errCode = e.getErrorCode();
                result = Boolean.FALSE;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so it can dismiss the dialog and update the
            // UI.
            dismissWaitDialog();
            if (result) {
                handleObtainVerifyCodeSuccess(smsInfo);
            } else {
                handleObtainVerifyCodeFail(errCode);
            }
        }

        private void handleObtainVerifyCodeSuccess(final SmsRespInfo info) {
            Intent intent = new Intent(RegisterPhoneStep.this, RegisterVerifyStep.class);
            // The phone field's text is passed as typed, not the number extracted by
            // getRealPhoneNo.
            intent.putExtra("phone_no_key", mPhoneEt.getText().toString());
            intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
            intent.putExtra("areaItem", areaItem);
            intent.putExtra("com.homeldlc.EXTRA_SMSINFO", info);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        private void handleObtainVerifyCodeFail(final int errorCode) {
            // Each listed error code maps to a fixed toast. Codes 101006, 101008 and 101020 also
            // return focus to the phone field, and any other code is shown as a format argument to
            // a generic failure string.
            switch (errorCode) {
                case 101006:
                    showToast(R.string.register_phone_used);
                    phoneEditReq();
                    break;
                case 101019:
                    showToast(R.string.register_user_name_exist);
                    break;
                case 101021:
                    showToast(R.string.register_para_exception);
                    break;
                case 101008:
                    showToast(R.string.register_phone_illeagel);
                    phoneEditReq();
                    break;
                case 101009:
                    showToast(R.string.phone_number_not_match_user_name);
                    break;
                case 101011:
                    showToast(R.string.verify_code_error_sms);
                    break;
                case 101020:
                    showToast(R.string.register_get_only_once);
                    phoneEditReq();
                    break;
                default:
                    showToast(R.string.register_get_verify_code_fail, errorCode);
                    break;
            }
        }
    }

    private void phoneEditReq() {
        mPhoneEt.requestFocus();
        // Collapses any selection to its end, leaving the caret after the current text.
        mPhoneEt.setSelection(mPhoneEt.getSelectionEnd());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
