/*
 * Carries a device upgrade check result: the device's version list, FTP details, an int upgrade
 * flag and the upgrade package entry, each filled by serialized name.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

@Serializable
public class UpgradeData {
	@Serializable(serializedName = "deviceVersions")
	private  List<VersionItem> deviceVersions;

	@Serializable(serializedName = "ftpInfo")
	private FtpInfo  ftpInfo;

	@Serializable(serializedName = "isNeedUpgrade")
	private int  isNeedUpgrade;

	@Serializable(serializedName = "upgradePacketInfo")
	private VersionItem upgradePacketInfo;


	/**
	 * The accessor names differ from the serialized name: this pair reads and writes the
	 * deviceVersions field.
	 */
	public List<VersionItem> getVersionItems() {
		return this.deviceVersions;
	}

	public void setVersionItems(List<VersionItem>  pDeviceVersions) {
		this.deviceVersions = pDeviceVersions;
	}

	public FtpInfo getFtpinfo() {
		return this.ftpInfo;
	}

	public void setFtpinfo(FtpInfo  pFtpinfo) {
		this.ftpInfo = pFtpinfo;	
	}

	/**
	 * Returns the flag as the raw int from the response.
	 */
	public int getIsNeedUpgrade() {
		return this.isNeedUpgrade;
	}

	public void setIsNeedUpgrade(int  isNeedUpgrade) {
		this.isNeedUpgrade = isNeedUpgrade;	
	}

	public VersionItem getUpgradePacketInfo() {
		return this.upgradePacketInfo;
	}

	public void setUpgradePacketInfo(VersionItem sp) {
		this.upgradePacketInfo = sp;	
	}

}
