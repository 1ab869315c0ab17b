package com.oblatix.realplay;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.videogo.device.DetectorType;
import com.videogo.device.DevicePicManager;
import com.videogo.util.LocalInfo;

/**
 * Data holder for one sub-device (detector) attached to a device. Fields are filled through
 * setters; only the enum type, display name and drawable are derived here.
 */
public class DetectorInfo {
    /**
     * 子设备类型  detectorType
     */
    private String detectorType;

    /**
     * 子设备中文类型  detectorTypeZh
     */
    private String detectorTypeZh;

    /**
     * 子设备子序列号  detectorSubSerial
     */
    private String detectorSubSerial;

    /**
     * 子设备图片地址  detectorPicPath
     */
    private String detectorPicPath;

    /**
     * 子设备位置  location
     */
    private String location;

    /**
     * 子设备PTZ位置  ptzPos
     */
    private String ptzPos;

    /**
     * 子设备ZF状态  zfStatus
     */
    private int zfStatus;

    /**
     * 子设备UV状态  uvStatus
     */
    private int uvStatus;

    /**
     * 子设备IWC状态  iwcStatus
     */
    private  int iwcStatus;

    /**
     * 子设备OL状态  olStatus
     */
    private int olStatus;

    /**
     * 子设备状态  detectorStatus
     */
    private int detectorStatus;

    /**
     * Kept as a String, not a boolean; this class never parses or checks its values.
     */
    private String alarmEnableStatus;

    /**
     * Passed unchanged to DevicePicManager when loading the picture, so it must be set before
     * getDrawable() is called for the prefix to take effect.
     */
    private String devicePicPrefix;

    /**
     * Starts false explicitly; outDoorEnable and sleepEnable get the same default from Java field
     * initialisation.
     */
    private boolean atHomeEnable = false;

    private boolean outDoorEnable;

    private boolean sleepEnable;

    /**
     * Lazily derived from detectorType and cached; see getEnumType().
     */
    private DetectorType enumType;

    /**
     * @return the detectorPicPath
     */
    public String getDetectorPicPath() {
        return detectorPicPath;
    }

    /**
     * @param detectorPicPath the detectorPicPath to set
     */
    public void setDetectorPicPath(String detectorPicPath) {
        this.detectorPicPath = detectorPicPath;
    }

    /**
     * @return the detectorStatus
     */
    public int getDetectorStatus() {
        return detectorStatus;
    }

    /**
     * @param detectorStatus the detectorStatus to set
     */
    public void setDetectorStatus(int detectorStatus) {
        this.detectorStatus = detectorStatus;
    }

    /**
     * @return the detectorSubSerial
     */
    public String getDetectorSubSerial() {
        return detectorSubSerial;
    }

    /**
     * @param detectorSubSerial the detectorSubSerial to set
     */
    public void setDetectorSubSerial(String detectorSubSerial) {
        this.detectorSubSerial = detectorSubSerial;
    }

    /**
     * @return the detectorType
     */
    public String getDetectorType() {
        return detectorType;
    }

    /**
     * @param detectorType the detectorType to set
     */
    public void setDetectorType(String detectorType) {
        this.detectorType = detectorType;
    }

    /**
     * @return the detectorTypeZh
     */
    public String getDetectorTypeZh() {
        return detectorTypeZh;
    }

