/*
 * Defines both sides of the verification-code flow. Presenter lists the requests a screen can
 * start, and View lists the callbacks that report their results, with a success and failure pair
 * for each kind of request. VerifyCodeActivity implements View, and VerifyCodePresenter implements
 * Presenter.
 */
package com.oblatix.accountmgt;

import com.videogo.ui.BaseContract;

public class VerifyCodeContract {
    public interface View  extends BaseContract.View<Presenter>{
        void getVerifyCodeSuccess();

        void getVerifyCodeFail(int errCode, String errorString);

        void modifyPhoneSuccess();

        void modifyPhoneFail(int errCode, String errorString);

        void modifyEmailSuccess();

        void modifyEmailFail(int errCode, String errorString);

        void checkVerifyCodeFail(int errCode, String errString);

        void checkVerifyCodeSuccess();

        void deleteUserFail(int errCode, String errorString);

        void deleteUserSuccess();
    }

    public interface Presenter extends BaseContract.Presenter {
        void getVerifyCode(String bizType);

        void getVerifyCode(String email, String type);

        /**
         * An empty account selects the account-less check in VerifyCodePresenter.
         */
        void checkVerifyCode(String account, String checkCode, String type);

        void modifyUserEmail(String account, String oriBizType, String oriCheckCode, String newCheckCode);

        void modifyUserPhone(String account,  String oriBizType, String oriCheckCode, String newCheckCode);

        void deleteUsers(String checkcode);
    }
}
