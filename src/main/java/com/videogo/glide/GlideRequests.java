/*
 * RequestManager subclass that makes as() produce GlideRequest builders. It also ensures the
 * default options it stores are always a GlideOptions instance, copying plain RequestOptions into
 * a new one first.
 */
package com.videogo.glide;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.RequestManager} extension that creates {@link GlideRequest}s.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are the parent RequestManager's fields. The builder is tied to this
        // manager so its requests follow the manager's lifecycle.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Sets default request options, wrapping them in {@link GlideOptions} when needed.
     *
     * @param requestOptions The default options to apply.
     */
    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // A GlideOptions passes through unchanged. Any other RequestOptions is applied onto a
        // fresh GlideOptions, so the stored type is always the subclass.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().withOptions(requestOptions));
        }
    }

}
