/*
 * Checks the storage-card search for camera 1 of D00000001 against the server from
 * StandIn.startServer(). The test first asks RemoteListVideoDataManager for the recording days of
 * yesterday's month. It then starts a RemotePlayBackManager through RemotePlayBackHelper for the
 * span from yesterday's start to its end. After that it pumps the main looper until message 211 or
 * 212 arrives. The handler records every message code in messages. The found files are read from
 * the window's fileSearch afterwards.
 */
package com.videogo.remoteplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblatix.StandIn;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.util.DateTimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.server.AppServer;

/** The storage-card search of the playback screen: the month's recording days, then one day's files, through CAS. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSearchTest {

    private AppServer server;
    /**
     * Every message code the window's handler received, in order of arrival; the loop and the
     * final assert read it.
     */
    private final List<Integer> messages = new ArrayList<>();

    @Before
    public void signInAndFillTheDeviceList() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theRecordingDaysAndTheFilesOfADayAreSearchedOnTheDevice() throws Exception {
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx("D00000001");
        Calendar yesterday = Calendar.getInstance();
        // On the first of a month, yesterday falls in the previous month, and that is the month
        // whose days are asked for.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // the month view comes first; it also fetches the device's operation code
        assertTrue(RemoteListVideoDataManager.getLocalRecordDays(device, 1, yesterday.getTime())
                .contains(yesterday.get(Calendar.DAY_OF_MONTH)));
        // Midnight at the start of yesterday; the first file's start must equal it to the
        // millisecond.
        Calendar dayStart = DateTimeUtil.getDayStart(yesterday.getTime());

        RemotePlayBackManager window = new RemotePlayBackManager(RuntimeEnvironment.getApplication(), 0, false);
        window.setDeviceCameraInfo(CameraManager.getInstance().getCamera("D00000001", 1), device);
        window.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        RemotePlayBackHelper.getInstance(RuntimeEnvironment.getApplication())
                .startPlayBack(window, null, dayStart, DateTimeUtil.getDayEnd(yesterday.getTime()));
        // At most 250 rounds of 20 ms, about 5 seconds, stopping once 211 or 212 is in the list.
        for (int i = 0; i < 250 && !messages.contains(211) && !messages.contains(212); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Only 211 passes; a 212 or a timeout fails, and the message lists the codes that did
        // arrive.
        assertTrue("search done, got " + messages, messages.contains(211));
        List<RemoteFileInfo> files = window.fileSearch.localFileList;
        // 24 files for a whole day, one for each hour, so the first starts at dayStart.
        assertEquals("one file an hour", 24, files.size());
        // Names begin with the serial and the channel number, each followed by an underscore.
        assertTrue(files.get(0).fileName.startsWith("D00000001_1_"));
        assertEquals(dayStart.getTimeInMillis(), files.get(0).startTime.getTimeInMillis());
    }
}
