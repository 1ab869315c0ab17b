/*
 * Holds per-device add and configuration settings and turns them into capability answers and UI
 * content. supportExt is a JSON text of named int flags, parsed again on each query, while
 * supportExtShort is a '|'-separated list read by 1-based position and split once into
 * supportExtValues. deviceBaseConfigInfos supplies, for each UI field key matched against a bean's
 * getSn(), a description, a hidden flag and an image URL. The static helpers use these to fill
 * TextViews and ImageViews, falling back to caller defaults when info is null or a field has no
 * entry. Several boolean capabilities combine a JSON flag with a stored boolean field.
 */
package com.videogo.pre.model.device;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;
import com.videogosdk.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcel;

@Serializable
@Parcel(Parcel.Serialization.FIELD)
public class DeviceConfigInfo {
    List<DeviceBaseCofigVoListBean> deviceBaseConfigInfos;
    String devicePreUrl;
    String routerNamePre;
    String routerPasswordPre;
    boolean support5GWifi;
    String supportExt;
    String supportExtShort;
    String[] supportExtValues;
    boolean supportLANLine;
    boolean supportLightTips;
    boolean supportNewSoundCapcity;
    boolean supportQrcodeWifi;
    String supportQrcodeWifiModels;
    boolean supportSoundTips;

    /**
     * Same as the five-argument form with no underline.
     */
    public static void dealTextView(DeviceConfigInfo info, TextView view, String desc, String defaultTitle) {
        dealTextView(info, view, desc, defaultTitle, false);
    }

