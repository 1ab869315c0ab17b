/*
 * Collects one playback session's report: shared network and client details captured in the
 * constructor, first-call-wins timing and bit-rate marks set while playing, and a list of
 * per-event detail strings. buildReports then turns all of it into an array of JSON strings, the
 * session summary first and one entry per added detail after it. The mark methods and
 * addPlaybackInfos must run before buildReports, since anything collected later is missing from an
 * array already built.
 */
package com.videogo.report.playback;

import android.app.Application;

import com.videogo.main.AppManager;
import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PlayBackReportInfo extends ReportInfo {
    private static final String TAG = PlayBackReportInfo.class.getSimpleName();
    /**
     * 系统名称  固定	*
     */
    @Serializable(serializedName = "systemName")
    public String systemName = "app_video_playback_master";

    /**
     * clientType 手机端类型  *
     */
    @Serializable(serializedName = "clientType")
    public int clientType = 337;

    /**
     * 客户端版本号	*
     */
    @Serializable(serializedName = "clnver")
    public String clientVersion;

    /**
     * 硬件标识	*
     */
    @Serializable(serializedName = "hc")
    public String hardwareCode = "";

    /**
     * 设备序列号	*
     */
    @Serializable(serializedName = "sn")
    public String serialNumber = "";

    /**
     * 网络状态  1：有网络  0：没网络	*
     */
    @Serializable(serializedName = "net")
    public int networkFlag;

    /**
     * 网络类型	*
     */
    @Serializable(serializedName = "netType")
    public String networkType = "0";

    /**
     * 客户端IP	*
     */
    @Serializable(serializedName = "ip")
    public String clientIp;

    /**
     * 运营商类型	*
     */
    @Serializable(serializedName = "isp")
    public int ispType = 5;

    /**
     * 网络连接类型	*
     */
    @Serializable(serializedName = "cnt")
    public int count;

    /**
     * 播放视频码率	*
     */
    @Serializable(serializedName = "vc")
    private int videoCode = -1;

    /**
     * 访问数据的起始时间	*
     */
    @Serializable(serializedName = "start_t")
    private long startTime;

    @Serializable(serializedName = "start_d")
    private String startDate;

    @Serializable(serializedName = "time_zone")
    private String timeZone;


    /**
     * 结束时间*
     */
    @Serializable(serializedName = "stop_t")
    private long stopTime;

    /**
     * 设备类型*
     */
    @Serializable(serializedName = "dnt")
    public int deviceType;

    /**
     * 通道号*
     */
    @Serializable(serializedName = "cn")
    public int channelNum;

    /**
     * 回放模式*
     */
    @Serializable(serializedName = "pbm")
    public int playbackMode;


    /**
     * 回放播放位置
     */
    @Serializable(serializedName = "pbp")
    public int playbackPosition;

    /**
     * Not annotated, so this list is never written into the summary JSON; each entry becomes its
     * own array element instead.
     */
    private List<PlayBackInfo> playbackInfos = new ArrayList<PlayBackInfo>();

    /**
     * Also unannotated; buildReports uses it as the base JSON that the summary fields are merged
     * over, and a null or empty value gives a summary of only the annotated fields.
     */
    public String commonInfo;

    public PlayBackReportInfo() {
        LocalInfo localInfo = LocalInfo.getInstance();
        Application context = localInfo.context;
        this.clientVersion = localInfo.versionName;
        this.hardwareCode = localInfo.getClientId();
        // 0 when the connection is Wi-Fi and 1 otherwise; with 0 the network type is reported as
        // "0", else as the detector's type name.
        this.networkFlag = (ConnectionDetector.getConnectionType(context) == ConnectionDetector.NETWORK_WIFI) ? 0 : 1;
        this.networkType = (networkFlag == 0 ? "0" : ConnectionDetector.getNetworkTypeName(context));
        this.clientIp = AppManager.getInstance().getNetIP();
        AppManager.getInstance().getISPType();
        this.count = AppManager.getInstance().getNetType();

        // Short standard-time display name of the default zone with GMT renamed, so "GMT+08:00"
        // becomes "UTC+08:00".
        this.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        timeZone = timeZone.replaceAll("GMT", "UTC");
        this.startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * @param startTime 开始时间(只初始化一次)
     */
    public final void markStartTime(long startTime) {
        // Zero means unset, so only the first nonzero value sticks; a call passing 0 leaves the
        // slot open for a later one.
        if (this.startTime == 0) {
            this.startTime = startTime;
        }
    }

    /**
     * @Description: 标记调用停止的时间（只初始化一次）
     */
    public final void markStopTime() {
        // Stamped with the wall clock on the first call only, so repeated stop paths keep the
        // earliest stop time.
        if (this.stopTime == 0) {
            this.stopTime = System.currentTimeMillis();
        }
    }

    /**
     * @param code 设置视频码率(只初始化一次)
     */
    public final void setVideoCode(int code) {
        // -1 is the unset marker, so the first code other than -1 wins and later calls are
        // ignored.
        if (this.videoCode == -1) {
            this.videoCode = code;
        }
    }

    /**
     * @param list 回放信息字符串列表
     * @Description: 添加回放信息列表（包括一次回放操作产生的多个信息）
     */
    public final void addPlaybackInfos(List<String> list) {
        // A null list is ignored; each string becomes its own PlayBackInfo, in list order, and
        // duplicates are kept.
        if (list != null) {
            for (String str : list) {
                PlayBackInfo playbackInfo = new PlayBackInfo();
                playbackInfo.content = str;
                playbackInfos.add(playbackInfo);
            }
        }
    }


    /**
     * @return 组装为数组
     * @Description: 组装后的回放信息列表
     */
    public final String[] buildReports() {
        // One slot for the summary plus one per detail, e.g. two added strings give an array of
        // length 3.
        String[] reportInfos = new String[playbackInfos.size() + 1];
        // The class is passed explicitly, so a subclass still reports exactly the fields declared
        // here, private ones included.
        String json = mergeJson(commonInfo, PlayBackReportInfo.class);
        LogUtil.debugLog(TAG, "回放公共信息:" + json);
        reportInfos[0] = json;
        for (int i = 0; i < playbackInfos.size(); i++) {
            PlayBackInfo playbackInfo = playbackInfos.get(i);
            json = playbackInfo.mergeJson(playbackInfo.content, PlayBackInfo.class);
            LogUtil.debugLog(TAG, "回放播放信息:" + json);
            reportInfos[i + 1] = json;
        }
        return reportInfos;
    }
}
