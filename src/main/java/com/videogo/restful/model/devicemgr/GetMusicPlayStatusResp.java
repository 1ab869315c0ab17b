/*
 * Parses a music playback status. After paserCode accepts the response, the optional "music"
 * object is mapped onto a MusicPlayStatus by reflection.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.MusicPlayStatus;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMusicPlayStatusResp extends BaseResponse
{

    /**
     * 播放状态
     */
    private static final String MUSIC = "music";

    /**
     * The return type is narrowed to MusicPlayStatus, so callers need no cast.
     */
    @Override
    public MusicPlayStatus paser(String responseStr)
        throws VideoGoNetSDKException,
        JSONException
    {
        MusicPlayStatus item = null;
        if (paserCode(responseStr))
        {
            JSONObject object = new JSONObject(responseStr);
            // optJSONObject returns null when "music" is missing or not an object, so that case
            // returns null instead of throwing.
            object = object.optJSONObject(MUSIC);
            if (object != null)
            {
                item = new MusicPlayStatus();
                ReflectionUtils.fromJson(object, item);
            }
        }
        return item;
    }
}
