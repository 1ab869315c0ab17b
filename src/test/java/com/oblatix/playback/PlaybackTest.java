package com.oblatix.playback;

import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.playback.core.cvlist.CloudVideoListActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.localmgt.download.DownloadHelper;
import com.videogo.login.LoginCtrl;
import com.videogo.pre.http.api.CloudApi;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.EZDateFormat;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.server.AppServer;

/** SD-card and cloud playback from live view: a chosen day plays, and capture, record and download fill the album. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        server = StandIn.startServer();
        // an earlier test's session ends as a sign-out ends it: its download helper stops, so the
        // screen's new one loads this phone's album and the album's records are made as it opens
        // (made first during a recording, they would clear the new, still small video)
        DownloadHelper.getInstance().stop();
        // the cloud states that an earlier test's device list cached belong to its devices, not these
        com.oblatix.devicemgt.storage.CloudStateHelper.clearCloudInfo();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
        // as the launch screen does
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        LocalInfo.getInstance().setScreenSize(screen.widthPixels, screen.heightPixels);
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

    /** Opens a screen as the system does, its player's texture ready when it first draws. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        TextureView player = (TextureView) controller.get().findViewById(R.id.play_view);
        if (player != null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            player.setSurfaceTexture(texture);
            player.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 480, 270);
        }
        OPENED.add(controller);
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The album's files of a kind (".jpg", ".mp4"), thumbnails left out. */
    private static List<File> album(String kind) {
        List<File> found = new ArrayList<>();
        File[] days = new File(LocalInfo.getPicturePath()).listFiles();
        for (File day : days == null ? new File[0] : days) {
            File[] files = day.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(kind) && file.length() > 0) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    /** A tap, once the screen has taken the one before (ButterKnife drops a second tap in the same frame). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static Intent liveViewPlaybackButton() {
        // as live view's playback button builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", "D00000001");
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        intent.putExtra("com.homeldlc.EXTRA_INDEX", PlaybackActivity.PlaybackIndex.HISTORY.ordinal());
        return intent;
    }

    @Test
    public void theCardsRecordingOfTheDayBeforePlaysAndItsCaptureAndRecordingGoToTheAlbum() throws Exception {
        final PlaybackActivity playback = open(PlaybackActivity.class, liveViewPlaybackButton());
        final View capture = playback.findViewById(R.id.capture_button);
        idleUntil(20000, () -> capture.isEnabled());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        final String day = EZDateFormat.formatDate(playback.getString(R.string.chinese_Md), yesterday.getTime());
        tap(playback.findViewById(R.id.playback_time_left_iv));
        final TextView time = (TextView) playback.findViewById(R.id.time_text_tv);
        idleUntil(20000, () -> time.getText().toString().startsWith(day + " ") && capture.isEnabled());

        tap(capture);
        idleUntil(20000, () -> album(".jpg").size() == 1);
        View record = playback.findViewById(R.id.record_button);
        tap(record);
        idleUntil(20000, () -> (Boolean) record.getTag(R.id.tag_key_value));
        // recording until the video has its first data
        idleUntil(20000, () -> album(".mp4").size() == 1);
        tap(record);
        idleUntil(20000, () -> !(Boolean) record.getTag(R.id.tag_key_value));
        assertEquals(1, album(".mp4").size());

        // the recording's thumbnail hides and opens the album
        final View recording = playback.findViewById(R.id.picture);
        idleUntil(20000, () -> recording.getVisibility() == View.VISIBLE);
        tap(recording);
        assertEquals(View.GONE, recording.getVisibility());
        follow(playback, ImagesManagerActivity.class);

        // the capture's thumbnail opens the album, which lists both under today
        idleUntil(20000, () -> playback.findViewById(R.id.capture).getVisibility() == View.VISIBLE);
        tap(playback.findViewById(R.id.capture));
        Activity albumScreen = follow(playback, ImagesManagerActivity.class);
        final ListView list = (ListView) albumScreen.findViewById(R.id.listView);
        idleUntil(20000, () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aCloudClipChosenFromTheListPlaysDownloadsAndIsDeleted() throws Exception {
        // as live view's cloud button builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudVideoListActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", "D00000001");
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        final CloudVideoListActivity clips = open(CloudVideoListActivity.class, intent);
        final ListView days = (ListView) clips.findViewById(R.id.history_list).findViewById(android.R.id.list);
        idleUntil(20000, () -> days.getAdapter() != null && days.getAdapter().getCount() >= 2);
        // the clips' details load in the background, not at the expense of the screen
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        View window = clips.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        tap(clips.findViewById(R.id.cover_image));

        final PlaybackActivity playback = (PlaybackActivity) follow(clips, PlaybackActivity.class);
        final View capture = playback.findViewById(R.id.capture_button);
        idleUntil(20000, () -> capture.isEnabled());
        tap(playback.findViewById(R.id.portrait_more_button));
        tap(playback.findViewById(R.id.download_button));
        // the phone is on mobile data, not Wi-Fi: the first download asks before it uses it
        clickInDialog(playback.getString(R.string.goon));
        // the stand-in's clip is 50 KB after its header
        idleUntil(20000, () -> album(".mp4").size() == 1 && album(".mp4").get(0).length() > 50 * 1024);

        final int before = clipCount();
        tap(playback.findViewById(R.id.portrait_more_button));
        tap(playback.findViewById(R.id.delete_button));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), playback.getString(R.string.confirm));
        idleUntil(20000, () -> clipCount() == before - 1);
        assertFalse(playback.isFinishing());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void theCardsPlayerIsAsHighAsA16To9PictureAt480Wide() throws Exception {
        final PlaybackActivity playback = open(PlaybackActivity.class, liveViewPlaybackButton());
        View window = playback.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        assertEquals(270, playback.findViewById(R.id.play_view).getHeight());
    }

    @Test
    public void aPausedCloudClipPlaysOnFromWhereItWasPaused() throws Exception {
        // as live view's playback button builds it, on the cloud's tab
        Intent intent = liveViewPlaybackButton();
        intent.putExtra("com.homeldlc.EXTRA_INDEX", PlaybackActivity.PlaybackIndex.CLOUD.ordinal());
        final PlaybackActivity playback = open(PlaybackActivity.class, intent);
        // Record is enabled only while a clip plays (not while it loads, is paused or has failed)
        final View record = playback.findViewById(R.id.record_button);
        final TextView time = (TextView) playback.findViewById(R.id.time_text_tv);
        final String format = playback.getString(R.string.chinese_MdHHmmss);
        idleUntil(20000, () -> record.isEnabled() && time.getText().length() > 8);
        final String started = time.getText().toString();
        // a second into the clip, paused for two seconds
        Thread.sleep(1000);
        View play = playback.findViewById(R.id.play_button);
        tap(play);
        idleUntil(20000, () -> !record.isEnabled());
        Thread.sleep(2000);

        tap(play);
        idleUntil(20000, () -> record.isEnabled() && !time.getText().toString().equals(started));
        // about a second of play since the start, not the two seconds of the pause on top
        long played = EZDateFormat.parseMillis(format, time.getText().toString()) - EZDateFormat.parseMillis(format, started);
        assertTrue(started + ", then " + time.getText(), played <= 2000);
    }

    /** The clips of today and the two days before, as the server tells them. */
    private static int clipCount() {
        int count = 0;
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 3; i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
            count += RetrofitFactory.create().create(CloudApi.class)
                    .getCloudFiles("D00000001", 1, EZDateFormat.formatDate("yyyy-MM-dd", day.getTime()), 100)
                    .blockingFirst().hikCloudFiles.size();
        }
        return count;
    }
}
