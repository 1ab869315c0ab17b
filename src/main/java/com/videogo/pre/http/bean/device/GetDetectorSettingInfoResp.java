/*
 * V3 response giving a setting's int value and its supported values as one comma-separated string.
 */
package com.videogo.pre.http.bean.device;

import android.text.TextUtils;

import com.videogo.pre.http.bean.BaseRespV3;

import java.util.ArrayList;

public class GetDetectorSettingInfoResp extends BaseRespV3 {
    public static final String KEY_DEVICE_TIP = "devicetip";
    public static final String KEY_SIREA = "sirea";

    public int value;
    public String support;
    private ArrayList<Integer> supportValue;

    /**
     * Parsed once and cached, so later changes to support are not seen; "1,3,5" gives [1,3,5],
     * empty gives null, and an entry like " 3" makes parseInt throw.
     */
    public ArrayList<Integer> getSupportValue() {
        if (supportValue == null) {
            if (TextUtils.isEmpty(support)) {
                return null;
            }

            String[] vs = support.split(",");
            if (vs != null) {
                supportValue = new ArrayList<Integer>();
                for (int i = 0; i < vs.length; i++) {
                    supportValue.add(Integer.parseInt(vs[i]));
                }
            }
        }
        return supportValue;
    }
}
