/*
 * Starts permanent deletion of an account. onCreate loads the cached user info and closes the page
 * when there is none. The delete button calls checkUserCanDelete, which asks the server whether
 * deletion is allowed, with the request on an IO thread and the results on the main thread. When
 * allowed, showTipDialog asks for confirmation and opens VerifyCodeActivity with USER_DELETE
 * extras, sending the code to the email address, or to the phone when there is no email. Refusals
 * and failures are reported as toasts.
 */
package com.oblatix.localmgt.accountsecurity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.accountmgt.VerifyCodeActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PermanentlyDeleteAccountActivity extends RootActivity implements View.OnClickListener {
    /**
     * Tag used by every log line in this class.
     */
    private final static String TAG = "PermanentlyDeleteAccountActivity";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.info_delete)
    TextView mInfoTV;
    @BindView(R.id.delete_btn)
    Button mDeleteBtn;
    private UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permanently_delete_account);
        ButterKnife.bind(this);
        initListener();

        AccountMgtCtrl.getInstance();
        mUserInfo = AccountMgtCtrl.getCachedUserInfo();

        // Without cached user info the page closes, because showTipDialog reads the email and
        // phone from mUserInfo.
        if (null == mUserInfo) {
            finish();
        }
    }

    private void initListener() {
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDeleteBtn.setOnClickListener(this);
    }

    private void showTipDialog() {
        // Email comes before phone. If both are empty, no dialog is shown and the delete button
        // seems to do nothing.
        if(!TextUtils.isEmpty(mUserInfo.getEmail())){
            EZDialog.Builder builder = new EZDialog.Builder(this);
            // The dialog can't be dismissed by tapping outside it or pressing Back, so the user
            // must choose cancel or confirm.
            builder.cancelable = false;
            EZDialog.Builder titledBuilder = builder.setTitle(R.string.ensure_permanently_delete);
            // The email address is inserted into the localized message format.
            titledBuilder.message = String.format(getString(R.string.send_verification_to_mailbox), mUserInfo.getEmail());
            titledBuilder.setNegativeButton(R.string.cancel, null)
                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PermanentlyDeleteAccountActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO", mUserInfo.getEmail());
                            // The send-to value differs by channel: 29 for email here and 28 in
                            // the phone branch. The biz type and purpose are the same in both.
                            intent.putExtra("com.homeldlcEXTRA_VERIFYCODE_SEND_TO", 29);
                            intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE", "USER_DELETE");
                            intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 27);
                            startActivity(intent);

                        }
                    }).show();

        }else if(!TextUtils.isEmpty(mUserInfo.getPhone())){
            EZDialog.Builder builder = new EZDialog.Builder(this);
            builder.cancelable = false;
            EZDialog.Builder titledBuilder = builder.setTitle(R.string.ensure_permanently_delete);
            titledBuilder.message = String.format(getString(R.string.send_verification_to_phone_no), mUserInfo.getPhone());
            titledBuilder.setNegativeButton(R.string.cancel, null)
                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PermanentlyDeleteAccountActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO", mUserInfo.getPhone());
                            intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE", "USER_DELETE");
                            intent.putExtra("com.homeldlcEXTRA_VERIFYCODE_SEND_TO", 28);
                            intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 27);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /***
     * 校验用户是否可以永久注销
     */
    public void checkUserCanDelete() {
        // The wait dialog stays up until onNext, onError or onComplete dismisses it.
        showWaitDialog();
        UserApi api = RetrofitFactory.createV3().create(UserApi.class);
        Observable<BaseRespV3> checkUserRespObservable = api.checkUserCanDelete();
        // The request runs on the IO scheduler, and the callbacks arrive on the main thread, so
        // they can show dialogs and toasts.
        checkUserRespObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(BaseRespV3 checkUserRespV3) {
                        dismissWaitDialog();
                        LogUtil.debugLog(TAG, "checkUserCanDelete onNext ");
                        showTipDialog();
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissWaitDialog();
                        LogUtil.debugLog(TAG, "checkUserCanDelete onError");
                        // 100000 is the code used when the error is not a VideoGoNetSDKException,
                        // such as a network exception.
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            VideoGoNetSDKException sdkException = (VideoGoNetSDKException) e;
                            errorCode = sdkException.getErrorCode();
                        }
                        LogUtil.infoLog(TAG, "checkUserCanDelete onError = " + errorCode);
                        // Two server codes have their own messages. Any other code, such as the
                        // default 100000, shows operational_fail together with the code.
                        if (errorCode == 20000001) {
                            showToast(getString(R.string.cannot_delete_20000001));
                        } else if (errorCode == 20000002) {
                            showToast(getString(R.string.cannot_delete_20000002));
                        } else {
                            showToast(getString(R.string.operational_fail), errorCode);
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.debugLog(TAG, "checkUserCanDelete onCompleted");
                        dismissWaitDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, so only the bound delete button starts the check.
        if (v == mDeleteBtn) {
            checkUserCanDelete();
        }
    }
}
