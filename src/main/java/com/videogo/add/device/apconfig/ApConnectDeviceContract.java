package com.videogo.add.device.apconfig;

import com.videogo.ui.BaseContract;

/**
 * 该界面的契约类，规定其对应的MVP
 */
public class ApConnectDeviceContract {
	/**
	 * Callbacks the presenter delivers to the screen. The failure callbacks receive a numeric
	 * code, which is 0 when none is known.
	 */
	interface View extends BaseContract.View<ApConnectDeviceContract.Presenter> {
		/**
		 * 连接上路由器
		 */
		void onWifiConfigRequested();

		/**
		 * 连接设备成功
		 */
		void onConfigSucceeded();

		/**
		 * 连接路由器失败
		 * @param type 错误码
		 */
		void showError(int type);

		/**
		 * 连接设备失败
		 * @param erroCode 错误码
		 */
		void handleError(int erroCode);
	}

	/**
	 * startConfig takes the SSID as raw bytes, which are cut to the device's SSID buffer length.
	 */
	interface Presenter extends BaseContract.Presenter {
		/**
         * Check出设备
         * @param verifyCode 设备验证码（登录设备的密码）
         */
		void verifyCode(String verifyCode);

		/**
         * 连接设备
         * @param mac 设备mac地址
         * @param ssidBytes 路由器ssid
         * @param wifiPwd 路由器密码
         * @param verifyCode 设备验证码
         */
		void startConfig(String mac,byte[] ssidBytes,String wifiPwd,String verifyCode);
	}
}
