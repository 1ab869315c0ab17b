/*
 * Holds integer ids for device switch settings and third-party platform bindings as public
 * constants. The class has no state or methods, so callers compare or pass these ints directly.
 */
package com.oblatix.play.base.operation;

public class SwitchOperateType {
    // 通用
    public static final int  VOICE_PROMPTS                       =   1;      //语音提示
    /**
     * General switch ids run from 1 to 12, and the group below continues from 13 to 20, so no two
     * switch ids repeat across the two groups.
     */
    public static final int  AUTO_ADJUST_RATE                    =   2;      //码流调节
    public static final int  CAMERA_LIGHT                        =   3;      //摄像机灯
    public static final int  INTELLIGENT_ANALYSIS                =   4;      //智能分析
    public static final int  LOG_UPLOAD                          =   5;      //日志上传开关
    public static final int  A_ALARM_PLAN                        =   6;      //A报警计划
    public static final int  CTRL_PRIVATE_PROTECT                =   7;      //控制隐私遮蔽
    public static final int  CTRL_POSITION_SOUNDSOURCE           =   8;      //控制随动声源定位
    public static final int  CTRL_CRUISE                         =   9;      //控制巡航
    public static final int  AUTO_DEFENCE                        =   10;     //自动布撤防
    public static final int  WIFI                                =   11;     //WIFI设置
    public static final int  WIFI_MARKETING                      =   12;     //WIFI营销
   // CS
    public static final int  WIFI_LIGHT                     = 13;     //WIFI灯
    /**
     * Continues the numbering from the general group, so a new id in this group would follow 20.
     */
    public static final int  SMART_SOCKET                   = 14;     //智能插座
    public static final int  PASSENGER_FLOW                 = 15;     //人体客流统计
    public static final int  HEAT_REPORT                    = 16;     //心跳上报
    public static final int  STUDY_MOD                      = 17;     //学习模式
    public static final int  DELETE_MODE                    = 18;     //是否需要删除开关
    public static final int  BLUETOOTH                      = 19;     //蓝牙开关
    public static final int  IMAGE_WIDE_ANGLE_CORRECTION    = 20;     //广角镜头校正


    //第三方平台
    public static final int WECHAT                       = 100;   //微信
    /**
     * Platform ids start at 100, leaving 21 to 99 unused between them and the switch ids, so the
     * two ranges do not overlap.
     */
    public static final int ALIBABA                      = 101;   //阿里巴巴
    public static final int TENCENT2                     = 102;   //腾讯
    public static final int BROADLINK                    = 103;   //BroadLink
    public static final int BAIDU                        = 104;   //百度
}
