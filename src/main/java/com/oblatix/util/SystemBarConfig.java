/*
 * Reads all values once in the constructor. The status bar height always comes from the
 * framework's dimen resource, and the navigation bar height only when the app's display size is
 * smaller than the real size. The getters return these fixed values, so an instance does not
 * follow later rotation or window changes.
 */
package com.oblatix.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * The screen's system bars: the status bar's and navigation bar's heights, and the screen's full
 * width and height less both bars (the room a portrait layout has along either side).
 */
public class SystemBarConfig {

    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int realWidth;
    private final int realHeight;

    public SystemBarConfig(Context context) {
        Resources res = context.getResources();
        // The resource is looked up by name in the android package, and dimen returns 0 when it is
        // not found.
        statusBarHeight = dimen(res, "status_bar_height");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics gives the whole screen, bars included, while getSize gives the area left
        // to the app.
        display.getRealMetrics(real);
        Point app = new Point();
        display.getSize(app);
        realWidth = real.widthPixels;
        realHeight = real.heightPixels;
        // a navigation bar takes room from the app's window; without one the sizes are equal
        boolean hasNavigationBar = app.x < real.widthPixels || app.y < real.heightPixels;
        // When the two sizes match, the height stays 0 even if the resource exists.
        navigationBarHeight = hasNavigationBar ? dimen(res, "navigation_bar_height") : 0;
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /** The screen's full height less the status and navigation bars. */
    public int getContentHeight() {
        // For example, a real height of 2340 with a status bar of 72 and a navigation bar of 126
        // gives 2340 - 72 - 126 = 2142.
        return realHeight - statusBarHeight - navigationBarHeight;
    }

    /** The screen's full width less the status and navigation bars. */
    public int getContentWidth() {
        return realWidth - statusBarHeight - navigationBarHeight;
    }
}
