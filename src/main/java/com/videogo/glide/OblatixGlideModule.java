/*
 * Configures Glide app-wide. It sets default request options, a disk LRU cache in an ImageCache
 * folder under LocalInfo's cache path, and an app-defined view tag id. It turns off manifest
 * module parsing. It replaces Glide's GlideUrl to InputStream loader with EZHttpGlideUrlLoader and
 * adds a File to CipherInputStream loader backed by OblatixFileLoader.CipherStreamFactory.
 */
package com.videogo.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.videogo.util.LocalInfo;
import com.videogosdk.R;

import java.io.File;
import java.io.InputStream;

import javax.crypto.CipherInputStream;

@GlideModule
public class OblatixGlideModule extends AppGlideModule {

    //设置缓存和加载配置
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Defaults for every request: no animation, ARGB_8888 decoding, and disk caching of both
        // the source data and the decoded results.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.setDefaultRequestOptions(options);
        // getInstance is called first, with its result discarded; the cache path is read only
        // after it.
        LocalInfo.getInstance();
        String cacheDir = LocalInfo.getCachePath();
        // Uses Glide's default disk cache size, in a folder named ImageCache.
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, "ImageCache", DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
        // Glide's ViewTarget stores its request under this id instead of the view's plain tag,
        // which leaves setTag free for other code.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }
    //不从清单中解析模块
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    //替换Glide的网络加载，并注册加密文件的加载
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops Glide's built-in GlideUrl loaders, so every URL load goes through
        // EZHttpUrlFetcher. append adds the cipher loader, which is used when a request asks for
        // CipherInputStream from a File.
        registry.replace(GlideUrl.class, InputStream.class,
                new EZHttpGlideUrlLoader.Factory())
                .append(File.class, CipherInputStream.class, new OblatixFileLoader.CipherStreamFactory());
    }
}
