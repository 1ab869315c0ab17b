/*
 * Collects the state of one device-add attempt in a single shared instance and turns it into a
 * DeviceAddEvent sent through OblatixLog. reset() opens an attempt by stamping the start time and
 * clearing most fields. During the flow, callers fill it through setReportParams, setWifiParmas
 * and the public step and log fields. report() copies everything into a new event, adds the scene
 * message from AddOblatixSceneLog and classifies resultCode. It then sends the event and clears
 * only lastStep and lastSubStep, so several reports can follow within one attempt.
 */
package com.videogo.add.log;

import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.log.event.DeviceAddEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 设备添加流程上报
 */

public class DeviceAddReport {

    private long startTime = 0;                     // 开始时间
    private String serialNumber;                  // 序列号
    private String deviceType;                      // 设备类型
    private String deviceVersion;                      // 设备版本

    public String wifiSsid;                     //WiFi名称
    public String deviceName;                   //设备名称
    public String wifiPassword;                 //WiFi密码
    public String deviceModel;                  //设备型号
    private int stepCode = -1;                      //当前步骤
    private int errorCode = -1;                     //出错码

    public int wifiStep = -1; //联网类型
    public int connectStep = -1; // 连接 WiFi
    public int registerStep = -1; // 注册设备
    public int addStep = -1;          // 添加设备

    public String resultCode;     // 绑定返回码
    /**
     * lastStep and lastSubStep are cleared after every report, while the other step fields keep
     * their values until reset() or a direct assignment.
     */
    public int lastStep = -1;// 记录最后所处步骤
    public int lastSubStep = -1;  // 记录最后后操作步骤跳转到对应的序号位置


    private int retryCount = -1; //重试次数
    private String wifiMac;                     //WiFi MAC
    private int wifiSpeed = -1;                 //WiFi 速率
    private int wifiStrength = -1;              //WiFi 信号强度
    //wifi 指标记录
    public DeviceApLog.WifiLogBean wifiLog;
    //注册 指标记录
    public DeviceApLog.RegisterLogBean registerLog;

    private static DeviceAddReport instance = null;

    private DeviceAddReport() {
    }

    /**
     * Created lazily on the first call; every later call gets that instance, so all screens of the
     * flow write to the same fields.
     */
    public static DeviceAddReport getInstance() {
        if (instance == null) {
            instance = new DeviceAddReport();
        }
        return instance;
    }

