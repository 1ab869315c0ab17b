/*
 * Holds the text and visibility flags for a device's about screen as an observable data-binding
 * model. Each bindable setter stores its value and calls notifyPropertyChanged with an integer id
 * so that bound views refresh. The setters for IP, MAC and both trade names also derive the
 * matching show flag from the value, so callers set only the text. getInstance fills the model
 * from a DeviceInfoEx, and @Parcel lets it be wrapped into an Intent, with the wrapper reading and
 * writing the package-private fields directly.
 */
package com.oblatix.devicemgt.aboutdevice;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;

import org.parceler.Parcel;

@Parcel
public class AboutDeviceInfo extends BaseObservable {
    String fullModel;
    String fullSerial;
    String deviceId;
    String deviceVersion;
    String deviceIp;
    String deviceTradeName;
    String deviceOldTradeName;
    String deviceMacAddress;
    boolean showDeviceIp;
    boolean showDeviceOldTradeName;
    boolean isShowDeviceMac;
    boolean isShowDeviceTradeName;

    /**
     * IP and ID start as empty strings, while the other strings stay null until they are set.
     */
    public AboutDeviceInfo() {
        deviceIp = "";
        deviceId = "";
    }

    @Bindable
    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
        this.setShowDeviceIp(!TextUtils.isEmpty(deviceIp));
        notifyPropertyChanged(3);
    }

    @Bindable
    public boolean isShowDeviceIp() {
        return false;
    }

    public void setShowDeviceIp(boolean showDeviceIp) {
        this.showDeviceIp = showDeviceIp;
        notifyPropertyChanged(11);
    }

    @Bindable
    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
        notifyPropertyChanged(8);
    }

    @Bindable
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        notifyPropertyChanged(2);
    }

    @Bindable
    public String getFullModel() {
        return fullModel;
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
        notifyPropertyChanged(7);
    }

    @Bindable
    public String getDeviceTradeName() {
        return deviceTradeName;
    }

    public void setDeviceTradeName(String deviceTradeName) {
        this.deviceTradeName = deviceTradeName;
        // The trade name shows only when it is non-empty and not "UNKNOWN" in any letter case, so
        // "unknown" and "" both give false, while "Camera" gives true.
        this.setShowDeviceTradeName(!TextUtils.isEmpty(deviceTradeName) && !deviceTradeName.equalsIgnoreCase("UNKNOWN"));
        notifyPropertyChanged(6);
    }

    @Bindable
    public String getDeviceOldTradeName() {
        return deviceOldTradeName;
    }

    public void setDeviceOldTradeName(String deviceOldTradeName) {
        this.deviceOldTradeName = deviceOldTradeName;
        // The same rule as for the current trade name, applied to the old one and to its own flag.
        this.setShowDeviceOldTradeName(!TextUtils.isEmpty(deviceOldTradeName) && !deviceOldTradeName.equalsIgnoreCase("UNKNOWN"));
        notifyPropertyChanged(5);
    }

    @Bindable
    public boolean getIsShowDeviceTradeName() {
        return isShowDeviceTradeName;
    }

    /**
     * Despite its name, this setter writes isShowDeviceTradeName, which getIsShowDeviceTradeName
     * returns.
     */
    public void setShowDeviceTradeName(boolean showDeviceTradeName) {
        isShowDeviceTradeName = showDeviceTradeName;
        notifyPropertyChanged(10);
    }

    @Bindable
    public boolean isShowDeviceOldTradeName() {
        return showDeviceOldTradeName;
    }

    public void setShowDeviceOldTradeName(boolean showDeviceOldTradeName) {
        this.showDeviceOldTradeName = showDeviceOldTradeName;
        notifyPropertyChanged(12);
    }

    @Bindable
    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
        // Any non-empty MAC string turns its flag on.
        this.setShowDeviceMac(!TextUtils.isEmpty(deviceMacAddress));
        notifyPropertyChanged(4);
    }

    @Bindable
    public boolean getIsShowDeviceMac() {
        return false;
    }

    public void setShowDeviceMac(boolean showDeviceMac) {
        isShowDeviceMac = showDeviceMac;
        notifyPropertyChanged(9);
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * A null argument yields a model with empty IP and ID and every other field at its default.
     * Setters are used rather than direct field writes so that the IP and MAC show flags are
     * derived. Trade names are not filled here.
     */
    public static AboutDeviceInfo getInstance(DeviceInfoEx deviceInfoEx) {
        AboutDeviceInfo aboutDeviceInfo = new AboutDeviceInfo();
        if (deviceInfoEx != null) {
            aboutDeviceInfo.setFullModel(deviceInfoEx.getFullModel());
            aboutDeviceInfo.setFullSerial(deviceInfoEx.getFullSerial());
            // The ID shown on screen is taken from the device serial.
            aboutDeviceInfo.setDeviceId(deviceInfoEx.getDeviceSerial());
            aboutDeviceInfo.setDeviceIp(deviceInfoEx.getDeviceIP());
            aboutDeviceInfo.setDeviceVersion(deviceInfoEx.getVersion());
            aboutDeviceInfo.setDeviceMacAddress(deviceInfoEx.mac);
        }
        return aboutDeviceInfo;
    }
}
