/*
 * Static helpers for the device-add flow: string settings kept in LocalInfo's shared preferences,
 * a locale tag, router name and password prefixes, a verify-code entry dialog, a location-service
 * check, and the choice of which configuration screen a device opens. startConfigForDevice builds
 * a DeviceConfigPrama from an already added device and passes it to startConfigActivity.
 * startConfigActivity picks a target activity from the device model and the DeviceConfigInfo
 * capability flags. routeToConfigStep makes a similar capability-driven choice for a later step,
 * using the config carried inside the param. Both routers change the wifi and line support flags
 * on the param they are given before launching, so the next screen sees those flags.
 */
package com.videogo.add.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.cateye.CatEyeDeviceAddPageActivity;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.add.device.choosedevice.ChooseDeviceConfigModeActivity;
import com.videogo.add.device.confwifi.GatherWifiInfoActivity;
import com.videogo.add.device.doorbell.ChimeInstallGuidActivity;
import com.videogo.add.device.step.AutoWifiLineConnectPrepareActivity;
import com.videogo.add.device.step.AutoWifiPrepareStepOneActivity;
import com.videogo.add.device.step.ResetIntroduceActivity;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.util.AddPramasManage;
import com.videogo.util.LocalInfo;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;

import java.util.Locale;

public class WifiConfigUtil {
    private static final String TAG = WifiConfigUtil.class.getName();

