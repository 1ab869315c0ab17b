/*
 * Adds nothing to FilterGlideUrl, so it gets the filtered cache key.
 */
package com.videogo.glide.url;

public class CloudVideoCoverUrl extends FilterGlideUrl {

    public CloudVideoCoverUrl(String url) {
        super(url);
    }
}
