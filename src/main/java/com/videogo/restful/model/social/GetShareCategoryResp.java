/*
 * Parses the category array of a successful response into an ArrayList of ShareCategoryItem,
 * copying each element in with ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.ShareCategoryItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShareCategoryResp extends BaseResponse {
    private final String CATEGORY = "category";

    /**
     * Returns null if paserCode fails, or if the category key is absent or not an array. Otherwise
     * it returns one item per element, in array order, so an empty array gives an empty list.
     */
    @Override
    public Object paser(String content) throws VideoGoNetSDKException, JSONException {
        if (paserCode(content)) {
            JSONObject object = new JSONObject(content);
            JSONArray shareList = object.optJSONArray(CATEGORY);
            if (shareList != null) {
                ArrayList<ShareCategoryItem> shareCategoryList = new ArrayList<ShareCategoryItem>();
                ShareCategoryItem shareCategoryItem = null;
                for (int i = 0; i < shareList.length(); i++) {
                    // getJSONObject throws JSONException for a non-object element, and that ends
                    // the parse.
                    JSONObject item = shareList.getJSONObject(i);
                    shareCategoryItem = new ShareCategoryItem();
                    ReflectionUtils.fromJson(item, shareCategoryItem);
                    shareCategoryList.add(shareCategoryItem);
                }
                return shareCategoryList;
            }

        }
        return null;
    }

}
