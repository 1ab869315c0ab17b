package com.oblatix.changeskin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnyRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.annotation.StyleableRes;
import android.util.AttributeSet;

import com.oblatix.changeskin.utils.Utils;

/**
 * Wraps a TypedArray so reference attributes are resolved again through the context's resources
 * while a skin change is active; scalar getters pass straight through.
 */
public class SkinTypedArray {
    private Context context;
    private TypedArray typedArray;

    public static final SkinTypedArray obtainStyledAttributes(Context context, @StyleableRes int[] attrs) {
        // Each factory wraps the platform's styled-attribute array; the caller owns it and must
        // call recycle() once done.
        return new SkinTypedArray(context, context.obtainStyledAttributes(attrs));
    }

    public static final SkinTypedArray obtainStyledAttributes(Context context, @StyleRes int resid,
                                                              @StyleableRes int[] attrs) throws Resources.NotFoundException {
        return new SkinTypedArray(context, context.obtainStyledAttributes(resid, attrs));
    }

    public static final SkinTypedArray obtainStyledAttributes(Context context, AttributeSet set,
                                                              @StyleableRes int[] attrs) {
        // A defStyleAttr and defStyleRes of 0 mean no default style is applied.
        return new SkinTypedArray(context, context.obtainStyledAttributes(set, attrs, 0, 0));
    }

