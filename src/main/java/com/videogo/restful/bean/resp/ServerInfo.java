package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.main.AppManager;
import com.videogo.util.Utils;

/**
 * Holds server host names and ports; the address getters resolve a host name through
 * AppManager.getInetAddress on first use and cache the result.
 */
public class ServerInfo {
	private String stun1Addr;
	private String stun1IPAddr;
	private int stun1Port;
	private String stun2Addr;
	private String stun2IPAddr;
	private int stun2Port;
	private boolean isStun1Resolved = false;
	private boolean isStun2Resolved = false;

	/** 
	 * 获取stun1协议地址, 自动域名解析
	 * @return 
	 */
	public String getStun1Addr() {
		// A cached stun1 IP counts only while isStun1Resolved is set; otherwise resolution is
		// tried again on every call.
		String ret = isStun1Resolved && !TextUtils.isEmpty(stun1IPAddr) ? stun1IPAddr : null;
		if (ret == null) {
			if (!Utils.isEmpty(stun1Addr)) {
				String tmp = AppManager.getInetAddress(stun1Addr);
				// A failed lookup keeps the previous IP, so a stale address can still be returned
				// below as a fallback before the host name is used.
				stun1IPAddr = tmp == null ? stun1IPAddr : tmp;
				isStun1Resolved = tmp == null ? false : true;
			}
			// Returns the IP if one was ever resolved, otherwise the raw stun1Addr, which may be
			// null or empty.
			ret = !TextUtils.isEmpty(stun1IPAddr) ? stun1IPAddr : stun1Addr;
		}
		return ret;
	}

	/** 
	 * @param stun1Addr the stun1Addr to set
	 */
	public void setStun1Addr(String stun1Addr) {
		// Resolution is reset only when the host really changes; setting the same value keeps the
		// cached IP valid.
		if (!TextUtils.equals(this.stun1Addr, stun1Addr)) {
			this.stun1Addr = stun1Addr;
			this.isStun1Resolved = false;
		}
	}

	/** 
	 * @return the stun1Port
	 */
	public int getStun1Port() {
		return stun1Port;
	}

	/** 
	 * @param stun1Port the stun1Port to set
	 */
	public void setStun1Port(int stun1Port) {
		this.stun1Port = stun1Port;
	}

	/** 
	 * 获取stun2协议地址, 自动域名解析
	 * @return 
	 */
	public String getStun2Addr() {
		// Same rules as getStun1Addr: the cached IP is reused only after a successful lookup.
		String ret = isStun2Resolved && !TextUtils.isEmpty(stun2IPAddr) ? stun2IPAddr : null;
		if (ret == null) {
			if (!Utils.isEmpty(stun2Addr)) {
				String tmp = AppManager.getInetAddress(stun2Addr);
				// On failure the old IP is kept as a fallback, and the resolved flag stays false
				// so the next call retries.
				stun2IPAddr = tmp == null ? stun2IPAddr : tmp;
				isStun2Resolved = tmp == null ? false : true;
			}
			ret = !TextUtils.isEmpty(stun2IPAddr) ? stun2IPAddr : stun2Addr;
		}
		return ret;
	}

	/** 
	 * @param stun2Addr the stun2Addr to set
	 */
	public void setStun2Addr(String stun2Addr) {
		// Only a changed host clears the resolved flag; the old IP stays as a fallback.
		if (!TextUtils.equals(this.stun2Addr, stun2Addr)) {
			this.stun2Addr = stun2Addr;
			this.isStun2Resolved = false;
		}
	}

	/** 
	 * @return the stun2Port
	 */
	public int getStun2Port() {
		return stun2Port;
	}

	/** 
	 * @param stun2Port the stun2Port to set
	 */
	public void setStun2Port(int stun2Port) {
		this.stun2Port = stun2Port;
	}


	private String authAddr;
	private String authIPAddr;

	/** 
	 * 取鉴权服务
	 * @return 
	 */
	public String getAuthAddr() {
		// Any non-empty cached IP is reused; there is no resolved flag here, so a failed lookup is
		// retried on the next call.
		String ret = !TextUtils.isEmpty(authIPAddr) ? authIPAddr : null;
		if (ret == null) {
			if (!Utils.isEmpty(authAddr)) {
				// A failed lookup overwrites the cache with its result, so the host name is
				// returned below.
				authIPAddr =  AppManager.getInetAddress(authAddr);
			}
			ret = !TextUtils.isEmpty(authIPAddr) ? authIPAddr : authAddr;
		}
		return ret;
	}

	/** 
	 * @param authAddr the authAddr to set
	 */
	public void setAuthAddr(String authAddr) {
		// Always clears the cached IP, even when the same host is set again.
		this.authAddr = authAddr;
		this.authIPAddr = null;
	}


