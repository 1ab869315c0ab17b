package com.oblatix.remoteplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.playback.PlaybackActivity;
import com.oblatix.playback.core.cvlist.CloudVideoListActivity;
import com.oblatix.remoteplayback.list.calendar.RemoteListCalendarActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.util.EZDateFormat;
import com.videogo.widget.ExCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/** Finding a recording: an alarm's video opens the recordings at the alarm time, and the calendar starts the cloud list from a chosen day. */
@RunWith(RobolectricTestRunner.class)
public class RecordingFinderTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
    }

    /** The screens opened, closed at the end as the user leaves them (their players stop). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void leaveAndStopServer() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        // their players stop on worker threads
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).create();
        TextureView player = (TextureView) controller.get().findViewById(R.id.play_view);
        if (player != null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            player.setSurfaceTexture(texture);
            player.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 480, 270);
        }
        OPENED.add(controller);
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static String dayLabel(View view) {
        if (view instanceof TextView && view.getId() == R.id.date_tv && view.isShown()) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String label = dayLabel(((ViewGroup) view).getChildAt(i));
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    @Test
    public void anAlarmsVideoOpensTheRecordingsAtTheAlarmTime() throws Exception {
        Calendar alarm = Calendar.getInstance();
        alarm.add(Calendar.DAY_OF_MONTH, -1);
        alarm.set(Calendar.HOUR_OF_DAY, 10);
        alarm.set(Calendar.MINUTE, 30);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        // as RemotePlayBackUtils.goToMessageVideoActivity builds it from an alarm message
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemotePlayBackActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_ALARM_TIME", EZDateFormat.formatDate("yyyy-MM-dd HH:mm:ss", alarm.getTime()));
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", "D00000001");
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        intent.putExtra("com.homeldlc.EXTRA_NETWORK_TIP", false);
        RemotePlayBackActivity opener = Robolectric.buildActivity(RemotePlayBackActivity.class, intent).setup().get();

        // the device's recordings open at the alarm time (PlaybackTest plays them)
        idleUntil(() -> shadowOf(opener).peekNextStartedActivity() != null);
        Intent playback = shadowOf(opener).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(PlaybackActivity.PlaybackIndex.HISTORY.ordinal(), playback.getIntExtra("com.homeldlc.EXTRA_INDEX", -1));
        assertEquals("D00000001", playback.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        assertEquals(alarm.getTimeInMillis() / 1000 * 1000, playback.getLongExtra("com.homeldlc.EXTRA_CALENDAR_TIME", 0));
        assertTrue(opener.isFinishing());
    }

    @Test
    public void theCalendarStartsTheCloudListFromTheChosenDay() throws Exception {
        // as live view's cloud button builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudVideoListActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", "D00000001");
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        final CloudVideoListActivity clips = Robolectric.buildActivity(CloudVideoListActivity.class, intent).setup().get();
        final ListView days = (ListView) clips.findViewById(R.id.history_list).findViewById(android.R.id.list);
        idleUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() >= 3);

        TextView calendarButton = findText((ViewGroup) clips.findViewById(R.id.title_bar), clips.getString(R.string.cal));
        calendarButton.performClick();
        Intent asked = shadowOf(clips).getNextStartedActivityForResult().intent;
        assertEquals(RemoteListCalendarActivity.class.getName(), asked.getComponent().getClassName());
        RemoteListCalendarActivity calendar = Robolectric.buildActivity(RemoteListCalendarActivity.class, asked).setup().get();
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        ExCalendarView month = (ExCalendarView) calendar.findViewById(R.id.calendar_view);
        // a tap on the day two days ago
        month.onDateChangeListener.onSelectedDayChange(month, twoDaysAgo.get(Calendar.YEAR),
                twoDaysAgo.get(Calendar.MONTH), twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        assertTrue(calendar.isFinishing());
        shadowOf(clips).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

        final String day = EZDateFormat.formatDate("yyyy-MM-dd", twoDaysAgo.getTime());
        idleUntil(() -> {
            View window = clips.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 800);
            return day.equals(dayLabel(days));
        });
    }

    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
