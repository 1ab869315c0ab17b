package com.oblatix.realplay;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.Surfaces;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.player.PlayState;
import com.videogo.timealbum.TimeAlbumManager;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** Live view of a camera, opened from the device list: it plays, captures and records into the album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LiveViewScreenTest {

    private AppServer server;
    private MultiRealPlayActivity live;

    @Before
    public void signInAndOpenTheFrontDoor() throws Exception {
        server = StandIn.startServer();
        // a phone with its memory card in and room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // and a media store that takes a file by its path, as a phone's does (Robolectric's refuses _data)
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
        live = open("D00000001");
    }

    /** Opens live view on a camera as the device list's play control does, and makes its windows' surfaces. */
    private static MultiRealPlayActivity open(String serial) throws Exception {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class);
        play.putExtra("deviceSerial", serial);
        play.putExtra("channelNo", 1);
        final MultiRealPlayActivity screen = Robolectric.buildActivity(MultiRealPlayActivity.class, play).setup().get();
        Surfaces.create(screen.getWindow().getDecorView());
        idleUntil(15000, () -> screen.findViewById(R.id.realplay_previously_btn).isEnabled()
                && screen.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE);
        return screen;
    }

    @After
    public void stopServer() {
        live.finish();
        server.stop();
    }

    /** A media store that keeps nothing and takes every insert. */
    public static class PhoneMediaStore extends ContentProvider {
        private long rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The album's files with this ending, in its day folders. */
    private static List<File> album(String ending) {
        List<File> found = new ArrayList<>();
        File[] days = new File(LocalInfo.getPicturePath()).listFiles();
        for (File day : days == null ? new File[0] : days) {
            File[] files = day.isDirectory() ? day.listFiles() : null;
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(ending)) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    @Test
    public void liveViewStillPlaysPastThePlayersDataTimeout() throws Exception {
        // the player gives up on a stream whose data never begins after about 18 s: past that, it still plays
        final List<RealPlayerControl> windows = ReflectionHelpers.getField(live, "mRealPlayControlList");
        final TextView failure = (TextView) live.findViewById(R.id.play_failure_tv);
        // (the player's timeouts run on the looper clock; a short real pause each step lets the stream's and the
        // player's retry threads keep up with it)
        for (int i = 0; i < 88; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
            assertTrue(failure.getText().toString(), failure.getVisibility() != View.VISIBLE);
        }
        assertEquals(3, windows.get(0).getmStatus());
    }

    @Test
    public void aCaptureAndARecordingLandInTheAlbum() throws Exception {
        assertEquals("Front door", ((android.widget.TextView) live.findViewById(R.id.title_text)).getText().toString());

        live.findViewById(R.id.realplay_previously_btn).performClick();
        // the window shows the picture once it is saved (its file is made empty first, then written)
        idleUntil(15000, () -> live.findViewById(R.id.realplay_capture_rl).getVisibility() == View.VISIBLE);
        assertEquals(1, album(".jpg").size());
        assertTrue("the picture has content", album(".jpg").get(0).length() > 0);

        live.findViewById(R.id.realplay_video_btn).performClick();
        idleUntil(15000, () -> live.findViewById(R.id.realplay_record_ly).getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        live.findViewById(R.id.realplay_video_start_btn).performClick();
        idleUntil(15000, () -> album(".mp4").size() == 1 && album(".mp4").get(0).length() > 0);

        ImagesManagerActivity pictures = Robolectric.buildActivity(ImagesManagerActivity.class).setup().get();
        final ListView list = (ListView) pictures.findViewById(R.id.listView);
        idleUntil(15000, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        // without a memory card nothing is captured, and the screen says why
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        live.findViewById(R.id.realplay_previously_btn).performClick();
        assertEquals(live.getString(R.string.remoteplayback_SDCard_disable_use), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCaptureOfAHorizontalPanoramicCameraIsMarkedSo() throws Exception {
        // the hallway camera, reporting itself horizontal panoramic
        DeviceManager.getInstance().getDeviceInfoEx("D12000009").setSupportExt("{\"support_capture\":\"1\",\"support_horizontal_panoramic\":\"1\"}");
        live.onBackPressed();
        live = open("D12000009");
        live.findViewById(R.id.realplay_previously_btn).performClick();
        idleUntil(15000, () -> album(".jpg").size() == 1);
        assertTrue(album(".jpg").get(0).getName(), album(".jpg").get(0).getName().endsWith(GenerateFilePath.FEC_HORIZ_MARK + ".jpg"));
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void thePanAndTiltPanelTurnsTheCameraAndKeepsAPreset() throws Exception {
        live.findViewById(R.id.realplay_ptz_btn).performClick();
        final ViewGroup panel = (ViewGroup) live.findViewById(R.id.multirealplay_expand_ly);
        idleUntil(15000, () -> panel.findViewById(R.id.ptz_control_circle) != null
                && panel.findViewById(R.id.ptz_control_circle).getWidth() > 0);

        // a press on the circle's left side turns the camera left until the finger lifts
        View circle = panel.findViewById(R.id.ptz_control_circle);
        touch(circle, MotionEvent.ACTION_DOWN, circle.getWidth() * 0.1f, circle.getHeight() / 2f);
        touch(circle, MotionEvent.ACTION_UP, circle.getWidth() * 0.1f, circle.getHeight() / 2f);
        idleUntil(15000, () -> DeviceRegistry.get("D00000001").pan == -1);

        // presets: the list is empty, so its one cell adds the current view under a name
        panel.findViewById(R.id.quickly_locate_tab).performClick();
        final ListView presets = (ListView) panel.findViewById(R.id.quickly_locate_list);
        idleUntil(15000, () -> presets.getAdapter() != null && presets.getAdapter().getCount() > 0);
        presets.getAdapter().getView(0, null, presets).findViewById(R.id.quickly_location_iv).performClick();
        idleUntil(15000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue("no name, no preset", !add.findViewById(R.id.add_btn).isEnabled());
        ((EditText) add.findViewById(R.id.name_et)).setText("Gate");
        add.findViewById(R.id.add_btn).performClick();
        idleUntil(15000, () -> "Gate".equals(((TextView) presets.getAdapter().getView(0, null, presets)
                .findViewById(R.id.quickly_location_tv)).getText().toString()));

        // a long press and the cross take the preset off: its cell, showing the view's picture, becomes the add cell
        final View row = presets.getAdapter().getView(0, null, presets);
        row.findViewById(R.id.quickly_location_iv).performLongClick();
        presets.getAdapter().getView(0, row, presets).findViewById(R.id.quickly_location_del_iv).performClick();
        idleUntil(15000, () -> presets.getAdapter().getView(0, row, presets)
                .findViewById(R.id.quickly_location_iv).getTag() == null);
        ImageView addCell = (ImageView) row.findViewById(R.id.quickly_location_iv);
        assertNotNull("the add cell shows its icon", addCell.getDrawable());
        assertEquals(R.drawable.add_image, shadowOf(addCell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fourWindowsPlayEachOfTheCamerasWatchedLast() throws Exception {
        // back from each camera: live view keeps the cameras watched, for its other windows
        live.onBackPressed();
        live = open("D12000003");
        live.onBackPressed();
        live = open("D00000001");
        live.findViewById(R.id.multi_btn).performClick();
        Surfaces.create(live.getWindow().getDecorView());
        final List<RealPlayerControl> windows = ReflectionHelpers.getField(live, "mRealPlayControlList");
        // the front door and the doorbell watched before it, each in a window of its own, both playing
        idleUntil(15000, () -> windows.get(0).getmStatus() == 3 && windows.get(1).getmStatus() == 3);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("D00000001", "D12000003")), new java.util.HashSet<>(java.util.Arrays.asList(
                windows.get(0).getmCameraInfoEx().getDeviceSerial(), windows.get(1).getmCameraInfoEx().getDeviceSerial())));
    }

    @Test
    public void theDoorbellPlays() throws Exception {
        live.onBackPressed();
        live = open("D00000011");
        assertEquals(3, ((List<RealPlayerControl>) ReflectionHelpers.getField(live, "mRealPlayControlList")).get(0).getmStatus());
    }

    /** Opens live view's playback panel; hands back its time-album button once the list tab shows the days of clips. */
    private View playbackPanel() throws Exception {
        // as the device list does when it loads: the cloud states of the devices (an earlier test's cached ones are gone)
        CloudStateHelper.clearCloudInfo();
        new CloudStateHelper(live).getAllCloudInfo();
        idleUntil(() -> DeviceManager.getInstance().getDeviceInfoEx("D00000001").getCloudStatus() == 1);
        live.findViewById(R.id.realplay_playback_ly).performClick();
        idleUntil(15000, () -> live.findViewById(R.id.history_time_play_iv) != null
                && live.findViewById(R.id.history_time_play_iv).isShown() && live.findViewById(R.id.history_time_play_iv).isEnabled());
        View window = live.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        return live.findViewById(R.id.history_time_play_iv);
    }

    @Test
    public void playbackInThePageListsTheCloudClipsAndPlaysOne() throws Exception {
        playbackPanel();
        live.findViewById(R.id.cover_image).performClick();
        idleUntil(15000, () -> live.getmHistoryManager().isPlayBack()
                && live.getString(R.string.realplay_title_playback).contentEquals(((TextView) live.findViewById(R.id.title_text)).getText()));
    }

    @Test
    public void theTimelineTakesOverAPlayingCloudClip() throws Exception {
        playbackPanel();
        live.findViewById(R.id.cover_image).performClick();
        idleUntil(15000, () -> live.getmHistoryManager().isPlayBack());
        live.findViewById(R.id.history_time_tab).performClick();
        // the timeline plays on from the clip's day, with the day's recordings it was handed
        idleUntil(() -> {
            HistoryTimeRollerFragment timeline = ReflectionHelpers.getField(live.getmHistoryManager(), "mHostoryTimeFragment");
            return timeline.getRemotePlayBackManager() != null && timeline.getRemotePlayBackManager().playState == PlayState.PLAY_STAGE;
        });
        HistoryTimeRollerFragment timeline = ReflectionHelpers.getField(live.getmHistoryManager(), "mHostoryTimeFragment");
        assertTrue(timeline.getRemotePlayBackManager().fileSearch.hasCloudFile());
    }

    /** True once the list marks the album's cover at this place of the day as showing. */
    private boolean showing(int cover) {
        Object list = ReflectionHelpers.getField(live.getmHistoryManager(), "mHistoryListFragment");
        TimeAlbumManager album = ReflectionHelpers.getField(list, "mTimeAlbumManager");
        return album.cloudFiles.size() > cover && album.cloudFiles.get(cover).getPositionFlag()
                .equals(ReflectionHelpers.getField(ReflectionHelpers.getField(list, "historyListAdapter"), "selPosition"));
    }

    @Test
    public void atFastTheAlbumsCoversComeFaster() throws Exception {
        playbackPanel().performClick();
        assertTrue("the album shows its speed row", live.findViewById(R.id.speed_control_view).isShown());
        live.findViewById(R.id.fast_speed_iv).performClick();
        // the list marks each cover as the album shows it, on the album thread's real clock
        idleUntil(15000, () -> showing(0));
        long first = System.currentTimeMillis();
        idleUntil(15000, () -> showing(1));
        long gap = System.currentTimeMillis() - first;
        // 300 ms at Fast, against the middle speed's 650 ms that the album starts at; the bound sits midway
        assertTrue("next cover after " + gap + " ms", gap < 475);
    }

    @Test
    public void pauseHoldsTheAlbumsCoverUntilPlay() throws Exception {
        View play = playbackPanel();
        play.performClick();
        idleUntil(15000, () -> showing(0));
        play.performClick();
        // paused for twice a cover's 650 ms: the first one stays (the album's thread runs on the real clock)
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("paused, the first cover stays", showing(0));
        play.performClick();
        idleUntil(15000, () -> showing(1));
    }
}