    /**
     * A null info or an absent field makes the view visible. A non-empty bean description replaces
     * defaultTitle, and if both are empty the view turns INVISIBLE, which keeps its layout space.
     * Underlined text is parsed as HTML, so markup inside the title is interpreted too. Buttons
     * get plain text, and other views get their digits coloured.
     */
    public static void dealTextView(DeviceConfigInfo deviceConfigInfo, TextView view, String descFiled, String defaultTitle, boolean isUnderline) {
        String result = "";
        if (deviceConfigInfo == null || !deviceConfigInfo.isHidden(descFiled)) {
            view.setVisibility(View.VISIBLE);
            if (deviceConfigInfo != null) {
                result = deviceConfigInfo.getDesc(descFiled);
            }
            if (!TextUtils.isEmpty(result)) {
                defaultTitle = result;
            }
            if (TextUtils.isEmpty(defaultTitle)) {
                view.setVisibility(View.INVISIBLE);
            } else if (isUnderline) {
                view.setText(Html.fromHtml("<u>" + defaultTitle + "</u>"));
            } else if (view instanceof Button) {
                view.setText(defaultTitle);
            } else {
                view.setText(matchNumberWithColor(defaultTitle));
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each character is tested alone against the digit pattern and coloured with R.color.c1 from
     * the global LocalInfo context. For example, in "Wait 30s" the '3' at index 5 and the '0' at
     * index 6 get spans. Empty input returns null.
     */
    public static SpannableString matchNumberWithColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        SpannableString spStr = new SpannableString(value);
        for (int i = 0; i < value.length() - 1; i++) {
            if (value.substring(i, i + 1).matches("^[0-9]*$")) {
                spStr.setSpan(new ForegroundColorSpan(LocalInfo.getInstance().context.getResources().getColor(R.color.c1)),
                        i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spStr;
    }

    /**
     * With a bean URL, the image loads from that URL with defaultRes as the placeholder. Without
     * one, the resource id itself is loaded with disk caching off. A hidden field makes the view
     * INVISIBLE, and no image is loaded.
     */
    public static void dealPicView(DeviceConfigInfo info, ImageView view, String picFiled, int defaultRes, Context context) {
        if (info == null || !info.isHidden(picFiled)) {
            view.setVisibility(View.VISIBLE);
            String url = null;
            if (info != null) {
                url = info.getPicUrl(picFiled);
            }
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).asDrawable().apply(new RequestOptions().placeholder(defaultRes)).load(url).into(view);
            } else {
                Glide.with(context).asDrawable().apply(new RequestOptions().placeholder(defaultRes).diskCacheStrategy(DiskCacheStrategy.NONE)).load(Integer.valueOf(defaultRes)).into(view);
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when support_ap_mode in supportExt is exactly 2. A null info gives false.
     */
    public static boolean isDefaultAP(DeviceConfigInfo info) {
        return info != null && info.getSupportApMode() == 2;
    }

    /**
     * Returns series only when AP mode is 2 and one of these holds: a series starting with "T" has
     * a description, any series has an image URL, or support_ap_allseries is not 1. For example, a
     * series with no description and no image returns defaultApMaker when support_ap_allseries is
     * 1, and returns series when it is 0.
     */
    public static String getApMaker(DeviceConfigInfo info, String series, String defaultApMaker) {
        if (TextUtils.isEmpty(series) || info == null) {
            return defaultApMaker;
        }
        if (info.getSupportApMode() != 2) {
            return defaultApMaker;
        }
        if (series.startsWith("T") && !TextUtils.isEmpty(info.getDesc(series))) {
            return series;
        }
        if (!TextUtils.isEmpty(info.getPicUrl(series))) {
            return series;
        }
        if (info.getSupportApAllseries() != 1) {
            return series;
        }
        return defaultApMaker;
    }

    public void setSupportQrcodeWifiModels(String supportQrcodeWifiModels) {
        this.supportQrcodeWifiModels = supportQrcodeWifiModels;
    }

    public String getDevicePreUrl() {
        return devicePreUrl;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    public String getSupportExtShort() {
        return supportExtShort;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    /**
     * Either source is enough: support_qr_add equal to 1 in the JSON, or the stored flag.
     */
    public boolean isSupportQrcodeWifi() {
        return getSupportQrCode() == 1 || supportQrcodeWifi;
    }

    /**
     * Once the key text appears in supportExt, the JSON value decides, even when it is 0, and the
     * stored flag is ignored.
     */
    public boolean isSupportSoundTips() {
        if (containsSupportDeviceSound()) {
            return getSupportDeviceSound() == 1;
        } else {
            return supportSoundTips;
        }
    }

    /**
     * The presence check looks for support_device_light, and the value comes from
     * getSupportDeviceLight, which reads support_device_light.
     */
    public boolean isSupportLightTips() {
        if (containsSupportDeviceLight()) {
            return getSupportDeviceLight() == 1;
        } else {
            return supportLightTips;
        }
    }

    public boolean isSupportNewSoundCapcity() {
        return supportNewSoundCapcity;
    }

    /**
     * True if the JSON support_device_wired equals 1 or the stored flag is set.
     */
    public boolean isSupportLANLine() {
        return getSupportDeviceWired() == 1 || supportLANLine;
    }

    public void setSupportLANLine(boolean isSupportLANLine) {
        this.supportLANLine = isSupportLANLine;
    }

    public boolean isSupport5GWifi() {
        return support5GWifi || getSupport5GWifi() == 1;
    }

    public int getSupportWifi() {
        return getSupportInt("support_wifi");
    }

    public int getSupport5GWifi() {
        return getSupportInt("support_wifi_5G");
    }

    public List<DeviceBaseCofigVoListBean> getDeviceBaseCofigVoList() {
        return deviceBaseConfigInfos;
    }

    public void setDeviceBaseCofigVoList(List<DeviceBaseCofigVoListBean> deviceBaseConfigInfos) {
        this.deviceBaseConfigInfos = deviceBaseConfigInfos;
    }

    /**
     * Splits on commas without trimming, so "A, B" yields "A" and " B". It returns null rather
     * than an empty array when nothing is stored.
     */
    public String[] getQrCodeWifiModelsList() {
        String[] models = null;
        if (!TextUtils.isEmpty(supportQrcodeWifiModels)) {
            models = supportQrcodeWifiModels.split(",");
        }
        return models;
    }

    /**
     * Linear scan in list order, where the first bean whose getSn() equals keyName wins. An empty
     * key or a null list gives null.
     */
    public DeviceBaseCofigVoListBean getDeviceBaseCofigVoList(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return null;
        }
        if (deviceBaseConfigInfos != null) {
            Iterator<DeviceBaseCofigVoListBean> iterator = deviceBaseConfigInfos.iterator();
            while (iterator.hasNext()) {
                DeviceBaseCofigVoListBean bean = iterator.next();
                if (keyName.equals(bean.getSn())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Any positive value counts, so both 1 and 2 give true.
     */
    public boolean isSupportApMode() {
        return getSupportInt("support_ap_mode") > 0;
    }

    public int getSupportApMode() {
        return getSupportInt("support_ap_mode");
    }

    public int getSupportQrCode() {
        return getSupportInt("support_qr_add");
    }

    public int getSupportDeviceWired() {
        return getSupportInt("support_device_wired");
    }

    public int getSupportDeviceLight() {
        return getSupportInt("support_device_light");
    }

    public boolean containsSupportDeviceLight() {
        // Presence is a substring test on the raw JSON text, not a parsed key lookup, so the key
        // name appearing anywhere in the text counts.
        return (TextUtils.isEmpty(supportExt) || !supportExt.contains("support_device_light")) ? false : true;
    }

    public int getSupportDeviceDeviceLight() {
        return getSupportInt("support_device_light");
    }

    public boolean containsSupportDeviceSound() {
        return (TextUtils.isEmpty(supportExt) || !supportExt.contains("support_device_sound")) ? false : true;
    }

    public int getSupportDeviceSound() {
        return getSupportInt("support_device_sound");
    }

    public int getSupportWired() {
        return getSupportInt("support_device_wired");
    }

    public int getSupportBatteryManage() {
        return getSupportInt("support_battery_manage");
    }

    public int getSupportDeviceActivation() {
        return getSupportInt("support_device_activation");
    }

    /**
     * Negative numbers are clamped to 0. Non-numeric text is logged and gives 0, and so does an
     * out-of-range position, so 0 also stands for "not present".
     */
    private int getSupportInt(int pos) {
        int result = 0;
        String value = getSupportValue(pos);
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Math.max(Integer.parseInt(value), 0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True only for a value that parses as an int of 0 or more. Empty or non-numeric values give
     * false.
     */
    private boolean containSupportInt(int pos) {
        boolean result = false;
        String value = getSupportValue(pos);
        if (!TextUtils.isEmpty(value)) {
            try {
                if (Integer.parseInt(value) >= 0) {
                    result = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // pos is 1-based into the '|'-separated supportExtShort values
    private String getSupportValue(int pos) {
        // The split runs once and is cached. A later setSupportExtShort does not replace an array
        // already built or restored from a parcel. For example, "1|0|2" at pos 3 gives "2", and
        // pos 4 gives "".
        if (supportExtValues == null && !TextUtils.isEmpty(supportExtShort)) {
            supportExtValues = supportExtShort.split("\\|");
        }
        if (supportExtValues == null || pos <= 0 || pos > supportExtValues.length) {
            return "";
        }
        return supportExtValues[pos - 1];
    }

    /**
     * The JSON key is used when supportNewSoundCapcity is set. Otherwise the value at position 93
     * of supportExtShort decides.
     */
    public boolean isSupportNewSoundWave() {
        if (isSupportNewSoundCapcity()) {
            return getSupportInt("support_new_sound_wave") == 1;
        } else {
            return getSupportInt(93) == 1;
        }
    }

    public int getSupportQrAdd() {
        return getSupportInt("support_qr_add");
    }

    /**
     * Parses supportExt afresh on every call. optInt gives 0 for a missing or non-numeric key, and
     * any exception, such as from null or malformed JSON, is printed and also gives 0.
     */
    private int getSupportInt(String keyName) {
        int result = 0;
        try {
            result = new JSONObject(supportExt).optInt(keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" instead of null when no bean matches or its description is empty, so callers can
     * test it with TextUtils.isEmpty.
     */
    public String getDesc(String field) {
        DeviceBaseCofigVoListBean voList = getDeviceBaseCofigVoList(field);
        if (voList == null || TextUtils.isEmpty(voList.getDesc())) {
            return "";
        }
        return voList.getDesc();
    }

    /**
     * A field with no bean counts as visible, and any non-zero hidden value hides it.
     */
    private boolean isHidden(String field) {
        DeviceBaseCofigVoListBean voList = getDeviceBaseCofigVoList(field);
        if (voList == null) {
            return false;
        }
        return voList.getHidden() != 0;
    }

    public String getPicUrl(String field) {
        DeviceBaseCofigVoListBean voList = getDeviceBaseCofigVoList(field);
        if (voList == null || TextUtils.isEmpty(voList.getFileUrl())) {
            return "";
        }
        return voList.getFileUrl();
    }

    /**
     * True whenever supportExt holds any text, whether or not it parses as JSON.
     */
    public boolean isDepandable() {
        return !TextUtils.isEmpty(supportExt);
    }

    public String getRouterNamePre() {
        return routerNamePre;
    }

    public String getRouterPasswordPre() {
        return routerPasswordPre;
    }

    public boolean containSupportWired() {
        return (TextUtils.isEmpty(supportExt) || !supportExt.contains("support_device_wired")) ? false : true;
    }

    public boolean containSupportQrcode() {
        return (TextUtils.isEmpty(supportExt) || !supportExt.contains("support_qr_add")) ? false : true;
    }

    public boolean containSupportWifi() {
        return (TextUtils.isEmpty(supportExt) || !supportExt.contains("support_wifi")) ? false : true;
    }

    public int getSupportApAllseries() {
        return getSupportInt("support_ap_allseries");
    }

    /**
     * Reads position 156 of supportExtShort. A missing or invalid value gives 0.
     */
    public int getSupportAddSmartChildDev() {
        return getSupportInt(156);
    }

    /**
     * Reads position 155 of supportExtShort, with the same 0 fallback.
     */
    public int getSupportSmartChildDev() {
        return getSupportInt(155);
    }
}
