/*
 * Maps the model codes a device reports to a fixed set of models, each carrying a display name, a
 * DeviceCategory and pictures chosen by that category. Lookup first tries an exact,
 * case-insensitive code match over the constants in declaration order. It then tries the longest
 * code the given string begins with, and falls back to OTHER. The category then drives isCamera,
 * the picture choices and, when the storage type is unknown, whether the device counts as having a
 * hard disk.
 */
package com.videogo.device;

import android.text.TextUtils;

import com.oblatix.R;

/**
 * Known device models: the model codes that name each one (as the server reports them in
 * DeviceInfoEx.getModel()), its display name, its category and the pictures the screens show.
 */
public enum DeviceModel {
    // cameras
    MINI("Mini", DeviceCategory.IPC, "CS-C2mini-31WFR"),
    C2C("C2C", DeviceCategory.IPC, "CS-CV206-C0-1A1WFR"),
    C2C_USA("C2C", DeviceCategory.IPC),
    C2_MINI("C2_MINI", DeviceCategory.IPC),
    MINI_PLUS("Mini Plus", DeviceCategory.IPC, "CS-CV200-A1-52WFR"),
    C3S("Husky", DeviceCategory.IPC, "CS-CV210-A1-52WEFR"),
    C3S_USA("Husky", DeviceCategory.IPC),
    C3C("Husky C", DeviceCategory.IPC, "CS-CV216-A1-31EFR"),
    C3A("C3A", DeviceCategory.IPC),
    C4S("Husky Dome", DeviceCategory.IPC, "CS-CV220-A1-52WEFR"),
    C4S_USA("Husky Dome", DeviceCategory.IPC),
    Mini_360("Mini 360", DeviceCategory.IPC, "CS-CV240-A0-21WFR"),
    C6T("Mini 360 Plus", DeviceCategory.IPC, "CS-CV248-A1-32WFR"),
    C6P("C6P", DeviceCategory.IPC),
    H2C("H2C", DeviceCategory.IPC),
    F1("F1", DeviceCategory.IPC),
    D1("D1", DeviceCategory.IPC),
    W1("W1", DeviceCategory.IPC),
    // doorbells
    DOORBELL("Doorbell", DeviceCategory.DOORBELL, "CS-CV330-1B3WPFR"),
    DOORBELL_BATTERY("Battery doorbell", DeviceCategory.DOORBELL),
    DOORBELL_HIK("Doorbell", DeviceCategory.DOORBELL),
    DH1("DH1", DeviceCategory.DOORBELL),
    // recorders
    X3C("Everyday 3MP", DeviceCategory.DIGITAL_VIDEO_RECORDER, "CS-X3C-8", "CS-X3C"),
    X5C("Everyday", DeviceCategory.DIGITAL_VIDEO_RECORDER, "CS-X5C-4", "CS-X5C-8", "CS-X5C"),
    X4_104P("Everyday 4MP IP", DeviceCategory.NETWORK_VIDEO_RECORDER, "CS-X4-104P"),
    X5_104T("Crispr", DeviceCategory.NETWORK_VIDEO_RECORDER, "CS-X5-104T"),
    N1("N1", DeviceCategory.NETWORK_VIDEO_RECORDER),
    VR104N("VR104N", DeviceCategory.NETWORK_VIDEO_RECORDER),
    VR108N("VR108N", DeviceCategory.NETWORK_VIDEO_RECORDER),
    VR116N("VR116N", DeviceCategory.NETWORK_VIDEO_RECORDER),
    VR104D_5k("Everyday IP 1080P", DeviceCategory.DIGITAL_VIDEO_RECORDER, "CS-VR104D-31HV0", "CS-VR104D"),
    VR108D_5k("VR108D", DeviceCategory.DIGITAL_VIDEO_RECORDER),
    VR116D_5k("VR116D", DeviceCategory.DIGITAL_VIDEO_RECORDER),
    R1("R1", DeviceCategory.VIDEO_BOX),
    // alarm hubs and others
    A1("a1", DeviceCategory.ALARM_BOX, "CS-A1-32W", "CS-A1"),
    A1C("A1C", DeviceCategory.ALARM_BOX),
    A1S("A1S", DeviceCategory.ALARM_BOX),
    R2("R2", DeviceCategory.ALARM_BOX),
    W2D("W2D", DeviceCategory.ALARM_BOX),
    WLB("WLB", DeviceCategory.ALARM_BOX),
    W2S("w2s", DeviceCategory.ROUTER, "CS-W2S-A1", "CS-W2S"),
    W3("W3", DeviceCategory.ROUTER),
    T1("Plug", DeviceCategory.PLUG, "T1", "CS-T1"),
    L1("Lock", DeviceCategory.DOORLOCK),
    X2("X2", DeviceCategory.NETWORK_VIDEO_RECORDER),
    X3("X3", DeviceCategory.NETWORK_VIDEO_RECORDER, "CS-X3"),
    X4_108P("X4_108P", DeviceCategory.NETWORK_VIDEO_RECORDER),
    X4_116P("X4_116P", DeviceCategory.NETWORK_VIDEO_RECORDER),
    X5_108T("X5_108T", DeviceCategory.NETWORK_VIDEO_RECORDER),
    X5_116T("X5_116T", DeviceCategory.NETWORK_VIDEO_RECORDER),
    DVR("DVR", DeviceCategory.DIGITAL_VIDEO_RECORDER),
    OTHER("", DeviceCategory.OTHER);

