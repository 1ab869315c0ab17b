/*
 * Glide URL whose cache key leaves out the session, ticket, token and decodekey query parameters,
 * so one image fetched with changing credentials maps to one cache entry. The same stripping is
 * public and static, and ProgressManager uses it for its keys.
 */
package com.videogo.glide.url;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 过滤掉一些易变的参数
 */
public class FilterGlideUrl extends GlideUrl {

    public FilterGlideUrl(String url) {
        super(url);
    }

    /**
     * Removes the first pair for key that is preceded by an ampersand. For a?x=1&token=t&y=2 the
     * next ampersand starts the kept tail, giving a?x=1&y=2; with no later ampersand, the URL is
     * cut at the pair.
     */
    private static String removeQueryParam(String url, String key) {
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                String strStartMark = "&" + key + "=";
                int start = url.indexOf(strStartMark);
                if (start >= 0) {
                    int end = url.indexOf("&", start + 1);
                    if (end == -1) {
                        url = url.substring(0, start);
                    } else {
                        url = url.substring(0, start) + url.substring(end);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    @Override
    public String toString() {
        // toString keeps the full URL, while getCacheKey returns the filtered form.
        return super.getCacheKey();
    }

    /**
     * This method is final, so subclasses keep the filtered key.
     */
    @Override
    public final String getCacheKey() {
        return stripSensitiveParams(super.getCacheKey());
    }

    /**
     * A null or empty URL is returned as given.
     */
    public static String stripSensitiveParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = removeQueryParam(url, "session");
            url = removeQueryParam(url, "ticket");
            url = removeQueryParam(url, "token");
            url = removeQueryParam(url, "decodekey");
        }
        return url;
    }
}
