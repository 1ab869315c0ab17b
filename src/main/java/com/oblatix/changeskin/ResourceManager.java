/*
 * Looks up resources by name in another package's Resources and returns them as drawables,
 * strings, text, colors, color lists, layouts, raw streams and typed arrays. Every lookup first
 * passes the name through appendSuffix, resolves it with getIdentifier against the stored package
 * name, and fetches the value only when an id was found. Empty names or types, unknown names and
 * thrown exceptions all end in the method's default result, null or -1 for colors, so callers
 * check the result instead of catching; NotFoundException is swallowed quietly while any other
 * exception is printed.
 */
package com.oblatix.changeskin;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * 提供插件包中的资源
 */
public class ResourceManager {

    private static final String DEFTYPE_LAYOUT = "layout";
    private static final String DEFTYPE_COLOR = "color";
    private static final String DEFTYPE_DRAWABLE = "drawable";
    private static final String DEFTYPE_STRING = "string";
    /**
     * The only type used internally, by obtainAttributes; the other lookups take their type from
     * the caller.
     */
    private static final String DEFTYPE_ATTR = "attr";
    private static final String DEFTYPE_ARRAY = "array";
    /**
     * Queried with mPluginPackageName as the default package, so names are resolved in that
     * package rather than in the host app's.
     */
    private Resources mResources;
    private String mPluginPackageName;
    private String mSuffix;

    public ResourceManager(Resources resources, String pluginPackageName, String suffix) {
        mResources = resources;
        mPluginPackageName = pluginPackageName;
        // A null suffix is stored as empty so appendSuffix can skip it without a null check.
        if (suffix == null) suffix = "";
        mSuffix = suffix;
    }

    /**
     * resourceType names the resource directory type, e.g. ("ic_bg", "drawable") with suffix
     * "night" looks up drawable ic_bg_night.
     */
    public Drawable getDrawableByName(String name, String resourceType) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                // getIdentifier returns 0 when nothing matches and 0 is never a valid resource id,
                // so this guard turns an unknown name into a null result instead of an exception.
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    drawable = mResources.getDrawable(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * The annotation only silences lint; callers must make sure the device runs API 15 or later
     * before calling this overload.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public Drawable getDrawableForDensityByName(String name, String resourceType, int density) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    drawable = mResources.getDrawableForDensity(rid, density);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * Needs API 21 for the themed getDrawableForDensity; the theme, which may be null, is passed
     * through unchanged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Drawable getDrawableForDensityByName(String name, String resourceType, int density, @Nullable Resources.Theme theme) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    drawable = mResources.getDrawableForDensity(rid, density, theme);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * The caller owns the returned stream and must close it; value is handed to openRawResource,
     * which fills it with the resource's description.
     */
    public InputStream openRawResourceByName(String name, String resourceType, TypedValue value) {
        InputStream inputStream = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    inputStream = mResources.openRawResource(rid, value);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return inputStream;
    }

    public String getStringByName(String name, String resourceType) {
        String string = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    // getString returns plain text without styling; getTextByName keeps styled
                    // spans.
                    string = mResources.getString(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return string;
    }

    public String[] getStringArrayByName(String name, String resourceType) {
        String[] string = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    string = mResources.getStringArray(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return string;
    }

    public CharSequence getTextByName(String name, String resourceType) {
        CharSequence text = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    // Keeps any styling spans of the string resource as a CharSequence.
                    text = mResources.getText(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return text;
    }

    /**
     * def is only used by Resources.getText once an id was found; when the name does not resolve,
     * this overload still returns null rather than def.
     */
    public CharSequence getTextByName(String name, String resourceType, CharSequence def) {
        CharSequence text = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    text = mResources.getText(rid, def);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return text;
    }

    public CharSequence[] getTextArrayByName(String name, String resourceType) {
        CharSequence[] text = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    text = mResources.getTextArray(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return text;
    }

    /**
     * The -1 default is the same int as the ARGB value 0xFFFFFFFF, opaque white.
     */
    public int getColor(String name, String resourceType) {
        int color = -1;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    color = mResources.getColor(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return color;
    }

    /**
     * Needs API 23; the theme resolves theme attributes referenced from the color resource.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public int getColor(String name, String resourceType, @Nullable Resources.Theme theme) {
        int color = -1;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    color = mResources.getColor(rid, theme);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return color;
    }

    /**
     * Failure yields null here, and the returned list holds one color per view state, e.g. pressed
     * and default colors from one selector.
     */
    public ColorStateList getColorStateList(String name, String resourceType) {
        ColorStateList colorStateList = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    colorStateList = mResources.getColorStateList(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return colorStateList;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public ColorStateList getColorStateList(String name, String resourceType, @Nullable Resources.Theme theme) {
        ColorStateList colorStateList = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    colorStateList = mResources.getColorStateList(rid, theme);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return colorStateList;
    }

    /**
     * The returned parser reads compiled layout XML; the caller must close it when done.
     */
    public XmlResourceParser getLayout(String name, String resourceType) {
        XmlResourceParser parser = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    parser = mResources.getLayout(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return parser;
    }

    /**
     * Only the first name is checked for emptiness. The caller's array is left as it is, so it can
     * be passed again. Unknown attributes resolve to id 0 and are still passed on.
     */
    public TypedArray obtainAttributes(AttributeSet set, String[] attrs) {
        TypedArray typedArray = null;
        if (attrs != null && attrs.length != 0 && !TextUtils.isEmpty(attrs[0])) {
            try {
                int[] attr = new int[attrs.length];
                // Every entry gets the suffix and is resolved as an attr, so {"bg"} with suffix
                // "night" asks for attr bg_night; ids keep the caller's order, so index i of the
                // result matches attrs[i].
                for (int i = 0; i < attr.length; i++) {
                    String finalName = appendSuffix(attrs[i]);
                    attr[i] = mResources.getIdentifier(finalName, DEFTYPE_ATTR, mPluginPackageName);
                }
                // The caller must recycle the returned TypedArray after reading it.
                typedArray = mResources.obtainAttributes(set, attr);
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return typedArray;
    }

    @NonNull
    public TypedArray obtainTypedArray(String name, String resourceType) throws Resources.NotFoundException {
        TypedArray typedArray = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resourceType)) {
            try {
                String finalName = appendSuffix(name);
                int rid = mResources.getIdentifier(finalName, resourceType, mPluginPackageName);
                if (rid != 0) {
                    // Reads an array resource whose items may be of mixed types, such as drawables
                    // or colors; it also has to be recycled after use.
                    typedArray = mResources.obtainTypedArray(rid);
                }
            } catch (Resources.NotFoundException ignore) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return typedArray;
    }

    /**
     * A null or empty suffix leaves the name unchanged; otherwise an underscore joins them, so
     * "btn" with "dark" gives "btn_dark".
     */
    private String appendSuffix(String name) {
        String finalName = name;
        if (!TextUtils.isEmpty(mSuffix)) finalName = name + "_" + mSuffix;
        return finalName;
    }
}
