/*
 * Model-level configuration for a device: a URL prefix, several capability flags, a result code, a
 * QR-code Wi-Fi flag and a comma-separated string of models. The only derived logic is the QR
 * model check: getQrCodeWifiModelsList splits the model string, and isSupportQrCode scans the
 * pieces for a given model. Every other accessor passes its field through unchanged.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class DeviceModelConfig {

	@Serializable(serializedName = "devicePreUrl")
	private String devicePreUrl;

	@Serializable(serializedName = "isSopportSoundTips")
	private boolean isSopportSoundTips;

	@Serializable(serializedName = "isSupport5GWifi")
	private boolean isSupport5GWifi;

	@Serializable(serializedName = "isSupportLANLine")
	private boolean isSupportLANLine;

	@Serializable(serializedName = "isSupportLightTips")
	private boolean isSupportLightTips;

	@Serializable(serializedName = "resultCode")
	private String resultCode;
	
	@Serializable(serializedName = "supportQrcodeWifi")
	private boolean supportQrcodeWifi;
	
	@Serializable(serializedName = "supportQrcodeWifiModels")
	private String supportQrcodeWifiModels;
	
	public void setSupportQrcodeWifi(boolean supportQrcodeWifi) {
		this.supportQrcodeWifi = supportQrcodeWifi;
	}
	
	public boolean isSupportQrcodeWifi() {
		return supportQrcodeWifi;
	}
	
	public void setSupportQrcodeWifiModels(String supportQrcodeWifiModels) {
		this.supportQrcodeWifiModels = supportQrcodeWifiModels;
	}
	
	public String getSupportQrcodeWifiModels() {
		return supportQrcodeWifiModels;
	}
	
	/**
	 * Returns null, not an empty array, when the string is null or empty, so callers must check
	 * for null. split keeps empty middle pieces: "A,,B" gives three entries, one of them empty.
	 */
	public String[] getQrCodeWifiModelsList(){
		return supportQrcodeWifiModels != null && !supportQrcodeWifiModels.equals("") ? supportQrcodeWifiModels.split(",") : null;
	}
	
	public boolean isSupportQrCode(String model){
		boolean support = false;
		String[] qrCodeWifiModelsList = getQrCodeWifiModelsList();
		// A null array, from an unset or empty model string, means no model is supported and the
		// result stays false.
		if(qrCodeWifiModelsList != null){
			for(String str : qrCodeWifiModelsList){
				// Matches when an entry contains model as a substring, not only when they are
				// equal. With "C6,C6T" and model "C6" the first entry matches; model "6T" also
				// matches through "C6T". A null model throws NullPointerException as soon as any
				// entry is tested.
				if(str.indexOf(model) != -1){
					support = true;
					break;
				}
			}
		}
		
		return support;
	}
	

	public String getDevicePreUrl() {
		return devicePreUrl;
	}

	public void setDevicePreUrl(String devicePreUrl) {
		this.devicePreUrl = devicePreUrl;
	}

	public void setIsSupportLANLine(boolean isSupportLANLine) {
		this.isSupportLANLine = isSupportLANLine;
	}

	public void setIsSupportLightTips(boolean isSupportLightTips) {
		this.isSupportLightTips = isSupportLightTips;
	}

	public void setIsSupport5GWifi(boolean isSupport5GWifi) {
		this.isSupport5GWifi = isSupport5GWifi;
	}

	public void setIsSopportSoundTips(boolean isSopportSoundTips) {
		this.isSopportSoundTips = isSopportSoundTips;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public boolean getIsSupportLANLine() {
		return isSupportLANLine;
	}
	
	public boolean getIsSupportLightTips() {
		return isSupportLightTips;
	}

	public boolean getIsSupport5GWifi() {
		return isSupport5GWifi;
	}

	public boolean getIsSopportSoundTips() {
		return isSopportSoundTips;
	}

	public String getResultCode() {
		return resultCode;
	}

}