    /**
     * Stores the trimmed value under the trimmed key and commits it at once. An empty or null key
     * does nothing, and nothing is written when LocalInfo has no editor. Example: key " ssid "
     * with value " home " is stored as "ssid" -> "home".
     */
    public static void saveParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            LocalInfo localInfo = LocalInfo.getInstance();
            String trimmedKey = key.trim();
            String trimmedValue = value.trim();
            if (localInfo.editor != null) {
                localInfo.editor.putString(trimmedKey, trimmedValue);
                localInfo.editor.commit();
            }
        }
    }

    /**
     * Looks up the trimmed key, so it finds entries written by saveParam. An empty key and a
     * missing entry both return the empty string.
     */
    public static String getParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        LocalInfo localInfo = LocalInfo.getInstance();
        return localInfo.preferences.getString(key.trim(), "");
    }

    /**
     * Builds a language-country tag from the locale of the app context's current configuration.
     * For example, language "en" with country "US" gives "en-US". With no country only the
     * language is returned, e.g. "fr".
     */
    public static String getLocaleTag() {
        StringBuffer stringBuffer = new StringBuffer();
        Locale locale = LocalInfo.getInstance().context.getResources().getConfiguration().locale;
        stringBuffer.append(locale.getLanguage());
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            stringBuffer.append("-").append(country);
        }
        return stringBuffer.toString();
    }

    /**
     * Falls back to "OBLATIX_" when there is no config or no prefix; otherwise the configured prefix
     * gets "_" appended, e.g. "ABC" gives "ABC_".
     */
    public static String getRouterNamePrefix(DeviceConfigInfo deviceConfigInfo) {
        return (deviceConfigInfo == null || TextUtils.isEmpty(deviceConfigInfo.getRouterNamePre())) ? "OBLATIX_" : deviceConfigInfo.getRouterNamePre() + "_";
    }

    /**
     * Same rule as getRouterNamePrefix, applied to the router password prefix.
     */
    public static String getRouterPasswordPrefix(DeviceConfigInfo deviceConfigInfo) {
        return (deviceConfigInfo == null || TextUtils.isEmpty(deviceConfigInfo.getRouterPasswordPre())) ? "OBLATIX_" : deviceConfigInfo.getRouterPasswordPre() + "_";
    }

    /**
     * 手动输入验证码对话框
     *
     * @param activity
     */
    public static void showVerifyCodeDialog(final Activity activity, final VerifyCodeListener listener) {
        // For a finishing activity the whole method is skipped, so no dialog or keyboard appears
        // and the listener is never called.
        if (!activity.isFinishing()) {
            View dialogView = activity.getLayoutInflater().inflate(R.layout.password_error_layout, null);
            final SingleEditText text = (SingleEditText) dialogView.findViewById(R.id.new_password);
            // Input is capped at 16 characters, so onConfirm never receives a longer code.
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            // The password-error layout is reused: its second message line is hidden and the first
            // shows the verify-code tip.
            dialogView.findViewById(R.id.message2).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(R.id.message1)).setText(R.string.ap_veryfycode_tip);
            new EZDialog.Builder(activity).setView(dialogView).setTitle(R.string.camera_detail_verifycode_error_title).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    if (listener != null)
                        listener.onCancel();
                }
            }).setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // The text is passed on as typed, without trimming, so an empty field gives an
                    // empty string. Both buttons check the listener, so a null listener is
                    // allowed.
                    String code = text.editText.getText().toString();
                    if (listener != null)
                        listener.onConfirm(code);
                }
            }).create().show();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 判断当前手机是否打开定位服务
     **/
    public static boolean isLocationEnabled(Context context) {
        boolean enabled = false;
        // On API 19 and above, LOCATION_MODE 0 means off and any other mode means on. If the
        // setting cannot be read, the exception is printed and false is returned.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != 0;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Older versions count location as enabled when the allowed-providers list is
            // non-empty.
            enabled = !TextUtils.isEmpty(Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }

        return enabled;
    }

    /**
     * Checks are made in a fixed priority order: a forced line connection first, then the WLB, DH1
     * and DOORBELL models, then W2S device types, and last the capability flags of
     * deviceConfigInfo. The WLB case hands off to RNActivityUtils and returns; every other branch
     * ends at startActivityWithConfig with the changed param. deviceConfigPrama must be non-null,
     * while deviceConfigInfo may be null.
     */
    public static void startConfigActivity(Context context, DeviceConfigInfo deviceConfigInfo, DeviceConfigPrama deviceConfigPrama) {
        Class clazz;
        DeviceModel deviceModel = DeviceModel.getDeviceModel(deviceConfigPrama.getDeviceType());

        // The force flag is cleared here, so it affects only this one launch. The param is
        // switched to wired-only before the connecting screen opens.
        if (deviceConfigPrama.isFoceLineConnect()) {
            deviceConfigPrama.setFoceLineConnect(false);
            deviceConfigPrama.setSupportWifi(false);
            deviceConfigPrama.setSupportLine(true);
            clazz = AutoWifiConnectingActivity.class;
        } else if (deviceModel == DeviceModel.WLB) {
            RNActivityUtils.openWlbConnectMode(context,
                    deviceConfigPrama.getDeviceId(),
                    deviceConfigPrama.getDeviceType());
            return;
        } else if (deviceModel == DeviceModel.DH1) {
            clazz = CatEyeDeviceAddPageActivity.class;
            deviceConfigPrama.setSupportWifi(false);
            deviceConfigPrama.setSupportLine(true);
        } else if (deviceModel == DeviceModel.DOORBELL) {
            // A doorbell opened from device settings goes to the reset introduction; otherwise it
            // goes to the chime install guide. Its support flags are left unchanged.
            clazz = deviceConfigPrama.isFromDeviceSetting() ? ResetIntroduceActivity.class : ChimeInstallGuidActivity.class;
        } else if (DeviceUtil.isW2SDevice(deviceConfigPrama.getDeviceType())) {
            deviceConfigPrama.setSupportWifi(false);
            deviceConfigPrama.setSupportLine(true);
            clazz = AutoWifiLineConnectPrepareActivity.class;
        } else {
            // wifiPrior below is true only for a dependable config with AP mode 2, QR add 2, wifi
            // support 3, or no wifi-support entry while the type is a supported device. Because &&
            // binds tighter than ||, the supported-device test applies only to that last
            // alternative. A null or non-dependable config makes both wifiPrior and linePrior
            // false.
            String deviceType = deviceConfigPrama.getDeviceType();
            // true时进入wifi配网
            boolean wifiPrior = deviceConfigInfo != null && deviceConfigInfo.isDepandable() ?
                    (deviceConfigInfo.getSupportApMode() == 2 || deviceConfigInfo.getSupportQrAdd() == 2 || deviceConfigInfo.getSupportWifi() == 3 || !deviceConfigInfo.containSupportWifi() && DeviceUtil.isSupportedDevice(deviceType))
                    : false;
            // true时进入有线配网
            boolean linePrior = deviceConfigInfo != null && deviceConfigInfo.isDepandable() ?
                    !(deviceConfigInfo.getSupportDeviceWired() != 1 && (deviceConfigInfo.containSupportWired() || !deviceConfigInfo.isSupportLANLine()))
                    : false;
            // wifiPrior is tested before linePrior. linePrior is true when wired support is 1, or
            // when there is no wired entry and a LAN line is supported. Example: wired support 0,
            // no wired entry and LAN line supported give !(true && (false || false)) = true.
            if (wifiPrior) {
                deviceConfigPrama.setSupportWifi(true);
                // From device settings the reset introduction comes first; otherwise the first
                // wifi preparation step opens.
                clazz = deviceConfigPrama.isFromDeviceSetting() ? ResetIntroduceActivity.class : AutoWifiPrepareStepOneActivity.class;
            } else if (linePrior) {
                clazz = AutoWifiLineConnectPrepareActivity.class;
                deviceConfigPrama.setSupportWifi(false);
                deviceConfigPrama.setSupportLine(true);
            } else {
                // When neither flag is set, including for a null or non-dependable config, the
                // wifi preparation step opens with the support flags untouched.
                clazz = AutoWifiPrepareStepOneActivity.class;
            }
        }
        ActivityUtil.startActivityWithConfig(context, clazz, deviceConfigPrama);
    }

    /**
     * Marks the param as coming from device settings. In startConfigActivity this sends doorbells
     * and wifi-first devices to ResetIntroduceActivity.
     */
    public static void startConfigForDevice(Context context, DeviceInfoEx deviceInfoEx, DeviceConfigInfo deviceConfigInfo) {
        DeviceConfigPrama deviceConfigPrama = new DeviceConfigPrama();
        deviceConfigPrama.setFromDeviceSetting(true);
        deviceConfigPrama.setDeviceId(deviceInfoEx.getDeviceSerial());
        deviceConfigPrama.setDeviceConfigration(deviceConfigInfo);
        // A verify code equal to the literal "ABCDEF" is not copied, so the param's verify code
        // stays unset.
        if (!"ABCDEF".equals(deviceInfoEx.getVerifyCode())) {
            deviceConfigPrama.setVerifycode(deviceInfoEx.getVerifyCode());
        }
        deviceConfigPrama.setDeviceType(deviceInfoEx.getModel());
        startConfigActivity(context, deviceConfigInfo, deviceConfigPrama);
    }


    /**
     * For the TYPE_CUSTOM login type, AP support is switched on and AutoWifiNetConfigActivity
     * opens at once, skipping every capability check. AutoWifiNetConfigActivity is started with
     * the bundle, not with config. A null or non-dependable config goes to the mode chooser.
     */
    public static void routeToConfigStep(Activity activity, Bundle bundle, DeviceConfigPrama config) {
        if (AddPramasManage.getInstance().loginType == AddPramasManage.TYPE_CUSTOM) {
            config.setSupportAp(true);
            AutoWifiNetConfigActivity.start(activity, bundle);
            return;
        }
        //2.检测支持的配网方式
        DeviceConfigInfo configInfo = config.getDeviceConfigration();
        if (configInfo != null && configInfo.isDepandable()) {
            // W2S types are forced to wired-only before any capability flag is checked.
            if (DeviceUtil.isW2SDevice(config.getDeviceType())) {
                config.setSupportWifi(false);
                config.setSupportLine(true);
                ActivityUtil.startActivityWithConfig(activity, AutoWifiLineConnectPrepareActivity.class, config);
            } else if (configInfo.getSupportQrAdd() == 2) {
                ActivityUtil.startActivityWithConfig(activity, GatherWifiInfoActivity.class, config);
            } else if (configInfo.getSupportApMode() == 2 || configInfo.getSupportWifi() == 3) {
                AutoWifiNetConfigActivity.start(activity, bundle);
            } else if (configInfo.containSupportWifi() || !DeviceUtil.isSupportedDevice(config.getDeviceType())) {
                if (configInfo.getSupportDeviceWired() != 1 && (configInfo.containSupportWired() || !configInfo.isSupportLANLine())) {
                    ActivityUtil.startActivityWithConfig(activity, ChooseDeviceConfigModeActivity.class, config);
                } else {
                    config.setSupportWifi(false);
                    config.setSupportLine(true);
                    ActivityUtil.startActivityWithConfig(activity, AutoWifiLineConnectPrepareActivity.class, config);
                }
            } else {
                // The remaining case is no wifi-support entry with a supported type, so the device
                // is set to wifi-only.
                config.setSupportWifi(true);
                config.setSupportLine(false);
                AutoWifiNetConfigActivity.start(activity, bundle);
            }
        } else {
            ActivityUtil.startActivityWithConfig(activity, ChooseDeviceConfigModeActivity.class, config);
        }
    }

    /**
     * Callbacks for showVerifyCodeDialog: onConfirm receives the typed code from the positive
     * button, and onCancel is called by the negative button.
     */
    public interface VerifyCodeListener {
        void onCancel();

        void onConfirm(String code);
    }


}
