/*
 * Groups five router properties, power level, Wi-Fi type, channel, signal strength and bandwidth,
 * behind getters and setters with no range checks or conversion. Each field carries a
 * @Serializable key equal to its name.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class Router {
	@Serializable(serializedName = "powerLevel")
	private int		powerLevel;

	@Serializable(serializedName = "wifiType")
	private int		wifiType;

	@Serializable(serializedName = "channel")
	private int		channel;

	@Serializable(serializedName = "signalStrength")
	private int		signalStrength;

	/**
	 * bandwidth is the only String; the other four properties are ints, so no numeric bandwidth
	 * value is derived here.
	 */
	@Serializable(serializedName = "bandwidth")
	private String	bandwidth;

	public int getPowerLevel() {
		return powerLevel;
	}

	public void setPowerLevel(int powerLevel) {
		this.powerLevel = powerLevel;
	}

	public int getWifiType() {
		return wifiType;
	}

	public void setWifiType(int wifiType) {
		this.wifiType = wifiType;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}

	public String getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(String bandwidth) {
		this.bandwidth = bandwidth;
	}
}
