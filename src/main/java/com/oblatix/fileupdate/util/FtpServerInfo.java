/*
 * Holds FTP login details, with port 21 preset by the constructor, and builds the directory paths
 * on the device from a root directory, the DCIM directory and a work directory name.
 */
package com.oblatix.fileupdate.util;

import java.io.File;

public class FtpServerInfo extends ServerInfo {
	public FtpServerInfo(){
		super.ftpPort =21;
	}
	// localSD =="/sdcard/" //WorkDir =="DCIM/" default
	public static String rootDirPath = "/sdcard";
	public static String dcimDir = "DCIM";
	public static String workDirName = "";
	public String userName = "OblatixR1";
	public String pwd = "";

	public String getFtpWorkDirPath() {
		// With the defaults and an empty workDirName, this gives "/sdcard/DCIM/" where the
		// separator is "/".
		return (rootDirPath + File.separator + dcimDir + File.separator + workDirName).trim();
	}

	public String getDcimDirPath() {
		return (rootDirPath + File.separator + dcimDir).trim();
	}

	/**设置用户名及密码
	 * @param user
	 * @param pw */
	public void setUserAndPwd(String user, String pw) {
		userName = user;
		pwd = pw;
	}

	/**@param path
	 *            sd卡根目录路径 e.g /sdcard/ */
	public void setRootDirPath(String path) {
		rootDirPath = path;
	}

	/**@param name
	 *            进行上传操作的目录名称,此目录必须与rootDirPath关联 e.g DCIM/ 用户可以类比为work目录 */
	public void setWorkDirName(String name) {
		workDirName = name;
		// Spaces become underscores, so "my trip" is stored as "my_trip".
		workDirName = workDirName.replace(" ", "_");
	}

	@Override
	public boolean checkServerInfo() {
		// Accepts every configuration.
		return true;
	}
	@Override
	public void reset() {
		super.reset();
	}
	public void clearFtpInfo(){
		ftpIp = "";
		// Leaves deviceID and the directory paths unchanged.
		ftpPort = -1;
		userName="";
		pwd="";
	}
}
