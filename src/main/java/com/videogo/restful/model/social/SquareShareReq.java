/*
 * Converts a SquareShareInfo into the parameter list for publishing a camera's video to the
 * square. After the common parameters it appends camera identity, text fields, sound and timer
 * switches, location, start time, share length, cover URL, channel and a 0/1 nowFlag. The info
 * object is also kept in the squareShareInfo field of this request object.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 分享视频内容请求
 */
public class SquareShareReq extends BaseRequest {

    public static final String URL = "/api/square/share";

    public static final String CAMERA_ID = "cameraId";

    public static final String DEVICE_SERIAL = "deviceSerial";

    public static final String CHANNEL_NO = "channelNo";

    public static final String VALIDATE_CODE = "validateCode";

    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";

    public static final String TAG = "tag";

    public static final String CHANNEL = "channel";

    public static final String IS_OPEN_SOUND = "isOpenSound";

    public static final String TIMER_PERIOD = "timerPeriod";

    public static final String TIMER_ENABLED = "timerEnabled";

    public static final String TIMER_START = "timerStart";

    public static final String TIMER_END = "timerEnd";

    public static final String LONGITUDE = "longitude";

    public static final String LATITUDE = "latitude";

    public static final String ADDRESS = "address";

    public static final String SHARE_LENTH = "shareLength";

    public static final String START_TIME = "startTime";

    public static final String COVER_URL = "coverUrl";

    public static final String TYPE = "type";

    public static final String NOW_FLAG = "nowFlag";

    /**
     * Holds the SquareShareInfo from the latest accepted buidParams call; it stays unset until a
     * SquareShareInfo arrives and is replaced on each such call.
     */
    private SquareShareInfo squareShareInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof SquareShareInfo) {
            squareShareInfo = (SquareShareInfo) info;
            // Parameters are appended in a fixed order after the common ones; cameraId,
            // deviceSerial, validateCode, title, description and tag are passed as returned,
            // without conversion.
            nvps.add(new NameValuePair(CAMERA_ID, squareShareInfo.getCameraId()));
            nvps.add(new NameValuePair(DEVICE_SERIAL, squareShareInfo.getDeviceSerial()));
            // channelNo is turned into text by concatenating with an empty string, which gives the
            // same text as String.valueOf would.
            nvps.add(new NameValuePair(CHANNEL_NO, "" + squareShareInfo.getChannelNo()));
            nvps.add(new NameValuePair(VALIDATE_CODE, squareShareInfo.getValidateCode()));
            nvps.add(new NameValuePair(TITLE, squareShareInfo.getTitle()));
            nvps.add(new NameValuePair(DESCRIPTION, squareShareInfo.getDescription()));
            nvps.add(new NameValuePair(TAG, squareShareInfo.getTag()));
            nvps.add(new NameValuePair(CHANNEL, String.valueOf(squareShareInfo.getChannel())));
            nvps.add(new NameValuePair(IS_OPEN_SOUND, "" + squareShareInfo.getIsOpenSound()));
            nvps.add(new NameValuePair(TIMER_ENABLED, "" + squareShareInfo.getTimerEnabled()));

            // 位置、时间及封面信息
            nvps.add(new NameValuePair(LONGITUDE, String.valueOf(squareShareInfo.getLongitude())));
            // Longitude and latitude go through String.valueOf, so whatever the getters return is
            // sent in its string form.
            nvps.add(new NameValuePair(LATITUDE, String.valueOf(squareShareInfo.getLatitude())));
            nvps.add(new NameValuePair(ADDRESS, String.valueOf(squareShareInfo.getAddress())));
            nvps.add(new NameValuePair(START_TIME, String.valueOf(squareShareInfo.getStartTime())));
            nvps.add(new NameValuePair(SHARE_LENTH, String.valueOf(squareShareInfo.getShareLength())));
            nvps.add(new NameValuePair(COVER_URL, String.valueOf(squareShareInfo.getCoverUrl())));

            nvps.add(new NameValuePair(CHANNEL, String.valueOf(squareShareInfo.getChannel())));
            // nowFlag becomes "1" when isNowFlag() is true and "0" otherwise.
            nvps.add(new NameValuePair(NOW_FLAG, (squareShareInfo.isNowFlag() ? "1" : "0")));

            return nvps;
        } else {
            // Other info types, or null, get null back, though addPublicParams has already run.
            return null;
        }
    }

}
