/*
 * RequestOptions subclass whose clone and withOptions cast the parent's results back to
 * GlideOptions, so chained calls keep this type. GlideRequests uses withOptions to copy plain
 * options into it.
 */
package com.videogo.glide;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.request.RequestOptions} extension.
 * <p>
 * <p>Applied options are returned as {@link GlideOptions}.
 */
@SuppressWarnings("all")
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @NonNull
    @CheckResult
    public GlideOptions withOptions(@NonNull RequestOptions requestOptions) {
        return (GlideOptions) super.apply(requestOptions);
    }


}
