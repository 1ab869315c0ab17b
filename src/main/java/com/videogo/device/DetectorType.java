/*
 * Maps each sensor and accessory type to a bundled icon, a stored type code, a shorter display
 * code and a key that equals the constant's own name. The static lookups accept either a key or a
 * type code, match without regard to case, and return NORMAL for empty or unmatched input.
 * getDrawable first asks DevicePicManager for a cached picture at index 1 and falls back to the
 * bundled icon when that returns null.
 */
package com.videogo.device;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.videogo.util.LocalInfo;
import com.videogosdk.R;

public enum DetectorType {
    PIR(R.drawable.device_infrared, "T001", "T1", "PIR"),
    MAGNETOMETER(R.drawable.device_door, "T002", "T2", "MAGNETOMETER"),
    CALLHELP(R.drawable.device_callhelp, "T003", "T3", "CALLHELP"),
    FIRE(R.drawable.device_smoke, "T004", "T4", "FIRE"),
    CURTAIN(R.drawable.device_curtain, "T005", "T5", "CURTAIN"),
    MOVE_MAGNETOMETER(R.drawable.device_move_magnetometer, "T006", "T6", "MOVE_MAGNETOMETER"),
    GAS(R.drawable.device_gas, "T008", "T8", "GAS"),
    ALERTOR(R.drawable.device_alertor, "T009", "T9", "ALERTOR"),
    WATERLOGGING(R.drawable.device_water, "T010", "T10", "WATERLOGGING"),
    TELECONTROL(R.drawable.device_remote, "K002", "K2", "TELECONTROL"),
    KEYBOARD(R.drawable.device_keyboard, "K003", "K3", "KEYBOARD"),
    NORMAL(R.drawable.device_normal, "", "", "NORMAL");

    private String key;
    private String type;
    private String showType; // 用于显示
    private int drawableResId;

    /**
     * These per-constant fields are initialized when the enum class loads, so the LocalInfo and
     * DevicePicManager singletons are fetched, and DevicePicManager built if needed, the first
     * time DetectorType is used.
     */
    private LocalInfo mLocalInfo =  LocalInfo.getInstance();
    private DevicePicManager mDevicePicManager = DevicePicManager.getInstance();

    DetectorType(int drawableResId, String type, String showType, String key) {
        this.drawableResId = drawableResId;
        this.type = type;
        this.showType = showType;
        this.key = key;
    }


    public final String getKey() {
        return key;
    }

    public final String getType() {
        return type;
    }

    public final String getShowType() {
        return showType;
    }

    public final int getDrawableResId() {
        return drawableResId == 0 ? R.drawable.device_normal : drawableResId;
    }

    /**
     * A null from loadDrawable means the file is missing (a download may just have been queued) or
     * could not be decoded, so the bundled icon is returned now and the downloaded picture appears
     * only on a later call.
     */
    public final Drawable getDrawable(String deviceModel, String devicePicUrl){
        Drawable drawable = mDevicePicManager.loadDrawable(deviceModel, 1, devicePicUrl);
        if(drawable == null){
            drawable = mLocalInfo.context.getResources().getDrawable(getDrawableResId());
        }

        return drawable;
    }

    public final Drawable getDrawable(String deviceModel){
        return getDrawable(deviceModel, null);
    }

    /**
     * Example: "fire" and "FIRE" both give FIRE, while null, "" or "SMOKE" give NORMAL.
     */
    public static DetectorType getDetectorType(String key) {
        if (!TextUtils.isEmpty(key)) {
            DetectorType[] types = DetectorType.values();
            for (DetectorType type : types) {
                if (key.equalsIgnoreCase(type.getKey())) {
                    return type;
                }
            }
            return NORMAL;
        }

        return NORMAL;
    }

    /**
     * Matches the stored type code, so "t004" gives FIRE; NORMAL's empty code is never matched
     * because empty input returns before the loop.
     */
    public static DetectorType getDetectorTypeByType(String type) {
        if (!TextUtils.isEmpty(type)) {
            DetectorType[] types = DetectorType.values();
            for (DetectorType cType : types) {
                if (type.equalsIgnoreCase(cType.getType())) {
                    return cType;
                }
            }
            return NORMAL;
        }

        return NORMAL;
    }

    /**
     * Unlike the lookups, the first pass compares with case, so "T004" and "K002" match but "t004"
     * does not; unlisted strings still pass if they begin with "T" or with lowercase "k", so
     * "T099" is true and "K099" is false.
     */
    public static boolean isDetectorType(String type) {
        if (!TextUtils.isEmpty(type)) {
            DetectorType[] types = DetectorType.values();
            for (DetectorType mType : types) {
                if (type.equals(mType.getType())) {
                    return true;
                }
            }

            if(type.startsWith("T") || type.startsWith("k")){
                return true;
            }
        }

        return false;
    }
}