    private final String display;
    private final DeviceCategory category;
    /**
     * Holds the model codes matched by getDeviceModel. It is never null and is empty only for
     * OTHER, so no code ever matches OTHER.
     */
    private final String[] key;

    DeviceModel(String display, DeviceCategory category, String... key) {
        this.display = display;
        this.category = category;
        // a model the app names by no code of its own reports its name as its model (T1, W3, DH1)
        this.key = key.length == 0 && !"OTHER".equals(name()) ? new String[]{name()} : key;
    }

    public String getDisplay() {
        return display;
    }

    public DeviceCategory getCategory() {
        return category;
    }

    /** The model codes of this model; OTHER has none. */
    public String[] getKey() {
        // Returns a copy, so callers cannot alter the lookup codes. For OTHER it returns one empty
        // string rather than an empty array.
        return key.length == 0 ? new String[]{""} : key.clone();
    }

    /** True for cameras and doorbells; recorders and video boxes hold their cameras as channels. */
    public boolean isCamera() {
        // OTHER also counts here, so a model that matched no code is treated like a camera.
        return category == DeviceCategory.IPC || category == DeviceCategory.DOORBELL || this == OTHER;
    }

    /** Icon in lists. */
    public int getDrawable1ResId() {
        switch (category) {
            case ALARM_BOX:
                return R.drawable.no_a1;
            case ROUTER:
                return R.drawable.my_w2s;
            case NETWORK_VIDEO_RECORDER:
                return R.drawable.device_16_nvr_bg;
            case DIGITAL_VIDEO_RECORDER:
            case VIDEO_BOX:
                return R.drawable.device_4_dvr_bg;
            case OTHER:
                return R.drawable.device_other;
            default:
                return R.drawable.device_default;
        }
    }

    /** Picture on the settings pages. */
    public int getDrawable2ResId() {
        // Gives the same picture as getDrawable1ResId for every category.
        return getDrawable1ResId();
    }

    /** Background of the device detail page. */
    public int getDetailDrawableResId() {
        switch (category) {
            case ALARM_BOX:
                return R.drawable.no_a1;
            case ROUTER:
                return R.drawable.my_w2s;
            default:
                return R.drawable.my_cover620;
        }
    }

    /** Cover shown in the device list for devices without video; 0 for cameras. */
    public int getMyDrawableResId() {
        switch (category) {
            case ALARM_BOX:
                return R.drawable.no_a1;
            case ROUTER:
                return R.drawable.my_w2s;
            case PLUG:
            case DOORLOCK:
                return R.drawable.my_cover;
            default:
                // Cameras, doorbells, recorders, video boxes and OTHER all fall through to 0.
                return 0;
        }
    }

    /**
     * The model named by a model code: an exact code first, then the longest code the given one
     * starts with. OTHER when none matches.
     */
    public static DeviceModel getDeviceModel(String type) {
        if (TextUtils.isEmpty(type)) {
            return OTHER;
        }
        // First pass: an exact match ignoring case. When two constants share a code, the one
        // declared first wins.
        for (DeviceModel model : values()) {
            for (String code : model.key) {
                if (code.equalsIgnoreCase(type)) {
                    return model;
                }
            }
        }
        // Second pass: a prefix match. For "CS-X3C-8-XX", the codes "CS-X3C-8" (8 chars), "CS-X3C"
        // (6) and "CS-X3" (5) all match, and X3C wins with length 8. The strict greater-than keeps
        // the earlier constant on a tie.
        DeviceModel best = OTHER;
        int bestLength = 0;
        // Both the type and each code are upper-cased, so the prefix test ignores case on both
        // sides.
        String upper = type.toUpperCase();
        for (DeviceModel model : values()) {
            for (String code : model.key) {
                if (code.length() > bestLength && upper.startsWith(code.toUpperCase())) {
                    best = model;
                    bestLength = code.length();
                }
            }
        }
        return best;
    }

    /**
     * As {@link #getDeviceModel(String)}; an unknown model that supports related devices counts
     * as a network recorder.
     */
    public static DeviceModel getDeviceModel(String type, int supportRelatedDevice) {
        DeviceModel model = getDeviceModel(type);
        // Only an unmatched code is overridden. For example, an unknown model with
        // supportRelatedDevice 1 becomes VR104N and so gets the network-recorder category.
        if (model == OTHER && supportRelatedDevice > 0) {
            return VR104N;
        }
        return model;
    }

    /** True when the storage reported (support_disk) is a hard disk rather than a card. */
    public static boolean isSupportHardDisk(int storageType, DeviceModel model) {
        // An explicit storage type decides the answer: 2 means a hard disk and 1 means none. Any
        // other value falls back to the category. For example, 0 with X3 gives true, as do digital
        // recorders and video boxes, while other categories and a null model give false.
        if (storageType == 2) {
            return true;
        }
        if (storageType == 1) {
            return false;
        }
        return model != null && (model.category == DeviceCategory.NETWORK_VIDEO_RECORDER
                || model.category == DeviceCategory.DIGITAL_VIDEO_RECORDER
                || model.category == DeviceCategory.VIDEO_BOX);
    }
}
