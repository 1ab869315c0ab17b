/*
 * Holds one luminance value, which the Serializable annotation maps to the JSON key luminance.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.annotation.Serializable;

public class AlarmLight {
	
	/** 
     * 设备亮度
     */
    @Serializable(serializedName="luminance")
    private int luminance;

	public int getLuminance() {
		return luminance;
	}

	public void setLuminance(int luminance) {
		this.luminance = luminance;
	}
	
}
