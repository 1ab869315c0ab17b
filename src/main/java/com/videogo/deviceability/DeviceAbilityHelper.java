/*
 * Fetches a LAN camera's PTZ ability as XML from its device through the net SDK and stores it on
 * the camera. loadCameraAbility logs in through the device and sends a PTZAbility request scoped
 * to the camera's channel. It keeps the answer only when it holds a non-empty PTZAbility element.
 * Whatever happens after the null check, the camera ends with a new CameraAbility, so a failed
 * login leaves it with no PTZ rather than an older answer.
 */
package com.videogo.deviceability;

import com.hikvision.netsdk.HCNetSDK;
import com.videogo.camera.CameraAbility;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;

/**
 * Reads the abilities of a LAN camera from its device through the net SDK.
 */
public final class DeviceAbilityHelper {

    /** Ability type of the PTZ ability document. */
    public static final int PTZ_ABILITY = 0x011;

    private DeviceAbilityHelper() {
    }

    /**
     * Logs in to the device when needed and asks it for the PTZ ability of the camera's
     * channel; the camera then carries the answer (or no PTZ when the device has none).
     */
    public static void loadCameraAbility(DeviceInfoEx device, CameraInfoEx camera) {
        if (device == null || camera == null) {
            return;
        }
        CameraAbility ability = new CameraAbility();
        try {
            // Throws HCNetSDKException when login fails, which skips the ability query but still
            // reaches the assignment at the end.
            int userId = device.login();
            HCNetSDK sdk = AppManager.getInstance().getNetSDKInstance();
            String request = "<PTZAbility><channelNO>" + camera.getChannelNo() + "</channelNO></PTZAbility>";
            // The answer is cut at 4096 bytes; unused bytes stay zero, and trim removes them
            // because it strips every char up to space.
            byte[] out = new byte[4096];
            if (sdk.NET_DVR_GetDeviceAbility(userId, PTZ_ABILITY, request.getBytes(), request.length(), out, out.length)) {
                String xml = new String(out, "UTF-8").trim();
                // An empty PTZAbility element means the channel has no PTZ, so ptz stays unset.
                if (xml.contains("<PTZAbility") && !xml.contains("<PTZAbility/>")) {
                    ability.ptz = xml;
                }
            }
        } catch (HCNetSDKException e) {
            LogUtil.debugLog("DeviceAbilityHelper", "login failed " + e.getErrorCode());
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        camera.cameraAbility = ability;
    }
}
