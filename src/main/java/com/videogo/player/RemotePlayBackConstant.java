/*
 * Maps playback stream type codes to internal codes and display labels. Its codes differ from the
 * live-view mapping in RealPlayConstant.
 */
package com.videogo.player;

public class RemotePlayBackConstant {

    public static int toInternalStreamType(int type) {
        // Maps 0, 2, 3 and 4 to 5, 1, 2 and 4. Every other input, including 1, returns 0.
        switch (type) {
            case 0:
                return 5;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
        }
        return 0;
    }

    public static String describeStreamType(int type) {
        // Codes 1 to 7 get a label; any other code keeps the unknown label.
        String strConnectionType = "未知";
        switch (type) {
            case 1:
                strConnectionType = "内网直连";
                break;
            case 2:
                strConnectionType = "外网直连";
                break;
            case 3:
                strConnectionType = "RTSP转发";
                break;
            case 4:
                strConnectionType = "云存储";
                break;
            case 5:
                strConnectionType = "私有流媒体";
                break;
            case 6:
                strConnectionType = "NET内网直连";
                break;
            case 7:
                strConnectionType = "NET外网直连";
                break;
        }
        return strConnectionType;
    }
}
