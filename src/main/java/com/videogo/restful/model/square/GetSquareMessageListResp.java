/*
 * Parses a square message-list reply into SquareMessage beans. Each element of the top-level data
 * array is expected to be an object holding a message object and an optional video object. The
 * message fills the bean, and the video, when present, becomes a SquareVideoInfo stored in the
 * bean's video field. A rejected reply yields null; an accepted one yields a list, possibly empty.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareMessage;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareMessageListResp extends BaseResponse {

    public static final String DATA = "data";
    public static final String MESSAGE = "message";
    public static final String VIDEO = "video";
    public static final String TOTAL = "total";

    public GetSquareMessageListResp() {
        mobileStatKey = 5110;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        List<SquareMessage> list = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);

            JSONArray jsonArray = responseObj.optJSONArray(DATA);
            list = new ArrayList<SquareMessage>();
            if (jsonArray != null) {
                JSONObject jo = null;
                JSONObject jo1 = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for a non-object element, so that element is
                    // skipped instead of throwing. For example, data [1, {"message":{...}}] yields
                    // one message.
                    jo = jsonArray.optJSONObject(i);
                    if (jo == null) {
                        continue;
                    }
                    // An element without a message object is dropped entirely, even if it carries
                    // a video.
                    jo1 = jo.optJSONObject(MESSAGE);
                    if (jo1 == null) {
                        continue;
                    }
                    SquareMessage squareMessage = new SquareMessage();
                    ReflectionUtils.fromJson(jo1, squareMessage);

                    // jo1 is reused for the video object. When video is absent, the message is
                    // still added, just without a SquareVideoInfo.
                    jo1 = jo.optJSONObject(VIDEO);
                    if (jo1 != null) {
                        SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                        ReflectionUtils.fromJson(jo1, squareVideoInfo);
                        squareMessage.video = squareVideoInfo;
                    }

                    list.add(squareMessage);
                }
            }
        }

        return list;
    }
}
