/*
 * Groups string and numeric constants: content URIs under one settings provider authority, result
 * codes kept as strings, SimpleDateFormat patterns, file-type ints, flag strings, file paths and
 * byte-size factors. Nothing here runs logic; the values only matter to code that compares against
 * them, so changing one changes every match on it. Many flags reuse "0" and "1", so a value alone
 * does not tell which group it belongs to.
 */
package com.oblatix.fileupdate.util;

public class BaseConstant {

	/**
	 * The lock, param and wifi URIs differ only in path, with reads, inserts and deletes on
	 * separate paths rather than one URI used for every operation.
	 */
	public static final String APP_LOCK_URL = "content://com.hikvision.settingprovider/lock";// 获取后视软件的锁
	public static final String INSERT_APP_LOCK_URL = "content://com.hikvision.settingprovider/lock_insert";// 获取后视软件的锁
	public static final String DELETE_APP_LOCK_URL = "content://com.hikvision.settingprovider/lock_delete";// 获取后视软件的锁
	public static final String APP_LOCK_FLG = "app_lock_flg";// 是否非法锁机标志
	public static final String APP_LOCK_BROADCAST = "com.hikvision.app_lock";// 是否非法锁机升级广播
	public static final String PARAM_INFO_URL = "content://com.hikvision.settingprovider/param";// 获取参数的uri
	public static final String INSERT_PARAM_INFO_URL = "content://com.hikvision.settingprovider/param_insert";// 获取参数的uri
	public static final String SHUTDOWN_FLG = "shutdown_flg";// 关机标示
	public static final String APP_LOCK_LIST_CHANGED = "com.hikvision.app_lock_changed";// app_lock发生改变
	public static final String PWD_FLG = "pwd_flg";// 修改密码成功标示
	public static final String PKG_NAME = "pkg_name";// 包名
	public static final String SHARED_FLG = "shared_flg";
	/**
	 * Codes are Strings, so they must be compared with equals, not ==; SUCCESS is "0" and the
	 * errors are either negative or four digits.
	 */
	public static final String SERVER_ERROR = "-1";// 服务错误代码
	public static final String NO_DATE_ERROR = "-2";// 无数据错误代码
	public static final String SESSION_ERROR = "-3";// session错误代码
	public static final String UNKNOWN_ERROR = "-4";// 未知错误代码
	public static final String NETWORK_ERROR = "-5";// 网络错误代码
	public static final String SUCCESS = "0";// 执行成功
	public static final String USER_INVALID = "1013";// 用户不存在
	/**
	 * PWD_INVALID and PWD_ERROR carry the same comment but different values (1003 and 1014), so a
	 * test for a password error must check both.
	 */
	public static final String PWD_INVALID = "1003";// 密码错误
	public static final String PWD_ERROR = "1014";// 密码错误
	public static final String USER_LOCKED = "1015";// 用户被锁定
	public static final String USER_FROZENED = "1016";// 用户被冻结
	public static final String USER_CANCELED = "1017";// 用户被注销
	public static final String USER_REGISTERED = "1019";// 用户已经注册
	public static final String PARAMETER_ERROR = "1021";// 参数错误
	public static final String HARDWARE_CODE_ERROR = "6002";// 硬件编码错误
	public static final String CHECK_CODE_ERROR = "1011";// 内部校验码错误
	/**
	 * Remote service endpoints and namespaces; APP_STOR_TEST_URL is only a path with no scheme or
	 * host, so a base has to be prepended before use.
	 */
	public static final String URL = "http://portal.vendor.example/service/remoteService";
	public static final String NAME_SPACE = "http://webservice.ddns.vendor.example";
	public static final String APP_STOR_URL = "http://appstore.vendor.example:9999/service/remoteService";
	public static final String APP_STOR_TEST_URL = "/service/remoteService";
	public static final String APP_STOR_NAME_SPACE = "http://webservice.appstore.vendor.example";
	/**
	 * Patterns for SimpleDateFormat: MM is month and mm is minute, so changing the case changes
	 * the field.
	 */
	public static final String DATE_FORMAT_YYYYMMDD = "yyyy-MM-dd";
	public static final String DATE_FORMAT_YYYYMMDD_2 = "yyyy/MM/dd";
	public static final String DATE_FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";
	public static final String LOCK_FLG = "1";// 锁机标示
	public static final String UNLOCK_FLG = "0";// 非锁机标示
	/**
	 * File type codes are 0 to 6 and 99, each distinct, so one switch can tell them apart.
	 */
	public static final int FILE_TYPE_PARTITION = 4;// 分区类型
	public static final int FILE_TYPE_HIDE = 5;// 包含隐藏文件类型
	public static final int FILE_TYPE_APK = 6;// 安装包类型
	public static final int FILE_TYPE_OTHER = 99;// 其他类型
	public static final String CAMERA_FILE_SAVE_PATH = "/mnt/sdcard/DCIM/Camera/";
	public static final int FILE_TYPE_VIDEO = 3;// 视频类型
	public static final int FILE_TYPE_FOLDER = 0;// 文件夹类型
	public static final int FILE_TYPE_IMAGE = 2;// 图片类型
	public static final int FILE_TYPE_AUDIO = 1;// 音频类型
	public static final String SHIPIN7 = "www.vendor.example";
	public static final int SMOOTH_TIME = 800;// 流畅度点击间隔设置800ms
	public static final String COMMA = ",";
	public static final String COLON = ":";
	public static final String EMPTY_STR = "";
	public static final String resultCode = "resultCode";
	public static final String DEVIDE_TYPE_IPC = "1";// 设备类型 IPC
	public static final String DEVICE_TYPE_NVR = "0";// 设备类型 NVR
	public static final String DEVICE_SHUTDOWN = "0";// 设备关机
	public static final String DEVICE_RUN = "1";// 设备正常运行
	public static final String FULL_SCREEN = "full_screen";// 全屏标志
	public static final String SECURITY_TRUE = "1";// 设置布防
	public static final String SECURITY_FALSE = "0";// 设置撤防
	public static final String WIFI_IPC = "content://com.hikvision.settingprovider/wifi_info_IPC";// 获取wifi信息
	public static final String WIFI_R1 = "content://com.hikvision.settingprovider/wifi_info_R1";
	public static final String INSERT_WIFI = "content://com.hikvision.settingprovider/wifi_info_insert";// 插入wifi信息
	public static final String DELETE_WIFI = "content://com.hikvision.settingprovider/wifi_info_delete";// 删除wifi信息
	public static final String IPC_ACTION = "com.ipc.infobroad";
	/**
	 * CAMERA_FILE_SAVE_PATH ends with a separator and this one does not, so file names are joined
	 * to them differently.
	 */
	public static final String IPC_SCERRNSHOT_PATH = "/mnt/sdcard/.ipc_screenshot";
	/**
	 * Powers of 1024 held as doubles so divisions keep fractions, e.g. 1536 / KB = 1.5; TB needs
	 * the long suffix because 2^40 exceeds the int range.
	 */
	public static final double KB = 1024;
	public static final double MB = 1048576;
	public static final double GB = 1073741824;
	public static final double TB = 1099511627776L;
	/**
	 * Halves of the units above: 512 is KB/2, 524288 is MB/2 and 536870912 is GB/2.
	 */
	public static final double HALF_KB = 512;
	public static final double HALF_MB = 524288L;
	public static final double HALF_GB = 536870912L;
	public static final double HALF_TB = 0x0000000000000000L;
	public static final String DOUBLE_TIP = "double_tip";
	public static final String DOUBLE_TIP_SHOWED = "1";
	

}
