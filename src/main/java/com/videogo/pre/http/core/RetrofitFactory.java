/*
 * Builds Retrofit instances that share one Gson converter and two call adapters, choosing the base
 * URL and the OblatixHttpClient from a mode number and a BaseUrlType. Every public create variant
 * funnels into create(int, BaseUrlType, String). That method first turns any non-CUSTOM type into
 * DEFAULT when LocalInfo has no API URL. CUSTOM and ROUTER results are built fresh on each call.
 * DEFAULT and DOMAIN results are cached in a static SparseArray keyed by mode and type until
 * clearCache empties it along with the client cache.
 */
package com.videogo.pre.http.core;

import android.text.TextUtils;
import android.util.SparseArray;

import com.videogo.constant.UrlManager;
import com.videogo.pre.http.core.adapter.call.OblatixCallAdapterFactory;
import com.videogo.pre.http.core.adapter.rxjava.OblatixRxJava2CallAdapterFactory;
import com.videogo.pre.http.core.client.OblatixHttpClient;
import com.videogo.util.LocalInfo;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP请求工厂类
 */

public class RetrofitFactory {
    /**
     * 默认生成器
     */
    private static Retrofit.Builder mDefaultBuilder;
    /**
     * 保存Retrofit的缓存集合
     */
    private static SparseArray<Retrofit> mRetrofits = new SparseArray<>();
    /**
     * LocalInfo
     */
    private static LocalInfo mLocalInfo;

    static {
        // Every create call sets client and baseUrl on this one static builder before calling
        // build, which is why each build happens inside a lock on RetrofitFactory.class.
        mLocalInfo = LocalInfo.getInstance();
        mDefaultBuilder = new Retrofit.Builder()
                // 添加Gson转换器
                .addConverterFactory(GsonConverterFactory.create())
                // 添加Ezviz自定义Call适配器
                .addCallAdapterFactory(OblatixCallAdapterFactory.INSTANCE)
                // 添加RxJava2适配器
                .addCallAdapterFactory(OblatixRxJava2CallAdapterFactory.create());
    }

    /**
     * 请求url类型
     */
    public enum BaseUrlType {
        /**
         * 默认接口地址
         */
        DEFAULT,
        /**
         * domain url
         */
        DOMAIN,
        /**
         * 自定义url
         */
        CUSTOM,
        /**
         * 路由设备指定API
         */
        ROUTER
    }

    /**
     * 路由设备指定API
     */
    private static String RouterBaseUrl = "http://wifi.router.example";


    public static Retrofit create() {
        // Mode 0 with DOMAIN is cached under key 1, or under key 0 when the type is turned into
        // DEFAULT.
        return create(0, BaseUrlType.DOMAIN);
    }

    public static Retrofit createV3() {
        // Mode 1 with DOMAIN is cached under key 9, which is (1 << 3) | 1.
        return create(1, BaseUrlType.DOMAIN);
    }

    public static Retrofit create(String baseUrl)
    {
        // Custom base URLs are never cached, so each call builds a new Retrofit with the client
        // for mode 8 (mode 9 for the V3 variant below).
        return create(8, BaseUrlType.CUSTOM,baseUrl);
    }

    public static Retrofit createV3(String baseUrl)
    {
        return create(9, BaseUrlType.CUSTOM,baseUrl);
    }

    /**
     * 创建Retrofit
     */
    public static Retrofit create(BaseUrlType type) {
        return create(0, type);
    }

    /**
     * 创建Retrofit
     */
    public static Retrofit create(int mode, BaseUrlType type) {
        return create(mode, type, null);
    }

    /**
     * 创建Retrofit
     */
    public static Retrofit create(int mode, String baseUrl) {
        return create(mode, BaseUrlType.CUSTOM, baseUrl);
    }

    /**
     * 使用路由设备指定API
     */
    public static Retrofit createNormal(){
        // ROUTER only takes effect when LocalInfo has a usable API URL; otherwise the check in the
        // main create turns it into DEFAULT with mode 0.
        return create(0, BaseUrlType.ROUTER);
    }

    /**
     * 创建Retrofit
     */
    public static Retrofit create(int mode, BaseUrlType type, String baseUrl) {
        Retrofit retrofit = null;

        // An empty API URL or the literal text "null" counts as missing, so a ROUTER or DOMAIN
        // request then follows the cached DEFAULT path. CUSTOM is excluded so its baseUrl argument
        // is always used.
        if (type != BaseUrlType.CUSTOM && (TextUtils.isEmpty(mLocalInfo.getApiUrl()) || mLocalInfo.getApiUrl().equals("null"))) {
            // 如果没有指定，并且apiUrl为null,则认为是默认接口地址
            type = BaseUrlType.DEFAULT;
        }
        //自定义baseURL
        if (type == BaseUrlType.CUSTOM) {
            synchronized (RetrofitFactory.class) {
                retrofit = mDefaultBuilder
                        // 设置OkHttpClient
                        .client(OblatixHttpClient.getInstance(mode).getHttpClient())
                        .baseUrl(baseUrl).build();
            }
        }else if(type == BaseUrlType.ROUTER){
            synchronized (RetrofitFactory.class) {
                retrofit = mDefaultBuilder
                        // 设置OkHttpClient
                        .client(OblatixHttpClient.getInstance(mode).getHttpClient())
                        .baseUrl(RouterBaseUrl).build();
            }
        } else {
            // 先从缓存中读取
            int key = (mode << 3) | type.ordinal();
            // The key packs mode above the three low bits and the type ordinal into them, e.g.
            // mode 1 with DOMAIN (ordinal 1) gives 9 and mode 0 with DEFAULT gives 0.
            retrofit = mRetrofits.get(key);
            //缓存没有命中,需要重新创建,否则直接返回命中的Retrofit
            if (retrofit == null) {
                synchronized (RetrofitFactory.class) {
                    // 根据Base Url类型设置baseUrl
                    String baseurl;
                    // When the low three bits of mode equal 2 (e.g. mode 2 or 10), the URL comes
                    // from UrlManager whether the type is DEFAULT or DOMAIN.
                    if ((mode & 7) == 2) {
                        // 使用UrlManager中的接口地址
                        UrlManager.getInstance();
                        baseurl = UrlManager.getUrl(UrlManager.APP_URL);
                    } else {
                        baseurl = (type == BaseUrlType.DEFAULT) ? mLocalInfo.getBaseUrl(true) : mLocalInfo.getBaseUrl(false);
                    }
                    // DOMAIN adds 32 to the client mode, so mode 1 selects client 33 while DEFAULT
                    // with mode 1 selects client 1; the cache key does not include this bit.
                    retrofit = mDefaultBuilder
                            // 设置OkHttpClient
                            .client(OblatixHttpClient.getInstance((type == BaseUrlType.DOMAIN ? 32 : 0)
                                    | mode).getHttpClient())
                            .baseUrl(baseurl).build();
                    // 加入缓存
                    mRetrofits.put(key, retrofit);

                }
            }
        }
        return retrofit;
    }

    /**
     * 清空Retrofit缓存
     */
    public static void clearCache() {
        // Cached instances keep the base URL they were built with, so after LocalInfo URLs change,
        // clearing is what makes the next create read them again.
        mRetrofits.clear();
        OblatixHttpClient.clearCache();
    }
}
