/*
 * Collects one live-preview session's report for upload as an array of JSON strings. The
 * constructor snapshots client, network, ISP and time-zone details; while playing, callers stamp
 * the click time, first-frame time and stop time, each kept from its first call, and add per-event
 * detail strings. buildReports merges the annotated fields over commonInfo for the summary, then
 * builds one JSON string per detail.
 */
package com.videogo.report.realplay;

import android.app.Application;

import com.videogo.main.AppManager;
import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class RealPlayReportInfo extends ReportInfo {
    public static final String TAG = RealPlayReportInfo.class.getSimpleName();
    /**
     * 系统名称  固定	*
     */
    @Serializable(serializedName = "systemName")
    public String systemName = "app_video_preview_master";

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
     * 运营商类型  (默认值：5)*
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
    public int videoCode = -1;

    /**
     * Click-to-play time; with start_t (first frame) and stop_t it bounds the session,
     * markUserStartTime and markStopTime stamping wall-clock milliseconds.
     */
    @Serializable(serializedName = "start_u")
    private long userStartTime;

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
     * 视频播放质量*
     */
    @Serializable(serializedName = "vl")
    public int videoLevel = 3;

    /**
     * 播放模式*
     */
    @Serializable(serializedName = "pm")
    public int playMode;

    /**
     * 手机分辨率宽	*
     */
    @Serializable(serializedName = "pw")
    public int pixelWidth;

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
     * 用户点击关闭按钮退出播放*
     */
    @Serializable(serializedName = "isUserExit")
    public int userExit = 1;


    /**
     * Neither playInfos nor commonInfo carries the annotation, so neither is written into the
     * summary; commonInfo is its base JSON.
     */
    private List<RealPlayInfo> playInfos = new ArrayList<RealPlayInfo>();

    public String commonInfo;

    public RealPlayReportInfo() {
        LocalInfo localInfo = LocalInfo.getInstance();
        Application context = localInfo.context;
        this.clientVersion = localInfo.versionName;
        this.hardwareCode = localInfo.getClientId();
        // Wi-Fi gives flag 0 and netType "0"; any other connection gives flag 1 and the detector's
        // network type name.
        this.networkFlag = (ConnectionDetector.getConnectionType(context) == ConnectionDetector.NETWORK_WIFI) ? 0 : 1;
        this.networkType = (networkFlag == 0 ? "0" : ConnectionDetector.getNetworkTypeName(context));
        this.clientIp = AppManager.getInstance().getNetIP();
        int isp = AppManager.getInstance().getISPType();
        // -1 from the ISP lookup keeps the default of 5.
        if (isp != -1) {
            this.ispType = isp;
        }
        this.count = AppManager.getInstance().getNetType();

        // e.g. a zone shown as "GMT-05:00" is reported as "UTC-05:00"; the standard-time name is
        // used even during daylight time.
        this.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        timeZone = timeZone.replaceAll("GMT", "UTC");
        this.startDate = DateTimeUtil.formatNow("yyyy-MM-dd");
    }

    /**
     * @Description: 记录点击播放按钮  时间边界
     */
    public final void markUserStartTime() {
        // 0 means not yet stamped, so only the first click in a session is recorded.
        if (this.userStartTime == 0) {
            this.userStartTime = System.currentTimeMillis();
        }
    }

    /**
     * @param startTime 设置播放第一帧  时间边界
     */
    public final void setStartTime(long startTime) {
        // First nonzero value wins; passing 0 leaves it open for a later call.
        if (this.startTime == 0) {
            this.startTime = startTime;
        }
    }

    /**
     * @Description: 标记播放停止时间  时间边界
     */
    public final void markStopTime() {
        // Only the first stop is stamped, so later stop paths do not move the end time later.
        if (this.stopTime == 0) {
            this.stopTime = System.currentTimeMillis();
        }
    }


    /**
     * @param list 预览信息字符串列表
     * @Description: 添加预览播放信息列表（包括一次预览操作产生的多个信息）
     */
    public final void addPlayInfos(List<String> list) {
        // A null list is ignored; each string, duplicates included, becomes its own RealPlayInfo
        // in list order.
        if (list != null) {
            for (String str : list) {
                RealPlayInfo playInfo = new RealPlayInfo();
                playInfo.content = str;
                playInfos.add(playInfo);
            }
        }
    }

    /**
     * @return 组装为数组
     * @Description: 组装后的预览信息列表
     */
    public final String[] buildReports() {
        // Index 0 holds the summary and index i+1 the i-th detail, e.g. three details give four
        // strings.
        String[] reportInfos = new String[playInfos.size() + 1];
        // buildReport uses the runtime class, so a subclass would report only its own declared
        // fields, not the ones above.
        String json = buildReport(this.commonInfo);
        LogUtil.debugLog(TAG, "预览公共信息:" + json);
        reportInfos[0] = json;
        for (int i = 0; i < playInfos.size(); i++) {
            RealPlayInfo playInfo = playInfos.get(i);
            json = playInfo.buildReport(playInfo.content);
            LogUtil.debugLog(TAG, "预览播放信息:" + json);
            reportInfos[i + 1] = json;
        }
        return reportInfos;
    }
}
