/* Stand-in for the native net SDK library that the app loads through JNA
 * (com.videogo.add.hcnetsdk.jna.HCNetSDKByJNA); HCNetSDKJNAInstance uses it only when the native
 * library cannot be loaded. It answers from standin.devices.DeviceRegistry for sessions opened with
 * the net SDK stand-in's login. */
package standin.devices;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.videogo.add.hcnetsdk.jna.HCNetSDKByJNA;

import java.nio.charset.Charset;

public class HCNetSDKJnaStandIn implements HCNetSDKByJNA {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int NET_DVR_PARAMETER_ERROR = 17;
    private static final int NET_DVR_NOSUPPORT = 23;
    private static final int NET_DVR_USERNOTEXIST = 47;

    /** The platform domain devices hold until told otherwise. */
    public static volatile String defaultDomain = "";

    private final ThreadLocal<Integer> lastError = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };
    private final java.util.Map<String, String> domains = new java.util.concurrent.ConcurrentHashMap<String, String>();

    private boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private boolean ok() {
        lastError.set(0);
        return true;
    }

    @Override
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, Pointer outBuffer, int outBufferSize,
                                        IntByReference bytesReturned) {
        DeviceRegistry.Device device = DeviceRegistry.sessionDevice(userId);
        if (device == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        // Only command 3398, filled as a NET_DVR_OBLATIX_ACCESS_CFG, is answered here. Every other
        // command fails with NOSUPPORT, unlike the native library, which serves many configuration
        // commands.
        if (command != 3398) {
            return fail(NET_DVR_NOSUPPORT);
        }
        NET_DVR_OBLATIX_ACCESS_CFG cfg = new NET_DVR_OBLATIX_ACCESS_CFG();
        if (outBuffer == null || outBufferSize < cfg.size()) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String domain = domains.containsKey(device.serial) ? domains.get(device.serial) : defaultDomain;
        byte[] bytes = domain.getBytes(UTF8);
        System.arraycopy(bytes, 0, cfg.byDomainName, 0, Math.min(bytes.length, cfg.byDomainName.length));
        cfg.byDomainNameLen = (byte) Math.min(bytes.length, cfg.byDomainName.length);
        cfg.byEnable = 1;
        cfg.byDeviceStatus = (byte) (device.online ? 1 : 0);
        cfg.write();
        outBuffer.write(0, cfg.getPointer().getByteArray(0, cfg.size()), 0, cfg.size());
        if (bytesReturned != null) {
            bytesReturned.setValue(cfg.size());
        }
        return ok();
    }

    @Override
    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, Pointer inBuffer, int inBufferSize) {
        DeviceRegistry.Device device = DeviceRegistry.sessionDevice(userId);
        if (device == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        if (command != 3399 || inBuffer == null) {
            return fail(command != 3399 ? NET_DVR_NOSUPPORT : NET_DVR_PARAMETER_ERROR);
        }
        NET_DVR_OBLATIX_ACCESS_CFG cfg = new NET_DVR_OBLATIX_ACCESS_CFG(inBuffer);
        int n = 0;
        while (n < cfg.byDomainName.length && cfg.byDomainName[n] != 0) {
            n++;
        }
        domains.put(device.serial, new String(cfg.byDomainName, 0, n, UTF8));
        return ok();
    }

    /** Answers the device-log request with the device's log as JSON. */
    @Override
    public boolean NET_DVR_STDXMLConfig(int userId, NET_DVR_XML_CONFIG_INPUT input, NET_DVR_XML_CONFIG_OUTPUT output) {
        DeviceRegistry.Device device = DeviceRegistry.sessionDevice(userId);
        if (device == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        if (input == null || output == null || input.lpRequestUrl == null || output.lpOutBuffer == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String request = new String(input.lpRequestUrl.getByteArray(0, input.dwRequestUrlLen), UTF8).trim();
        if (!request.startsWith("GET ") || !request.contains("/System/Log/")) {
            return fail(NET_DVR_NOSUPPORT);
        }
        String json = "{\"serial\":\"" + device.serial + "\",\"version\":\"" + device.version
                + "\",\"wifiSsid\":\"" + device.wifiSsid + "\"}";
        byte[] bytes = json.getBytes(UTF8);
        if (bytes.length > output.dwOutBufferSize) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        output.lpOutBuffer.write(0, bytes, 0, bytes.length);
        output.dwReturnedXMLSize = bytes.length;
        return ok();
    }

    @Override
    public int NET_DVR_GetLastError() {
        return lastError.get();
    }
}
