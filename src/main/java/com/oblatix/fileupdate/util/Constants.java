/*
 * Shared app-wide constants plus a few mutable statics: isUploadServicebined, FTP_DIR,
 * skipOrOverride and vibrate are non-final, so any code can change them and every reader in the
 * process sees the change. The int codes SET_SECURITY_MODE through SHOW_DEVICE_INFO run from 0 to
 * 12 without gaps or repeats, so one switch can tell them apart.
 */
package com.oblatix.fileupdate.util;

import android.os.Build;

public class Constants {
	public static boolean isUploadServicebined = false;
	/**
	 * Starts as Build.MODEL, read when the class loads.
	 */
	public static String FTP_DIR = Build.MODEL;
	public static final String SP_NAME = "Oblatix_Box";
	public static final String FIRST_USE = "first";
	public static final int OVERIDE = 2;
	public static final int SKIP = 1;
	public static final int USR_CHOOSE = -1;
	/**
	 * Starts at USR_CHOOSE (-1); SKIP is 1 and OVERIDE is 2, so the three values never collide.
	 */
	public static int skipOrOverride = USR_CHOOSE;
	public static final int PROGRESS_INTERVAL = 1;
	public static final int PROGRESS_NO_UPLOAD_WORKING = 0;

	public static final int SET_SECURITY_MODE = 0;
	public static final int SET_VOLUME = 1;
	public static final int VIRBATE_CHANGED = 2;// 震动状态发生改变

	public static final int SET_UPLOAD_PROGRESS = 3;
	public static final int BOX_CONNECTED = 4;// 半球连接
	public static final int BOX_DISCONNECTED = 5;// 半球断开
	public static final int GET_BOX_STATUS = 6;
	public static final int SERVICE_BIND = 7;
	public static final int UPLOAD_PROGRESS = 8;
	public static final int SERVICE_GET_BIND = 9;
	public static final int INPUT_NOTIFY = 10;
	public static final int BOX_STATUS_GET = 11;
	public static final int SHOW_DEVICE_INFO = 12;

	/**
	 * The -1 values sit below the mode values 0 to 2, so they can't be mistaken for a real mode.
	 */
	public static final int VOLUME_NONE = -1;
	public static final int MAX_VOLUME_NONE = -1;
	public static final int SERCURITY_MODE_NONE = -1;
	public static final int SERCURITY_MODE_HOME = 0;// 在家模式
	public static final int SERCURITY_MODE_OUTSIDE = 1;// 离家模式
	public static final int SERCURITY_MODE_SLEEP = 2;// 睡眠模式

	public static final String CLEAR_INFO_TAG = "clear_info";

	public static final String SECURITY_MODE_TAG = "securityMode";
	public static final String VIRBATE_CHANGED_TAG = "virabte_change";
	public static final String CUR_VOLUME_TAG = "curVolume";
	public static final String MAX_VOLUME_TAG = "maxVolume";
	public static final String OLD_DEVICE_IP = "connect_device_ip";
	public static final String VIBRATE = "vibrate";

	public static boolean vibrate = false;
	public static final String BOX_IP_TAG = "r1_ip";
	public static final String BOX_ID_TAG = "r1_serialnum";
	public static final String BOX_FTP_USER_TAG = "r1_ftp_user";
	public static final String BOX_FTP_PWD_TAG = "r1_ftp_pwd";

	public static final String BOX_FTP_DEFAULT_USER = "OblatixR1";
	public static final String BOX_FTP_DEFAULT__PWD = "";

	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";

	public static final String UPLOAD_FILE_DONE_SIZE_TAG = "done_size";
	public static final String UPLOAD_FILE_TOTAL_SIZE_TAG = "total_size";
}
