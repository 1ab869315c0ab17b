/*
 * Resources wrapper that asks the current skin's resource manager first for texts, string arrays,
 * drawables, raw streams, colors, color state lists, layouts and typed arrays. It falls back to
 * the inherited app lookup whenever the skin answers null. Each override turns the integer id into
 * an entry name and a type name through getResourceEntryName and getResourceTypeName, and the skin
 * side is queried by those names rather than by id. The skin manager singleton is captured at
 * construction. The wrapped base Resources is kept only to receive configuration updates.
 */
package com.oblatix.changeskin;

import android.annotation.SuppressLint;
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
import android.support.v7.widget.VectorEnabledTintResources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.oblatix.changeskin.utils.Utils;

import java.io.InputStream;

public class SkinVectorEnabledTintResources extends VectorEnabledTintResources{

    /**
     * The Resources passed to the constructor; updateConfiguration forwards to it so it keeps
     * matching this wrapper's configuration.
     */
    private Resources mBaseResources;
    private SkinManager mSkinManager;

     @SuppressLint("RestrictedApi")
     public SkinVectorEnabledTintResources(@NonNull Context context, @NonNull Resources resources) {
        super(context,resources);
        mBaseResources = resources;
        // Captured once, but every override calls getResourceManager() on it at call time, so a
        // resource manager replaced later on this SkinManager is still picked up.
        mSkinManager = SkinManager.getInstance();
    }


    @Override
    public String getResourceEntryName(@AnyRes int resid) {
        String name = null;
        // When checkResourceId gives 0 no lookup is done and null is returned, and every skin
        // query below then receives null as its name.
        int baseId = Utils.checkResourceId(resid);
        //判断一下是否系统id
        if (baseId != 0){
            try {
                // Looked up on the inherited resources with the checked id; a NotFoundException is
                // swallowed so callers get null instead of an exception.
                name = super.getResourceEntryName(baseId);
            }catch (Resources.NotFoundException e){
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return name;
    }

    @Override
    public String getResourceTypeName(@AnyRes int resid) throws Resources.NotFoundException {
        String name = null;
        int baseId = Utils.checkResourceId(resid);
        if (baseId != 0){
            try {
                // Same pattern as getResourceEntryName, so entry and type names come from the same
                // checked id; despite the throws clause, a missing id yields null.
                name = super.getResourceTypeName(baseId);
            }catch (Resources.NotFoundException e){
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return name;
    }

    @NonNull
    @Override
    public CharSequence getText(@StringRes int resid) throws Resources.NotFoundException {
        //先查看插件资源里面是否有，再查看宿主apk资源里面是否有
        CharSequence cs = mSkinManager.getResourceManager().getTextByName(getResourceEntryName(resid),getResourceTypeName(resid));
        // A null from the skin is the only miss signal; any non-null skin text wins even when the
        // app defines the same string.
        return cs==null?super.getText(resid):cs;
    }

    @Override
    public CharSequence getText(@StringRes int resid, CharSequence def) {
        // def is handed to the skin lookup as well; super.getText(resid, def) runs only when the
        // skin returns null.
        CharSequence cs = mSkinManager.getResourceManager().getTextByName(getResourceEntryName(resid),getResourceTypeName(resid),def);
        return cs==null?super.getText(resid,def):cs;
    }

    @NonNull
    @Override
    public CharSequence[] getTextArray(@ArrayRes int resid) throws Resources.NotFoundException {
        CharSequence[] csa = mSkinManager.getResourceManager().getTextArrayByName(getResourceEntryName(resid),getResourceTypeName(resid));
        return csa==null?super.getTextArray(resid):csa;
    }

    @NonNull
    @Override
    public String[] getStringArray(@ArrayRes int resid) {
        String[] sa = mSkinManager.getResourceManager().getStringArrayByName(getResourceEntryName(resid),getResourceTypeName(resid));
        return sa==null?super.getStringArray(resid):sa;
    }


    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Resources.Theme theme) {
        // Density and theme are forwarded along with the names; on null the app drawable for the
        // same id and density is used.
        Drawable drawable = mSkinManager.getResourceManager().getDrawableForDensityByName(getResourceEntryName(id),getResourceTypeName(id),density,theme);
        return drawable==null?super.getDrawableForDensity(id,density,theme):drawable;
    }

    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density) {
        Drawable drawable = mSkinManager.getResourceManager().getDrawableForDensityByName(getResourceEntryName(id), getResourceTypeName(id), density);
        return drawable==null?super.getDrawableForDensity(id,density):drawable;
    }

    @Override
    public InputStream openRawResource(@RawRes int id, TypedValue value) throws Resources.NotFoundException {
        // The TypedValue goes to the skin lookup too; when the skin yields no stream, the app's
        // raw resource is opened instead, and the caller must close whichever stream comes back.
        InputStream input = mSkinManager.getResourceManager().openRawResourceByName(getResourceEntryName(id), getResourceTypeName(id), value);
        return input==null?super.openRawResource(id,value):input;
    }

    /*****************************************************************颜色********************************************************************/
    @ColorInt
    @Override
    public int getColor(@ColorRes int id, @Nullable Resources.Theme theme) throws Resources.NotFoundException {
        int color = mSkinManager.getResourceManager().getColor(getResourceEntryName(id),getResourceTypeName(id),theme);
        // -1 is the skin manager's "not found" marker; since opaque white (0xFFFFFFFF) is also -1,
        // the skin color state list is consulted before falling back to the app color.
        if (color == -1) {
            ColorStateList colorStateList = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id),getResourceTypeName(id), theme);
            // Example: a skin color of 0xFFFFFFFF comes back as -1; if the skin also has a state
            // list of that name, its default color (white) is returned, otherwise the app color
            // for id.
            return colorStateList==null?super.getColor(id,theme):colorStateList.getDefaultColor();
        }
        return color;
    }

