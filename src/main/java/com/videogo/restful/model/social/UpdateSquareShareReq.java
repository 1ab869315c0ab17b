/*
 * Builds the parameters for editing an already shared video from a SquareShareInfo. It sends
 * squareId in place of the camera identity used when publishing, then the text fields,
 * validateCode, sound and timer switches, location, start time, share length and cover URL. Values
 * that are not passed as strings are converted with String.valueOf.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 更新分享视频内容请求
 */
public class UpdateSquareShareReq extends BaseRequest {

    public static final String URL = "/api/square/update";

    public static final String SQUARE_ID = "squareId";

    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";

    public static final String TAG = "tag";

    public static final String VALIDATE_CODE = "validateCode";

    public static final String IS_OPEN_SOUND = "isOpenSound";

    public static final String TIMER_PERIOD = "timerPeriod";

    public static final String TIMER_ENABLED = "timerEnabled";

    public static final String TIMER_START = "timerStart";

    public static final String TIMER_END = "timerEnd";

    public static final String LONGITUDE = "longitude";

    public static final String LATITUDE = "latitude";

    public static final String ADDRESS = "address";

    public static final String START_TIME = "startTime";

    public static final String SHARE_LENTH = "shareLength";

    public static final String COVER_URL = "coverUrl";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any info other than a SquareShareInfo, or null, leads to null after addPublicParams has
        // already been called.
        if (info instanceof SquareShareInfo) {
            SquareShareInfo squareShareInfo = (SquareShareInfo) info;
            // squareId is the only identifying key sent; cameraId, deviceSerial, channel and
            // nowFlag from the same SquareShareInfo are not included in this request.
            nvps.add(new NameValuePair(SQUARE_ID, String.valueOf(squareShareInfo.getSquareId())));
            nvps.add(new NameValuePair(TITLE, squareShareInfo.getTitle()));
            nvps.add(new NameValuePair(DESCRIPTION, squareShareInfo.getDescription()));
            nvps.add(new NameValuePair(TAG, squareShareInfo.getTag()));
            nvps.add(new NameValuePair(VALIDATE_CODE, squareShareInfo.getValidateCode()));
            // String.valueOf turns the sound and timer switches into text, so an int 1 becomes "1"
            // and a boolean true becomes "true".
            nvps.add(new NameValuePair(IS_OPEN_SOUND, String.valueOf(squareShareInfo.getIsOpenSound())));
            nvps.add(new NameValuePair(TIMER_ENABLED, String.valueOf(squareShareInfo.getTimerEnabled())));

            // 位置、时间及封面信息
            nvps.add(new NameValuePair(LONGITUDE, String.valueOf(squareShareInfo.getLongitude())));
            // Location, start time, share length and cover URL follow in the same order as in the
            // publish request, each converted with String.valueOf.
            nvps.add(new NameValuePair(LATITUDE, String.valueOf(squareShareInfo.getLatitude())));
            nvps.add(new NameValuePair(ADDRESS, String.valueOf(squareShareInfo.getAddress())));
            nvps.add(new NameValuePair(START_TIME, String.valueOf(squareShareInfo.getStartTime())));
            nvps.add(new NameValuePair(SHARE_LENTH, String.valueOf(squareShareInfo.getShareLength())));
            nvps.add(new NameValuePair(COVER_URL, String.valueOf(squareShareInfo.getCoverUrl())));

            return nvps;
        } else {
            return null;
        }
    }

}
