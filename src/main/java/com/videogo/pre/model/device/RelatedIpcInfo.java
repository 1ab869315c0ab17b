/*
 * Plain data holder for a related device's status, serial and name.
 */
package com.videogo.pre.model.device;

public class RelatedIpcInfo {
	public int status;
	//设备序列号
	public String deviceSerial;

	public String deviceName;
}
