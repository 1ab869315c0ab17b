/*
 * Single shared holder of one Sadp object used to discover and activate devices. The constructor
 * points Sadp logging at a folder on external storage and builds the callback that startDiscovery
 * hands to Sadp. Each found device is passed to whichever of the two listeners is set. Screens
 * start and stop discovery around their own visibility and swap listeners on the fields, while the
 * fragment makes the activation call on sadp itself. The error lookup and the static password rule
 * are helpers for those screens.
 */
package com.videogo.add.device;

import android.os.Environment;
import android.text.TextUtils;

import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 扫描激活设备管理
 */
public class ActivateManager {
    /**
     * Package-private so the screens in this package can set and clear it directly. While it is
     * null, found devices are not reported in the short form.
     */
    OnDeviceFoundListener deviceFoundListener;
    Sadp sadp;

    private DeviceFindCallBack findCallBack;

    private static ActivateManager instance;
    private ActivateManager() {
        sadp = new Sadp();
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        sadp.SADP_SetLogToFile(3, rootPath+"/sadpLogs/", true);
        findCallBack = new DeviceFindCallBack(){
            @Override
            public void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo) {
                if(deviceInfo != null){
                    // trim() drops leading and trailing characters up to U+0020, which includes
                    // any NUL bytes left in the array.
                    String serialNo = new String(deviceInfo.szSerialNO).trim();
                    // A device counts as ready when it carries an OBLATIX code of 1 or reports
                    // byActivated as 0.
                    boolean activeStatus = (deviceInfo.byOBLATIXCode == 1 || deviceInfo.byActivated == 0);
                    // Each listener is checked at callback time, so either may be set or cleared
                    // while discovery runs.
                    if(deviceFoundListener != null){
                        deviceFoundListener.onDeviceFound(serialNo, activeStatus);
                    }
                    if(fullDeviceFoundListener != null){
                        fullDeviceFoundListener.onFullDeviceFound(deviceInfo);
                    }
                }
            }
        };
    }

    public static ActivateManager getInstance() {
        // Creation happens under the class lock, so two threads calling at once cannot build two
        // Sadp objects.
        synchronized(ActivateManager.class) {
            if (instance == null) {
                instance = new ActivateManager();
            }
        }
        return instance;
    }

    /**
     * 开始搜索设备
     * @return 是否成功
     */
    public final boolean startDiscovery() {
        return sadp.SADP_Start_V30(findCallBack);
    }

    /**
     * 刷新设备列表
     */
    public final void refreshDevices() {
        // Clears first, then sends the inquiry. Answers arrive through the callback set in
        // startDiscovery.
        sadp.SADP_Clearup();
        sadp.SADP_SendInquiry();
    }

    /**
     * 停止搜索设备
     */
    public final void stopDiscovery() {
        // Any exception from stopping is printed and swallowed, so callers in onStop never see it.
        try {
            sadp.SADP_Stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最后一次错误
     */
    public final String getLastErrorName() {
        int errorCode = sadp.SADP_GetLastError();
        String errorName;

        Class<?> clazz = ActivateManager.class;

        // Looks through this class's public fields for an int whose value equals the error code.
        // An ErrorNameAnnotation name wins over the field name, and with no match the code itself
        // comes back as text, so 2020 becomes "2020".
        Field[] fields = clazz.getFields();

        for (Field field : fields) {
            try {
                if (field.getType() == int.class
                        && (Integer) field.get(this) == errorCode) {
                    errorName = field.getName();

                    // 如果注解中含有可读性好的描述, 就选择此描述
                    if (field.isAnnotationPresent(ErrorNameAnnotation.class)) {
                        errorName = field.getAnnotation(
                                ErrorNameAnnotation.class).name();
                    }

                    return errorName;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        errorName = String.valueOf(errorCode);

        return errorName;
    }

    /**
     * 判断密码是否不安全，不安全的密码包含如下任意一种：<br>
     *        1 为空<br>
     *        2 仅包含数字、小写字母、大写字母或特殊字符中的一种<br>
     *        3 密码长度小于8个字符或者大于16个字符<br>
     * @param password 密码
     * @return <code>true</code>表示不安全，<code>false</code>表示安全
     */
    public static boolean isPasswordWeak(String password) {
        if(TextUtils.isEmpty(password)){
            return true;
        }
        // "Ab1!" fails on its length of 4, "abcdefgh" has one character class and is weak, and
        // "abcd1234" has two and passes.
        int length = password.length();
        if(length < 8 || length > 16){
            return true;
        }
        int num = 0, lower = 0, upper = 0, spec = 0;
        for(int index = 0; index < length; ++index){
            char letter = password.charAt(index);
            if(letter >= '0' && letter <= '9'){
                ++num;
            } else if(letter >= 'a' && letter <= 'z'){
                ++lower;
            }else if(letter >= 'A' && letter <= 'Z'){
                ++upper;
            }else {
                // Anything outside ASCII digits and letters counts as special, including spaces
                // and non-Latin letters.
                ++spec;
            }
        }
        int combination = 0;
        if(num > 0){
            ++combination;
        }
        if(lower > 0){
            ++combination;
        }
        if(upper > 0){
            ++combination;
        }
        if(spec > 0){
            ++combination;
        }
        // Only the length and the number of character classes matter: two or more classes always
        // pass.
        if (combination <= 1){
            return true;
        }
        if(combination == 2){
            if((num > 0 && lower > 0) || (num > 0 && upper > 0)){
                return false;
            }
            return false;
        }
        if(combination >= 3){
            return false;
        }
        return false;
    }

    /**
     * 自定义注解，标注错误信息描述
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface ErrorNameAnnotation {
        String name();
    }

    public interface OnFullDeviceFoundListener{
        void onFullDeviceFound(SADP_DEVICE_INFO deviceInfo);
    }
    public interface OnDeviceFoundListener {
        void onDeviceFound(String serialNo, boolean isClient);
    }

    public OnFullDeviceFoundListener fullDeviceFoundListener;
}
