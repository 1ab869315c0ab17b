/*
 * Holds the server's notices and advertisements in memory, grouped by numeric type, and keeps some
 * of them as JSON in the videoGo preferences so they survive a restart. init must run once with
 * the Application before getInstance returns anything but null; the constructor restores the
 * cached entries. saveNoticeInfoList replaces the set from a server list, and saveNotice replaces
 * only the notice. Both post a NoticeAdsUpdateEvent on the default EventBus so listeners can
 * refresh.
 */
package com.videogo.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.videogo.alarm.NoticeInfo;
import com.videogo.eventbus.NoticeAdsUpdateEvent;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.NoticeMessage;
import com.videogo.thread.DownPictureThread;
import com.videogo.util.MD5Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfoManager {
    private static NoticeInfoManager instance = null;
    public NoticeInfo notice;
    @Deprecated
    private NoticeInfo mainAd;
    private NoticeInfo loadingAd;
    private NoticeInfo messageAd;
    private NoticeInfo infoType6;
    private NoticeInfo infoType10;
    private NoticeInfo infoType11;
    private NoticeInfo infoType12;
    private NoticeMessage noticeMessage;
    private Context context;

    private NoticeInfoManager(Application application) {
        this.context = application;

        SharedPreferences sharedPrefs = this.context.getSharedPreferences("videoGo", 0);
        this.notice = parseNoticeInfo(sharedPrefs.getString("pref_key_notice", null));
        this.noticeMessage = parseNoticeMessage(sharedPrefs.getString("pref_key_notice_msg", null));
        this.loadingAd = parseNoticeInfo(sharedPrefs.getString("pref_key_loading_ad", null));
        this.mainAd = parseNoticeInfo(sharedPrefs.getString("pref_key_main_ad", null));
        this.messageAd = parseNoticeInfo(sharedPrefs.getString("pref_key_message_ad", null));
    }

    /**
     * Missing or empty text gives null, and text that is not valid JSON is logged and also gives
     * null, so a corrupt cache entry reads as absent.
     */
    private static NoticeInfo parseNoticeInfo(String infoStr) {
        NoticeInfo info = null;
        if (!TextUtils.isEmpty(infoStr)) {
            try {
                info = new NoticeInfo();
                ReflectionUtils.fromJson(new JSONObject(infoStr), info);
            } catch (JSONException e) {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }

    /**
     * Follows the same rules as parseNoticeInfo, for the cached notice message.
     */
    private static NoticeMessage parseNoticeMessage(String noticeMessageStr) {
        NoticeMessage noticeMessage = null;
        if (!TextUtils.isEmpty(noticeMessageStr)) {
            try {
                noticeMessage = new NoticeMessage();
                ReflectionUtils.fromJson(new JSONObject(noticeMessageStr), noticeMessage);
            } catch (JSONException e) {
                e.printStackTrace();
                noticeMessage = null;
            }
        }
        return noticeMessage;
    }

    /**
     * A null object yields null, and SharedPreferences treats putString with a null value as
     * removing the key.
     */
    private static String toJsonString(Object object) {
        return object == null ? null : ReflectionUtils.toJson(object).toString();
    }

    /**
     * Only the first call creates the instance; later calls keep the first Application and reload
     * nothing.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new NoticeInfoManager(application);
        }
    }

    public static NoticeInfoManager getInstance() {
        return instance;
    }

    public final void saveNoticeInfoList(List<NoticeInfo> noticeInfos) {
        SharedPreferences.Editor editor = context.getSharedPreferences("videoGo", 0).edit();

        // 清缓存
        editor.remove("pref_key_notice");
        editor.remove("pref_key_login_ad");
        editor.remove("pref_key_main_ad");
        editor.remove("pref_key_message_ad");

        notice = null;
        mainAd = null;
        messageAd = null;
        infoType6 = null;
        infoType12 = null;
        // Later entries of the same type override earlier ones, and types with no case are
        // ignored.
        if (noticeInfos != null && noticeInfos.size() > 0) {
            for (NoticeInfo info : noticeInfos) {
                switch (info.type) {
                    case 1:
                        notice = info;
                        break;
                    case 3:
                        // Before the loading ad is switched, the cached picture of the old one is
                        // deleted; files under /AdPic/ are named by the MD5 of the picture URL.
                        if (loadingAd != null && !TextUtils.isEmpty(loadingAd.picUrl)) {
                            String loadingAdPicUrlHash = MD5Util.getMD5String(loadingAd.picUrl);
                            DownPictureThread.deletePicture(loadingAdPicUrlHash, "/AdPic/");
                        }
                        // 下载图片
                        if (info != null && !TextUtils.isEmpty(info.picUrl)) {
                            String imgUrlHash = MD5Util.getMD5String(info.picUrl);
                            // The download runs on its own thread and starts only when no file
                            // with that hash exists, so this method does not wait for it.
                            if (!DownPictureThread.isPictureExists(imgUrlHash, "/AdPic/")) {
                                new DownPictureThread(info.picUrl,
                                        MD5Util.getMD5String(info.picUrl), "/AdPic/")
                                        .start();
                            }
                        }

                        loadingAd = info;
                        // Only the loading ad is written back here. The notice, main ad and
                        // message ad keys were removed above and are not rewritten, so after a
                        // restart they read as null.
                        editor.putString("pref_key_loading_ad", toJsonString(info));
                        break;
                    case 4:
                        mainAd = info;
                        break;
                    case 5:
                        messageAd = info;
                        break;
                    case 6:
                        infoType6 = info;
                        break;
                    case 10:
                        infoType10 = info;
                        break;
                    case 11:
                        infoType11 = info;
                        break;
                    case 12:
                        infoType12 = info;
                        break;
                }
            }
        }

        // apply() writes to disk asynchronously, so the event below can reach listeners before the
        // preferences are saved to disk.
        editor.apply();

        EventBus.getDefault().post(new NoticeAdsUpdateEvent(true, true, true));
    }

    public final void saveNotice(NoticeInfo info) {
        notice = info;
        // Unlike saveNoticeInfoList, this stores the notice straight away; a null info removes the
        // stored key.
        context.getSharedPreferences("videoGo", 0).edit().putString("pref_key_notice", toJsonString(info)).apply();
        EventBus.getDefault().post(new NoticeAdsUpdateEvent(false, false, false));
    }
}