    @ColorInt
    @Override
    public int getColor(@ColorRes int id) throws Resources.NotFoundException {
        int color = mSkinManager.getResourceManager().getColor(getResourceEntryName(id),getResourceTypeName(id));
        // Same -1 sentinel as above: the skin color state list tells opaque white apart from a miss.
        if (color == -1) {
            ColorStateList colorStateList = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id),getResourceTypeName(id));
            return colorStateList==null?super.getColor(id):colorStateList.getDefaultColor();
        }
        return color;
    }


    @Nullable
    @Override
    public ColorStateList getColorStateList(@ColorRes int id) throws Resources.NotFoundException {
        // No sentinel is involved here, unlike getColor: null alone means the skin lacks the list.
        ColorStateList colorStateList = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id),getResourceTypeName(id));
        return colorStateList==null?super.getColorStateList(id):colorStateList;
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(@ColorRes int id, @Nullable Resources.Theme theme) throws Resources.NotFoundException {
        ColorStateList colorStateList = mSkinManager.getResourceManager().getColorStateList(getResourceEntryName(id),getResourceTypeName(id), theme);
        return colorStateList==null?super.getColorStateList(id,theme):colorStateList;
    }

    /***********************************************************样式*******************************************************************************/




    @Override
    public XmlResourceParser getLayout(@LayoutRes int id) throws Resources.NotFoundException {
        // A non-null skin parser replaces the app layout entirely, so views inflated from it
        // follow the skin's XML.
        XmlResourceParser parser = mSkinManager.getResourceManager().getLayout(getResourceEntryName(id), getResourceTypeName(id));
        return parser==null?super.getLayout(id):parser;
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, @StyleableRes int[] attrs) {
        // Only entry names are sent to the skin; attribute type names are not looked up. Example:
        // three attrs yield a three-element name array, with null wherever checkResourceId gives
        // 0.
        int length = attrs.length;
        String[] strings = new String[length];
        for(int i=0; i<length; i++){
            strings[i] = getResourceEntryName(attrs[i]);
        }
        TypedArray typedArray = mSkinManager.getResourceManager().obtainAttributes(set, strings);
        // On a null skin result the original int attrs, not the name array, go to the inherited
        // implementation.
        return typedArray==null?super.obtainAttributes(set,attrs):typedArray;
    }

    @NonNull
    @Override
    public TypedArray obtainTypedArray(@ArrayRes int id) throws Resources.NotFoundException {
        TypedArray typedArray = mSkinManager.getResourceManager().obtainTypedArray(getResourceEntryName(id), getResourceTypeName(id));
        return typedArray==null?super.obtainTypedArray(id):typedArray;
    }



    @Override
    @Deprecated
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        // Updating both objects keeps this wrapper and the wrapped base Resources on the same
        // configuration and metrics; the null check matters if this runs before the constructor
        // assigns mBaseResources.
        super.updateConfiguration(config, metrics);
        if (mBaseResources != null) {
            mBaseResources.updateConfiguration(config, metrics);
        }
    }
}
