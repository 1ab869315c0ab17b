/*
 * Performs the step where a laid-out window hands out drawable surfaces. create walks a view tree
 * depth first. It gives each SurfaceView a holder proxy whose getSurface returns an ImageReader's
 * surface, and passes that proxy to the callbacks the app registered. Each TextureView that has no
 * texture yet gets a new SurfaceTexture, which is reported to its listener. TextureSurface is an
 * optional Robolectric shadow of Surface that gives surfaces built from a SurfaceTexture a
 * reader's surface as well. Call create after layout, because the size passed to the texture
 * listener comes from the view.
 */
package com.oblatix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;

/**
 * Makes the surfaces of a window's surface views and the textures of its texture views, as a phone's system does
 * once the window is laid out (Robolectric leaves that to the host). Each surface can be drawn on, with legacy
 * graphics, and with native graphics where the test also takes {@link TextureSurface} as a shadow.
 */
public final class Surfaces {

    private Surfaces() {
    }

    /** Hands each surface view under this view (a window's decor view) a surface it can draw on, and each texture view without one its texture. */
    public static void create(View view) {
        // The checks run in this order, and only a ViewGroup that is neither kind of view is
        // descended into.
        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            SurfaceHolder created = validSurface(surfaceView.getHolder());
            // The callbacks come from Robolectric's fake holder, where the app registered them
            // through getHolder().addCallback. Each one receives the proxy, so its getSurface
            // returns the reader's surface. Only surfaceCreated is called; surfaceChanged never
            // is.
            for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(created);
            }
        } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTexture() == null) {
            TextureView textureView = (TextureView) view;
            SurfaceTexture texture = new SurfaceTexture(0);
            textureView.setSurfaceTexture(texture);
            if (textureView.getSurfaceTextureListener() != null) {
                // The width and height are the view's current size, which is 0 by 0 if the view
                // has not been laid out.
                textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                create(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The holder with a surface that can be drawn on, as the system hands it out once made. */
    private static SurfaceHolder validSurface(final SurfaceHolder holder) {
        // an image reader's surface is valid under native graphics too (one made from a texture needs TextureSurface)
        final ImageReader reader = ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1);
        // the holder keeps the reader, whose surface closes with it
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> "getSurface".equals(method.getName()) ? reader.getSurface() : method.invoke(holder, args));
    }

    /**
     * Under native graphics, a surface made from a texture gets an image reader's surface to draw on (Robolectric
     * leaves it without one, so it is not valid), as a phone's texture takes the frames drawn on its surfaces. Robolectric
     * takes no native method from this shadow's parent, so the surface's others call its own native bindings.
     */
    @Implements(value = Surface.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class TextureSurface extends ShadowNativeSurface {

        /**
         * Robolectric injects the Surface object that this shadow belongs to.
         */
        @RealObject
        private Surface surface;
        /** The reader whose surface this one took over; it lives as long as this surface. */
        private ImageReader reader;

        /**
         * Replaces Surface(SurfaceTexture). It first runs the real constructor, so the surface is
         * built from the texture as usual. It then makes a reader and moves the reader's surface
         * into this one with transferFrom, which has to act on the already constructed object.
         */
        @Implementation
        protected void __constructor__(SurfaceTexture texture) {
            Shadow.invokeConstructor(Surface.class, surface, ClassParameter.from(SurfaceTexture.class, texture));
            reader = ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1);
            surface.transferFrom(reader.getSurface());
        }
    }
}
