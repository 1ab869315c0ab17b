/*
 * Collects the timestamps and Wi-Fi results of one hotspot device configuration in a single shared
 * instance. The add-device screens set the public fields directly as each step happens. report
 * then logs every step as milliseconds since the start and resets everything. Because of that
 * reset, a report is sent once per configuration, and later steps of the same run start from zero.
 */
package com.videogo.add.device.apconfig;

import com.oblatix.ezvizlog.OblatixLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times and results of one hotspot (AP) configuration: when it started, when the phone logged in
 * to the device, when the Wi-Fi was sent and when the device registered on the platform. The
 * add-device screens fill it in; {@link #report()} logs one record and starts anew.
 */
public class ApReportUtil {

    private static final String EVENT_NAME = "app_device_ap_config";

    /**
     * Created lazily under the class lock, so every screen writes into the same record.
     */
    private static ApReportUtil instance;

    /** When the add flow chose AP configuration. */
    public long startTime;
    /** When AP configuration was switched to from another mode. */
    public long apStartTime;
    /** When the device login started. */
    public long connectStartTime;
    /** When the Wi-Fi settings were sent to the device. */
    public long sendWifiStartTime;
    /** When the device registered. */
    public long registTime;
    /** When the device was seen on the platform. */
    public long platTime;
    /** When the AP configuration finished. */
    public long apConfigTime;
    /** 0 when the device's Wi-Fi settings were read, else the error code; -1 not tried. */
    public int getWifiCfgResult = -1;
    /** 0 when the Wi-Fi settings were written, else the error code; -1 not tried. */
    public int sendWifiResult = -1;

    private ApReportUtil() {
    }

    public static synchronized ApReportUtil getInstance() {
        if (instance == null) {
            instance = new ApReportUtil();
        }
        return instance;
    }

    /**
     * Clears all times and results for a new configuration.
     */
    public void reset() {
        startTime = 0;
        apStartTime = 0;
        connectStartTime = 0;
        sendWifiStartTime = 0;
        registTime = 0;
        platTime = 0;
        apConfigTime = 0;
        getWifiCfgResult = -1;
        sendWifiResult = -1;
    }

    /**
     * Logs the record (times relative to the start, in ms; -1 where a step was not reached), then
     * resets it.
     */
    public void report() {
        // A switch into AP mode takes priority as the start. With startTime 1000, apStartTime 0
        // and connectStartTime 1500, connect is 500.
        long begin = apStartTime > 0 ? apStartTime : startTime;
        Map<String, String> map = new HashMap<String, String>();
        map.put("start", String.valueOf(begin));
        map.put("connect", String.valueOf(since(begin, connectStartTime)));
        map.put("sendWifi", String.valueOf(since(begin, sendWifiStartTime)));
        map.put("regist", String.valueOf(since(begin, registTime)));
        map.put("plat", String.valueOf(since(begin, platTime)));
        map.put("apConfig", String.valueOf(since(begin, apConfigTime)));
        map.put("getWifiCfg", String.valueOf(getWifiCfgResult));
        map.put("sendWifiResult", String.valueOf(sendWifiResult));
        OblatixLog.log(EVENT_NAME, map);
        // Clears the record after logging, so the next configuration begins with zero times and
        // results of -1.
        reset();
    }

    /**
     * Gives -1 when the start or the step time was never set, for example platTime 0 gives -1
     * instead of a negative span.
     */
    private static long since(long begin, long time) {
        if (begin <= 0 || time <= 0) {
            return -1;
        }
        return time - begin;
    }
}
