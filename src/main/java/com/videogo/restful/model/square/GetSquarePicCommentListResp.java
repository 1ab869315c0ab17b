/*
 * Parses a paged picture-comment reply and returns this instance itself, with the comments list
 * and total exposed through getters. The data object supplies totalProperty as the count and
 * records as an array of SquareCommentInfo beans. Because results live in fields of this object,
 * the getters reflect the last paser call made on it.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquarePicCommentListResp extends BaseResponse {

    public static final String DATA = "data";
    public static final String TOTAL = "totalProperty";
    public static final String RECORDS = "records";

    private List<SquareCommentInfo> comments;
    private int total;

    public GetSquarePicCommentListResp() {
        mobileStatKey = 5108;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        GetSquarePicCommentListResp result = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);
            JSONObject data = responseObj.optJSONObject(DATA);
            // Without a data object this instance is still returned, but comments and total keep
            // their earlier values, which are null and 0 on a fresh instance.
            if (data != null) {
                // optInt gives 0 when totalProperty is absent or not numeric.
                total = data.optInt(TOTAL);
                JSONArray jsonArray = data.optJSONArray(RECORDS);

                comments = new ArrayList<SquareCommentInfo>();
                if (jsonArray != null) {
                    JSONObject jo;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object record makes getJSONObject throw, leaving comments partly
                        // filled.
                        jo = jsonArray.getJSONObject(i);
                        SquareCommentInfo squareCommentInfo = new SquareCommentInfo();
                        ReflectionUtils.fromJson(jo, squareCommentInfo);
                        comments.add(squareCommentInfo);
                    }
                }
            }
            result = this;
        }

        return result;
    }

    public List<SquareCommentInfo> getComments() {
        return comments;
    }

    public int getTotal() {
        return total;
    }
}
