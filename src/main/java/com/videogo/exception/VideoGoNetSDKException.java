/*
 * Exception type for error codes from the network SDK layer, extending BaseException. Its
 * constructors add context step by step: description and code, then the raw error JSON, a status
 * code and an arbitrary data object. The no-argument form uses VIDEOGONETSDK_NO_ERROR as its code.
 * The remaining members are int constants grouped by numeric band: 1000xx general, 101xxx account
 * and login, 9999x client-side and transport failures, 102xxx device state, and 105xxx and 106xxx
 * adding devices and hardware signatures.
 */
package com.videogo.exception;

/**
 * sdk发出来的错误码. <br>
 * 
 * 
 */
public class VideoGoNetSDKException extends BaseException {
	private static final long serialVersionUID = 1L;

	/**
	 * Passes only the no-error code to BaseException, with no description.
	 */
	public VideoGoNetSDKException() {
		super(VIDEOGONETSDK_NO_ERROR);
	}

	public VideoGoNetSDKException(String errorDes, int errorCode) {
		super(errorDes, errorCode);
	}

	/**
	 * Also forwards the raw error JSON string to BaseException.
	 */
	public VideoGoNetSDKException(String errorDes, int errorCode,String errorJson) {
		super(errorDes, errorCode,errorJson);
	}
	/**
	 * Each longer constructor extends the previous argument list by one value and forwards it
	 * unchanged.
	 */
	public VideoGoNetSDKException(String errorDes, int errorCode,String errorJson, int statusCode) {
		super(errorDes, errorCode,errorJson,statusCode);
	}
	public VideoGoNetSDKException(String errorDes, int errorCode,String errorJson, int statusCode,Object data) {
		super(errorDes, errorCode,errorJson,statusCode,data);
	}
	
	
	
	/**
	 * Equals EZStreamClientException.EZSTREAMCLIENT_MAX_ERROR_CODE, so codes of 100000 and above
	 * would pass through convertErrorCode unchanged.
	 */
	public static final int VIDEOGONETSDK_NO_ERROR = 100000;// 无错误
	
	
	public static final int VIDEOGONETSDK_INPUTPARAM_ERROR = 100001;// 输入参数错误
	
	public static final int VIDEOGONETSDK_SERVADDR_EEROR= 100002;// 服务器地址错误

	/**
	 * Account, registration, password and verification-code errors use the 101xxx band. The values
	 * are not contiguous: 101043, 101068 and 101102 sit apart from 101001 to 101027.
	 */
	public static final int VIDEOGONETSDK_USERNAME_ILLEGAL = 101001;// 用户名非法异常
	public static final int VIDEOGONETSDK_USERNAME_USED = 101002;// 用户名已经使用异常
	public static final int VIDEOGONETSDK_PASSWORD_ILLEGAL = 101003;// 密码格式错误
	public static final int VIDEOGONETSDK_PASSWORD_SAME_CHARACTER = 101004;// 密码由相同字符异常
	public static final int VIDEOGONETSDK_PASSWORD_UNMATCH = 101005;// 密码不匹配异常

	public static final int VIDEOGONETSDK_PHONENUM_USED = 101006;// 手机号已注册

	public static final int VIDEOGONETSDK_PHONENUM_NOT_REGISTER = 101007;// 手机号未注册
	
	public static final int VIDEOGONETSDK_PHONENUM_ILLEGAL = 101008;// 手机号格式不正确

	public static final int VIDEOGONETSDK_PHONENUM_NOT_MATCH = 101009;// 手机号格式不匹配

	public static final int VIDEOGONETSDK_GET_VERIFYCODE_FAIL = 101010;// 获取验证码失败

	public static final int VIDEOGONETSDK_VERIFYCODE_ERROR = 101011;// 验证码错误

	public static final int VIDEOGONETSDK_VERIFYCODE_INVALID = 101012;// 验证码无效
	
	public static final int VIDEOGONETSDK_USERNAME_NOT_EXIST = 101013;//用户名不存在
	
	public static final int VIDEOGONETSDK_PASSWORD_ERROR = 101014;//密码错误
	
	public static final int VIDEOGONETSDK_USER_LOCKED = 101015;//用户被锁定
	
	public static final int VIDEOGONETSDK_USER_FREEZED = 101016;//用户已被冻结
	
	public static final int VIDEOGONETSDK_USER_CANCELED = 101017;//用户已被注销
	
