/*
 * Serves resources by first asking the skin manager's resource manager for a skinned value and
 * falling back to the normal lookup when it has none. Each integer id is turned into its entry
 * name and type name, and those names are what the skin lookup matches on. A null result from the
 * skin side means "not skinned", and the method then calls the superclass with the original id.
 * The superclass is built on the base resources' assets, metrics and configuration, so the
 * fallback resolves ids the same way the base would. Configuration updates are passed on to the
 * superclass, the skin manager and the base resources.
 */
package com.oblatix.changeskin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnyRes;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.oblatix.changeskin.utils.Utils;

import java.io.InputStream;

public class SkinResources extends Resources {

    /**
     * Taken once from the singleton in the constructor; every overridden lookup below reaches the
     * skin through its resource manager.
     */
    private SkinManager mSkinManager;
    /**
     * Lookups never go through this field; it is kept so that configuration changes also reach the
     * wrapped resources.
     */
    private Resources mBaseResources;


    public SkinResources(@NonNull Context context, @NonNull Resources baseResources) {
        super(baseResources.getAssets(), baseResources.getDisplayMetrics(), baseResources.getConfiguration());
        mBaseResources = baseResources;
        mSkinManager = SkinManager.getInstance();
    }

    @Override
    public String getResourceEntryName(@AnyRes int resId) {
        String result = null;
        // A checked id of 0 skips the lookup, so the result stays null and the skin manager
        // receives a null name.
        int checkedResId = Utils.checkResourceId(resId);
        if (checkedResId != 0) {
            // A missing id gives null instead of throwing. Any other exception is printed and also
            // gives null, so callers never see an exception from here.
            try {
                result = super.getResourceEntryName(checkedResId);
            } catch (NotFoundException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String getResourceTypeName(@AnyRes int resId) throws NotFoundException {
        String result = null;
        // This follows the same checked-id and null rules as getResourceEntryName, even though the
        // signature declares NotFoundException.
        int checkedResId = Utils.checkResourceId(resId);
        if (checkedResId != 0) {
            try {
                result = super.getResourceTypeName(checkedResId);
            } catch (NotFoundException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @NonNull
    @Override
    public CharSequence getText(@StringRes int id) throws NotFoundException {
        // Both names can be null. Only a null skin result falls back, and the fallback may still
        // throw NotFoundException for an unknown id.
        CharSequence result = mSkinManager.getResourceManager().getTextByName(getResourceEntryName(id), getResourceTypeName(id));
        if (result == null) {
            result = super.getText(id);
        }
        return result;
    }

    @Override
    public CharSequence getText(@StringRes int id, CharSequence def) {
        // The default is passed to the skin lookup as well, so the superclass is reached only when
        // that lookup itself returns null.
        CharSequence result = mSkinManager.getResourceManager().getTextByName(getResourceEntryName(id), getResourceTypeName(id), def);
        if (result == null) {
            result = super.getText(id, def);
        }
        return result;
    }

    @NonNull
    @Override
    public CharSequence[] getTextArray(@ArrayRes int id) throws NotFoundException {
        CharSequence[] result = mSkinManager.getResourceManager().getTextArrayByName(getResourceEntryName(id), getResourceTypeName(id));
        if (result == null) {
            result = super.getTextArray(id);
        }
        return result;
    }

    @NonNull
    @Override
    public String[] getStringArray(@ArrayRes int id) {
        String[] result = mSkinManager.getResourceManager().getStringArrayByName(getResourceEntryName(id), getResourceTypeName(id));
        if (result == null) {
            result = super.getStringArray(id);
        }
        return result;
    }

    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Theme theme) {
        // Density and theme are passed through unchanged, so a skin drawable is chosen for the
        // same density the caller asked for.
        Drawable result = mSkinManager.getResourceManager().getDrawableForDensityByName(getResourceEntryName(id), getResourceTypeName(id)
                , density, theme);
        if (result == null) {
            result = super.getDrawableForDensity(id, density, theme);
        }
        return result;
    }

    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density) {
        Drawable result = mSkinManager.getResourceManager().getDrawableForDensityByName(getResourceEntryName(id), getResourceTypeName(id)
                , density);
        if (result == null) {
            result = super.getDrawableForDensity(id, density);
        }
        return result;
    }

    @Override
    public InputStream openRawResource(@RawRes int id, TypedValue value) throws NotFoundException {
        // The caller's TypedValue goes to the skin lookup; it is filled by the superclass only
        // when the skin has no raw resource with that name.
        InputStream result = mSkinManager.getResourceManager().openRawResourceByName(getResourceEntryName(id), getResourceTypeName(id), value);
        if (result == null) {
            result = super.openRawResource(id, value);
        }
        return result;
    }

    @ColorInt
    @Override
    public int getColor(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        int result = mSkinManager.getResourceManager().getColor(getResourceEntryName(id), getResourceTypeName(id), theme);
        // -1 marks "not found" in the skin lookup; since opaque white (0xFFFFFFFF) is also -1,
        // the skin color state list is consulted before the base color is returned.
        if (result == -1) {
            ColorStateList list = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id), getResourceTypeName(id), theme);
            // The state list's default color takes the place of a plain color, so a skin that
            // defines this name as a selector still gives one int. Only when neither skin form
            // exists is the base color used.
            result = list == null ? super.getColor(id, theme) : list.getDefaultColor();
        }
        return result;
    }

    @ColorInt
    @Override
    public int getColor(@ColorRes int id) throws NotFoundException {
        int result = mSkinManager.getResourceManager().getColor(getResourceEntryName(id), getResourceTypeName(id));
        // This follows the same order without a theme: plain skin color, then the skin state
        // list's default color, then the base color.
        if (result == -1) {
            ColorStateList list = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id), getResourceTypeName(id));
            result = list == null ? super.getColor(id) : list.getDefaultColor();
        }
        return result;
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(@ColorRes int id) throws NotFoundException {
        // Either source may yield null, which the @Nullable annotation allows callers to receive.
        ColorStateList result = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id), getResourceTypeName(id));
        if (result == null) {
            result = super.getColorStateList(id);
        }
        return result;
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        ColorStateList result = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id), getResourceTypeName(id), theme);
        if (result == null) {
            result = super.getColorStateList(id, theme);
        }
        return result;
    }

    @Override
    public XmlResourceParser getLayout(@LayoutRes int id) throws NotFoundException {
        // The skin parser replaces the base layout completely; the superclass is asked only when
        // the skin returns null.
        XmlResourceParser result = mSkinManager.getResourceManager().getLayout(getResourceEntryName(id), getResourceTypeName(id));
        if (result == null) {
            result = super.getLayout(id);
        }
        return result;
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, @StyleableRes int[] attrs) {
        // The names array has one slot per attribute id, in the same order, so index i of the
        // result still matches attrs[i]. An id that fails the check leaves a null name in its
        // slot.
        String[] attrsNames = new String[attrs.length];
        for (int i = 0; i < attrs.length; ++i) {
            attrsNames[i] = getResourceEntryName(attrs[i]);
        }
        // Only entry names are passed here, not type names, so attributes are matched by name
        // alone.
        TypedArray result = mSkinManager.getResourceManager().obtainAttributes(set, attrsNames);
        if (result == null) {
            result = super.obtainAttributes(set, attrs);
        }
        return result;
    }

    @NonNull
    @Override
    public TypedArray obtainTypedArray(@ArrayRes int id) throws NotFoundException {
        TypedArray result = mSkinManager.getResourceManager().obtainTypedArray(getResourceEntryName(id), getResourceTypeName(id));
        if (result == null) {
            result = super.obtainTypedArray(id);
        }
        return result;
    }

    @Override
    @Deprecated
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        // The superclass is updated first, then the skin manager, then the base resources. The
        // null checks matter if this override runs inside the superclass constructor, before the
        // fields are assigned.
        super.updateConfiguration(config, metrics);
        if (mSkinManager != null) {
            mSkinManager.updateConfiguration(config, metrics);
        }
        if (mBaseResources != null) {
            mBaseResources.updateConfiguration(config, metrics);
        }
    }
}
