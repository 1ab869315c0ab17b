package com.oblatix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;

/**
 * Makes the surfaces of a window's surface views, as a phone's system does once the window is laid out
 * (Robolectric leaves that to the host). Each surface can be drawn on, with legacy and native graphics alike.
 */
public final class Surfaces {

    private Surfaces() {
    }

    /** Hands each surface view under this view (a window's decor view) a surface it can draw on. */
    public static void create(View view) {
        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            SurfaceHolder created = validSurface(surfaceView.getHolder());
            for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(created);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                create(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The holder with a surface that can be drawn on, as the system hands it out once made. */
    private static SurfaceHolder validSurface(final SurfaceHolder holder) {
        // an image reader's surface is valid under native graphics too (one made from a texture is not there)
        final ImageReader reader = ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1);
        // the holder keeps the reader, whose surface closes with it
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> "getSurface".equals(method.getName()) ? reader.getSurface() : method.invoke(holder, args));
    }
}
