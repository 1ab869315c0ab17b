/*
 * Holds the Wi-Fi configuration and device registration results of one AP configuration run as
 * plain beans, and DeviceAddReport reads their fields into its event. The bean fields have package
 * access, so only code in this package can fill or read them.
 */
package com.videogo.add.log;

/**
 * 记录Ap配置过程各步骤
 */


public class DeviceApLog {

    public OblatixLogBean oblatixLog;
    public static class OblatixLogBean{
        /*wifi配置*/
        public WifiLogBean wifiLog;
        /*设备注册*/
        public RegisterLogBean registerLog;
    }

    /**
     * wifi日志
     */
    public static class WifiLogBean{

        String wifiName;
        int wifiType;         //联网类型
        String wifiPassword;
        String wifiMessage; //错误msg

        int wifiStart;              //开始时间
        int wifiEnd;                //结束时间
        int wifiResult;

        String wifiAddress;
        String wifiChannel; //wifi频率信道
        String wifiSecurity;//wifi 安全设置

    }

    /**
     * 注册日志
     */
    public static class RegisterLogBean{
        String registerResult;
        String registerCode;
        String registerMessage;
        String deviceId;            //设备id

        int registerStart;          //开始时间
        int registerEnd;            //结束时间
    }

}
