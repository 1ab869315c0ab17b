/*
 * Each constant binds one XML attribute name to code that reapplies that attribute from the
 * current skin, by resource entry name and type. apply asks the SkinManager's current
 * ResourceManager for the value and changes the view only when a usable value comes back, so a
 * miss leaves the view as it was. String attributes must also pass checkStringValid, which rejects
 * null, format strings containing "%", and names listed in resNames. getAttrType supplies the name
 * SkinAttrSupport matches against when it collects attributes.
 */
package com.oblatix.changeskin.attr;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.changeskin.ResourceManager;
import com.oblatix.changeskin.SkinManager;

public enum SkinAttrType {
    BACKGROUND("background"){
        @Override
        public void apply(View view, String resname, String restype) {
            // Tried as a drawable first; on null it falls through to a color lookup with the same
            // name and type.
            Drawable bg = getResourceManager().getDrawableByName(resname ,restype);
            if (bg != null){
                view.setBackgroundDrawable(bg);
            }else {
                try {
                    //有可能是color的引用，比如 textColorHighlight
                    int colorRes = getResourceManager().getColor(resname,restype);
                    // -1 is also opaque white; a colour state list of that name tells white from "not found".
                    if (colorRes!=-1 || getResourceManager().getColorStateList(resname,restype)!=null){
                        // Example: a skin color 0xFF336699 is not -1 and is set directly; a result
                        // of -1 is set as white only when a state list of that name exists.
                        view.setBackgroundColor(colorRes);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    },
    COLOR("textColor"){
        @Override
        public void apply(View view, String resname, String restype) {
            // The whole state list is applied, so every state color comes from the skin; views
            // that are not TextViews are left alone.
            ColorStateList colorList =  getResourceManager().getColorStateList(resname, restype);
            if (colorList != null && view instanceof TextView)
                ((TextView) view).setTextColor(colorList);
        }
    },
    SRC("src"){
        @Override
        public void apply(View view, String resname, String restype) {
            if (view instanceof ImageView) {
                // Only ImageView takes the drawable; other views ignore this attribute.
                Drawable bg = getResourceManager().getDrawableByName(resname,restype);
                if (bg != null)
                    ((ImageView) view).setImageDrawable(bg);
            }
        }
    },
    DIVIDER("divider") {
        @Override
        public void apply(View view, String resname, String restype) {
            if (view instanceof ListView) {
                Drawable bg = getResourceManager().getDrawableByName(resname,restype);
                if (bg != null)
                    ((ListView) view).setDivider(bg);
            }
        }
    },
    LISTSELECTOR("listSelector") {
        @Override
        public void apply(View view, String resname, String restype) {
            if (view instanceof AbsListView) {
                // AbsListView covers both ListView and GridView, so either one takes the skinned
                // selector.
                Drawable bg = getResourceManager().getDrawableByName(resname,restype);
                if (bg != null)
                    ((AbsListView) view).setSelector(bg);
            }
        }
    },
    TEXT("text"){
        @Override
        public void apply(View view, String resname, String restype) {
            if (view instanceof TextView) {
                // The string must pass checkStringValid before setText, so a format string like
                // "%d items" is never shown raw.
                String value = getResourceManager().getStringByName(resname, restype);
                if (checkStringValid(resname,value)){
                    ((TextView) view).setText(value);
                }
            }
        }
    },
    HINT("hint"){
        @Override
        public void apply(View view, String resname, String restype) {
            if (view instanceof TextView) {
                String value = getResourceManager().getStringByName(resname, restype);
                if (checkStringValid(resname,value)){
                    ((TextView) view).setHint(value);
                }
            }
        }
    },
    AUTOFILLHINTS("autofillHints"){
        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public void apply(View view, String resname, String restype) {
            if (view instanceof TextView) {
                // The whole string is passed as a single autofill hint.
                String value = getResourceManager().getStringByName(resname, restype);
                if (checkStringValid(resname,value)){
                    ((TextView) view).setAutofillHints(value);
                }
            }
        }
    },
    CONTENTDESCRIPTION("contentDescription"){
        @Override
        public void apply(View view, String resname, String restype) {
            // No type check is needed because content descriptions are defined on View itself.
            String value = getResourceManager().getStringByName(resname, restype);
            if (checkStringValid(resname,value)){
                view.setContentDescription(value);
            }
        }
    },
    IMEACTIONLABEL("imeActionLabel"){
        @Override
        public void apply(View view, String resname, String restype) {
            // The current IME action id is read back and reused, so only the label changes.
            String value = getResourceManager().getStringByName(resname, restype);
            if (checkStringValid(resname,value)){
                ((TextView) view).setImeActionLabel(value,((TextView) view).getImeActionId());
            }
        }
    },
    TRANSITIONNAME("transitionName"){
        // setTransitionName needs API 21, so it does nothing on older API levels.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void apply(View view, String resname, String restype) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            String value = getResourceManager().getStringByName(resname, restype);
            if (checkStringValid(resname,value)){
                view.setTransitionName(value);
            }
        }
    },;

    /**
     * XML attribute name without namespace, compared exactly in
     * SkinAttrSupport.getSupportAttrType.
     */
    String attrType;

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrType() {
        return attrType;
    }

    public abstract void apply(View view, String resname, String restype);

    /**
     * Fetched on every apply, so the manager active at apply time is used rather than one fixed
     * earlier.
     */
    public ResourceManager getResourceManager(){
        return SkinManager.getInstance().getResourceManager();
    }

    /**
     * Example: the value "Hello %s", or a resname of "UNKNOWN_DEVICE", gives false; "Hello" under
     * the name "title" gives true.
     */
    private static boolean checkStringValid(String resname,String value){
        if (value==null){
            return false;
        }
        if (value.contains("%")){
            return false;
        }
        for (String name : resNames){
            if (name.equalsIgnoreCase(resname)){
                return false;
            }
        }
        return true;
    }

    /**
     * Resource names whose strings are never applied by the string attributes, matched ignoring
     * case.
     */
    private static final String[] resNames = {
            "unknown_device",
    };
}
