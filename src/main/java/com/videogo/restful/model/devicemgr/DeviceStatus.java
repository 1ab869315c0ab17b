/*
 * Holds one device's status as ReflectionUtils maps it from a reply's status object. Plain fields
 * come straight from their JSON keys. The 4G_Info, PIN_Info, APN_Info, Traffic_Setting and
 * devTampingStatus values are kept as JSON text in String fields. Each matching getter parses its
 * text on first use into its own object and caches that object. Battery_WorkStatus and Alarm_Light
 * are also kept as text, but getKeepAlive, getWorkTime and getLuminance parse them again on every
 * call and report -1 when no value can be read. The setters for the nested objects store an object
 * directly, so the text is never parsed.
 */
package com.videogo.restful.model.devicemgr;

import android.text.TextUtils;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.annotation.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Serializable
public class DeviceStatus {

    @Serializable(serializedName = "deviceSerial")
    private String deviceSerial;
    @Serializable(serializedName = "hole_sensitivity")
    private int holeSensitivity;
    @Serializable(serializedName = "powerRemaining")
    private int powerRemaining;
    @Serializable(serializedName = "signal_light")
    private String signalLight;
    @Serializable(serializedName = "powerType")
    private int powerType;
    @Serializable(serializedName = "powerStatus")
    private int powerStatus;
    @Serializable(serializedName = "levelPicUrl")
    private String levelPicUrl;
    @Serializable(serializedName = "authCode")
    private String authCode;
    @Serializable(serializedName = "latestUnbandTime")
    private String latestUnbandTime;
    @Serializable(serializedName = "batteryStatus")
    private int batteryStatus;
    /**
     * Raw JSON text for the battery work state; getKeepAlive and getWorkTime each parse it again
     * on every call instead of caching it.
     */
    @Serializable(serializedName = "Battery_WorkStatus")
    private String batteryWorkStatus;
    /**
     * Raw JSON text that only getLuminance reads, parsing it on each call.
     */
    @Serializable(serializedName = "Alarm_Light")
    private String Alarm_Light;
    @Serializable(serializedName = "callingenable")
    private int callingenable;
    /**
     * JSON text for the 4G section, which getDeviceStatus4GInfo turns into deviceStatus4GInfo.
     */
    @Serializable(serializedName = "4G_Info")
    private String deviceStatus4GInfoStr;
    /**
     * Carries no annotation; it is filled on demand from deviceStatus4GInfoStr or through its
     * setter.
     */
    private DeviceStatus4GInfo deviceStatus4GInfo;
    @Serializable(serializedName = "PIN_Info")
    private String deviceStatusPINInfoStr;
    @Serializable(serializedName = "APN_Info")
    private String deviceStatusAPNInfoStr;
    @Serializable(serializedName = "Traffic_Setting")
    private String deviceStatusSimTrafficStr;
    /**
     * These three cache objects carry no annotation. Each one is built from its matching String
     * field by its getter, or is set directly.
     */
    private DeviceStatusSimTraffic deviceStatusSimTraffic;
    private DeviceStatusAPNInfo deviceStatusAPNInfo;
    private DeviceStatusPINInfo deviceStatusPINInfo;
    @Serializable(serializedName = "devTampingStatus")
    private String devTampingStatusStr;
    /**
     * Cached parse of devTampingStatusStr, which can also be set through setDevTampingStatusStr.
     */
    private DevTampingStatus devTampingStatus;


