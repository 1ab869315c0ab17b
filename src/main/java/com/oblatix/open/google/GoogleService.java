/*
 * Google's service: on top of sign-in, bindDevice links a device to the Google account through the
 * app server. It reads the Google sign-in kept earlier by OpenService.loadOnActivityResult and
 * sends that account's user id and access token together with the device serial.
 */
package com.oblatix.open.google;

import android.app.Activity;

import com.oblatix.open.common.IOpenDevice;
import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenAccessInfoKeeper;
import com.oblatix.open.common.OpenService;
import com.videogo.device.DeviceInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BooleanResponse;

/**
 * The Google platform's service: Google links the account's devices to the Google account last
 * signed in with, through the app's server.
 */
public class GoogleService extends OpenService implements IOpenDevice {

    public GoogleService(Activity activity) {
        super(activity, OAuthType.GOOGLE);
    }

    @Override
    public boolean bindDevice(final DeviceInfo device) throws VideoGoNetSDKException {
        // Reads the record kept under "google". Without an earlier Google sign-in being kept,
        // there is no account to send.
        final OpenAccessInfo account = OpenAccessInfoKeeper.read(mActivity, mOAuthType.getName());
        // The annotated fields become the request parameters named in @HttpParam. Their values are
        // taken when BindInfo is built, just before the post.
        class BindInfo extends BaseInfo {
            @HttpParam(paramName = "deviceSerial")
            private String deviceSerial = ((DeviceInfoEx) device).getDeviceSerial();
            @HttpParam(paramName = "oAuth")
            private String oAuth = mOAuthType.getName();
            @HttpParam(paramName = "oAuthId")
            private String oAuthId = account.getUserId();
            @HttpParam(paramName = "oAuthAccToken")
            private String oAuthAccToken = account.getAccessToken();
        }
        // The reply is read through a BooleanResponse, and its result is cast to Boolean as the
        // value of bindDevice. Failures surface as the VideoGoNetSDKException the method declares.
        return (Boolean) RestfulUtils.post2(new BindInfo(), "/api/social/oauth/device/bind", new BooleanResponse(), false);
    }
}
