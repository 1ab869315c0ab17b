/*
 * Helpers for the playback list: a compact timestamp formatter, a playback URL builder, and two
 * checks that match a cloud file's password against a local credential by comparing MD5 digests.
 * The AM/PM, month and day strings are read once from the app resources through the LocalInfo
 * singleton when the class is first loaded. That singleton's context must therefore be ready
 * before any member here is used.
 */
package com.videogo.remoteplayback;

import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.main.AppManager;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;
import com.videogosdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 *
 * 回放列表组件工具类
 *
 */
public class RemoteListUtil {

    private static LocalInfo localInfo = LocalInfo.getInstance();

    private final static String pmText = localInfo.context.getResources()
            .getString(R.string.pm);
    private final static String amText = localInfo.context.getResources()
            .getString(R.string.am);
    private final static String monthText = localInfo.context.getResources().getString(R.string.month);
    private final static String dayText = localInfo.context.getResources().getString(R.string.day);

    /** 转换日期格式 */
	public static String formatDateTime(Calendar calendar) {
        // The comma and period act as placeholders that become 'T' and 'Z', so 14:05:09 gives the
        // yyyyMMdd digits followed by "T140509Z". The fixed locale keeps the output the same on
        // any device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd,HHmmss.", Locale.CHINA);
        return formatter.format(calendar.getTime()).replace(',', 'T').replace('.', 'Z');
    }

    /**
     * 生成回放URL
     */
    public static String buildPlayUrl(String playURL, String encryptKey, String encodeKey) {
        // The decodekey parameter is added only when encryptKey is non-empty, and its value is
        // encodeKey. Both branches carry the same x parameter.
        return !TextUtils.isEmpty(encryptKey)
                ? playURL + "&x=400" + "&decodekey=" + encodeKey
                : playURL + "&x=400";
    }

    /**
     * 获得当前播放视频的密码
     *
     * @param cloudPassWord 返回的云文件密码
     * @return Key.
     */
    public static String getMatchedDevicePwd(DeviceInfoEx cameraInfo, String cloudPassWord) {
        if (cameraInfo == null || TextUtils.isEmpty(cloudPassWord)) {
            return null;
        }
        // The device password is tried first, then the verify code. A candidate matches only if it
        // is non-empty and its MD5 equals cloudPassWord ignoring case, so the case of the hex
        // digest does not matter. The plaintext candidate is returned, or null when neither
        // matches.
        String cameraPassword = cameraInfo.getPassword();
        String cameraPasswordMd5 = MD5Util.getMD5String(cameraPassword);
        String validationCode = cameraInfo.verifyCode;
        String validationCodeMd5 = MD5Util.getMD5String(validationCode);
        if (!TextUtils.isEmpty(cameraPassword) && cameraPasswordMd5.equalsIgnoreCase(cloudPassWord)) {
            return cameraPassword;
        }else if (!TextUtils.isEmpty(validationCode) && validationCodeMd5.equalsIgnoreCase(cloudPassWord)) {
            return validationCode;
        }
        return null;
    }

    /**
     * 获取匹配的设备密码
     *
     * @param cloudPassword 返回的云文件密码
     * @return 需要MD5加密的密码
     */
    public static String getValidDevPwd(String deviceCode, String cloudPassword) {
        String devicePwd;
        // 先从缓存中获取
        devicePwd = DevPwdUtil.getPassword(AppManager.getInstance().getApplication(), deviceCode, LocalInfo.getInstance().getUserName(), 1);
        if (devicePwd == null) {
            devicePwd = DevPwdUtil.getPassword(AppManager.getInstance().getApplication(), deviceCode, LocalInfo.getInstance().getUserName(), 0);
        }

        String devicePwdMd5 = MD5Util.getMD5String(devicePwd);
        // The plaintext is returned only when both values are present and its MD5 matches
        // cloudPassword case-insensitively; every other case yields null.
        if (TextUtils.isEmpty(devicePwd) || TextUtils.isEmpty(cloudPassword)) {
            return null;
        } else if (devicePwdMd5.equalsIgnoreCase(cloudPassword)) {
            return devicePwd;
        } else {
            return null;
        }
    }
}
