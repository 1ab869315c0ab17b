/*
 * Lists the user actions and quality checkpoints of the device-add flow as SceneInfo values. Each
 * constant carries the scene name string that getSceneName returns and a flag that
 * isAutoGenerateId returns; every constant passes true. Names start with the screen they belong to
 * (search, prepare, reset1, reset2, selcet_mode, config_wifi, soundwave_prepare, ap_config,
 * config_center), followed by a hyphen and the action. The exception is AP_PREPARE_NEXT, whose
 * name ap_prepare_next has no hyphen.
 */
package com.videogo.add.logScene;

import com.videogo.log.scene.SceneInfo;

public enum AddOpt implements SceneInfo{
	//search-点击搜索	search-click_search
	SEARCH_CLICK_SEARCH("search-click_search",true),

	//search-点击添加设备	search-click_add
	SEARCH_CLICK_ADD("search-click_add",true),

	//search-点击扫码连接	search-click_connect
	SEARCH_CLICK_CONNECT("search-click_connect",true),

	//search-点击离线配置	search-offline_config
	SEARCH_CLICK_OFFLINE_CONFIG("search-offline_config",true),

	//search-限制 搜索	search-search
	SEARCH_SEARCH("search-search",true),

	//search-限制 配置指南	search-configration
	SEARCH_CONFIGRATION("search-configration",true),

	//prepare-点击 下一步	prepare-next
	PREPARE_NEXT("prepare-next",true),

	//prepare-点击 如何重置	prepare-reset
	PREPARE_RESET("prepare-reset",true),

	//reset1-点击 下一步	reset1-next
	RESET1_NEXT("reset1-next",true),

	//reset2-点击 下一步	reset2-next
	RESET2_NEXT("reset2-next",true),

	//selcet_mode-热点快连	selcet_mode-ap
	SELCET_MODE_AP("selcet_mode-ap",true),

	//selcet_mode-wifi配置	selcet_mode-wifi
	SELCET_MODE_WIFI("selcet_mode-wifi",true),

	//selcet_mode-声波配网	selcet_mode-wireless
	SELCET_MODE_WIRELESS("selcet_mode-wireless",true),

	//config_wifi-更换网络	config_wifi-changge_net
	CONFIG_WIFI_CHANGGE_NET("config_wifi-changge_net",true),

	//config_wifi-WiFi帮助	config_wifi-wifi_help
	CONFIG_WIFI_WIFI_HELP("config_wifi-wifi_help",true),

	//config_wifi-下一步	config_wifi-next
	CONFIG_WIFI_NEXT("config_wifi-next",true),

	//config_wifi 页面检测WiFi	config_wifi-check_wifi
	CONFIG_WIFI_CHECK_WIFI("config_wifi-check_wifi",true),

	//config_wifi 页面自动连接wifi	config_wifi-connect_wifi
	CONFIG_WIFI_CONNECT_WIFI("config_wifi-connect_wifi",true),

	//config_wifi_隐藏密码	config_wifi-hide_pwd
	CONFIG_WIFI_HIDE_PWD("config_wifi-hide_pwd",true),

	//config_wifi-登录设备(质量维度)	config_wifi-login_device
	CONFIG_WIFI_LOGIN_DEVICE("config_wifi-login_device",true),

	//config_wifi-发送WiFi信息	config_wifi-send_wifiinfo
	CONFIG_WIFI_SEND_WIFIINFO("config_wifi-send_wifiinfo",true),

	//config_wifi-自动切换WIFI（质量维度）	config_wifi-auto_change_wifi
	CONFIG_WIFI_AUTO_CHANGE_WIFI("config_wifi-auto_change_wifi",true),

	//config_wifi-定位权限提示（质量维度）	config_wifi-location_permission
	CONFIG_WIFI_LOCATION_PERMISSION("config_wifi-location_permission",true),

	//config_wifi-定位开关提示（质量维度）	config_wifi-location_switch
	CONFIG_WIFI_LOCATION_SWITCH("config_wifi-location_switch",true),

	//soundwave_prepare-continue	声波配置页点击“继续”	soundwave_prepare-next
	SOUNDWAVE_PREPARE_NEXT("soundwave_prepare-next",true),

	//登录页面
	//ap_config-reput_vefifycode	热点连接失败重新输入验证码	ap_config-reput_vefifycode
	AP_CONFIG_REPUT_VEFIFYCODE("ap_config-reput_vefifycode",true),

	//ap_config-reset	点击登录页如何重置	ap_config-reset
	AP_CONFIG_RESET("ap_config-reset",true),

	//ap_config-close_choose_dialog	关闭选择dialog	ap_config-close_choose_dialog
	AP_CONFIG_CLOSE_CHOOSE_DIALOG("ap_config-close_choose_dialog",true),

	//ap_config-dialog_not_found_ap	(选择dialog 上点击)未找到设备热点，返回重置设备	ap_config-dialog_not_found_ap
	AP_CONFIG_DIALOG_NOT_FOUND_AP("ap_config-dialog_not_found_ap",true),

