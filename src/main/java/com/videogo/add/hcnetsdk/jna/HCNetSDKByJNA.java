package com.videogo.add.hcnetsdk.jna;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

/**
 * The calls of the native net SDK library ("hcnetsdk") that the device-add steps make through
 * JNA, with the structures they pass.
 */
public interface HCNetSDKByJNA extends Library {

    /** A byte buffer handed to the library by pointer. */
    class BYTE_ARRAY extends Structure {
        public byte[] byValue;

        public BYTE_ARRAY(int size) {
            byValue = new byte[size];
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("byValue");
        }
    }

    /** Request of an ISAPI call made through NET_DVR_STDXMLConfig. */
    class NET_DVR_XML_CONFIG_INPUT extends Structure {
        public int dwSize;
        public Pointer lpRequestUrl;
        public int dwRequestUrlLen;
        public Pointer lpInBuffer;
        public int dwInBufferSize;
        public int dwRecvTimeOut;
        public byte[] byRes = new byte[32];

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("dwSize", "lpRequestUrl", "dwRequestUrlLen", "lpInBuffer", "dwInBufferSize",
                    "dwRecvTimeOut", "byRes");
        }
    }

    /** Answer of an ISAPI call made through NET_DVR_STDXMLConfig. */
    class NET_DVR_XML_CONFIG_OUTPUT extends Structure {
        public int dwSize;
        public Pointer lpOutBuffer;
        public int dwOutBufferSize;
        public int dwReturnedXMLSize;
        public Pointer lpStatusBuffer;
        public int dwStatusSize;
        public byte[] byRes = new byte[32];

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("dwSize", "lpOutBuffer", "dwOutBufferSize", "dwReturnedXMLSize", "lpStatusBuffer",
                    "dwStatusSize", "byRes");
        }
    }

    /** The platform access settings of a device (command 3398 get, 3399 set): its server domain. */
    class NET_DVR_OBLATIX_ACCESS_CFG extends Structure {
        public int dwSize;
        public byte byEnable;
        public byte byDeviceStatus;
        public byte byAllowRedirect;
        public byte byDomainNameLen;
        public byte[] byDomainName = new byte[64];
        public byte[] byVerificationCode = new byte[32];
        public byte[] byRes = new byte[380];

        public NET_DVR_OBLATIX_ACCESS_CFG() {
            dwSize = size();
        }

        public NET_DVR_OBLATIX_ACCESS_CFG(Pointer pointer) {
            super(pointer);
            read();
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("dwSize", "byEnable", "byDeviceStatus", "byAllowRedirect", "byDomainNameLen",
                    "byDomainName", "byVerificationCode", "byRes");
        }
    }

    boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, Pointer outBuffer, int outBufferSize,
                                 IntByReference bytesReturned);

    boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, Pointer inBuffer, int inBufferSize);

    boolean NET_DVR_STDXMLConfig(int userId, NET_DVR_XML_CONFIG_INPUT input, NET_DVR_XML_CONFIG_OUTPUT output);

    int NET_DVR_GetLastError();
}
