/*
 * Catalogues selectable device types, each tied to a display name, a DeviceTypeCategory, a
 * model-type string and a DeviceModel. Each public static getter delegates to getTypes. getTypes
 * scans values() and returns a fresh list of the constants in one category, in declaration order.
 */
package com.videogo.device;

import java.util.ArrayList;
import java.util.List;

public enum DeviceTypeModel {
    Mini("Mini", DeviceTypeCategory.WIFI_CAMERA, "CS-C2mini-31WFR"     , DeviceModel.MINI),
    Mini_O("C2C", DeviceTypeCategory.WIFI_CAMERA, "CS-CV206-C0-1A1WFR"   , DeviceModel.C2C),
    Mini_Plus("Mini Plus", DeviceTypeCategory.WIFI_CAMERA, "CS-CV200-A1-52WFR"        , DeviceModel.MINI_PLUS),
    Husky("Husky", DeviceTypeCategory.WIFI_CAMERA, "CS-CV210-A1-52WEFR"       , DeviceModel.C3S),
    Husky_C("Husky C", DeviceTypeCategory.WIFI_CAMERA, "CS-CV216-A1-31EFR"         , DeviceModel.C3C),
    Husky_Dome("Husky Dome", DeviceTypeCategory.WIFI_CAMERA, "CS-CV220-A1-52WEFR"        , DeviceModel.C4S),
    Mini_360("Mini 360", DeviceTypeCategory.WIFI_CAMERA, "CS-CV240-A0-21WFR"         , DeviceModel.Mini_360),
    Mini_360_Plus("Mini 360 Plus", DeviceTypeCategory.WIFI_CAMERA, "CS-CV248-A1-32WFR", DeviceModel.C6T),

    /**
     * Everyday_720P and Everyday_1080P share DeviceModel.X5C and differ only in their model-type
     * string, so a search by DeviceModel alone finds two entries.
     */
    Everyday_720P("Everyday 720P", DeviceTypeCategory.WIRED_RECORDER, "CS-X5C-4"        , DeviceModel.X5C),
    Everyday_1080P("Everyday 1080P", DeviceTypeCategory.WIRED_RECORDER, "CS-X5C-8"       , DeviceModel.X5C),
    Everyday_3MP("Everyday 3MP", DeviceTypeCategory.WIRED_RECORDER, "CS-X3C-8"        , DeviceModel.X3C),
    Everyday_IP_1080P("Everyday IP 1080P", DeviceTypeCategory.WIRED_RECORDER, "CS-VR104D-31HV0"   , DeviceModel.VR104D_5k),
    Everyday_4MP_IP("Everyday 4MP IP", DeviceTypeCategory.WIRED_RECORDER, "CS-X4-104P"        , DeviceModel.X4_104P),
    Crispr("Crispr", DeviceTypeCategory.WIRED_RECORDER, "CS-X5-104T"          , DeviceModel.X5_104T),

    A1("a1", DeviceTypeCategory.HOME_SENSE, "CS-A1-32W"                                , DeviceModel.A1),
    W2S("w2s", DeviceTypeCategory.HOME_SENSE, "CS-W2S-A1"                               , DeviceModel.W2S),
    doorbell("doorbell", DeviceTypeCategory.HOME_SENSE, "CS-CV330-1B3WPFR"                   , DeviceModel.DOORBELL);

    private DeviceModel deviceModel;
    private String display;
    private String deviceType;
    private DeviceTypeCategory category;

    /**
     * The parameter order (display, category, deviceType, deviceModel) follows the constant
     * declarations above, not the field order.
     */
    private DeviceTypeModel(String display, DeviceTypeCategory category, String deviceType,
            DeviceModel deviceModel) {
        this.display = display;
        this.category = category;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
    }

    public static List<DeviceTypeModel> getWifiCameras(){
        return getTypes(DeviceTypeCategory.WIFI_CAMERA);
    }

    public static List<DeviceTypeModel> getWiredRecorders(){
        return getTypes(DeviceTypeCategory.WIRED_RECORDER);
    }

    /**
     * Example: returns A1, W2S and doorbell, in that order.
     */
    public static List<DeviceTypeModel> getHomeSence(){
        return getTypes(DeviceTypeCategory.HOME_SENSE);
    }

    /**
     * No constant declared here has WIFI_RECORDER, so this returns an empty list.
     */
    public static List<DeviceTypeModel> getWifiRecorder(){
        return getTypes(DeviceTypeCategory.WIFI_RECORDER);
    }

    /**
     * Each call allocates a new ArrayList, so callers may change the result without touching the
     * enum.
     */
    private static List<DeviceTypeModel> getTypes(DeviceTypeCategory category){
        DeviceTypeModel[] types = DeviceTypeModel.values();
        List<DeviceTypeModel> list = new ArrayList<>();
        for(DeviceTypeModel deviceType : types){
            if(deviceType.getCategory() == category){
                list.add(deviceType);
            }
        }

        return list;
    }

    public final DeviceTypeCategory getCategory() {
        return category;
    }

    /**
     * An enum constant exists once per process, so these setters change the value every user of
     * the constant sees, and setCategory also changes which list getTypes puts it in.
     */
    public final void setCategory(DeviceTypeCategory category) {
        this.category = category;
    }

    public final DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public final void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final String getDeviceType() {
        return deviceType;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
