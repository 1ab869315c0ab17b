/*
 * Sends device-add scene logs to the OblatixSceneLog manager keyed by "device_add", stamping each
 * record with device type, id and version from one shared static DeviceConfigPrama.
 * setDeviceConfig or reportErrorWithConfig set that config and the report methods read it.
 * clearSceneLog drops the manager together with its accumulated scene message.
 */
package com.videogo.add.log;

import com.videogo.log.scene.OblatixSceneLog;
import com.videogo.log.scene.SceneErrorLogInfo;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;

/**
 * 添加设备 流程 Scene 日志工具类.
 */
public class AddOblatixSceneLog {
	private static final String APP_PRODUCT = "device_add";		// 场景所属模块

	private static DeviceConfigPrama deviceConfig = null;		// 设备配置信息

	/**
	 * 操作记录
	 */
	public static void reportOperation(SceneOperationLogInfo sceneOperationLogInfo) {
		// With no config set, the record is logged with whatever device fields it already carries.
		if (deviceConfig != null) {
			sceneOperationLogInfo.deviceType = deviceConfig.getDeviceType();
			sceneOperationLogInfo.deviceId = deviceConfig.getDeviceId();
			sceneOperationLogInfo.deviceVersion = deviceConfig.getDeviceVersion();
		}
		OblatixSceneLog.getOrCreateManager(APP_PRODUCT).logOperation(sceneOperationLogInfo);
	}

	/**
	 * scene错误记录
	 */
	public static void reportError(SceneErrorLogInfo sceneErrorLogInfo) {
		reportErrorWithConfig(sceneErrorLogInfo, deviceConfig);
	}

	/**
	 * scene 错误记录
	 * 允许单独设置deviceConfig信息
	 */
	public static void reportErrorWithConfig(SceneErrorLogInfo sceneErrorLogInfo, DeviceConfigPrama deviceConfigPrama) {
		// Overwrites the shared config, so later reportOperation and reportError calls stamp this
		// device too. Passing null stops stamping in every method until a config is set again.
		AddOblatixSceneLog.deviceConfig = deviceConfigPrama;
		if (deviceConfig != null) {
			sceneErrorLogInfo.deviceType = deviceConfig.getDeviceType();
			sceneErrorLogInfo.deviceId = deviceConfig.getDeviceId();
			sceneErrorLogInfo.deviceVersion = deviceConfig.getDeviceVersion();
		}
		OblatixSceneLog.getOrCreateManager(APP_PRODUCT).logError(sceneErrorLogInfo);
	}

	/**
	 * 清除log
	 */
	public static void clearSceneLog() {
		OblatixSceneLog.removeManager(APP_PRODUCT);
	}

	/**
	 * DeviceAddReport.report copies this into each event; after clearSceneLog it is read from a
	 * newly obtained manager, not the removed one.
	 */
	public static String getSceneMessage() {
		return OblatixSceneLog.getOrCreateManager(APP_PRODUCT).sceneMessage;
	}

	public static void setDeviceConfig(DeviceConfigPrama deviceConfigPrama) {
		deviceConfig = deviceConfigPrama;
	}

}
