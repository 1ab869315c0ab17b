/*
 * Requests and checks one-time verification codes over the V3 user API for a
 * BaseVerifyCodeContract view. Each of the three public calls shows the view's waiting dialog and
 * builds an observable from UserApi. The request runs on the RxJava io scheduler and results
 * arrive on the Android main thread, so every view callback runs on the UI thread. A success goes
 * to that call's success method on the view, and a failure becomes an integer error code plus a
 * message for its fail method. The presenter keeps no request state; the view set in the
 * constructor is the only thing the callbacks share.
 */
package com.oblatix.accountmgt;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.user.GetVerifyCodeV3Resp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter side of BaseVerifyCodeContract; the view passed in must be non-null, since every call
 * dereferences mView without a check.
 */
public class BaseVerifyCodePresenter extends BasePresenter implements BaseVerifyCodeContract.Presenter {
    private final static String TAG = "VerifyCodePresenter";

    private Context mContext;
    private BaseVerifyCodeContract.View mView;

    public BaseVerifyCodePresenter(Context context, BaseVerifyCodeContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void getVerifyCode(String bizType) {
        // The dialog is shown before subscribing and dismissed in onNext, in onError and again in
        // onComplete, so a response followed by completion dismisses it twice.
        mView.showWaitingDialog(null);
        // Requests a code without an account; the success callback is given null instead of the
        // BaseRespV3 response, so the view gets no payload from this form.
        RetrofitFactory.createV3().create(UserApi.class)
                .getVerifyCode(bizType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    // The Disposable is not stored, so nothing in this class cancels the request
                    // once it has started.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onNext");
                        mView.getVerifyCodeSuccess(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onError");
                        e.printStackTrace();
                        // Fallback code for any Throwable that is not a VideoGoNetSDKException:
                        // such an error reaches the view as 100000 with its own message, while an
                        // SDK exception replaces the code with its own.
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            VideoGoNetSDKException veException = (VideoGoNetSDKException) e;
                            errorCode = veException.getErrorCode();
                            LogUtil.debugLog(TAG, "getVerifyCode onError = " + errorCode);
                        }
                        mView.getVerifyCodeFail(errorCode, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onCompleted");
                    }
                });
    }

    @Override
    public void getVerifyCode(String account, String bizType) {
        mView.showWaitingDialog(null);
        RetrofitFactory.createV3().create(UserApi.class)
                .getServiceCheckCode(account, bizType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetVerifyCodeV3Resp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GetVerifyCodeV3Resp resp) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onNext ");
                        mView.getVerifyCodeSuccess(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "getVerifyCode onError");
                        // Same error mapping as the other request, so the view sees one code
                        // scheme for both forms.
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            VideoGoNetSDKException veException = (VideoGoNetSDKException) e;
                            errorCode = veException.getErrorCode();
                            LogUtil.debugLog(TAG, "checkVerifyCode onError = " + errorCode);
                        }
                        mView.getVerifyCodeFail(errorCode, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "getVerifyCode onCompleted");
                    }
                });
    }

    @Override
    public void checkVerifyCode(final String account, String checkCode, String bizType) {
        mView.showWaitingDialog(null);
        Observable<BaseRespV3> observable;
        // An empty or null account selects the check against the logged-in account. A non-empty
        // account routes the check through the service-code endpoint, which takes the account as well.
        if (TextUtils.isEmpty(account)) {
            observable = RetrofitFactory.createV3().create(UserApi.class)
                    .checkVerifyCode(checkCode, bizType);
        } else {
            observable = RetrofitFactory.createV3().create(UserApi.class)
                    .checkServiceCheckCode(account, checkCode, bizType);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        mView.dismissWaitingDialog();
                        LogUtil.debugLog(TAG, "checkVerifyCode onNext ");
                        mView.checkVerifyCodeSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "checkVerifyCode onError");
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            VideoGoNetSDKException veException = (VideoGoNetSDKException) e;
                            errorCode = veException.getErrorCode();
                            LogUtil.debugLog(TAG, "checkVerifyCode onError = " + errorCode);
                        }
                        mView.checkVerifyCodeFail(errorCode, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Unlike the two request methods, completion here only logs; the dialog is
                        // closed by onNext or onError.
                        LogUtil.debugLog(TAG, "checkVerifyCode onCompleted");
                    }
                });
    }
}
