/*
 * Turns a device switch on and off through the static DeviceInfoCtrl.setSwitchStatus and checks
 * both the registry device and the cached DeviceInfoEx. Setup signs in and loads the camera list,
 * so the cache already holds D00000001 when the switch is set. The second argument is the state
 * and the third the switch type, as the registry's switches map shows.
 */
package com.videogo.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.oblatix.StandIn;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** A device switch set through DeviceInfoCtrl.setSwitchStatus (/api/device/switchStatus). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSwitchTest {

    /**
     * Switch type 7, which the assertions tie to the cached nightVisionSwitch field.
     */
    private static final int NIGHT_VISION = 7;

    private AppServer server;

    @Before
    public void signInAndLoadTheDevices() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // The device list must load here, or the cached record checked after each switch call
        // would not exist.
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSwitchTurnedOnAndOffReachesTheDeviceAndTheCachedDevice() throws Exception {
        DeviceInfoCtrl.setSwitchStatus("D00000001", 1, NIGHT_VISION, 1);

        assertEquals(Integer.valueOf(1), DeviceRegistry.get("D00000001").switches.get(NIGHT_VISION));
        // The cached record changes along with the device, with no refill of the list.
        assertEquals(1, DeviceManager.getInstance().getDeviceInfoEx("D00000001").nightVisionSwitch);

        DeviceInfoCtrl.setSwitchStatus("D00000001", 0, NIGHT_VISION, 1);
        assertEquals(Integer.valueOf(0), DeviceRegistry.get("D00000001").switches.get(NIGHT_VISION));
        assertEquals(0, DeviceManager.getInstance().getDeviceInfoEx("D00000001").nightVisionSwitch);
        try {
            // A serial the account does not hold is refused with 102000.
            DeviceInfoCtrl.setSwitchStatus("D99999999", 1, NIGHT_VISION, 1);
            fail("switched a device the account does not hold");
        } catch (VideoGoNetSDKException e) {
            assertEquals(102000, e.getErrorCode());
        }
    }
}
