/*
 * Scans a view's XML attributes and builds the list of SkinAttr entries that a skin change can
 * later reapply. An attribute is kept only if its name matches a SkinAttrType and its value is a
 * reference "@" plus a decimal id. checkResourceId must also give a nonzero id, and either the
 * entry name starts with "skin" or the type is TEXT, HINT or CONTENTDESCRIPTION.
 */
package com.oblatix.changeskin.attr;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatix.changeskin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SkinAttrSupport {

    public static List<SkinAttr> getSkinAttrs(AttributeSet attrs, Context context){
        List<SkinAttr> attrList = new ArrayList<>();
        //遍历attrs
        for (int i=0;i<attrs.getAttributeCount();i++){
            String attrN = attrs.getAttributeName(i); //拿到属性
            String attrV = attrs.getAttributeValue(i); //拿到属性值val
            SkinAttrType skinAttrType = getSupportAttrType(attrN);
            if (skinAttrType == null){
                continue;
            }
            // Only references are used: "@2131230720" parses to that int id, while literal values
            // such as "12sp" are skipped.
            if (!attrV.startsWith("@")){
                continue;
            }
            try {
                //根据值拿到resId然后再去拿到resName 以及resType
                int resId = Integer.parseInt(attrV.substring(1));
                //过滤掉系统资源
                resId = Utils.checkResourceId(resId);
                if (resId == 0){
                    continue;
                }
                // A non-numeric value or a missing resource throws here or just above; only that
                // attribute is dropped and the loop goes on.
                String attrEntryName = context.getResources().getResourceEntryName(resId);
                String attrEntryType = context.getResources().getResourceTypeName(resId);
                // For other types, entries without the "skin" prefix are ignored; the three
                // string-based types are collected whatever the name.
                if (attrEntryName.startsWith("skin") || skinAttrType == SkinAttrType.TEXT || skinAttrType == SkinAttrType.HINT || skinAttrType == SkinAttrType.CONTENTDESCRIPTION){
                    SkinAttr skinAttr = new SkinAttr(skinAttrType,attrEntryName,attrEntryType);
                    attrList.add(skinAttr);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return attrList;
    }



    /**
     * 根据属性名，过滤出可替换换肤属性
     */
    private static SkinAttrType getSupportAttrType(String attr){
        // Linear scan with an exact, case-sensitive match, first match wins and null when none;
        // for example "textColor" maps to COLOR.
        SkinAttrType temp = null;
        for (SkinAttrType skinAttrType : SkinAttrType.values()){
            if (skinAttrType.getAttrType().equals(attr)){
                temp = skinAttrType;
                break;
            }
        }
        return temp;
    }

}
