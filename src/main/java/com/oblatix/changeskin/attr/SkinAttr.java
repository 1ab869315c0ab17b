/*
 * Holds the three values captured at inflation and forwards them to SkinAttrType on every apply,
 * so one view can be re-skinned each time the skin changes.
 */
package com.oblatix.changeskin.attr;

import android.view.View;

/**
 * One skinnable attribute of an inflated view: which attribute, and the name and type of the
 * resource it referred to, so the same-named resource of the skin can be applied.
 */
public class SkinAttr {

    private final SkinAttrType attrType;
    private final String resName;
    private final String resType;

    public SkinAttr(SkinAttrType attrType, String resName, String resType) {
        this.attrType = attrType;
        this.resName = resName;
        this.resType = resType;
    }

    public void apply(View view) {
        attrType.apply(view, resName, resType);
    }
}