    /**
     * Requires one or more characters, all letters, digits or hyphens: "AB-12" gives true, while
     * "AB_12" and "" give false. A null str makes Pattern.matcher throw NullPointerException,
     * which report() turns into errorType -1.
     */
    private static boolean matchesAlphanumeric(String str) throws PatternSyntaxException {
        Pattern p = Pattern.compile("^[A-Za-z0-9-]+$");// 字符串只包含数字、字母和-
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Only stores the values; nothing is sent until report() is called.
     */
    public final void setReportParams(String serialNumber, String deviceType, String deviceVersion, int errorCode, int stepCode) {
        this.serialNumber = serialNumber;
        this.deviceType = deviceType;
        this.deviceVersion = deviceVersion;
        this.errorCode = errorCode;
        this.stepCode = stepCode;
    }

    /**
     * Wi-Fi details of the current add flow, sent with the next report.
     */
    public final void setWifiParmas(String wifiSsid, String wifiMac, int wifiSpeed, int wifiStrength, String wifiPassword) {
        this.wifiSsid = wifiSsid;
        this.wifiMac = wifiMac;
        this.wifiSpeed = wifiSpeed;
        this.wifiStrength = wifiStrength;
        // The password kept here never reaches the event, because report() always writes an empty
        // string in its place.
        this.wifiPassword = wifiPassword;
    }

    //上报
    public final void report() {
        DeviceAddEvent deviceAddEvent = new DeviceAddEvent();
        deviceAddEvent.startTime = startTime;                     // 开始时间
        deviceAddEvent.serialNumber = serialNumber;                  // 序列号
        deviceAddEvent.deviceType = deviceType;                      // 设备类型
        deviceAddEvent.deviceVersion = deviceVersion;                   // 设备版本

        deviceAddEvent.connectStep = connectStep;
        deviceAddEvent.registerStep = registerStep;

        deviceAddEvent.stepCode = stepCode;          // 出错步骤
        deviceAddEvent.wifiStep = wifiStep;
        deviceAddEvent.lastStep = lastStep;// 最后指标
        deviceAddEvent.lastSubStep = lastSubStep; // 二次指标

        deviceAddEvent.wifiSsid = wifiSsid;               //WiFi名称
        deviceAddEvent.deviceName = deviceName;             //设备名称
        // Always blank, whatever wifiPassword holds; wifiLogPassword below is blanked the same
        // way.
        deviceAddEvent.wifiPassword = "";           //WiFi密码
        deviceAddEvent.deviceModel = deviceModel;            //设备型号
        deviceAddEvent.errorCode = errorCode;                    // 出错码
        deviceAddEvent.sceneMessage = AddOblatixSceneLog.getSceneMessage();     // 流程message
        deviceAddEvent.addStep = addStep; //成功添加设备指标


        deviceAddEvent.wifiMac = wifiMac;
        // Unset speed and strength stay -1 and are sent as the text "-1".
        deviceAddEvent.transferSpeed = String.valueOf(wifiSpeed);
        deviceAddEvent.signalStrength = String.valueOf(wifiStrength);

        //注册记录
        if (registerLog != null) {
            deviceAddEvent.registerResult = registerLog.registerResult;
            deviceAddEvent.registerCode = registerLog.registerCode;
            deviceAddEvent.registerMessage = registerLog.registerMessage;
            deviceAddEvent.registerDeviceId = registerLog.deviceId;
            deviceAddEvent.registerStart = registerLog.registerStart;
            deviceAddEvent.registerEnd = registerLog.registerEnd;
        }

        // Same rule for Wi-Fi details. In the joined detail a null address, channel or security
        // appears as the text null, e.g. x,null,WPA2.
        if (wifiLog != null) {
            deviceAddEvent.wifiLogName = wifiLog.wifiName;

            deviceAddEvent.wifiLogType = wifiLog.wifiType;
            deviceAddEvent.wifiLogPassword = "";
            deviceAddEvent.wifiLogMessage = wifiLog.wifiMessage;
            deviceAddEvent.wifiLogStart = wifiLog.wifiStart;
            deviceAddEvent.wifiLogEnd = wifiLog.wifiEnd;
            deviceAddEvent.wifiLogResult = wifiLog.wifiResult;
            // Address, channel and security together, so none of the three is lost.
            deviceAddEvent.wifiLogDetail = wifiLog.wifiAddress + "," + wifiLog.wifiChannel + "," + wifiLog.wifiSecurity;
        }
        deviceAddEvent.retryCount = retryCount;

        //errorType  0:返回码只含字母、数字和-, 1:其他返回码, -1: 异常
        try {
            // resultCode "0-A1" gives 0, "err:1" gives 1, and null throws inside
            // matchesAlphanumeric, giving -1.
            deviceAddEvent.errorType = matchesAlphanumeric(resultCode)
                    ? 0 : 1;
        } catch (Exception e) {
            e.printStackTrace();
            deviceAddEvent.errorType = -1;
        }

        // Sent once every field above is filled in.
        OblatixLog.log(deviceAddEvent);
        // Because these are cleared after sending, a second report in the same attempt sends -1
        // for both unless the flow records a new step first.
        lastStep = -1; // 上报一次就重置一次
        lastSubStep = -1;

    }

    /**
     * 重置数据
     */
    public final void reset() {
        // The attempt's start time is taken only here, so report() before any reset() sends
        // startTime 0.
        startTime = System.currentTimeMillis();

        lastStep = -1; // 最后指标
        lastSubStep = -1;   // 二次指标

        connectStep = -1; // 连接 WiFi
        registerStep = -1; // 注册设备

        wifiSsid = "";               //WiFi名称
        deviceName = "";             //设备名称
        wifiPassword = "";           //WiFi密码
        deviceModel = "";            //设备型号

        // stepCode, errorCode, wifiStep, addStep, resultCode and the serial, type and version from
        // setReportParams are left untouched, so they carry over from the previous attempt until
        // set again.
        retryCount = -1;
        wifiMac = null;
        wifiSpeed = -1;
        wifiStrength = -1;
        wifiLog = null;
        registerLog = null;
    }
}
