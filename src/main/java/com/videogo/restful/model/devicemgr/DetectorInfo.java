/*
 * Holds one detector's data and derives what a screen shows for it. The DetectorType enum is
 * looked up from the detectorType string once and then cached. The display name falls back from
 * location, to the Chinese type name, to the enum's label with the sub-serial. The picture falls
 * back from one loaded through DevicePicManager to the enum's bundled drawable.
 */
package com.videogo.restful.model.devicemgr;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.videogo.device.DetectorType;
import com.videogo.device.DevicePicManager;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

public class DetectorInfo {
	/**
	 * 布撤防开关
	 */
	private String alarmEnableStatus;
	/**
	 * 是否在家
	 */
	private boolean atHomeEnable;
	/**
	 * 户外
	 */
	private boolean outDoorEnable;
	/**
	 * 睡眠模式
	 */
	private boolean sleepEnable; 
    /**
     * Each annotated field names its JSON key in its annotation; the four fields above carry no
     * annotation.
     */
    @Serializable(serializedName="detectorPicPath")
    private String detectorPicPath;   // 大图
    @Serializable(serializedName="detectorStatus")
    private int detectorStatus;
    @Serializable(serializedName="detectorSubSerial")
    private String detectorSubSerial;   // 子序列号
    @Serializable(serializedName="detectorType")
    private String detectorType;
    @Serializable(serializedName="detectorTypeZh")
    private String detectorTypeZh; // detectorType 内型对应的中文名
    @Serializable(serializedName="location")
    private String location;    // 位置
    @Serializable(serializedName="ptzPos")
    private String ptzPos;      // 球机预置点
    
    /**
     * Prefix passed to DevicePicManager when loading the picture; it stays null unless set.
     */
    private String devicePicPrefix;
    
    /**
     * Cached result of the detectorType lookup, filled by getEnumType.
     */
    private DetectorType enumType;
    
    public String getDetectorPicPath() {
        return detectorPicPath;
    }

    public void setDetectorPicPath(String detectorPicPath) {
        this.detectorPicPath = detectorPicPath;
    }

    public int getDetectorStatus() {
        return detectorStatus;
    }

    public void setDetectorStatus(int detectorStatus) {
        this.detectorStatus = detectorStatus;
    }

    public String getDetectorSubSerial() {
        return detectorSubSerial;
    }

    public void setDetectorSubSerial(String detectorSubSerial) {
        this.detectorSubSerial = detectorSubSerial;
    }

    public String getDetectorType() {
        return detectorType;
    }

    public void setDetectorType(String detectorType) {
        this.detectorType = detectorType;
    }
    
    public String getDetectorTypeZh() {
		return detectorTypeZh;
	}

	public void setDetectorTypeZh(String detectorTypeZh) {
		this.detectorTypeZh = detectorTypeZh;
	}

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPtzPos() {
        return ptzPos;
    }

    public void setPtzPos(String ptzPos) {
        this.ptzPos = ptzPos;
    }

	/**
	 * 烟感
	 */
	private int zfStatus;
	/**
	 *	紫外
	 */
	private int uvStatus;
	/**
	 * 电池状态
	 */
	private int iwcStatus;
	/**
	 * 在线状态
	 */
	private int olStatus;

	/**
	 * The four status values below are plain ints without annotations, and this class does not
	 * interpret their codes.
	 */
	public int getZfStatus() {
		return zfStatus;
	}

	public void setZfStatus(int zfStatus) {
		this.zfStatus = zfStatus;
	}

	public int getUvStatus() {
		return uvStatus;
	}

	public void setUvStatus(int uvStatus) {
		this.uvStatus = uvStatus;
	}

	public int getIwcStatus() {
		return iwcStatus;
	}

	public void setIwcStatus(int iwcStatus) {
		this.iwcStatus = iwcStatus;
	}

	public int getOlStatus() {
		return olStatus;
	}

	public void setOlStatus(int olStatus) {
		this.olStatus = olStatus;
	}

	public String getAlarmEnableStatus() {
		return alarmEnableStatus;
	}

	public void setAlarmEnableStatus(String alarmEnableStatus) {
		this.alarmEnableStatus = alarmEnableStatus;
	}
	
	public boolean isAtHomeEnable() {
		return atHomeEnable;
	}

	public void setAtHomeEnable(boolean atHomeEnable) {
		this.atHomeEnable = atHomeEnable;
	}

	public boolean isOutDoorEnable() {
		return outDoorEnable;
	}

	public void setOutDoorEnable(boolean outDoorEnable) {
		this.outDoorEnable = outDoorEnable;
	}

	public boolean isSleepEnable() {
		return sleepEnable;
	}

	public void setSleepEnable(boolean sleepEnable) {
		this.sleepEnable = sleepEnable;
	}
	
	public String getDevicePicPrefix() {
		return devicePicPrefix;
	}

	public void setDevicePicPrefix(String devicePicPrefix) {
		this.devicePicPrefix = devicePicPrefix;
	}
	
	public DetectorType getEnumType() {
		// The lookup runs on first use and is cached; a null result is retried on every call. A
		// later setDetectorType does not clear the cache, so the old enum is kept.
		if (enumType == null) {
			enumType = DetectorType.getDetectorType(detectorType);
		}
		return enumType;
	}
	
	/**
	 * 获取显示用的名称
	 */
	public String getDisplayName() {
		String name;
		// TextUtils.isEmpty treats null and "" alike, so an empty location falls through to the
		// next source.
		if (!TextUtils.isEmpty(location)) {
			name = location;
		} else {
			if (!TextUtils.isEmpty(detectorTypeZh)) {
				name = detectorTypeZh;
			} else {
				DetectorType type = getEnumType();
				// A null or NORMAL type shows only the sub-serial in brackets, as in "(ABC123)";
				// any other type puts its show label in front. A null sub-serial prints as
				// "(null)".
				if (type == null
						|| type == DetectorType.NORMAL) {
					name = "(" + detectorSubSerial + ")";
				} else {
					name = type.getShowType() + "(" + detectorSubSerial + ")";
				}
			}
		}
		return name;
	}

	public Drawable getDrawable() {
		// Asks DevicePicManager for the picture of this detector type, passing 1 and the prefix.
		Drawable drawable = DevicePicManager.getInstance().loadDrawable(
				detectorType, 1, devicePicPrefix);
		// When nothing is loaded, the enum's bundled drawable is used instead, so this path needs
		// getEnumType to return a non-null type.
		if (null == drawable) {
			drawable = LocalInfo.getInstance().context.getResources().getDrawable(
					getEnumType().getDrawableResId());
		}
		return drawable;
	}
}
