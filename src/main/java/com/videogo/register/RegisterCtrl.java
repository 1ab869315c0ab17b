/*
 * Wraps the two registration calls of VideoGoNetSDK behind one lazily created instance. The caller
 * first asks for a code with requestVerifyCode, then fills a RegistInfo with that code and passes
 * it to register. Any third-party link travels through the public oAuth fields of the shared
 * instance rather than through RegistInfo.
 */
package com.videogo.register;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.SDKRegistInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.SmsRespInfo;

/**
 * Registration requests: the code sent to the e-mail address or phone number being registered, and
 * the registration itself. Both block, so the screens call them off the UI thread.
 */
public class RegisterCtrl {

    /**
     * Created on the first getInstance call and kept for the life of the process, so the oAuth
     * fields below outlive a single registration.
     */
    private static RegisterCtrl sInstance;

    /** Third-party account type of a registration that links one; null for a plain registration. */
    public String oAuthType;
    /** Third-party account id that goes with oAuthType. */
    public String oAuthId;

    private RegisterCtrl() {
    }

    /**
     * Synchronized on the class, so two threads calling first at the same time still share one
     * instance.
     */
    public static synchronized RegisterCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new RegisterCtrl();
        }
        return sInstance;
    }

    /**
     * Asks the server to send a registration code: by e-mail when the account is an e-mail address,
     * by SMS otherwise. The server's answer (where the code went) is copied into respInfo.
     *
     * @param identyCode key of the image code the user typed, or empty
     * @param account    e-mail address or phone number being registered
     * @param imageCode  the image code, or null
     */
    public boolean requestVerifyCode(String identyCode, String account, String imageCode, SmsRespInfo respInfo)
            throws VideoGoNetSDKException {
        // Any account containing '@', even "a@", takes the e-mail path; a null account goes to the
        // SMS call unchanged, and only the e-mail call receives the image-code arguments.
        if (account != null && account.contains("@")) {
            return VideoGoNetSDK.getEmailCodeForRegister(identyCode, account, imageCode, respInfo);
        }
        return VideoGoNetSDK.getSmsCodeForRegister(account, respInfo);
    }

    /** Registers the account; a refusal comes back as a VideoGoNetSDKException with the server's code. */
    public boolean register(RegistInfo info) throws VideoGoNetSDKException {
        // The password fills two consecutive arguments of SDKRegistInfo, and oAuthType and oAuthId
        // come from this instance rather than from info, so a value left by an earlier linked
        // registration is sent again.
        VideoGoNetSDK.registUser(new SDKRegistInfo(info.getUserName(), info.getPassword(), info.getPassword(),
                info.getUserType(), info.getContact(), info.getFamilyAreaId(), info.getPhoneNum(), info.getVcode(),
                info.getCompanyAddress(), info.getmFixedPhone(), info.getEmail(), oAuthType, oAuthId,
                info.getReferrals(), info.getmAreaId(), info.getRegType()));
        // A refusal leaves through the exception, so this method never returns false.
        return true;
    }
}
