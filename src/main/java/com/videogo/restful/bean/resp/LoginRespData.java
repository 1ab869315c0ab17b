/*
 * Carries the values of a login response through getter and setter pairs: session and user
 * identifiers, terminal-binding and feature switches, an account object, a list of bound terminals
 * and a few counters. No field has a @Serializable key, so nothing in this class ties a field to a
 * response key. Switch-like values such as enableP2P and https are held as ints, and the class
 * does not interpret them.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class LoginRespData {
	private boolean		transferring;
	/**
	 * userId, phone, sessionId and areaDomain start as "" rather than null, so their getters
	 * return an empty String until a caller explicitly sets null.
	 */
	private String		userId			= "";
	private String		phone			= "";
	private String		sessionId		= "";
	/**
	 * bindTerminal and openTerminal are separate ints, and nothing here checks one against the
	 * other.
	 */
	private int			bindTerminal;								// 是否支持绑定终端功能
	private int			openTerminal;								// 是否开通终端
	private String		authType;										// 权限类型
	private int			minute;
	private int			second;
	private int			enableP2P;									// 是否开启p2p
	private int			https;										// 是否开启https

	private String		areaDomain		= "";
	private UserDto		userInfo;
	private HikCloudUser hikCloudUser;

	private int			userBindType;

	private int			enableUserCloud;							// 是否开通并启用中心存储
	/**
	 * limit starts at -1 and SSP at 1, so an instance whose setters are never called reports those
	 * values instead of 0.
	 */
	private int			limit = -1;
	private List<BindTerminal>		bindTerminalList;
	private int			SSP = 1;

	public int getCloudserviceShield() {
		return cloudserviceShield;
	}

	public void setCloudserviceShield(int cloudserviceShield) {
		this.cloudserviceShield = cloudserviceShield;
	}

	/**
	 * Declared after its accessors, as userCode is below; where a field sits in the class body
	 * does not affect how Java resolves it.
	 */
	private int			cloudserviceShield;							// 云服务屏蔽

	public boolean isTransferring() {
		return transferring;
	}

	public void setTransferring(boolean transferring) {
		this.transferring = transferring;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getBindTerminal() {
		return bindTerminal;
	}

	public void setBindTerminal(int bindTerminal) {
		this.bindTerminal = bindTerminal;
	}

	public int getOpenTerminal() {
		return openTerminal;
	}

	public void setOpenTerminal(int openTerminal) {
		this.openTerminal = openTerminal;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}


	public int getEnableP2P() {
		return enableP2P;
	}

	public void setEnableP2P(int enableP2P) {
		this.enableP2P = enableP2P;
	}

	public int getHttps() {
		return https;
	}

	public void setHttps(int https) {
		this.https = https;
	}

	public UserDto getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserDto userInfo) {
		this.userInfo = userInfo;
	}

	public int getEnableUserCloud() {
		return enableUserCloud;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	private String	userCode;

	public HikCloudUser getHikCloudUser() {
		return hikCloudUser;
	}

	public void setHikCloudUser(HikCloudUser hikCloudUser) {
		this.hikCloudUser = hikCloudUser;
	}

	public int getUserBindType() {
		return userBindType;
	}

	public void setUserBindType(int userBindType) {
		this.userBindType = userBindType;
	}

	public String getAreaDomain() {
		return areaDomain;
	}

	public void setAreaDomain(String areaDomain) {
		this.areaDomain = areaDomain;
	}

	public void setEnableUserCloud(int enableUserCloud) {
		this.enableUserCloud = enableUserCloud;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Returns the same List instance given to setBindTerminalList, not a copy, so changes made
	 * through either reference are seen by both.
	 */
	public List<BindTerminal> getBindTerminalList() {
		return bindTerminalList;
	}

	public void setBindTerminalList(List<BindTerminal> bindTerminalList) {
		this.bindTerminalList = bindTerminalList;
	}

	public int getSSP() {
		return SSP;
	}

	public void setSSP(int SSP) {
		this.SSP = SSP;
	}
}
