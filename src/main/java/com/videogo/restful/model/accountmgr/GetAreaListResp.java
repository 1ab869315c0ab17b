/*
 * Builds AreaItem objects from the areas array of a successful reply, reading id, name and
 * telephoneCode from each element. The result is null when paserCode returns false.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreaListResp extends BaseResponse {
    public static final String AREAS = "areas";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String TELEPHONE_CODE = "telephoneCode";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        List<AreaItem> data = null;
        if (this.paserCode(respString)) {
            JSONObject jsonObject = new JSONObject(respString);
            // areas is read as text and stripped by RestfulUtils.removeBom before being parsed as
            // an array, as AreaInfoResp also does.
            String itemString = jsonObject.getString(AREAS);
            itemString = RestfulUtils.removeBom(itemString);
            JSONArray itemArray = new JSONArray(itemString);
            data = new ArrayList<AreaItem>();
            for (int index = 0; index < itemArray.length(); index++) {
                JSONObject itemJsonObject = itemArray.getJSONObject(index);
                AreaItem item = new AreaItem();
                // optInt gives 0 for a missing id, and optString gives the empty string for a
                // missing name or code.
                item.setId(itemJsonObject.optInt(ID));
                // Only the name is trimmed; telephoneCode is kept exactly as sent.
                item.setName(itemJsonObject.optString(NAME).trim());
                item.setTelephoneCode(itemJsonObject.optString(TELEPHONE_CODE));
                data.add(item);
            }
        }

        return data;
    }
}
