/*
 * Holds one device-search result under @Serializable keys and copies it into a SearchDeviceInfo
 * through convToSearchDeviceInfo. getDisplayName cleans the stored name by removing the first
 * "**digits" run and writes the result back to the field, so each call can change what later calls
 * and the conversion see. addStatus and passwordMode have no accessors; only
 * convToSearchDeviceInfo reads them. Several values are renamed on the way out: subSerial becomes
 * serialNo, status becomes onlineStatus and crossRegional becomes needReRegister.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.device.SearchDeviceInfo;
import com.videogo.restful.annotation.Serializable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchDevice {
	@Serializable(serializedName = "errorCode")
	private String	errorCode;
	@Serializable(serializedName = "subSerial")
	private String	subSerial;
	@Serializable(serializedName = "fullSerial")
	private String	fullSerial;
	@Serializable(serializedName = "defaultPicPath")
	private String	defaultPicPath;
	@Serializable(serializedName = "displayName")
	private String	displayName;
	@Serializable(serializedName = "model")
	private String	model;
	@Serializable(serializedName = "supportExt")
	private String	supportExt;
	@Serializable(serializedName = "status")
	private int		status;
	@Serializable(serializedName = "crossRegional")
	private int		crossRegional;
	@Serializable(serializedName = "category")
	private String	category;
	@Serializable(serializedName = "supportWifi")
	private int		supportWifi;
	@Serializable(serializedName = "availableChannelCount")
	private int		availableChannelCount;
	@Serializable(serializedName = "relatedDeviceCount")
	private int		relatedDeviceCount;
	@Serializable(serializedName = "releaseVersion")
	private String	releaseVersion;
	@Serializable(serializedName = "version")
	private String	version;
	@Serializable(serializedName = "supportCloud")
	private int		supportCloud;
	@Serializable(serializedName = "devicePreUrl")
	private String	devicePreUrl;
	@Serializable(serializedName = "addStatus")
	private int		addStatus;
	@Serializable(serializedName = "passwordMode")
	private String	passwordMode;

	public String getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getSubSerial() {
		return subSerial;
	}

	public void setSubSerial(String subSerial) {
		this.subSerial = subSerial;
	}

	public String getFullSerial() {
		return fullSerial;
	}

	public void setFullSerial(String fullSerial) {
		this.fullSerial = fullSerial;
	}

	public String getDefaultPicPath() {
		return defaultPicPath;
	}

	public void setDefaultPicPath(String defaultPicPath) {
		this.defaultPicPath = defaultPicPath;
	}

	public String getDisplayName() {
		// A null or empty name is returned as is, before any Pattern is built.
		if(TextUtils.isEmpty(displayName))
		{
			return displayName;
		}
		// 去掉名称中的"**数字"后缀
		Matcher matcher = Pattern.compile("\\*\\*\\d+").matcher(displayName);
		// Only the first match is removed and the field itself is overwritten: "Cam**1**2" returns
		// "Cam**2" on the first call and "Cam" on the second.
		if(matcher.find())
		{
			displayName = matcher.replaceFirst("");
		}
		
		return displayName;
	}

	public void setDisplayName(String displayName) {
		// Stores the name raw; stripping happens only when getDisplayName runs.
		this.displayName = displayName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSupportExt() {
		return supportExt;
	}

	public void setSupportExt(String supportExt) {
		this.supportExt = supportExt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCrossRegional() {
		return crossRegional;
	}

	public void setCrossRegional(int crossRegional) {
		this.crossRegional = crossRegional;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getSupportWifi() {
		return supportWifi;
	}

	public void setSupportWifi(int supportWifi) {
		this.supportWifi = supportWifi;
	}

	public int getAvailableChannelCount() {
		return availableChannelCount;
	}

	public void setAvailableChannelCount(int availableChannelCount) {
		this.availableChannelCount = availableChannelCount;
	}

	public int getRelatedDeviceCount() {
		return relatedDeviceCount;
	}

	public void setRelatedDeviceCount(int relatedDeviceCount) {
		this.relatedDeviceCount = relatedDeviceCount;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSupportCloud() {
		return supportCloud;
	}

	public void setSupportCloud(int supportCloud) {
		this.supportCloud = supportCloud;
	}

	public String getDevicePreUrl() {
		return devicePreUrl;
	}

	public void setDevicePreUrl(String devicePreUrl) {
		this.devicePreUrl = devicePreUrl;
	}
	
	/**
	 * Fills the caller's deviceInfo field by field and neither creates nor returns an object. A
	 * null deviceInfo throws NullPointerException at the first assignment.
	 */
	public void convToSearchDeviceInfo(SearchDeviceInfo deviceInfo)
	{
		deviceInfo.availableChannelCount = getAvailableChannelCount();
		deviceInfo.defaultPicPath = getDefaultPicPath();
		// Going through getDisplayName here also rewrites this object's displayName with the
		// stripped value.
		deviceInfo.displayName = getDisplayName();
		deviceInfo.errorCode = getErrorCode();
		deviceInfo.fullSerial = getFullSerial();
		deviceInfo.relatedDeviceCount = getRelatedDeviceCount();
		deviceInfo.releaseVersion = getReleaseVersion();
		// subSerial, not fullSerial, becomes deviceInfo.serialNo; fullSerial goes to its own field
		// above.
		deviceInfo.serialNo = getSubSerial();
		deviceInfo.supportWifi = getSupportWifi();
		deviceInfo.model = getModel();
		deviceInfo.supportExt = getSupportExt();
		deviceInfo.onlineStatus = getStatus();
		// crossRegional lands in needReRegister and status in onlineStatus; only the field names
		// change, and the int values pass through as they are.
		deviceInfo.needReRegister = getCrossRegional();
		deviceInfo.category = getCategory();
		deviceInfo.version = getVersion();
		deviceInfo.supportCloud = getSupportCloud();
		deviceInfo.devicePreUrl = getDevicePreUrl();
		// addStatus and passwordMode are read from the fields directly because this class declares
		// no getters for them.
		deviceInfo.addStatus = addStatus;
		deviceInfo.passwordMode = passwordMode;
	}
}
