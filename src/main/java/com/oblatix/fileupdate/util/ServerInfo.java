/*
 * Base holder of device and server addresses. Its checkServerInfo rejects every configuration, and
 * subclasses override it. reset and setServerInfo cover the same seven fields, so setServerInfo
 * copies all of them, and a null argument changes nothing.
 */
package com.oblatix.fileupdate.util;

public class ServerInfo {
	public String deviceID = "";
	public String ftpIp = "";
	public int ftpPort = -1;
	public String casIp = "";
	public int casPort = -1;
	/** R1前台传输协议 备注?*/
	public String PROTOCOL = "";
	public String DESCRIPTION = "";
	/**对检查服务器信息有效性 因为不同的协议 服务器信息可能不一样*/
	public boolean checkServerInfo(){
		return false;
	}
	public ServerInfo(){
		
	}
	public void reset(){
		deviceID = "";
		ftpIp = "";
		ftpPort = -1;
		PROTOCOL = "";
		DESCRIPTION = "";
		casIp = "";
		casPort = -1;
	}
	public void setServerInfo(ServerInfo si){
		if(si != null){
			deviceID = si.deviceID;
			ftpIp = si.ftpIp;
			ftpPort = si.ftpPort;
			PROTOCOL = si.PROTOCOL;
			DESCRIPTION = si.DESCRIPTION;
			casIp = si.casIp;
			casPort = si.casPort;
		}
	}
	public void debugInfo(){
	}
}
