/*
 * Shared keys and integer codes for the playback list: intent extra names, the result codes
 * returned by the query tasks, list item view types and playback status values.
 */
package com.oblatix.remoteplayback.list;

public class RemoteListContant {
    public static final String CHANNELNO_INTENT_KEY = "channelNo";
    public static final String DEVICESERIAL_INTENT_KEY = "deviceSerial";
    public static final String QUERY_DATE_INTENT_KEY = "queryDate";

    /**
     * The cloud task returns this code when files were found; the local task returns
     * QUERY_LOCAL_SUCCESSFUL instead. Both tasks return QUERY_NO_DATA when nothing was found and
     * QUERY_EXCEPTION on failure.
     */
    public static final int QUERY_CLOUD_SUCCESSFUL_NOLOACL = 1;

    public static final int QUERY_CLOUD_SUCCESSFUL_HASLOCAL = 11;

    public static final int QUERY_CLOUD_SUCCESSFUL_LOCAL_EX = 12;

    // 本地搜索成功
    public static final int QUERY_LOCAL_SUCCESSFUL = 4;

    public static final int QUERY_NO_DATA = 2;

    // 查询发生异常
    public static final int QUERY_EXCEPTION = 10000;

    // only local record
    public static final int QUERY_ONLY_LOCAL = 3;
    public static final String VIDEO_DUAR_BEGIN_INIT = "00:00:00";
    /**
     * Three view types numbered 0 to 2, so UI_TYPE_COUNT matches the number of TYPE_ values.
     */
    public static final int TYPE_CLOUD = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_MORE = 2;
    public static final int UI_TYPE_COUNT = 3;
    public static final int CALENDAR_SEARCH_SUCCESS = 0;

    public static final int CALENDAR_SEARCH_FAILURE = 1;
    public static final int PROGRESS_MAX_VALUE = 1000;

    // 播放状态：0-标识初始状态，1－标识停止状态，2-标识播放状态,3-暂停后再播放
    // 状态,4退出到列表状态
    public static final int STATUS_INIT = 0;
    public static final int STATUS_STOP = 1;
    public static final int STATUS_PLAY = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_EXIT_PAGE = 4;

    //播放状态
    public static final int STATUS_PLAYING = 5;
    //解密状态
    public static final int STATUS_DECRYPT = 6;

    public static final int HAS_LOCAL = 0;
    public static final int NO_LOCAL = 1;
    public static final int EXCEPTION_LOCAL = 2;

}
