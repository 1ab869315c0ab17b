/*
 * Reduces the quit-invite reply to a Boolean that is true exactly when paserCode accepts it.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class QuitInviteResp extends BaseResponse {

    public QuitInviteResp() {
        super();
        // Sets the inherited mobileStatKey to the value used for this response type.
        this.mobileStatKey = 4563;
    }

    @Override
    public Boolean paser(String data) throws VideoGoNetSDKException, JSONException {
        if (paserCode(data)) {
            return true;
        }
        return false;
    }

}