    public static final SkinTypedArray obtainStyledAttributes(
            Context context, AttributeSet set, @StyleableRes int[] attrs, @AttrRes int defStyleAttr, @StyleRes int
            defStyleRes) {
        return new SkinTypedArray(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    private SkinTypedArray(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Returns the checked resource id of the attribute when a skin change is needed, otherwise 0.
     */
    @AnyRes
    public int getSkinResourceId(@StyleableRes int index, int defValue) {
        SkinManager skinManager = SkinManager.getInstance();
        if (skinManager.needChangeSkin()) {
            // Returns 0 while no skin change is needed, or when the attribute holds no resource
            // reference, so callers drop back to the plain TypedArray value.
            return Utils.checkResourceId(typedArray.getResourceId(index, 0));
        } else {
            return 0;
        }
    }

    @Nullable
    public String getString(@StyleableRes int index) {
        int skinResId = getSkinResourceId(index, 0);
        if (skinResId != 0) {
            // Reading through the context makes the lookup go through whatever Resources the
            // context returns, so a skinned value is picked up when that is SkinResources.
            return context.getString(skinResId);
        } else {
            return typedArray.getString(index);
        }
    }

    public CharSequence getText(@StyleableRes int index) {
        int skinResId = getSkinResourceId(index, 0);
        if (skinResId != 0) {
            return context.getText(skinResId);
        } else {
            return typedArray.getText(index);
        }
    }

    public CharSequence[] getTextArray(@StyleableRes int index) {
        int skinResId = getSkinResourceId(index, 0);
        if (skinResId != 0) {
            return context.getResources().getTextArray(skinResId);
        } else {
            return typedArray.getTextArray(index);
        }
    }

    /**
     * Retrieve the Drawable for the attribute at <var>index</var>  This
     * gets the resource ID of the selected attribute, and uses
     * Resources.getDrawable(Resources) of the owning Resources object to
     * retrieve its Drawable.
     *
     * @param index Index of attribute to retrieve.
     * @return Drawable for the attribute, or null if not defined.
     */
    @Nullable
    public Drawable getDrawable(@StyleableRes int index) {
        int skinResId = getSkinResourceId(index, 0);
        if (skinResId != 0) {
            // Takes the single-argument getDrawable with no theme, unlike the TypedArray path,
            // which applies the array's theme.
            return context.getResources().getDrawable(skinResId);
        } else {
            return typedArray.getDrawable(index);
        }
    }

    /**
     * Retrieve the color value for the attribute at <var>index</var>.  If
     * the attribute references a color resource holding a complex
     * ColorStateList, then the default color from the set is returned.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute color value, or defaultValue if not defined.
     */
    @ColorInt
    public int getColor(@StyleableRes int index, @ColorInt int defaultValue) {
        // The skinned branch ignores defaultValue, since a resource id is known to exist; a
        // missing resource throws NotFoundException there instead.
        int skinResId = getSkinResourceId(index, 0);
        if (skinResId != 0) {
            // The skinned path uses the theme-less getColor overload.
            return context.getResources().getColor(skinResId);
        } else {
            return typedArray.getColor(index, defaultValue);
        }
    }

    /**
     * Retrieve the ColorStateList for the attribute at <var>index</var>.
     * The value may be either a single solid color or a reference to
     * a color or complex {@link android.content.res.ColorStateList}
     * description.
     *
     * @param index Index of attribute to retrieve.
     * @return ColorStateList for the attribute, or null if not defined.
     */
    @Nullable
    public ColorStateList getColorStateList(@StyleableRes int index) {
        int skinResId = getSkinResourceId(index, 0);
        if (skinResId != 0) {
            // May give null only when the underlying resources do so for an existing id.
            return context.getResources().getColorStateList(skinResId);
        } else {
            return typedArray.getColorStateList(index);
        }
    }

    /**
     * Retrieve the integer value for the attribute at <var>index</var>.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute int value, or defaultValue if not defined.
     */
    public int getInt(@StyleableRes int index, int defaultValue) {
        // Scalar attributes are never skinned and always come from the wrapped array.
        return typedArray.getInt(index, defaultValue);
    }

    /**
     * Retrieve the integer value for the attribute at <var>index</var>.
     * <p/>
     * Unlike {@link #getInt(int, int)}, this method will throw an exception if
     * the attribute is defined but is not an integer.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute integer value, or defaultValue if not defined.
     */
    public int getInteger(@StyleableRes int index, int defaultValue) {
        return typedArray.getInteger(index, defaultValue);
    }

    /**
     * Retrieve the dimensional value for the attribute at <var>index</var>.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute dimension value multiplied by the appropriate
     * metric, or defaultValue if not defined.
     * @see #getDimensionPixelOffset
     * @see #getDimensionPixelSize
     */
    public float getDimension(@StyleableRes int index, float defaultValue) {
        return typedArray.getDimension(index, defaultValue);
    }

    /**
     * Retrieve the dimensional value for the attribute at <var>index</var>
     * for use as an offset in raw pixels.  This is the same as
     * {@link #getDimension}, except the returned value is truncated to integers.  If
     * a unit suffix is provided in the resource value, the returned
     * value is the resource value converted to pixels.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute dimension value multiplied by the appropriate
     * metric, truncated to integers, or defaultValue if not defined.
     * @see #getDimension
     * @see #getDimensionPixelSize
     */
    public int getDimensionPixelOffset(@StyleableRes int index, int defaultValue) {
        return typedArray.getDimensionPixelOffset(index, defaultValue);
    }

    /**
     * Retrieve the dimensional value for the attribute at <var>index</var>
     * for use as a size in raw pixels.  This is the same as
     * {@link #getDimension}, except the returned value has rounding performed
     * on it.  This will never return a value less than 1 (other than 0).  If
     * a unit suffix is provided in the resource value, the returned
     * value is the resource value converted to pixels.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute dimension value multiplied by the appropriate
     * metric and truncated to integers, or defaultValue if not defined.
     * @see #getDimension
     * @see #getDimensionPixelOffset
     */
    public int getDimensionPixelSize(@StyleableRes int index, int defaultValue) {
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Retrieve the boolean value for the attribute at <var>index</var>.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute boolean value, or defaultValue if not defined.
     */
    public boolean getBoolean(@StyleableRes int index, boolean defaultValue) {
        return typedArray.getBoolean(index, defaultValue);
    }

    /**
     * Retrieve the float value for the attribute at <var>index</var>.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute float value, or defaultValue if not defined.
     */
    public float getFloat(@StyleableRes int index, float defaultValue) {
        return typedArray.getFloat(index, defaultValue);
    }

    /**
     * Retrieve the resource identifier for the attribute at
     * <var>index</var>.  Note that attribute resource as resolved when
     * the overall {@link TypedArray} object is retrieved.  As a
     * result, this function will return the resource identifier of the
     * final resource value that was found, <em>not</em> necessarily the
     * original resource that was specified by the attribute.
     *
     * @param index        Index of attribute to retrieve.
     * @param defaultValue Value to return if the attribute is not
     *                     defined or not a resource.
     * @return Attribute resource identifier, or defaultValue if not defined.
     */
    @AnyRes
    public int getResourceId(@StyleableRes int index, int defaultValue) {
        // Returns the raw attribute id, not the checked one from getSkinResourceId, and does not
        // depend on whether skinning is active.
        return typedArray.getResourceId(index, defaultValue);
    }

    /**
     * Returns true if the given attribute has a value that can be retrieved.
     * If this attribute was declared with non-empty "format" or neither
     * "reference" nor "enum" were included in "formats",
     * this function will only return true if the attribute actually was written in the XML.
     * Otherwise it will return true also when the attribute wasn't explicitly set in the XML,
     * because "empty"/unset attributes are also returned as resource IDs,
     * in which case {@link #getResourceId} will return 0.
     */
    public boolean hasValue(@StyleableRes int index) {
        return typedArray.hasValue(index);
    }

    public boolean hasSkinValue(@StyleableRes int index) {
        // False both when no skin change is needed and when the attribute has no usable resource
        // reference, so it says nothing about whether hasValue holds.
        return getSkinResourceId(index, 0) != 0;
    }

    /**
     * Give back a previously retrieved TypedArray, for later re-use.
     */
    public void recycle() {
        // The wrapped array goes back to the pool; this wrapper must not be used again afterwards.
        typedArray.recycle();
    }
}
