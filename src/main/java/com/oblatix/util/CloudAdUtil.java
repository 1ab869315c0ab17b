/*
 * Decides whether and which cloud-storage promotion to show in a CloudAdView for a device on the
 * realplay, playback or message page. initAdView first drops devices without cloud support or
 * cloud info. It then derives trial, expired, arrear and canTry flags from CloudDeviceInfo plus
 * the isConnect20LocalAdCloudStorage flag, picks an ad variant per page, and setAd fills the view.
 * A static SparseArray of per-page closed flags, seeded in the static initializer, lets
 * clickCloseButton hide a page's ad until resetCloudAdState runs. That state is shared by every
 * caller in the process.
 */
package com.oblatix.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.widget.CloudAdView;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.bean.resp.CloudDeviceInfo;

public class CloudAdUtil {
    public static String TAG = "CloudAdUtil";

    /**
     * Internal ad variants handed to setAd. They are separate from the page types below even
     * though the values overlap.
     */
    private static final int CLOUD_AD_1 = 1;// 无套餐试用
    private static final int CLOUD_AD_2 = 2;// 无套餐不能试用
    private static final int CLOUD_AD_3 = 3;// 云套餐剩余天数
    private static final int CLOUD_AD_4 = 4;// 云套餐已过期
    private static final int CLOUD_AD_5 = 5;// 消息页无云
    private static final int CLOUD_AD_6 = 6;// 消息页云过期
    private static final int CLOUD_AD_7 = 7; // 未开通云存储且不能试用

    /**
     * Page types passed to initAdView; they are also the keys of closedAds.
     */
    public static final int AD_REALPLAY = 1;
    public static final int AD_PLAYBACK = 2;
    public static final int AD_MESSAGE = 3;

    /**
     * Results of initAdView; the view is GONE for AD_NOTSHOW and AD_CLOSED.
     */
    public static final int AD_SHOW = 1;//页面条件满足广告展示
    public static final int AD_NOTSHOW = 2;//页面条件不满足,广告不展示
    public static final int AD_CLOSED = 3;//点击关闭按钮,广告不展示

    /**
     * Keyed by page type. The static block fills all three keys with false before any method can
     * run.
     */
    private static SparseArray<Boolean> closedAds = null;

    static {
        closedAds = new SparseArray<Boolean>();
        resetCloudAdState();
    }


    /**
     * Always makes the view visible first, so an unknown type leaves it visible with its previous
     * content. params[0] is read only for CLOUD_AD_3, as the number formatted into the expiry
     * text.
     */
    private static void setAd(CloudAdView view, int type, int... params) {
        view.setVisibility(View.VISIBLE);
        switch (type) {
            case CLOUD_AD_1:
                view.setButtonType(2);
                view.setAdvertisements(new int[]{R.string.cloud_storage_no_record_try});
                break;
            case CLOUD_AD_2:
                view.setButtonType(2);
                view.setAdvertisements(new int[]{R.string.cloud_storage_no_try});
                break;
            case CLOUD_AD_3:
                view.setButtonType(3);
                Context context = view.getContext();
                final String days = String.format(
                        context.getString(R.string.cloud_storage_expired_days),
                        params[0]);
                view.setAdvertisements(new String[]{days, context.getString(R.string.cloud_storage_introduction)});
                break;
            case CLOUD_AD_4:
                view.setButtonType(3);
                view.setAdvertisements(new int[]{R.string.cloud_storage_expired, R.string.cloud_storage_introduction});
                break;
            case CLOUD_AD_5:
                view.setButtonType(2);
                view.setAdvertisements(new int[]{R.string.cloud_storage_record_details});
                break;
            case CLOUD_AD_6:
                view.setButtonType(3);
                view.setAdvertisements(new int[]{R.string.cloud_storage_record_details});
                break;
            case CLOUD_AD_7:
                view.setButtonType(3);
                view.setAdvertisements(new int[]{R.string.cloud_storage_not_open, R.string.cloud_storage_introduction});
                break;
            default:
                break;
        }
    }


    public static int initAdView(DeviceInfoEx device, final CloudAdView view, int pageType) {
        int ret = AD_SHOW;

        // 设备没有云存储？不显示
        if (device == null || device.getSupportValue("support_cloud") == 0 || device.getSupportValue("support_cloud_version") == 0) {
            view.setVisibility(View.GONE);
            return AD_NOTSHOW;
        }

        String serial = device.getDeviceSerial();
        final DeviceInfoEx connectDevice = DeviceManager.getInstance().getDeviceInfoEx(device.getBelongSerial());

        // type 非空且不为 "9"，或能查到关联设备
        boolean isConnect20LocalAdCloudStorage = (device.getType().length() != 0 && !"9".equals(device.getType())) || (connectDevice != null);

        CloudDeviceInfo cloudInfo = CloudStateHelper.getCloudInfoBySerial(serial);

        // 云返回无数据，不显示
        if (cloudInfo == null) {
            view.setVisibility(View.GONE);
            ret = AD_NOTSHOW;
            return ret;
        }

        // isTry and isExpire depend on status alone. isArrear also needs validDate to exceed
        // totalDays: for example, validDate 40 with totalDays 30 and status 2 gives true.
        boolean isTry = cloudInfo.getStatus() == -1;
        boolean isExpire = cloudInfo.getStatus() == 2;
        cloudInfo.getStatus();
        boolean isArrear = isExpire && (cloudInfo.getValidDate() > cloudInfo.getTotalDays());

        // 是否可以试用
        boolean canTry = cloudInfo.getTryCloud() == 1 || cloudInfo.getFreeCloud() == 1;

        if (pageType == AD_REALPLAY) {
            // Trace: on the realplay page with status -1, tryCloud 1 and no connection flag,
            // CLOUD_AD_1 is chosen.
            if (isTry && canTry && !isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_1);
            } else if (isTry && !canTry && !isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_7);
            } else if (isExpire && isArrear && !isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_4);
            } else {
                view.setVisibility(View.GONE);
                return AD_NOTSHOW;
            }
        } else if (pageType == AD_PLAYBACK) {
            if (isTry && canTry && isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_1);
            } else if (isExpire && !isArrear) {
                setAd(view, CLOUD_AD_4);
            } else if (isExpire && isArrear && isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_4);
            } else {
                view.setVisibility(View.GONE);
                return AD_NOTSHOW;
            }
        } else if (pageType == AD_MESSAGE) {

            // The message page mirrors the realplay conditions but uses the message-specific
            // variants 5 and 6.
            if (isTry && canTry && !isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_5);
            } else if (isTry && !canTry && !isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_7);
            } else if (isExpire && isArrear && !isConnect20LocalAdCloudStorage) {
                setAd(view, CLOUD_AD_6);
            } else {
                view.setVisibility(View.GONE);
                return AD_NOTSHOW;
            }
        }

        //此处增加条件,如果关闭就不显示
        if (closedAds.get(pageType)) {
            view.setVisibility(View.GONE);
            ret = AD_CLOSED;
        }
        return ret;
    }

    /**
     * The flag stays set across views and screens until resetCloudAdState clears it.
     */
    public static void clickCloseButton(int type) {
        closedAds.put(type, true);
    }

    /**
     * Re-enables the ads for all three page types.
     */
    public static void resetCloudAdState() {
        closedAds.put(AD_MESSAGE, false);
        closedAds.put(AD_PLAYBACK, false);
        closedAds.put(AD_REALPLAY, false);
    }


}
