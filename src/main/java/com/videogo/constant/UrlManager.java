package com.videogo.constant;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.videogo.util.LocalInfo;

import java.util.Locale;

/**
 * The app's web addresses by key. Each address is a setting (kept with the other settings in
 * LocalInfo's SharedPreferences under "url_" + key); an address that is not set is the server
 * address, or the server address with the key's path. The query parameters that the web pages
 * take are built from the app's own state.
 */
public class UrlManager {

    /** Key of the address of the app's API (Retrofit mode 2). */
    public static final String APP_URL = "app_url";
    /** Key of the website address shown on the about page. */
    public static final String SITE_URL_KEY = "site_url";
    /** Key of the page that the about page shares. */
    public static final String SHARE_URL_KEY = "share_url";
    /** Key of the page that ActivityUtil.openUrlManagerPage opens. */
    public static final String URL_KEY_PAGE = "page_url";
    /** Key of the shop page for buying a device. */
    public static final String BUY_LINK_KEY = "buy_link_url";
    /** Key of the page that explains how to upgrade. */
    public static final String UPGRADE_METHOD_KEY = "upgrade_method_url";
    /** Key of the host that the network check measures against. */
    public static final String DETECT_HOST_KEY = "detect_host";
    /** Key of the server address for the Russian region. */
    public static final String RUSSIA_SERVER_KEY = "russia_server_url";

    /** Key of the address of a W2S router's own pages, reached on the router's Wi-Fi. */
    public static final String ROUTER_URL_KEY = "router_url";
    private static final String PREFIX = "url_";
    private static UrlManager instance;

    /** The server address for the Russian region; empty when it is not set. */
    public static String RUSSIA_SERVER_URL;
    public static String BUY_LINK_URL;
    public static String UPGRADE_METHOD_URL;
    /** The host that the network check resolves and measures: by default the server's host. */
    public static String DETECT_HOST;

    static {
        reload();
    }

    /** "&clientType=3": the parameter that the web pages take first after the session. */
    public static final String URL_PARAMS = "&clientType=3";
    /** The client's version and language, e.g. "&clientVersion=1.0&lang=en". */
    public static final String URL_EXTRA_PARAMS = buildExtraParams();
    /** The parameters of the cloud storage pages. */
    public static final String CLOUD_URL_PARAMS = URL_PARAMS + URL_EXTRA_PARAMS;

    private UrlManager() {
    }

    public static synchronized UrlManager getInstance() {
        if (instance == null) {
            instance = new UrlManager();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        LocalInfo info = LocalInfo.getInstance();
        return info == null ? null : info.preferences;
    }

    private static String getSetting(String key) {
        SharedPreferences p = preferences();
        return p == null ? "" : p.getString(PREFIX + key, "");
    }

    /**
     * Sets the address of a key (an empty one goes back to the default).
     */
    public static void setUrl(String key, String url) {
        SharedPreferences p = preferences();
        if (p != null) {
            p.edit().putString(PREFIX + key, url == null ? "" : url).commit();
        }
        reload();
    }

    /**
     * Reads the addresses above again, from the settings and the server address; called when either changes.
     */
    public static void reload() {
        RUSSIA_SERVER_URL = getSetting(RUSSIA_SERVER_KEY);
        BUY_LINK_URL = getUrl(BUY_LINK_KEY);
        UPGRADE_METHOD_URL = getUrl(UPGRADE_METHOD_KEY);
        DETECT_HOST = hostOf(getUrl(DETECT_HOST_KEY));
    }

    /**
     * The address of the key: the one set for it, else the server address.
     */
    public static String getUrl(String key) {
        String url = getSetting(key);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        LocalInfo info = LocalInfo.getInstance();
        if (info == null) {
            return "";
        }
        String server = info.getServerUrl(!info.isHttpOnly());
        if (APP_URL.equals(key) && !server.isEmpty() && !server.endsWith("/")) {
            server = server + "/";
        }
        return server;
    }

    /** The address of a W2S router's own pages: the one set for it, else the router's own address. */
    public static String getRouterUrl() {
        String url = getSetting(ROUTER_URL_KEY);
        return TextUtils.isEmpty(url) ? "http://192.168.7.1" : url;
    }

    private static String hostOf(String url) {
        if (url == null) {
            return "";
        }
        int start = url.indexOf("://");
        String host = start >= 0 ? url.substring(start + 3) : url;
        int end = host.length();
        for (char c : new char[]{'/', ':'}) {
            int i = host.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return host.substring(0, end);
    }

    private static String buildExtraParams() {
        LocalInfo info = LocalInfo.getInstance();
        String version = info == null ? "" : info.versionName;
        return "&clientVersion=" + version + "&lang=" + Locale.getDefault().getLanguage();
    }
}
