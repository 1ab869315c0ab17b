/*
 * Adds a device by serial and label code through CameraMgtCtrl.addCamera against a started server
 * whose device registry holds one new device. Setup clears both local caches, registers the device
 * and signs in, because an add only works within a session. The single test covers a wrong code, a
 * good add and its cache entries, a refill from the server to prove the account keeps the device,
 * and two refusals after the add.
 */
package com.videogo.cameralist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.oblatix.StandIn;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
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

/** Adding a device by its serial and the verify code on its label (CameraMgtCtrl.addCamera, /api/device/add). */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    private AppServer server;

    @Before
    public void signInWithANewDeviceOnThePlatform() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // The registry record is what the server hands back on an add: its serial and label code
        // QWERTY must match, and its name "Garage" later becomes the camera name.
        DeviceRegistry.Device garage = DeviceRegistry.add("D00000003", "QWERTY");
        garage.model = "CAM-100";
        garage.name = "Garage";
        garage.ip = "127.0.0.1";
        // The sign-in passes an empty image code and must return non-null, or every addCamera call
        // below would fail for lack of a session.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
    }

    @After
    public void stopServer() {
        // The registry entry from setup is removed here, before the server stops, so no later test
        // finds it.
        DeviceRegistry.remove("D00000003");
        server.stop();
    }

    /**
     * Passes only when addCamera throws VideoGoNetSDKException with exactly the expected code. A
     * successful add fails with the serial and code in the message, and any other exception type
     * escapes and fails the test.
     */
    private static void expectRefused(String serial, String code, int errorCode) throws Exception {
        try {
            CameraMgtCtrl.addCamera(serial, code);
            fail("added " + serial + " with code " + code);
        } catch (VideoGoNetSDKException e) {
            assertEquals(errorCode, e.getErrorCode());
        }
    }

    @Test
    public void aSerialWithItsLabelCodeIsAddedOnceAndAWrongCodeIsRefused() throws Exception {
        expectRefused("D00000003", "WRONG1", 105002);
        // A refused add must leave nothing in the device cache.
        assertNull(DeviceManager.getInstance().getDeviceInfoEx("D00000003"));

        DeviceInfoEx added = CameraMgtCtrl.addCamera("D00000003", "QWERTY");
        assertEquals("D00000003", added.getDeviceSerial());
        assertSame(added, DeviceManager.getInstance().getDeviceInfoEx("D00000003"));
        assertEquals("Garage", CameraManager.getInstance().getCamera("D00000003", 1).getCameraName());
        assertEquals(1, added.getCameraList().size());

        // Clearing both caches and refilling them from the camera list shows that the device came
        // back from the server, not from a leftover local entry.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        CameraListCtrl.getInstance().getCameraList();
        assertNotNull("the server keeps the device in the account", DeviceManager.getInstance().getDeviceInfoEx("D00000003"));
        assertNotNull(CameraManager.getInstance().getCamera("D00000003", 1));

        // With the device already on the account, the correct code is now refused with 105000. An
        // unregistered serial is refused with 102000 even when the code is one the registry knows.
        expectRefused("D00000003", "QWERTY", 105000);
        expectRefused("D00000009", "QWERTY", 102000);
    }
}
