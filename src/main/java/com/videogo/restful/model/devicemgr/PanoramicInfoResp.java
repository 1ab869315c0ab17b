/*
 * Reads panorama generation state from "picInfo". The progress value is always stored, while the
 * level picture list is read only once progress reaches 100. A rejected response gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanoramicInfoResp extends BaseResponse
{

    private static final String PIC_INFO = "picInfo";

    private static final String PROGRESS = "progress";

    private static final String LEVEL_INFO = "levelPicInfoList";

    @SuppressWarnings("unused")
    private static final String LOOKUP_INFO = "lookupInfo";

    @Override
    public Object paser(String responseStr) throws VideoGoNetSDKException, JSONException
    {
        PanoramicInfo info = null;
        if (paserCode(responseStr))
        {
            info = new PanoramicInfo();
            JSONObject object = new JSONObject(responseStr);
            JSONObject picInfo = object.getJSONObject(PIC_INFO);
            // getInt throws when "progress" is missing or not numeric, unlike optInt, which would
            // fall back to 0.
            int progress = picInfo.getInt(PROGRESS);
            info.setProgress(progress);
            // With progress 60 the result holds only progress 60 and no level pictures are set.
            // With progress 100 or more, "levelPicInfoList" must be present or getJSONArray
            // throws.
            if (progress >= 100)
            {
                JSONArray array = picInfo.getJSONArray(LEVEL_INFO);
                List<PicInfo> list = new ArrayList<PicInfo>();
                for (int i = 0; i < array.length(); i++)
                {
                    PicInfo pic = new PicInfo();
                    // Each array element is mapped onto a new PicInfo by reflection, keeping array
                    // order.
                    ReflectionUtils.fromJson(array.getJSONObject(i), pic);
                    list.add(pic);
                }
                info.setLevelPics(list);
            }
        }
        return info;
    }
}
