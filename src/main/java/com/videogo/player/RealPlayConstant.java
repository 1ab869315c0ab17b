/*
 * Maps live-view stream type codes to internal codes and to labels for display. The internal codes
 * 5, 6, 1, 4 and 7 all fall within the code range that describeStreamType labels.
 */
package com.videogo.player;

public class RealPlayConstant {

    /**
     * 转换成直播的类型
     */
    public static int toInternalStreamType(int type) {
        // Maps 0, 1, 2, 3 and 6 to 5, 6, 1, 4 and 7; every other input, including 4 and 5, returns
        // 0.
        switch (type) {
            case 0:
                return 5;
            case 1:
                return 6;
            case 2:
                return 1;
            case 3:
                return 4;
            case 6:
                return 7;
        }
        return 0;
    }

    public static String describeStreamType(int type) {
        // Codes 1 to 9 get a Chinese connection label; any other code keeps the unknown label.
        String strConnectionType = "未知";
        switch (type) {
            case 1:
                strConnectionType = "内网直连";
                break;
            case 2:
                strConnectionType = "普通P2P";
                break;
            case 3:
                strConnectionType = "RTSP转发";
                break;
            case 4:
                strConnectionType = "外网直连";
                break;
            case 5:
                strConnectionType = "私有流媒体";
                break;
            case 6:
                strConnectionType = "预打洞P2P";
                break;
            case 7:
                strConnectionType = "反向直连";
                break;
            case 8:
                strConnectionType = "NET内网直连";
                break;
            case 9:
                strConnectionType = "NET外网直连";
                break;
        }
        return strConnectionType;
    }
}
