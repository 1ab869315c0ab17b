/*
 * Extracts the favoritesId string from the save-favorite reply.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSquareFavoriteResp extends BaseResponse {

    public static final String FAVORITEID = "favoritesId";

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        if (paserCode(data)) {
            JSONObject jsonObject = new JSONObject(data);
            // The key read is favoritesId; optString gives an empty string when it is absent,
            // while null is returned only when paserCode rejects the reply.
            return jsonObject.optString(FAVORITEID);
        }
        return null;
    }

}