	/**
	 * Its comment gives the same meaning as VIDEOGONETSDK_PHONENUM_ILLEGAL (101008), but the
	 * values differ, so a check for one does not match the other.
	 */
	public static final int VIDEOGONETSDK_TELPHONE_ILLEGAL = 101018;//手机号格式不正确
	
	public static final int VIDEOGONETSDK_USERNAME_REPEAT_REGISTER = 101019;//用户名重复注册
	
	/**
	 * Its comment matches VIDEOGONETSDK_PHONENUM_USED (101006), yet the value is distinct.
	 */
	public static final int VIDEOGONETSDK_PHONE_REPEAT_REGISTER = 101020;//手机号已被注册

	public static final int VIDEOGONETSDK_VERIFY_PARAM_EXCEPTION = 101021;//验证参数异常
	
	public static final int VIDEOGONETSDK_REGISTERED_NO_PASSWORD = 101068;//当前用户已经注册，但是没有设置登录密码
	
	public static final int VIDEOGONETSDK_ERROR_NOT_SELECT_AREA = 101102;//未选择服务器地址
	public static final int VIDEOGONETSDK_SMS_CODE_ERROR_LIMIT = 101043;//短信验证码错误超限
	
	public static final int VIDEOGONETSDK_WEB_SET_EMAIL_REPEAT_ERROR= 101026;//邮箱已被使用
	
	public static final int VIDEOGONETSDK_USER_TYPE_ERROR= 101027;//用户类型错误
	

	
	/**
	 * The 9999x codes sit just below 100000. Passed to EZStreamClientException.convertErrorCode,
	 * they fall in its [50000,100000) branch, so 99997 becomes 330000 + 49997 = 379997.
	 */
	public static final int VIDEOGONETSDK_PARSE_DATA_ERROR = 99993;// 解析数据异常,服务器返回的数据不合法

	public static final int VIDEOGONETSDK_NETWORD_EXCEPTION = 99991;// 网络异常
	
	public static final int VIDEOGONETSDK_NETWORK_ERROR = 99995;// 无网络

	public static final int VIDEOGONETSDK_UNKNOWN_ERROR = 99996;// 未知错误

	public static final int VIDEOGONETSDK_SESSION_ERROR = 99997;// AccessToken无效或过期，需要重新登录

	public static final int VIDEOGONETSDK_NO_DATA = 99998;// 无数据

	public static final int VIDEOGONETSDK_SERVER_EXCEPTION = 99999;// 服务器内部异常
	
	/**
	 * Device errors use the 102xxx band; 102020 and 102030 further down belong to it as well.
	 */
	public static final int VIDEOGONETSDK_DEVICE_NOTEXIST = 102000;//设备不存在
	public static final int VIDEOGONETSDK_CAMERA_NOTEXIST = 102001;//可视设备不存在
	public static final int VIDEOGONETSDK_CAMERA_HAS_ADDED = 102002;//可视设备已经被添加
    public static final int VIDEOGONETSDK_DEVICE_NOT_ONLINE = 102003;//设备不在线
    public static final int VIDEOGONETSDK_DEVICE_EXCEPTION = 102004;//设备异常

	public static final int VIDEOGONETSDK_DEVICE_SO_TIMEOUT = 102009;//设备链接超时
	public static final int VIDEOGONETSDK_DEVICE_BE_RELATED = 102011;//设备已被关联
	
	/**
	 * Add-device errors use the 105xxx band; 105043 further down also belongs to it.
	 */
	public static final int  VIDEOGONETSDK_ADD_CAMERA_VERCODE_ERROR=105002;//添加可视设备验证码错误
	
	public static final int VIDEOGONETSDK_QUERY_CAMERA_REPEAT_ERROR = 105001; //查找的设备存在多个
	
	/**
	 * Hardware-signature errors form their own 106xxx band.
	 */
	public static final int VIDEOGONETSDK_WEB_HARDWARE_SIGNATURE_IS_NULL = 106001; //硬件签名为空
	public static final int VIDEOGONETSDK_WEB_HARDWARE_SIGNATURE_ERROR = 106002; //web硬件签名错误

	/**
	 * By band, 102020 and 102030 group with the device codes, and 105043 groups with the
	 * add-device codes.
	 */
	public static final int VIDEOGONETSDK_DIVICE_VERSION_UNSUPPORT = 102020;
	public static final int VIDEOGONETSDK_WEB_DEVICE_NO_OUT_LIMIT_ERROR = 105043;
	public static final int VIDEOGONETSDK_DIVICE_UNSUPPORT = 102030;

}