    /**
     * @param detectorTypeZh the detectorTypeZh to set
     */
    public void setDetectorTypeZh(String detectorTypeZh) {
        this.detectorTypeZh = detectorTypeZh;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the ptzPos
     */
    public String getPtzPos() {
        return ptzPos;
    }

    /**
     * @param ptzPos the ptzPos to set
     */
    public void setPtzPos(String ptzPos) {
        this.ptzPos = ptzPos;
    }

    /**
     * @return the zfStatus
     */
    public int getZfStatus() {
        return zfStatus;
    }

    /**
     * @param zfStatus the zfStatus to set
     */
    public void setZfStatus(int zfStatus) {
        this.zfStatus = zfStatus;
    }

    /**
     * @return the uvStatus
     */
    public int getUvStatus() {
        return uvStatus;
    }

    /**
     * @param uvStatus the uvStatus to set
     */
    public void setUvStatus(int uvStatus) {
        this.uvStatus = uvStatus;
    }

    /**
     * @return the iwcStatus
     */
    public int getIwcStatus() {
        return iwcStatus;
    }

    /**
     * @param iwcStatus the iwcStatus to set
     */
    public void setIwcStatus(int iwcStatus) {
        this.iwcStatus = iwcStatus;
    }

    /**
     * @return the olStatus
     */
    public int getOlStatus() {
        return olStatus;
    }

    /**
     * @param olStatus the olStatus to set
     */
    public void setOlStatus(int olStatus) {
        this.olStatus = olStatus;
    }

    /**
     * @return the alarmEnableStatus
     */
    public String getAlarmEnableStatus() {
        return alarmEnableStatus;
    }

    /**
     * @param alarmEnableStatus the alarmEnableStatus to set
     */
    public void setAlarmEnableStatus(String alarmEnableStatus) {
        this.alarmEnableStatus = alarmEnableStatus;
    }

    /**
     * @return the atHomeEnable
     */
    public boolean isAtHomeEnable() {
        return atHomeEnable;
    }

    /**
     * @param atHomeEnable the atHomeEnable to set
     */
    public void setAtHomeEnable(boolean atHomeEnable) {
        this.atHomeEnable = atHomeEnable;
    }

    /**
     * @return the outDoorEnable
     */
    public boolean isOutDoorEnable() {
        return outDoorEnable;
    }

    /**
     * @param outDoorEnable the outDoorEnable to set
     */
    public void setOutDoorEnable(boolean outDoorEnable) {
        this.outDoorEnable = outDoorEnable;
    }

    /**
     * @return the sleepEnable
     */
    public boolean isSleepEnable() {
        return sleepEnable;
    }

    /**
     * @param sleepEnable the sleepEnable to set
     */
    public void setSleepEnable(boolean sleepEnable) {
        this.sleepEnable = sleepEnable;
    }

    public String getDevicePicPrefix() {
        return devicePicPrefix;
    }

    public void setDevicePicPrefix(String devicePicPrefix) {
        this.devicePicPrefix = devicePicPrefix;
    }

    /**
     * Resolves detectorType once and caches it. Later calls to setDetectorType do not clear the
     * cache, so the old enum is kept. A null result is not cached, so lookup is retried on the
     * next call.
     */
    public DetectorType getEnumType() {
        if (enumType == null) {
            enumType = DetectorType.getDetectorType(detectorType);
        }
        return enumType;
    }

    /**
     * Picks the label shown for the detector, in priority order: location, then detectorTypeZh,
     * then a label built from the type and sub-serial. Null and empty strings both count as
     * absent.
     */
    public String getDisplayName() {
        String displayName = "";
        if (!TextUtils.isEmpty(location)) {
            displayName = location;
        } else if (!TextUtils.isEmpty(detectorTypeZh)) {
            displayName = detectorTypeZh;
        } else {
            // Fallback label. A known type gives "<showType>(<subSerial>)" and NORMAL or an
            // unresolved type gives "(<subSerial>)". A null subSerial is concatenated as "null",
            // for example "(null)".
            DetectorType detectorType = getEnumType();
            if (detectorType != null && detectorType != DetectorType.NORMAL) {
                displayName = detectorType.getShowType() + "(" + detectorSubSerial + ")";
            } else {
                displayName = "(" + detectorSubSerial + ")";
            }
        }
        return displayName;
    }

    /**
     * Tries the picture from DevicePicManager first (the second argument is 1) and falls back to
     * the bundled resource for the enum type when that returns null.
     */
    public Drawable getDrawable() {
        Drawable draw = DevicePicManager.getInstance().loadDrawable(detectorType, 1,
                devicePicPrefix);
        if (draw == null) {
            // The fallback assumes getEnumType() is non-null. If detectorType does not resolve,
            // this dereference throws NullPointerException. It also needs LocalInfo's context to
            // be set.
            draw = LocalInfo.getInstance().context.getResources().getDrawable(getEnumType().getDrawableResId());
        }
        return draw;
    }
}