	private String pushAddr;
	private int pushHttpPort;
	private int pushHttpsPort;
	private String pushIPAddr;

	/** 
	 * 取推送服务
	 * @return 
	 */
	public String getPushAddr() {
		// Same caching as getAuthAddr: a non-empty IP is reused, otherwise a lookup is made and
		// the host name is the fallback.
		String ret = !TextUtils.isEmpty(pushIPAddr) ? pushIPAddr : null;
		if (ret == null) {
			if (!Utils.isEmpty(pushAddr)) {
				pushIPAddr =  AppManager.getInetAddress(pushAddr);
			}
			ret = !TextUtils.isEmpty(pushIPAddr) ? pushIPAddr : pushAddr;
		}
		return ret;
	}

	/** 
	 * @param pushAddr the pushAddr to set
	 */
	public void setPushAddr(String pushAddr) {
		// Always clears the cached IP so the next getPushAddr resolves again.
		this.pushAddr = pushAddr;
		this.pushIPAddr = null;
	}

	/** 
	 * @return the pushHttpPort
	 */
	public int getPushHttpPort() {
		return pushHttpPort;
	}

	/** 
	 * @param pushHttpPort the pushHttpPort to set
	 */
	public void setPushHttpPort(int pushHttpPort) {
		this.pushHttpPort = pushHttpPort;
	}

	/** 
	 * @return the pushHttpsPort
	 */
	public int getPushHttpsPort() {
		return pushHttpsPort;
	}

	/** 
	 * @param pushHttpsPort the pushHttpsPort to set
	 */
	public void setPushHttpsPort(int pushHttpsPort) {
		this.pushHttpsPort = pushHttpsPort;
	}


	private String pmsAddr;
	private int pmsPort;
	private String pmsIPAddr;

	/** 
	 * 取payment管理服务器域名
	 * @return 
	 */
	public String getPmsAddr() {
		// Same caching as getAuthAddr, applied to the payment management host.
		String ret = !TextUtils.isEmpty(pmsIPAddr) ? pmsIPAddr : null;
		if (ret == null) {
			if (!Utils.isEmpty(pmsAddr)) {
				pmsIPAddr =  AppManager.getInetAddress(pmsAddr);
			}
			ret = !TextUtils.isEmpty(pmsIPAddr) ? pmsIPAddr : pmsAddr;
		}
		return ret;
	}

	/** 
	 * @param pmsAddr the pmsAddr to set
	 */
	public void setPmsAddr(String pmsAddr) {
		this.pmsAddr = pmsAddr;
		this.pmsIPAddr = null;
	}

	/** 
	 * @return the pmsPort
	 */
	public int getPmsPort() {
		return pmsPort;
	}

	/** 
	 * @param pmsPort the pmsPort to set
	 */
	public void setPmsPort(int pmsPort) {
		this.pmsPort = pmsPort;
	}

	/**
	 * 取图片地址域名
	 */
	private String devicePicDomain;
	private String devicePicIP;

	/**
	 * 取图片地址, 自动域名解析
	 */
	public String getDevicePicDomain() {
		// Returns the resolved IP in place of the domain name, falling back to the domain when the
		// lookup yields nothing.
		String ret = !TextUtils.isEmpty(devicePicIP) ? devicePicIP : null;
		if (ret == null) {
			if (!Utils.isEmpty(devicePicDomain)) {
				devicePicIP =  AppManager.getInetAddress(devicePicDomain);
			}
			ret = !TextUtils.isEmpty(devicePicIP) ? devicePicIP : devicePicDomain;
		}
		return ret;
	}


	public void setDevicePicDomain(String devicePicDomain) {
		this.devicePicDomain = devicePicDomain;
		this.devicePicIP = null;
	}

	/** 
	 * 取数据收集服务器
	 * @return 
	 */
	private  String dcLogAddr;

	/**
	 * Unlike the other hosts, this address is returned as stored, with no resolution.
	 */
	public String getDcLogAddr() {
		return dcLogAddr;
	}

	/** 
	 * @param newDcLogAddr the dcLogAddr to set
	 */
	public void setDcLogAddr(String newDcLogAddr) {
		dcLogAddr = newDcLogAddr;
	}


	/** 
	 * 取数据收集服务器的端口
	 * @return 
	 */
	private int dcLogPort;

	/** 
	 * @return the dcLogPort
	 */
	public int getDcLogPort() {
		return dcLogPort;
	}
	/** 
	 * @param dcLogPort the dcLogPort to set
	 */
	public void setDcLogPort(int dcLogPort) {
		this.dcLogPort = dcLogPort;
	}

}
