/*
 * Builds the byte packet that describes the phone's Wi-Fi network for device configuration: one
 * security-type byte, six MAC-address bytes, then the raw password bytes.
 */
package com.videogo.add.device;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.add.device.wificonnecter.WiFi;
import com.videogo.util.ConnectionDetector;

/**
 * 
 * @ClassName WifiConfigHelper
 */public class WifiConfigHelper {

    /**
     * Byte 0 holds the security code: Open 0x00, WEP 0x01, WPA or WPA2 0x02, and anything else or
     * unknown 0x80. Bytes 1 to 6 hold the MAC parsed from hex pairs, and bytes 7 onward hold the
     * password in the default charset, so the password "abc" gives a 10-byte packet. Any exception
     * is printed and the packet is returned as filled so far, with untouched bytes left zero.
     */
    public static byte[] buildConfigPacket(Context context, String wifiSsid, String wifiPassword) {
        byte[] pwdBytes = !TextUtils.isEmpty(wifiPassword) ? wifiPassword.getBytes() : null;
        final int length = 7 + (pwdBytes != null ? pwdBytes.length : 0);
        final byte[] packagetoBeSent = new byte[length];
        try {
            final String encryptionType = WiFi.getSecurity(context, wifiSsid);
            if (!TextUtils.isEmpty(encryptionType)) {
                if (encryptionType.equals("Open")) {
                    packagetoBeSent[0] = 0x00;
                } else if (encryptionType.equals("WEP")) {
                    packagetoBeSent[0] = 0x01;
                } else if (encryptionType.equals("WPA") || encryptionType.equals("WPA2")) {
                    packagetoBeSent[0] = 0x02;
                } else {
                    packagetoBeSent[0] = (byte) 0x80;
                }
            } else {
                packagetoBeSent[0] = (byte) 0x80;
            }

            String macAddress = ConnectionDetector.getMacAddress(context);
            if (!TextUtils.isEmpty(macAddress)) {
                final String[] macAddressArray = macAddress.split(":");
                // A MAC with fewer than six parts leaves the remaining bytes zero and extra parts
                // are ignored. A part that is not hex throws and stops filling early.
                for (int i = 0; i < macAddressArray.length && i < 6; i++) {
                    packagetoBeSent[i + 1] = (byte) Integer.parseInt(macAddressArray[i], 16);
                }
            }

            if (pwdBytes != null) {
                System.arraycopy(pwdBytes, 0, packagetoBeSent, 7, pwdBytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packagetoBeSent;
    }

}
