/*
 * Declares the view and presenter contract for requesting and checking verification codes, with
 * each view callback reporting one presenter call as a success or an error code with text.
 */
package com.oblatix.accountmgt;

import com.videogo.pre.http.bean.user.GetVerifyCodeV3Resp;
import com.videogo.ui.BaseContract;

public class BaseVerifyCodeContract {

    public interface View extends BaseContract.View<Presenter> {

        void getVerifyCodeSuccess(GetVerifyCodeV3Resp resp);

        void getVerifyCodeFail(int errorCode, String errorInfo);

        void checkVerifyCodeSuccess();

        void checkVerifyCodeFail(int errorCode, String errorInfo);

    }

    public interface Presenter extends BaseContract.Presenter {

        /**
         * Requests a code for the given business type only, while the overload below also names
         * the account that receives it.
         */
        void getVerifyCode(String bizType);

        void getVerifyCode(String account, String bizType);

        void checkVerifyCode(String account, String code, String bizType);

    }
}
