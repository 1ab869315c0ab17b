/*
 * Login screen that unlocks by fingerprint for the cached user and shows that user's name and
 * avatar. The prompt starts on every resume and is cancelled on every pause, so it runs only while
 * the screen is in front; tapping the fingerprint icon or its tip starts it again. A recognised
 * fingerprint opens LoadingActivity and closes this screen, while the password link hands off to
 * ActivityUtils.goToLogin.
 */
package com.oblatix.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.FingerprintUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.common.ActivityStack;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.LocalInfo;

public class FingerprintLoginActivity extends RootActivity {

    @BindView(R.id.avatar)
    ImageView mAvatarView;

    @BindView(R.id.user_name)
    TextView mUserNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance in ActivityStack under its local class name before any view
        // work.
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        setContentView(R.layout.fingerprints_login_page);
        // Fills the @BindView fields and click handlers through the generated binding, so it must
        // follow setContentView.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {

    }

    /**
     * When no user info is cached, a null model is loaded in place of an avatar path; the
     * head_shot drawable is set as the placeholder.
     */
    private void initView() {
        mUserNameView.setText(LocalInfo.getInstance().getUserName());
        AccountMgtCtrl accountMgtCtrl = AccountMgtCtrl.getInstance();
        UserInfo userInfo = accountMgtCtrl.getCachedUserInfo();
        Glide.with(this)
                  .asDrawable()
                  .apply(new RequestOptions().placeholder(R.drawable.head_shot))
                  .load(userInfo == null ? null : userInfo.getAvatarPath())
                  .into(mAvatarView);
    }

    @Override
    public void onResume() {
        super.onResume();
        startFingerprintVerify();
    }

    @Override
    public void onPause() {
        super.onPause();
        FingerprintUtils.cancelFingerprintVerify();
    }

    @OnClick({R.id.fingerprint_image, R.id.fingerprints_login_tip, R.id.login_by_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fingerprint_image: //指纹识别图标
            case R.id.fingerprints_login_tip: //指纹识别提示
                startFingerprintVerify();
                break;
            case R.id.login_by_password: //密码登录
                ActivityUtils.goToLogin(this, 1);
                break;
            default:
                break;
        }
    }

    private void startFingerprintVerify() {
       // The base callback's success handling runs first, then LoadingActivity is started and this
       // activity is finished so it is not left on the back stack.
       FingerprintUtils.showFingerprintVerifyDialog(new FingerprintUtils.SimpleCallback(this, 1) {
           @Override
           public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
               super.onAuthenticationSucceeded(result);
               FingerprintLoginActivity.this.startActivity(new Intent(FingerprintLoginActivity.this, LoadingActivity.class));
               FingerprintLoginActivity.this.finish();
           }
       });
    }
}
