/*
 * Turns each request from the verification-code screen into one UserApi call built by
 * RetrofitFactory.createV3(). Each call runs on an io thread and is answered on the main thread.
 * Every method shows the view's waiting dialog first, closes it in onNext or onError, then calls
 * the matching View success or failure callback. A VideoGoNetSDKException passes on its own error
 * code. Other errors are reported as 100000, except in deleteUsers.
 */
package com.oblatix.accountmgt;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VerifyCodePresenter extends BasePresenter implements VerifyCodeContract.Presenter {
    private static final String TAG = "VerifyCodePresenter";
    private Context mContext;
    /**
     * Receives every result callback. observeOn keeps all calls on it on the main thread.
     */
    private VerifyCodeContract.View mView;

    public VerifyCodePresenter(Context context, VerifyCodeContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void getVerifyCode(String bizType) {
        // The dialog is shown on the calling thread before the request is built, so it is already
        // up when any callback closes it.
        mView.showWaitingDialog(null);
        // Sends only the business type, with no address.
        RetrofitFactory.createV3().create(UserApi.class).getVerifyCode(bizType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onError");
                        e.printStackTrace();
                        // 100000 is the fallback for any Throwable that is not a
                        // VideoGoNetSDKException. The activity's default failure message handles
                        // it.
                        int errCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            errCode = ((VideoGoNetSDKException) e).getErrorCode();
                            LogUtil.debugLog(TAG, "getVerifyCode onError = " + errCode);
                        }
                        mView.getVerifyCodeFail(errCode, e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onNext");
                        mView.getVerifyCodeSuccess();
                    }
                });
    }

    @Override
    public void getVerifyCode(String email, String type) {
        mView.showWaitingDialog(null);
        RetrofitFactory.createV3().create(UserApi.class).getServiceCheckCode(email, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "getVerifyCode onError");
                        int errCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            errCode = ((VideoGoNetSDKException) e).getErrorCode();
                            LogUtil.debugLog(TAG, "checkVerifyCode onError = " + errCode);
                        }
                        mView.getVerifyCodeFail(errCode, e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onNext ");
                        mView.getVerifyCodeSuccess();
                    }
                });
    }

    @Override
    public void checkVerifyCode(String account, String checkCode, String type) {
        mView.showWaitingDialog(null);
        if (TextUtils.isEmpty(account)) {
            RetrofitFactory.createV3().create(UserApi.class).checkVerifyCode(checkCode, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseRespV3>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // Unlike the other methods, onComplete here leaves the dialog alone;
                            // onNext or onError has already closed it.
                            LogUtil.debugLog(TAG, "checkVerifyCode onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.dismissWaitingDialog();
                            e.printStackTrace();
                            LogUtil.debugLog(TAG, "checkVerifyCode onError");
                            int errCode = 100000;
                            if (e instanceof VideoGoNetSDKException) {
                                errCode = ((VideoGoNetSDKException) e).getErrorCode();
                                LogUtil.debugLog(TAG, "checkVerifyCode onError = " + errCode);
                            }
                            // The activity maps this code to a toast through handleChcekFail.
                            mView.checkVerifyCodeFail(errCode, e.getMessage());
                        }

                        @Override
                        public void onNext(BaseRespV3 baseRespV3) {
                            mView.dismissWaitingDialog();
                            LogUtil.debugLog(TAG, "checkVerifyCode onNext ");
                            // Success leads the activity to its next step for the type, which may
                            // start another call here, such as modifyUserPhone or deleteUsers.
                            mView.checkVerifyCodeSuccess();
                        }
                    });
        } else {
            RetrofitFactory.createV3().create(UserApi.class).checkServiceCheckCode(account, checkCode, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseRespV3>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            LogUtil.debugLog(TAG, "checkVerifyCode onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mView.dismissWaitingDialog();
                            LogUtil.debugLog(TAG, "checkVerifyCode onError");
                            int errCode = 100000;
                            if (e instanceof VideoGoNetSDKException) {
                                errCode = ((VideoGoNetSDKException) e).getErrorCode();
                                LogUtil.debugLog(TAG, "checkVerifyCode onError = " + errCode);
                            }
                            mView.checkVerifyCodeFail(errCode, e.getMessage());
                        }

                        @Override
                        public void onNext(BaseRespV3 baseRespV3) {
                            mView.dismissWaitingDialog();
                            LogUtil.debugLog(TAG, "checkVerifyCode onNext ");
                            mView.checkVerifyCodeSuccess();
                        }
                    });
        }

    }

    @Override
    public void modifyUserEmail(String account, String oriBizType, String oriCheckCode, String newCheckCode) {
        mView.showWaitingDialog(null);
        // Sends the new email, the old step's biz type and code, and the newly verified code in
        // one request.
        RetrofitFactory.createV3().create(UserApi.class).modeifyUserEmail(account, oriBizType, oriCheckCode, newCheckCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "modeifyUserEmail onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "modeifyUserEmail onError");
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            errorCode = ((VideoGoNetSDKException) e).getErrorCode();
                        }
                        // For codes other than 101026, the activity shows this message followed by
                        // the code.
                        mView.modifyEmailFail(errorCode, e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "modeifyUserEmail onNext ");
                        mView.modifyEmailSuccess();
                    }
                });

    }

    @Override
    public void modifyUserPhone(String account, String oriBizType, String oriCheckCode, String newCheckCode) {
        mView.showWaitingDialog(null);
        // Sends the same four values as modifyUserEmail, but for a phone number.
        RetrofitFactory.createV3().create(UserApi.class).modeifyUserPhone(account, oriBizType, oriCheckCode, newCheckCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "modeifyUserPhone onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "modeifyUserPhone onError");
                        // Same 100000 fallback as the other requests when the error is not a
                        // VideoGoNetSDKException.
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            errorCode = ((VideoGoNetSDKException) e).getErrorCode();
                        }
                        mView.modifyPhoneFail(errorCode, e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "modeifyUserPhone onNext ");
                        // The activity then updates the cached phone, and the stored login name if
                        // it was the old phone.
                        mView.modifyPhoneSuccess();
                    }
                });
    }

    @Override
    public void deleteUsers(String checkcode) {
        mView.showWaitingDialog(null);
        // Sends only the code that checkVerifyCode just accepted.
        RetrofitFactory.createV3().create(UserApi.class).deleteUsers(checkcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "deleteUsers onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {

                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "deleteUsers onError");
                        // Only a VideoGoNetSDKException reaches deleteUserFail. Any other error
                        // closes the dialog and is logged, with no View callback.
                        if (e instanceof VideoGoNetSDKException) {
                            int errCode = ((VideoGoNetSDKException) e).getErrorCode();
                            mView.deleteUserFail(errCode, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "deleteUsers onNext ");
                        // The activity then clears the stored login name, password and profile.
                        mView.deleteUserSuccess();

                    }
                });
    }
}