	//ap_config-reconnect_ap	重新连接手机热点	ap_config-reconnect_ap
	AP_CONFIG_RECONNECT_AP("ap_config-reconnect_ap",true),

	//ap_config-quit	弹出提示窗，确认退出	ap_config-quit
	AP_CONFIG_QUIT("ap_config-quit",true),

	//ap_config-not_found_ap	发送配置信息阶段，无法查找到热点	ap_config-not_found_ap
	AP_CONFIG_NOT_FOUND_AP("ap_config-not_found_ap",true),

	//ap_config-login_device	热点登录设备（质量维度）	ap_config-login_device
	AP_CONFIG_LOGIN_DEVICE("ap_config-login_device",true),

	//ap_config-send_wifiinfo	热点发送wifi信息（质量维度）	ap_config-send_wifiinfo
	AP_CONFIG_SEND_WIFIINFO("ap_config-send_wifiinfo",true),

	//config_center-quit	quit	点击退出按钮	config_center-quit
	CONFIG_CENTER_QUIT("config_center-quit",true),

	// config_center-click_t14	主动离开去T14上传日志场景
	CONFIG_CENTER_CLICK_T14("config_center-click_t14",true),

	// config_center-click_science	主动离开前往定位权限设置场景
	CONFIG_CENTER_CLICK_SCIENCE("config_center-click_science",true),

	//config_center-wifi_retry	第一阶段（wifi配置）重试次数
	CONFIG_CENTER_WIFI_RETRY("config_center-wifi_retry",true),

	//config_center-regist_retry	第二阶段（注册）重试次数
	CONFIG_CENTER_REGIST_RETRY("config_center-regist_retry",true),


	//config_center-add_retry	第三阶段（添加）重试次数
	CONFIG_CENTER_ADD_RETRY("config_center-add_retry",true),


	//config_center-choose_wireless	选择声波配置	config_center-choose_wireless
	CONFIG_CENTER_CHOOSE_WIRELESS("config_center-choose_wireless",true),

	//config_center-choose_erection_service	选择安装服务	config_center-choose_erection_service
	CONFIG_CENTER_CHOOSE_ERECTION_SERVICE("config_center-choose_erection_service",true),


	//config_center-choose_scan_qrcode	选择扫码配置	config_center-choose_scan_qrcode
	CONFIG_CENTER_CHOOSE_SCAN_QRCODE("config_center-choose_scan_qrcode",true),

	//config_center-choose_ap_config	选择热点配置	config_center-choose_ap_config
	CONFIG_CENTER_CHOOSE_AP_CONFIG("config_center-choose_ap_config",true),

	//config_center-reset	如何重置	config_center-reset
	CONFIG_CENTER_RESET("config_center-reset",true),

	//config_center-more_help	更多帮助	config_center-more_help
	CONFIG_CENTER_MORE_HELP("config_center-more_help",true),

	//config_center-more_config_method	更多配网方式	config_center-more_config_method
	CONFIG_CENTER_MORE_CONFIG_METHOD("config_center-more_config_method",true),

	//config_center-search	取消搜索	config_center-search
	CONFIG_CENTER_SEARCH("config_center-search",true),


	//config_center-add_device	添加设备	config_center-add_device
	CONFIG_CENTER_ADD_DEVICE("config_center-add_device",true),


	//config_center-wifi_success	第一阶段（wifi配置）完成 (质量指标)	config_center-wifi_success
	CONFIG_CENTER_WIFI_SUCCESS("config_center-wifi_success",true),


	//config_center-regist_success	第二阶段（注册）完成 (质量指标)	config_center-regist_success
	CONFIG_CENTER_REGIST_SUCCESS("config_center-regist_success",true),

	//ap_prepare_next	热点快连页，继续	ap_prepare_next
	AP_PREPARE_NEXT("ap_prepare_next",true);

	/**
	 * SceneInfo callers receive this string, not the constant's Java name. Renaming a constant
	 * therefore keeps the scene name it reports, while editing the string changes it.
	 */
	@Override
	public final String getSceneName() {
		// No two constants share a string, so a scene name identifies exactly one constant; new
		// entries need a distinct string to keep that true.
		return sceneName;
	}

	/**
	 * Enum constructors run only for the constants declared above, so the set of scene names is
	 * fixed when the class loads.
	 */
	AddOpt(String s, boolean b) {
		sceneName = s;
		concurrent = b;
	}
	/**
	 * Both fields are assigned only in the constructor, so each constant keeps the values it was
	 * declared with for the life of the process.
	 */
	private String sceneName;
	/**
	 * Read only through isAutoGenerateId.
	 */
	private boolean concurrent;
	@Override
	public final boolean isAutoGenerateId() {
		// With every constant declared true, this returns true for all of them; a constant added
		// with false would be the only one answering false.
		return concurrent;
	}
}
