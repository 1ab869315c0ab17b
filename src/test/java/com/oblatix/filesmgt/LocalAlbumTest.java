/*
 * Drives the album and viewer screens under Robolectric against files written into one day folder
 * of the app's picture path. Each test writes a full-size file into that folder and a thumbnail or
 * cover into its thumbnails subfolder. It then opens the album, waits for the list's items and
 * lays the window out so the list builds cells. From there it inspects the first cell or taps it
 * to open the viewer. The album and viewer controllers are kept in fields so that closeScreens can
 * tear down whichever of them a test opened, viewer first.
 */
package com.oblatix.filesmgt;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.filesmgt.preview.ImageDetailActivity;
import com.videogo.util.LocalInfo;
import com.videogo.widget.sdk.Gallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The local album lists the pictures and videos of its day folders, Glide draws each thumbnail, and the viewer shows a picture and plays a video. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    /**
     * Set by openAlbum and openFirstEntry; it stays null when a test never opened that screen,
     * which closeScreens checks before closing.
     */
    private ActivityController<ImagesManagerActivity> albumScreen;
    private ActivityController<ImageDetailActivity> viewerScreen;

    /** Closed, so their windows don't lay out in the next test. */
    @After
    public void closeScreens() {
        if (viewerScreen != null) {
            viewerScreen.pause().stop().destroy();
        }
        if (albumScreen != null) {
            albumScreen.pause().stop().destroy();
        }
    }

    /** The day's thumbnails folder on mounted storage, with the screen size set as the launch screen does. */
    private static File thumbnailsFolder() {
        // Set on every call, because Robolectric's shadow state does not carry from one test to
        // the next.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // LocalInfo is a process-wide instance, initialised on the application only when none
        // exists yet.
        if (LocalInfo.getInstance() == null) {
            LocalInfo.init(RuntimeEnvironment.getApplication());
        }
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        LocalInfo.getInstance().setScreenSize(screen.widthPixels, screen.heightPixels);
        // Full-size files go into the day folder 20240102 itself, and thumbnails and covers go
        // into its thumbnails subfolder.
        File thumbnails = new File(LocalInfo.getPicturePath() + "/20240102/thumbnails");
        // mkdirs returns false when the folder already exists, so this also proves no earlier test
        // left it behind.
        assertTrue(thumbnails.mkdirs());
        return thumbnails;
    }

    /** Lays the album's window out on a 480 x 800 screen, so that its list makes its cells. */
    private static void layOut(Activity album) {
        View window = album.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480 by 800 whatever its content asks for. A
        // ListView creates no child cells until it is measured and laid out, so getChildAt would
        // return null without this.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
    }

    /** The album with its two entries laid out. */
    private ImagesManagerActivity openAlbum() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        albumScreen = Robolectric.buildActivity(ImagesManagerActivity.class).setup();
        ImagesManagerActivity album = albumScreen.get();
        final ListView list = (ListView) album.findViewById(R.id.listView);
        // The adapter fills after the screen opens, so this polls until it reports two items
        // before the window is laid out.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        layOut(album);
        return album;
    }

    /** The viewer that a tap on the album's first entry (under its day's header) opens. */
    private ImageDetailActivity openFirstEntry() throws Exception {
        ImagesManagerActivity album = openAlbum();
        ((ListView) album.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.imageview1).performClick();
        // Robolectric only records the intent the click started; the viewer is built from that
        // recorded intent.
        viewerScreen = Robolectric.buildActivity(ImageDetailActivity.class,
                Clicks.nextStarted(album, ImageDetailActivity.class)).setup();
        return viewerScreen.get();
    }

    /** Glide fits the 40 x 30 picture to the view; the square placeholder has another shape. */
    private static boolean showsThePicture(ImageView view) {
        Drawable drawn = view.getDrawable();
        // A 40 x 30 picture scaled to any width keeps its 4:3 shape. Drawn 480 wide, it must be
        // round(480 * 30 / 40) = 360 high. A 100 x 100 placeholder gives 75 against 100 and fails.
        return drawn instanceof BitmapDrawable
                && Math.round(drawn.getIntrinsicWidth() * 30f / 40) == drawn.getIntrinsicHeight();
    }

    private static void writeJpeg(File file) throws Exception {
        // A 40 x 30 ARGB bitmap filled blue and compressed as JPEG at quality 90 gives a small
        // real image that decoders accept.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aCapturedPictureShowsItsThumbnail() throws Exception {
        File thumbnails = thumbnailsFolder();
        File thumbnail = new File(thumbnails, "front_door.jpg");
        writeJpeg(new File(thumbnails.getParentFile(), "front_door.jpg"));
        writeJpeg(thumbnail);

        final ListView list = (ListView) openAlbum().findViewById(R.id.listView);
        final ImageView cell = (ImageView) list.getChildAt(1).findViewById(R.id.imageview1);
        // The tag holds the path the cell loads, so this proves the cell picked the thumbnails
        // copy over the full-size file of the same name.
        assertEquals(thumbnail.getPath(), cell.getTag());
        // The image loads after layout, so the check polls until the drawable has the picture's
        // 4:3 shape.
        idleUntil(() -> showsThePicture(cell));
    }

    @Test
    public void aRecordedVideoOpensInTheViewerAndPlays() throws Exception {
        File thumbnails = thumbnailsFolder();
        // a recording as playback leaves it: the video, and its cover (.jpeg) in thumbnails
        writeJpeg(new File(thumbnails, "D00000001_C00000001_1.jpeg"));
        try (FileOutputStream out = new FileOutputStream(new File(thumbnails.getParentFile(), "D00000001_C00000001_1.mp4"))) {
            // The video is 4096 zero bytes; only its name and its cover pair it with the
            // recording.
            out.write(new byte[4096]);
        }

        final ImageDetailActivity viewer = openFirstEntry();
        // The play button exists only once the viewer has built the video's page, hence the null
        // poll before clicking it.
        idleUntil(() -> viewer.findViewById(R.id.imagedetail_playback_play_btn) != null);
        viewer.findViewById(R.id.imagedetail_playback_play_btn).performClick();
        // the surface is made as the video's window shows
        SurfaceView surface = (SurfaceView) viewer.findViewById(R.id.imagedetail_playback_wnd_sv);
        idleUntil(() -> surface.getVisibility() == View.VISIBLE);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that registers or unregisters during
        // surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            // Robolectric never creates a real surface, so each registered callback is told by
            // hand that one exists.
            callback.surfaceCreated(holder);
        }
        final TextView played = (TextView) viewer.findViewById(R.id.imagedetail_start_time_tv);
        final TextView length = (TextView) viewer.findViewById(R.id.imagedetail_end_time_tv);
        // The times are compared as zero-padded HH:MM:SS strings, so compareTo orders them like
        // numbers. For example, 00:00:03 passes, while 00:00:00 keeps the poll waiting. The length
        // must read exactly 00:00:10.
        idleUntil(() -> "00:00:10".equals(length.getText().toString()) && played.getText().toString().compareTo("00:00:01") >= 0);
    }

    @Test
    public void deletingAPictureBeforeAVideoLeavesTheVideo() throws Exception {
        File thumbnails = thumbnailsFolder();
        File cover = new File(thumbnails, "D00000001_C00000001_1.jpeg");
        writeJpeg(cover);
        try (FileOutputStream out = new FileOutputStream(new File(thumbnails.getParentFile(), "D00000001_C00000001_1.mp4"))) {
            out.write(new byte[4096]);
        }
        File picture = new File(thumbnails.getParentFile(), "front_door.jpg");
        writeJpeg(picture);
        File thumbnail = new File(thumbnails, "front_door.jpg");
        writeJpeg(thumbnail);
        // the newest comes first: the picture, then the video
        assertTrue(cover.setLastModified(1700000000000L) && thumbnail.setLastModified(1700000060000L));

        final ImageDetailActivity viewer = openFirstEntry();
        // The gallery has a width only after layout, which shows the picture's page is up before
        // delete is pressed.
        idleUntil(() -> viewer.findViewById(R.id.imagedetail_picture_gallery).getWidth() > 0);
        viewer.findViewById(R.id.imagedetail_delete_btn).performClick();
        // Deletion waits on a confirmation dialog whose button is found by its text.
        Clicks.clickInDialog("Confirm");
        // the video's page takes the picture's place, with its play button
        idleUntil(() -> viewer.findViewById(R.id.imagedetail_playback_play_btn) != null);
        // Both the full-size picture and its thumbnail must be gone, while the video's cover must
        // remain.
        assertTrue(!picture.exists() && !thumbnail.exists() && cover.exists());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imagedetail_playback_play_btn).getVisibility());
    }

    @Test
    public void aPictureOpenedInTheViewerShowsAndStaysThroughLayouts() throws Exception {
        File thumbnails = thumbnailsFolder();
        writeJpeg(new File(thumbnails.getParentFile(), "front_door.jpg"));
        writeJpeg(new File(thumbnails, "front_door.jpg"));
        final ImageDetailActivity viewer = openFirstEntry();
        final Gallery gallery = (Gallery) viewer.findViewById(R.id.imagedetail_picture_gallery);
        // the picture, not the placeholder, and still so after the window is laid out again
        Callable<Boolean> pictureShown = () -> gallery.getSelectedView() != null && showsThePicture((ImageView) gallery.getSelectedView());
        idleUntil(pictureShown);
        gallery.requestLayout();
        layOut(viewer);
        // Idling the main looper runs any work the relayout posted before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        // call() runs the same check once, without polling, so a picture lost in the relayout
        // fails at once.
        assertTrue(pictureShown.call());
    }
}