    /**
     * Parses deviceStatusSimTrafficStr only while nothing is cached and the text is non-empty;
     * TextUtils.isEmpty treats null and "" alike.
     */
    public DeviceStatusSimTraffic getDeviceStatusSimTraffic() {
        if (deviceStatusSimTraffic == null && !TextUtils.isEmpty(deviceStatusSimTrafficStr)) {
            // Parsing into a temporary keeps the cache null when the text is malformed. The getter
            // then returns null, and the parse is tried again on the next call.
            DeviceStatusSimTraffic temp = new DeviceStatusSimTraffic();
            try {
                JSONObject jsonObject = new JSONObject(deviceStatusSimTrafficStr);
                ReflectionUtils.fromJson(jsonObject, temp);
                // Once cached, later calls return this same object without reading the string
                // again.
                deviceStatusSimTraffic = temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceStatusSimTraffic;
    }

    /**
     * A value set here takes precedence over the text, because the getter parses only while the
     * cache is null.
     */
    public void setDeviceStatusSimTraffic(DeviceStatusSimTraffic deviceStatusSimTraffic) {
        this.deviceStatusSimTraffic = deviceStatusSimTraffic;
    }


    /**
     * Same lazy parse-and-cache steps as getDeviceStatusSimTraffic, applied to
     * deviceStatus4GInfoStr.
     */
    public DeviceStatus4GInfo getDeviceStatus4GInfo() {
        if (deviceStatus4GInfo == null && !TextUtils.isEmpty(deviceStatus4GInfoStr)) {
            DeviceStatus4GInfo temp = new DeviceStatus4GInfo();
            try {
                JSONObject jsonObject = new JSONObject(deviceStatus4GInfoStr);
                ReflectionUtils.fromJson(jsonObject, temp);
                deviceStatus4GInfo = temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceStatus4GInfo;
    }

    public void setDeviceStatus4GInfo(DeviceStatus4GInfo deviceStatus4GInfo) {
        this.deviceStatus4GInfo = deviceStatus4GInfo;
    }

    /**
     * Same lazy parse-and-cache steps, applied to deviceStatusPINInfoStr; a malformed text leaves
     * the result null and retried.
     */
    public DeviceStatusPINInfo getDeviceStatusPINInfo() {
        if (deviceStatusPINInfo == null && !TextUtils.isEmpty(deviceStatusPINInfoStr)) {
            DeviceStatusPINInfo temp = new DeviceStatusPINInfo();
            try {
                JSONObject jsonObject = new JSONObject(deviceStatusPINInfoStr);
                ReflectionUtils.fromJson(jsonObject, temp);
                deviceStatusPINInfo = temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceStatusPINInfo;
    }

    public void setDeviceStatusPINInfo(DeviceStatusPINInfo deviceStatusPINInfo) {
        this.deviceStatusPINInfo = deviceStatusPINInfo;
    }

    /**
     * Same lazy parse-and-cache steps, applied to deviceStatusAPNInfoStr.
     */
    public DeviceStatusAPNInfo getDeviceStatusAPNInfo() {
        if (deviceStatusAPNInfo == null && !TextUtils.isEmpty(deviceStatusAPNInfoStr)) {
            DeviceStatusAPNInfo temp = new DeviceStatusAPNInfo();
            try {
                JSONObject jsonObject = new JSONObject(deviceStatusAPNInfoStr);
                ReflectionUtils.fromJson(jsonObject, temp);
                deviceStatusAPNInfo = temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceStatusAPNInfo;
    }

    public void setDeviceStatusAPNInfo(DeviceStatusAPNInfo deviceStatusAPNInfo) {
        this.deviceStatusAPNInfo = deviceStatusAPNInfo;
    }

    /**
     * Same lazy parse-and-cache steps, applied to devTampingStatusStr.
     */
    public DevTampingStatus getDevTampingStatus() {
        if (devTampingStatus == null && !TextUtils.isEmpty(devTampingStatusStr)) {
            DevTampingStatus temp = new DevTampingStatus();
            try {
                JSONObject jsonObject = new JSONObject(devTampingStatusStr);
                ReflectionUtils.fromJson(jsonObject, temp);
                devTampingStatus = temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return devTampingStatus;
    }

    /**
     * Takes a DevTampingStatus object and stores it as the cache, so getDevTampingStatus returns
     * it without parsing devTampingStatusStr.
     */
    public void setDevTampingStatusStr(DevTampingStatus devTampingStatus) {
        this.devTampingStatus = devTampingStatus;
    }

    public int getPowerType() {
        return powerType;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String getLevelPicUrl() {
        return levelPicUrl;
    }

    public void setLevelPicUrl(String levelPicUrl) {
        this.levelPicUrl = levelPicUrl;
    }
    /**
     * Returns the KeepAlive number from the Battery_WorkStatus text. It returns -1 when the text
     * is empty, is not valid JSON, or lacks the key. For example, {"KeepAlive":30} gives 30 and {}
     * gives -1.
     */
    public int getKeepAlive(){
    	 if(TextUtils.isEmpty(batteryWorkStatus)){
    		 return -1;
    	 }
    	 JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(batteryWorkStatus);
			} catch (JSONException e) {
				e.printStackTrace();
				return -1;
			}
		
			// optInt with a fallback of -1 avoids an exception when the key is missing or not
			// numeric.
			return jsonObject.optInt("KeepAlive",-1);
    
    }
    
  /**
   * Same steps as getKeepAlive, applied to the Alarm_Light text and its luminance key, so -1 again
   * means no usable value.
   */
  public int getLuminance(){
	 if(TextUtils.isEmpty(Alarm_Light)){
		 return -1;
	 }
	 JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(Alarm_Light);
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	
		return jsonObject.optInt("luminance",-1);
	
    
    }
    /**
     * Reads WorkTime from the same Battery_WorkStatus text as getKeepAlive and parses it again on
     * each call. For example, {"KeepAlive":30,"WorkTime":5} gives 5 here.
     */
    public int getWorkTime(){
   	 if(TextUtils.isEmpty(batteryWorkStatus)){
   		 return -1;
   	 }
   	 JSONObject jsonObject = null;
   		try {
   			jsonObject = new JSONObject(batteryWorkStatus);
   		} catch (JSONException e) {
   			e.printStackTrace();
   			return -1;
   		}
   	
   			return jsonObject.optInt("WorkTime",-1);
   	
       
       }
    
    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getHoleSensitivity() {
        return holeSensitivity;
    }

    public void setHoleSensitivity(int holeSensitivity) {
        this.holeSensitivity = holeSensitivity;
    }

    public int getCallingenable() {
        return callingenable;
    }

    public void setCallingenable(int callingenable) {
        this.callingenable = callingenable;
    }

    public int getPowerRemaining() {
        return powerRemaining;
    }

    public void setPowerRemaining(int powerRemaining) {
        this.powerRemaining = powerRemaining;
    }

    public String getSignalLight() {
        return signalLight;
    }

    public void setSignalLight(String signalLight) {
        this.signalLight = signalLight;
    }
}
