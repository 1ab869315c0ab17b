/*
 * Turns a banner-list reply into a list of HotBannerItem beans. paser checks the reply with
 * paserCode, takes the top-level data array and hands it to optHotBannerItemList. That method
 * fills one bean per element and, when an item carries a video string, parses it as a nested JSON
 * object into a SquareVideoInfo attached to the item. A rejected reply yields null, while a
 * missing data array yields an empty list.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.HotBannerItem;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotBannerResp extends BaseResponse {

    public static final String DATA = "data";

    public GetHotBannerResp() {
        mobileStatKey = 4202;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        List<HotBannerItem> hotBannerItemList = null;
        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);

            JSONArray jsonArray = responseObj.optJSONArray(DATA);
            hotBannerItemList = optHotBannerItemList(jsonArray);
        }

        return hotBannerItemList;
    }

    /**
     * Static, so it can be called without a response instance. A null array gives an empty list,
     * and a non-object element makes getJSONObject throw, aborting the whole list.
     */
    public static List<HotBannerItem> optHotBannerItemList(JSONArray jsonArray) throws JSONException {
        List<HotBannerItem> list = new ArrayList<HotBannerItem>();
        if (jsonArray != null) {
            JSONObject jo;
            for (int i = 0; i < jsonArray.length(); i++) {
                jo = jsonArray.getJSONObject(i);
                HotBannerItem hotBannerItem = new HotBannerItem();
                ReflectionUtils.fromJson(jo, hotBannerItem);

                // The video field holds JSON text. A Java null or the literal text "null" leaves
                // the item without a SquareVideoInfo; any other text must parse as a JSON object,
                // or the JSONObject constructor throws JSONException.
                if (hotBannerItem.getVideo() != null && !hotBannerItem.getVideo().equals("null")) {
                    JSONObject jo1 = new JSONObject(hotBannerItem.getVideo());
                    SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                    ReflectionUtils.fromJson(jo1, squareVideoInfo);
                    hotBannerItem.setSquareVideoInfo(squareVideoInfo);
                }
                list.add(hotBannerItem);
            }
        }
        return list;
    }
}
