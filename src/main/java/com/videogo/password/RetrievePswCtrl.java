/*
 * Lazily created single instance whose only state is the network SDK reference, fetched once at
 * construction.
 */
package com.videogo.password;

import com.videogo.restful.VideoGoNetSDK;

/**
 * 找回密码控制类
 */ 
public class RetrievePswCtrl {
	//网络接口类
	public VideoGoNetSDK sdk = null;
	
	private static RetrievePswCtrl instance = null;

	public static RetrievePswCtrl getInstance() {
		if(null == instance) {
			instance = new RetrievePswCtrl();
		}
		return instance;
	}

	/**
	 * 构造
	 */
	private RetrievePswCtrl() {
		sdk = VideoGoNetSDK.getInstance();
	}	
}
