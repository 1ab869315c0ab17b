/*
 * Builds the account security page, which has a fingerprint-login switch, a button that binds this
 * phone to the account, and rows that open the terminal list, recent logins and account deletion.
 * onCreate inflates the layout, binds the views, then calls initUi and then initListener, which
 * routes every click to onClick. initUi and onClick share one per-user map of fingerprint flags,
 * read from GlobalVariable.FINGERPRINTS_ENABLE and written back after each change. The bind button
 * starts a GetVerifyCodeForFeatureCode task with this activity as its listener. Its success
 * callback moves on to the code-entry screen, and its failure callback shows a toast.
 */
package com.oblatix.localmgt.accountsecurity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.util.FingerprintUtils;
import com.videogo.common.FingerprintHelper;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import java.util.Map;

/**
 * 账户安全中心
 */

public class AccountSecurityActivity extends RootActivity implements View.OnClickListener, GetVerifyCodeForFeatureCode.GetVerifyCodeForFeatureCodeListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.fingerprint_login_layout)
    GroupLayout mFingerprintLoginLayout;
    @BindView(R.id.fingerprint_login_btn)
    Button mFingerprintLoginBtn;
    @BindView(R.id.fingerprint_desc)
    TextView mFingerprintDesc;

    @BindView(R.id.terminal_bind_btn)
    Button terminalBindBtn;
    @BindView(R.id.user_terminal_layout)
    ViewGroup userTerminalLayout;

    @BindView(R.id.recent_login_layout)
    ViewGroup recentLoginLayout;
    @BindView(R.id.terminal_bind_pb)
    ProgressBar terminalBindPb;
    @BindView(R.id.terminal_bind_retry)
    TextView terminalBindRetry;

    @BindView(R.id.delete_layout)
    LinearLayout mPermanentlyDeleteLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setPageKey(30017);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_page);
        // Binding must follow setContentView, because the generated binding looks the views up in
        // the window's decor view. initUi and initListener come after it because they use the
        // bound fields.
        ButterKnife.bind(this);
        initUi();
        initListener();
    }

    private void initListener() {
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPermanentlyDeleteLayout.setClickable(true);
        mPermanentlyDeleteLayout.setOnClickListener(this);
        mFingerprintLoginBtn.setOnClickListener(this);
        terminalBindBtn.setOnClickListener(this);
        userTerminalLayout.setOnClickListener(this);
        recentLoginLayout.setOnClickListener(this);
    }

    private void initUi() {
        titleBar.setTitle(R.string.account_security);
        // The switch is usable only when fingerprint hardware is present and there is no
        // third-party login token (null or empty). Otherwise the text is greyed and the button is
        // disabled.
        if (FingerprintHelper.isFingerprintHardwareDetected() && TextUtils.isEmpty(LocalInfo.getInstance().thirdPartyLoginToken)) {
            mFingerprintLoginBtn.setEnabled(true);
            mFingerprintDesc.setTextColor(Color.BLACK);

            // The map is keyed by user name. If the user has no entry, get returns null, which
            // counts as off in the next line.
            Map<String, Boolean> map = GlobalVariable.FINGERPRINTS_ENABLE.get(Map.class);
            Boolean enable = map.get(LocalInfo.getInstance().getUserName());
            mFingerprintLoginBtn.setBackgroundResource(enable != null && enable ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            mFingerprintDesc.setTextColor(Color.GRAY);
            mFingerprintLoginBtn.setEnabled(false);
        }
    }


    /**
     * TERMINAL_ACTION carries BIND_TERMINAL_SMSTYPE, which is 0, so the next screen knows the code
     * was requested for binding.
     */
    @Override
    public void onGetVerifyCodeForFeatureCodeSuccess(SmsRespInfo smsRespInfo) {
        startActivity(new Intent(this, TerminalBindVerifyCodeActivity.class)
                .putExtra("smsinfo", smsRespInfo)
                .putExtra("TERMINAL_ACTION", GetVerifyCodeForFeatureCode.BIND_TERMINAL_SMSTYPE));
    }

    @Override
    public void onGetVerifyCodeForFeatureCodeFail(int errorCode, String des) {
        // The toast is built from the error code, with register_get_verify_code_fail as its
        // fallback text.
        Utils.showErrorToast(this, errorCode, R.string.register_get_verify_code_fail);
    }

    /**
     * Handles the fingerprint switch, the terminal rows and the delete-account row; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fingerprint_login_btn:
                // The variable is final so the fingerprint callback below can capture it and write
                // to the same map instance.
                final Map<String, Boolean> enableMap = GlobalVariable.FINGERPRINTS_ENABLE.get(Map.class);
                Boolean enable = enableMap.get(LocalInfo.getInstance().getUserName());
                // Turning the switch off takes effect at once. Turning it on, including when the
                // user has no entry yet, first needs a fingerprint check to pass.
                if (enable != null && enable) {
                    enableMap.put(LocalInfo.getInstance().getUserName(), false);
                    // The whole map is stored back, so flags for other user names are kept.
                    GlobalVariable.FINGERPRINTS_ENABLE.set(enableMap);
                    mFingerprintLoginBtn.setBackgroundResource(R.drawable.autologin_off);
                    Utils.showToast(getApplicationContext(), R.string.fingerprint_login_disabled);
                } else {
                    // Nothing changes until the dialog reports success. Any other outcome leaves
                    // both the map and the drawable as they were.
                    FingerprintUtils.showFingerprintVerifyDialog(new FingerprintUtils.SimpleCallback(this, 2) {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            // After the base callback runs, this user's flag is set to true,
                            // saved, and the button shows the on drawable.
                            super.onAuthenticationSucceeded(result);
                            enableMap.put(LocalInfo.getInstance().getUserName(), true);
                            GlobalVariable.FINGERPRINTS_ENABLE.set(enableMap);
                            mFingerprintLoginBtn.setBackgroundResource(R.drawable.autologin_on);
                            Utils.showToast(AccountSecurityActivity.this.getApplicationContext(), R.string.fingerprint_login_enabled);
                        }
                    });
                }
                break;
            case R.id.terminal_bind_btn:
                // a code to the account binds this phone (TerminalBindVerifyCodeActivity, through
                // onGetVerifyCodeForFeatureCodeSuccess)
                new GetVerifyCodeForFeatureCode(this, LocalInfo.getInstance().getUserName(), LocalInfo.getInstance().getPassword(),
                        GetVerifyCodeForFeatureCode.BIND_TERMINAL_SMSTYPE, this).execute();
                break;
            // The next three rows only open other screens and pass no extras.
            case R.id.user_terminal_layout:
                startActivity(new Intent(this, UserTerminalActivity.class));
                break;
            case R.id.recent_login_layout:
                startActivity(new Intent(this, PersonalLoginInfoActivity.class));
                break;
            case R.id.delete_layout:
                startActivity(new Intent(AccountSecurityActivity.this, PermanentlyDeleteAccountActivity.class));
                break;
            default:
                break;
        }
    }
}
