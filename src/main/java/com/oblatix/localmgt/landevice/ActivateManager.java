/*
 * Wraps the Sadp LAN-discovery library as a process-wide singleton. The constructor turns on SADP
 * file logging and builds the device-found callback. startSadp registers that callback, inquiry
 * clears earlier results and sends a multicast query, and each reply is passed to whichever of two
 * listeners is set. activate and the error getters pass SADP results through. getLastErrorName
 * maps an error code back to a public constant name by reflection. isPasswordWeak rates a password
 * by length and character classes.
 */
package com.oblatix.localmgt.landevice;

import android.text.TextUtils;

import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;
import com.videogo.util.LocalInfo;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class ActivateManager {

	private static ActivateManager instance;
	/**
	 * One native Sadp handle per manager; because getInstance hands out a single manager, every
	 * caller shares this handle and its callback.
	 */
	private Sadp m_sadp = new Sadp();
	private OnDeviceFoundListener onDeviceFoundListener;
	private OnFullDeviceFoundListener onFullDeviceFoundListener;

	public OnDeviceFoundListener getOnDeviceFoundListener() {
		return onDeviceFoundListener;
	}

	public void setOnDeviceFoundListener(OnDeviceFoundListener onDeviceFoundListener) {
		this.onDeviceFoundListener = onDeviceFoundListener;
	}

	/**
	 * receives a device found in the local network with its serial no and activation state
	 * 
	 */
	public interface OnDeviceFoundListener {
		public void onDeviceFound(String deviceSN, boolean activated);
	}

	public interface OnFullDeviceFoundListener {
		public void onDeviceFound(SADP_DEVICE_INFO deviceInfo);
	}

	/**
	 * Created once in the constructor and handed to SADP_Start_V30 by startSadp.
	 */
	private DeviceFindCallBack deviceFindCallBack;

	/**
	 * This is evaluated when the class is first loaded, so LocalInfo.getInstance() must already be usable at
	 * that point.
	 */
	private static final String logFilePath = LocalInfo.getInstance().context.getFilesDir()
			+ File.separator + "sadpLogs" + File.separator;

	private ActivateManager() {
		// Level 2 equals LOG_ERROR_DEBUG, and the folder is logFilePath inside the app's files
		// directory.
		m_sadp.SADP_SetLogToFile(2, logFilePath, true);// 打开SADP日志
		deviceFindCallBack = new DeviceFindCallBack() {// SADP搜索设备回调
			@Override
			public void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo) {
				if (deviceInfo != null) {
					// String.trim strips leading and trailing characters up to U+0020, including
					// NUL padding from the fixed-size byte array.
					String mAddr = new String(deviceInfo.szSerialNO).trim();
					boolean activated;
					// A device counts as activated when byOBLATIXCode is 1 or byActivated is 0.
					if (deviceInfo.byOBLATIXCode == 1 || deviceInfo.byActivated == 0){
						activated = true;
					} else {
						activated = false;
					}
					// Each non-null listener receives every found device; the short form gets the
					// serial and flag, and the full form gets the raw struct.
					if (onDeviceFoundListener != null) {
						onDeviceFoundListener.onDeviceFound(mAddr, activated);
					}
					if (onFullDeviceFoundListener != null) {
						onFullDeviceFoundListener.onDeviceFound(deviceInfo);
					}
				}
			}
		};
	}

	public static ActivateManager getInstance() {
		// The class lock ensures that concurrent first calls construct only one manager and one
		// Sadp handle.
		synchronized (ActivateManager.class) {
			if (instance == null) {
				instance = new ActivateManager();
			}
		}
		return instance;
	}

	public boolean startSadp() {
		return m_sadp.SADP_Start_V30(deviceFindCallBack);
	}

	public void inquiry() {
		// 清除之前搜索到的设备信息
		m_sadp.SADP_Clearup();
		// 组播搜索设备
		m_sadp.SADP_SendInquiry();
	}

	public int activate(String serial, String newPassword) {
		// Maps SADP's boolean to ACTIVATE_SUCC (1) or ACTIVATE_FAIL (0).
		return m_sadp.SADP_ActivateDevice(serial, newPassword) ? 1 : 0;
	}

	public OnFullDeviceFoundListener getOnFullDeviceFoundListener() {
		return onFullDeviceFoundListener;
	}

	public void setOnFullDeviceFoundListener(OnFullDeviceFoundListener onFullDeviceFoundListener) {
		this.onFullDeviceFoundListener = onFullDeviceFoundListener;
	}

	public void stopSadp() {
		m_sadp.SADP_Stop(); // 停止SADP,释放资源
	}

	public int getLastErrorCode() {
		return m_sadp.SADP_GetLastError();
	}

	/**
	 * RUNTIME retention is required so that isAnnotationPresent and getAnnotation can see the tag
	 * at run time in getLastErrorName.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	@interface ErrorNameAnnotation {
		String value();
	}

	public String getLastErrorName() {
		int code = m_sadp.SADP_GetLastError();
		String name = String.valueOf(code);
		// getFields returns only public fields, so private codes such as SADP_NOERROR are never
		// matched, and an unknown code such as 9999 comes back as "9999".
		Field[] fields = ActivateManager.class.getFields();
		for (Field field : fields) {
			try {
				Class<?> type = field.getType();
				// getInt(this) also reads static fields. getFields has no guaranteed order, so
				// codes shared by several constants, such as 0 or 1, may resolve to any of them.
				if (type == int.class && field.getInt(this) == code) {
					name = field.getName();
					// For a tagged constant such as SADP_RISK_PASSWORD, the annotation text
					// replaces the field name.
					if (field.isAnnotationPresent(ErrorNameAnnotation.class)) {
						ErrorNameAnnotation errorNameAnnotation = field.getAnnotation(ErrorNameAnnotation.class);
						name = errorNameAnnotation.value();
					}
					break;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	public static final int DEVICE_ACTIVATED = 0;// 设备已激活
	public static final int DEVICE_NOT_ACTIVATED = 1;// 设备未激活

	public static final int ACTIVATE_FAIL = 0;
	public static final int ACTIVATE_SUCC = 1;

	/*
	 * SADP 错误码
	 */
	private static final int SADP_NOERROR = 0;
	// 请执行SADP_Start函数启动服务
	public static final int SADP_NOT_START_ERROR = 2002;
	// 接收服务器消息超时
	public static final int SADP_TIMEOUT = 2011;
	// 请为NPF分配空间(安装驱动)
	public static final int SADP_NPF_INSTALL_FAILED = 2010;
	// XML文件解析失败
	public static final int SADP_XML_PARSE_ERROR = 2017;
	// 服务开启失败
	private static final int SADP_START_FAIL = 0;
	// 服务开启成功
	private static final int SADP_START_SUCC = 1;
	// 枚举网络适配器失败
	public static final int SADP_GET_ADAPTER_FAIL_ERROR = 2004;
	// 接收网络数据错误
	public static final int SADP_NETWORK_RECV_ERROR = 2016;
	// 当前无网络适配器
	public static final int SADP_NOT_ADAPTER_ERROR = 2003;
	// 调用接口参数错误
	public static final int SADP_PARAMETER_ERROR = 2005;
	// 开启适配器失败
	public static final int SADP_OPEN_ADAPTER_FAIL_ERROR = 2006;
	// 设备处于等待连接或者其它客户端正在登陆
	public static final int SADP_DENY_OR_TIMEOUT_ERROR = 2009;
	// 发送数据失败
	public static final int SADP_SEND_PACKET_FAIL_ERROR = 2007;
	// 调用系统函数失败
	public static final int SADP_SYSTEM_CALL_ERROR = 2008;
	// 分配资源错误，请重新开启SADP服务
	public static final int SADP_ALLOC_RESOURCE_ERROR = 2001;
	// 创建套接字失败，端口被占用
	public static final int SADP_CREATE_SOCKET_ERROR = 2012;
	// 绑定套接字失败
	public static final int SADP_BIND_SOCKET_ERROR = 2013;
	// 加入组播失败
	public static final int SADP_JOIN_MULTI_CAST_ERROR = 2014;
	// 网络发送数据错误
	public static final int SADP_NETWORK_SEND_ERROR = 2015;
	private static final int SADP_STOP_SUCC = 1;
	private static final int SADP_STOP_FAIL = 0;
	public static final int SADP_LOCKED = 2018;// 设备已锁定
	public static final int SADP_NOT_ACTIVATED = 2019;// 设备未激活
	@ErrorNameAnnotation("密码强度太弱")
	public static final int SADP_RISK_PASSWORD = 2020;// 密码为弱
	public static final int SADP_HAS_ACTIVATED = 2021;// 已经激活

    /**
     * 日志级别
     */
    private static final int LOG_CLOSE = 0;
    private static final int LOG_ERROR = 1;
    private static final int LOG_ERROR_DEBUG = 2;
    private static final int LOG_ALL = 3;
    
	/**
	 * Weak means null or empty, a length outside 8 to 16, or only one character class present;
	 * each case with two or more classes returns false.
	 */
	public boolean isPasswordWeak(String password) {
		if (TextUtils.isEmpty(password)) {
			return true;
		}

		int level = 0;
		int length = password.length();

		if (length < 8 || length > 16) {
			return true;
		}

		int digit = 0;
		int lowercase = 0;
		int uppercase = 0;
		int symbol = 0;
		// Only ASCII digits and letters are classified as such; any other character, including a
		// space or a non-ASCII letter, counts as a symbol.
		for (int i = 0; i < length; i++) {
			char c = password.charAt(i);
			if ((c >= '0') && (c <= '9')) {
				digit++;
			} else if ((c >= 'a') && (c <= 'z')) {
				lowercase++;
			} else if ((c >= 'A') && (c <= 'Z')) {
				uppercase++;
			} else {
				symbol++;
			}
		}
		if (digit > 0) {
			level++;
		}
		if (lowercase > 0) {
			level++;
		}
		if (uppercase > 0) {
			level++;
		}
		if (symbol > 0) {
			level++;
		}
		
		// For example, "abcdefgh" has level 1 and is weak, while "abc12345" has digits and
		// lowercase letters, so level 2 returns false.
		if (level <= 1){
			return true;
		}
		else if (level == 2) {
			if ((digit > 0 && lowercase > 0) || (digit > 0 && uppercase > 0)) {
				return false;
			}
		}
		else if (level >= 3) {
			return false;
		}
		return false;
	}
}
