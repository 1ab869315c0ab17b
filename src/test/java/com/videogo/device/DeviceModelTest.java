/*
 * Checks the device and camera caches that CameraListCtrl.getCameraList fills from the server, the
 * support values parsed from a device record, and arming a device through
 * DeviceInfoCtrl.setDefence. Setup starts the server, clears DeviceManager and CameraManager, and
 * signs in. Tests that touch devices call getCameraList first, because the cached DeviceInfoEx
 * records and their operation codes only exist after that fill. The device registry is read
 * directly to see what reached the device.
 */
package com.videogo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatix.StandIn;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.cameramgr.GetDeviceListResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** The device and camera caches that the device list fills, the capability reads, and a device operation. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelTest {

    private AppServer server;

    @Before
    public void signInAndForgetCachedDevices() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Maps the devices to their serials in list order, so the list order itself can be compared.
     */
    private static List<String> serials(List<DeviceInfoEx> devices) {
        List<String> serials = new ArrayList<>();
        for (DeviceInfoEx device : devices) {
            serials.add(device.getDeviceSerial());
        }
        return serials;
    }

    @Test
    public void theDeviceListFillsDeviceManagerAndCameraManager() throws Exception {
        List<CameraInfoEx> cameras = CameraListCtrl.getInstance().getCameraList();

        // Cameras are looked up by device serial and channel number, here channel 1.
        CameraInfoEx camera = CameraManager.getInstance().getCamera("D00000001", 1);
        assertTrue(cameras.contains(camera));
        assertEquals("C00000001", camera.getCameraId());
        assertEquals("Front door", camera.getCameraName());
        // Only the first two devices are compared, in order; any further devices in the list go
        // unchecked.
        assertEquals(Arrays.asList("D00000001", "D00000002"), serials(DeviceManager.getInstance().getDeviceList()).subList(0, 2));
        // The lower-case serial still finds the record, so this lookup does not depend on letter
        // case.
        DeviceInfoEx cam = DeviceManager.getInstance().getDeviceInfoEx("d00000001");
        assertEquals("CAM-100", cam.getModel());
        assertEquals(1, cam.getCameraList().size());
        // The device's camera list holds the very object CameraManager returns, so a change
        // through either one shows in both.
        assertSame(camera, cam.getCameraList().get(0));
        assertEquals(1, DeviceManager.getInstance().getDeviceInfoEx("D00000002").getDefence());
        assertTrue("status 1 in the device record is online", cam.isOnline());
    }

    @Test
    public void aSecondFillReplacesEachRecordWithTheServersOne() throws Exception {
        CameraListCtrl.getInstance().getCameraList();
        int devices = DeviceManager.getInstance().getDeviceList().size();
        int cameras = CameraManager.getInstance().getCameraList().size();
        // The local defence is changed only to be overwritten. Equal counts after the second fill
        // show that records are replaced rather than added again, and the 0 shows that the
        // server's value wins.
        DeviceManager.getInstance().getDeviceInfoEx("D00000001").setDefence(1);
        CameraListCtrl.getInstance().getCameraList();

        assertEquals(devices, DeviceManager.getInstance().getDeviceList().size());
        assertEquals(cameras, CameraManager.getInstance().getCameraList().size());
        assertEquals("the server's defence, not the cached one", 0,
                DeviceManager.getInstance().getDeviceInfoEx("D00000001").getDefence());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceInfoExReadsTheSupportValuesOfTheDeviceRecord() throws Exception {
        // There are two device records. The first has a pipe-separated supportExtShort and a
        // supportExt that is itself a JSON object escaped as a string inside the JSON. The second
        // has neither, so every read on it falls back to its default.
        String reply = "{\"resultCode\":0,\"deviceInfos\":["
                + "{\"deviceSerialNo\":\"D00000009\",\"status\":1,\"supportExtShort\":\"1|0|3\",\"supportExt\":"
                + "\"{\\\"support_cloud\\\":\\\"1\\\",\\\"support_modify_pwd\\\":\\\"1\\\",\\\"support_battery_manage\\\":\\\"3\\\","
                + "\\\"support_talk\\\":\\\"2\\\",\\\"support_rate_limit\\\":\\\"x\\\",\\\"support_video_ratio\\\":\\\"4:3\\\"}\"},"
                + "{\"deviceSerialNo\":\"D00000010\",\"status\":1}]}";
        // paser returns an untyped list, hence the unchecked cast that the annotation silences.
        List<DeviceItem> items = (List<DeviceItem>) new GetDeviceListResp().paser(reply);
        DeviceInfoEx rich = items.get(0).convToDeviceInfo();
        DeviceInfoEx plain = items.get(1).convToDeviceInfo();

        assertEquals(1, rich.getSupportValue("support_cloud"));
        assertTrue(rich.isSupportCloud());
        // The value is returned as reported (2), even though only 1 would mean full duplex talk.
        assertEquals("full duplex talk is 1 only", 2, rich.getSupportValue("support_talk"));
        assertTrue("battery management is any value above 0", rich.isSupportBattery());
        // support_modify_pwd at 1 clears verify-code mode; the plain record, which lacks the key,
        // stays in it.
        assertFalse("a device that may change its password is past its verify code", rich.isVerifyCodeMode());
        assertTrue(plain.isVerifyCodeMode());
        // Non-numeric values and missing keys both read as 0, but getSupportString returns null
        // only for a missing key.
        assertEquals("not a number", 0, rich.getSupportValue("support_rate_limit"));
        assertEquals("not reported", 0, rich.getSupportValue("support_sleep"));
        assertNull(rich.getSupportString("support_sleep"));
        // A "4:3" value yields 3/4, height over width. A record without the key falls back to
        // 9/16.
        assertEquals(3f / 4f, rich.getVideoRatio(), 0.001f);
        assertEquals(9f / 16f, plain.getVideoRatio(), 0.001f);
        // Indices count from 0 in "1|0|3", so index 2 reads 3. Index 3 is past the three fields
        // and reads 0.
        assertEquals(3, rich.getSupportByIndex(2));
        assertEquals(0, rich.getSupportByIndex(3));
        assertFalse(plain.isSupportCloud());
    }

    @Test
    public void setDefenceArmsTheDeviceThroughCasAndUpdatesTheCache() throws Exception {
        CameraListCtrl.getInstance().getCameraList();
        // The registry, the cached device and its camera must all show defence 1, so the change
        // reached the device and both caches.
        DeviceInfoCtrl.getInstance().setDefence("D00000001", 1, "Global", 1);

        assertEquals(1, DeviceRegistry.get("D00000001").defence);
        assertEquals(1, DeviceManager.getInstance().getDeviceInfoEx("D00000001").getDefence());
        assertEquals(1, CameraManager.getInstance().getCamera("D00000001", 1).getDefence());
    }

    @Test
    public void aStaleOperationCodeIsRenewedAndAnOfflineOrUnknownDeviceIsRefused() throws Exception {
        CameraListCtrl.getInstance().getCameraList();
        DeviceInfoEx hub = DeviceManager.getInstance().getDeviceInfoEx("D00000002");
        // Given a stale operation code, the call still succeeds, and the cached device ends with a
        // new code.
        hub.operationCode = "stale";
        DeviceInfoCtrl.getInstance().setDefence("D00000002", 1, "Global", 0);
        assertEquals(0, DeviceRegistry.get("D00000002").defence);
        assertFalse("stale".equals(hub.operationCode));

        // With the registry device offline, arming fails with CASClientSDKException 380045, and
        // neither the registry nor the cache moves off 0.
        DeviceRegistry.get("D00000002").online = false;
        hub.operationCode = null;
        try {
            DeviceInfoCtrl.getInstance().setDefence("D00000002", 1, "Global", 1);
            fail("armed an offline device");
        } catch (CASClientSDKException e) {
            assertEquals(380045, e.getErrorCode());
        }
        assertEquals(0, DeviceRegistry.get("D00000002").defence);
        assertEquals(0, hub.getDefence());

        try {
            // A serial the account does not hold fails before any device call, with 400002 caught
            // as the broader BaseException.
            DeviceInfoCtrl.getInstance().setDefence("D99999999", 1, "Global", 1);
            fail("armed a device the account does not hold");
        } catch (BaseException e) {
            assertEquals(400002, e.getErrorCode());
        }
    }
}
