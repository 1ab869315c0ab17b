/*
 * Simulates a doorbell ring by broadcasting a push notification and follows the app into
 * DoorVideoActivity. It checks the call's state both on the screen and in the server's bell call
 * records. setUp signs in, loads the camera list and resets process-wide state: the settings
 * context, the static call queue, and the device and camera caches. ring() sends the push, builds
 * the started page, hands the video view a surface and waits for the caller's name. Both tests
 * start from ring(). The controller is kept in call, so stopServer closes the screen before
 * stopping the server.
 */
package com.oblatix.play;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.play.doorvideo.operation.DoorVideoActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.bean.cateye.BellCallRecordInfosResp;
import com.videogo.pre.http.core.RetrofitFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.server.AppServer;

/** A doorbell rings: its push opens the call screen, which shows the caller and can be answered. */
@RunWith(RobolectricTestRunner.class)
public class DoorCallTest {

    private AppServer server;
    private ActivityController<DoorVideoActivity> call;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        // the settings object outlives a test's application: screens it starts go to this one
        com.videogo.util.LocalInfo.getInstance().context = RuntimeEnvironment.getApplication();
        // a call whose page an earlier test never built stays queued: this test's call is the only one
        ReflectionHelpers.<java.util.Queue<?>>getStaticField(DoorVideoActivity.class, "doorVideoInfoQueue").clear();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // Fills the just-cleared device and camera managers from this server before the push
        // arrives.
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        // a call screen left open would keep the next ring from opening its own
        if (call != null) {
            call.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Asks the server for the device's bell call records and reads the first record's status: it
     * is 0 before answering and 2 once answered.
     */
    private static int callStatus() {
        BellCallRecordInfosResp records = RetrofitFactory.createV3().create(CateyeApi.class)
                .getBellCallRecords("D12000003", "", -1, 8).blockingFirst();
        return records.data.get(0).getCallingStatus();
    }

    /** The doorbell rings: its push opens the call screen, which shows the caller. */
    private DoorVideoActivity ring() throws Exception {
        Intent push = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
        push.putExtra("NOTIFICATION_ID", "N12000003");
        push.putExtra("NOTIFICATION_MESSAGE", "Back door");
        push.putExtra("NOTIFICATION_EXT", "14,2020-03-01 18:00:00,D12000003,1,1,K12000003,0,,0,,0");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // The receiver starts the page from the application, so the wait watches the application's
        // started activities, with a 15 s limit.
        idleUntil(15000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoorVideoActivity.class.getName(), page.getComponent().getClassName());

        // Built from the captured intent; kept in call so stopServer can close it.
        call = Robolectric.buildActivity(DoorVideoActivity.class, page).setup();
        final DoorVideoActivity screen = call.get();
        // the system hands the video view its surface once it is laid out
        TextureView video = (TextureView) screen.findViewById(R.id.play_texture);
        idleUntil(15000, () -> video.getSurfaceTextureListener() != null);
        // Passes the surface by hand at 480×270, since the view is never drawn here.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        // The caller's name shown is the push's message text.
        idleUntil(15000, () -> "Back door".equals(((TextView) screen.findViewById(R.id.device_name)).getText().toString()));
        return screen;
    }

    @Test
    public void aRingOpensTheCallScreenAndTheCallIsAnswered() throws Exception {
        final DoorVideoActivity screen = ring();
        assertEquals(0, callStatus());

        screen.findViewById(R.id.answer).performClick();
        // Answering updates the server's record to status 2 before the screen shows that it is
        // talking.
        idleUntil(15000, () -> callStatus() == 2);
        idleUntil(15000, () -> screen.getString(R.string.door_bell_talking).equals(
                ((TextView) screen.findViewById(R.id.call_status)).getText().toString()));
        // once the answer button's 800 ms slide ends, the hang-up button shows again under its word
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView hangUp = (ImageView) screen.findViewById(R.id.hang_up);
        assertEquals(screen.getString(R.string.hang_up),
                ((TextView) screen.findViewById(R.id.hang_up_tv)).getText().toString());
        // Both the view alpha and the image alpha must be back at full.
        assertEquals(1f, hangUp.getAlpha(), 0f);
        assertEquals(255, hangUp.getImageAlpha());
    }

    @Test
    public void aCallAnotherPhoneAnsweredIsRefused() throws Exception {
        // Sets the call key to status 2 on the server before the ring, as though another phone had
        // answered.
        RetrofitFactory.createV3().create(CateyeApi.class).updateCallStatus("K12000003", 2).blockingFirst();
        // this phone signs in on its own session
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        final DoorVideoActivity screen = ring();
        screen.findViewById(R.id.answer).performClick();
        // Answering then shows the already-answered toast and closes the screen.
        idleUntil(15000, () -> screen.getString(R.string.video_call_answered).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }
}
