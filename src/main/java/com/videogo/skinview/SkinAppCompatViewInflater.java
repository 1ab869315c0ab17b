/*
 * Skin-aware inflation hooks. createView builds a SkinTitleBar for the TitleBar widget and returns
 * null for every other tag. wrapContext chooses the Context a new view is inflated with. Before
 * Lollipop, it may take the context of the parent view when inflation runs inside a detached
 * hierarchy. It then applies a theme from android:theme (pre-Lollipop only) or app:theme, and
 * finally wraps the result in TintContextWrapper when vector tint resources are in use.
 */
package com.videogo.skinview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.TintContextWrapper;
import android.support.v7.widget.VectorEnabledTintResources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.oblatix.changeskin.ISkinLayoutInflater;
import com.oblatix.changeskin.ISkinWrapper;
import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.util.LogUtil;
import com.videogosdk.R;

public class SkinAppCompatViewInflater implements ISkinLayoutInflater ,ISkinWrapper{

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        View view = null;
        // Only the fully qualified TitleBar name matches; any other name leaves view as null.
        switch (name) {
            case "com.videogo.widget.TitleBar":
                view = new SkinTitleBar(context, attrs);
                break;
        }
        return view;
    }


    @SuppressLint("RestrictedApi")
    @Override
    public Context wrapContext(Context original, View view, AttributeSet attrs) {
        // android:theme is read here, and inheritance from the parent is checked, only below API
        // 21.
        final boolean isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        boolean inheritContext = false;
        if (isPreLollipop) {
            // The view argument is used as the parent of the view being inflated.
            final ViewParent parent = (ViewParent) view;
            // If we are being inflated in an <include>, we should load
            // the themes from the <include> rather than the <merge>
            inheritContext = (parent != null) && original instanceof Activity
                    && isIncludeInflater(((Activity) original).getWindow().getDecorView(), parent);
        }
        // When inheriting, the parent view's context replaces original and is the base for the
        // theme lookup below.
        if (inheritContext && view != null) {
            original = view.getContext();
        }
        final boolean wrapVectorResources = VectorEnabledTintResources.shouldBeUsed();

        Context originalContext = inheritContext && view != null ?
                view.getContext() : original;

        // Read the theme from android:theme (pre-Lollipop only), falling back to app:theme
        SkinTypedArray a = SkinTypedArray.obtainStyledAttributes(originalContext, attrs, R.styleable.View, 0, 0);
        // Example: before Lollipop with android:theme unset, the first read gives 0, so app:theme
        // is tried next. On Lollipop and later, only app:theme is read here.
        int themeId = isPreLollipop ? a.getResourceId(R.styleable.View_android_theme, 0) : 0;
        if (themeId == 0) {
            themeId = a.getResourceId(R.styleable.View_theme, 0);
            if (themeId != 0) {
                LogUtil.errorLog("SkinAppCompatViewInflater",
                        "app:theme is now deprecated. Please move to using android:theme instead.");
            }
        }
        // The typed array is recycled as soon as themeId is known; it is not used afterwards.
        a.recycle();

        // The context is wrapped only when a theme was found and the context does not already
        // carry that exact theme id, so identical wrappers are not stacked.
        if (themeId != 0
                && (!(originalContext instanceof ContextThemeWrapper)
                || ((ContextThemeWrapper) originalContext).getThemeResId() != themeId)) {
            // If the context isn't a ContextThemeWrapper, or it is but does not have
            // the same themeResId, we need to wrap it
            originalContext = new ContextThemeWrapper(originalContext, themeId);
        }

        final Context result;
        // The tint wrapper goes outside the theme wrapper, so it sees the themed context.
        if (wrapVectorResources) {
            result = TintContextWrapper.wrap(originalContext);
        } else {
            result = originalContext;
        }
        return result;
    }

    /**
     * Walks up from parent and returns true only if the chain ends in null. Meeting the decor view
     * root, a parent that is not a View, or a view already attached to a window returns false
     * instead.
     */
    private static boolean isIncludeInflater(View root, ViewParent parent) {
        while (parent != null) {
            if (parent == root || !(parent instanceof View)
                    || ViewCompat.isAttachedToWindow((View) parent)) {
                // Reached the root, a non-view parent or an attached view: not an include
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }
}
