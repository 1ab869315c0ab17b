/*
 * Sets up a signed-in account on Wi-Fi with three JPEGs in the phone's camera folder. The pictures
 * are served by a content provider registered under the media store's authority. The app's
 * UploadService is created and its binder registered with the application. upload() walks from a
 * device page's upload button to the upload screen, picks grid positions, presses upload and polls
 * until each chosen item's UploadFile reports UPLOAD_SUCCESS. The test then compares what landed
 * in the box's FTP folder with the chosen pictures' sizes, first with the box reachable and then
 * with its IP cleared.
 */
package com.oblatix.fileupdate;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.devicemgt.NonVideoDeviceInfoActivity;
import com.oblatix.fileupdate.entity.FileInfo;
import com.oblatix.fileupdate.util.UploadFile;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** A media box's upload button: the phone's pictures, chosen on the grid, reach the box by FTP or through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Started before each test by StandIn.startServer and stopped after it.
     */
    private AppServer server;
    private final List<File> pictures = new ArrayList<>();

    /** The phone's gallery: the media store's pictures (the system's provider, which Robolectric lacks). */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric builds and the test read the same list.
         */
        static final List<File> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _ID and DATA columns are returned, whatever projection is asked for;
            // selection, arguments and order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            // Any other URI gets an empty cursor with the same columns rather than null.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < PICTURES.size(); i++) {
                    // IDs start at 1, so the three pictures get 1, 2 and 3, and DATA carries each
                    // file's path.
                    cursor.addRow(new Object[] {i + 1, PICTURES.get(i).getPath()});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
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

    @Before
    public void signInOnWifiWithThreePictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reported as a connected Wi-Fi network with subtype 0, marked available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Cleared before filling, since the static list would otherwise keep an earlier test's
        // files.
        Gallery.PICTURES.clear();
        for (int i = 0; i < 3; i++) {
            // The files are IMG_0000.jpg to IMG_0002.jpg, so index 1 is IMG_0001.jpg, the name the
            // last assertion checks.
            File picture = new File(camera, "IMG_000" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Gallery.PICTURES.add(picture);
        }
        // Registered after the list is filled, so queries for EXTERNAL_CONTENT_URI reach Gallery
        // and see all three.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));
        server = StandIn.startServer();
        // Device and camera caches are emptied so the camera list loaded below holds only what the
        // server returns.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // The sign-in uses an empty image code; a null result fails setup.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
        // the system binds the upload service to whoever asks
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadService.class), service.onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The files the hub received (its FTP folder, at any depth). */
    private static List<File> received(File folder) {
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        // listFiles returns null for a missing folder, and that case counts as empty, so the box
        // folder need not exist yet.
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                // Subfolders are flattened by recursion; the order follows listFiles, which is not
                // fixed, so callers must not rely on it.
                files.addAll(received(child));
            } else {
                files.add(child);
            }
        }
        return files;
    }

    /** Whether the app has seen the upload of each of these pictures of the grid succeed. */
    private static boolean uploaded(GridView grid, int... chosen) {
        for (int i : chosen) {
            // Grid positions index the adapter directly; uploadFile is null for a picture that was
            // never queued.
            UploadFile file = ((FileInfo) grid.getAdapter().getItem(i)).uploadFile;
            // Any state but UPLOAD_SUCCESS keeps the poll waiting until its limit.
            if (file == null || file.uploadState != UploadFile.UPLOAD_SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /** The device page's upload button opens the upload screen, where the chosen pictures are sent; done once the app marks them uploaded. */
    private static void upload(int... chosen) throws Exception {
        NonVideoDeviceInfoActivity page = Robolectric.buildActivity(NonVideoDeviceInfoActivity.class,
                new Intent().putExtra("com.homeldlc.EXTRA_DEVICE_ID", "D00000020")).setup().get();
        page.findViewById(R.id.upload_button).performClick();
        // The click only records the intent, and the upload screen is built from it.
        UploadFilesActivity upload = Robolectric.buildActivity(UploadFilesActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) upload.findViewById(R.id.file_grid);
        // ready once the pictures, the upload service and the box's FTP address are there
        idleUntil(20000, () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 3);
        for (int i : chosen) {
            // Each chosen position is clicked once, with no view and with the position also passed
            // as the id.
            grid.performItemClick(null, i, i);
        }
        upload.findViewById(R.id.upload).performClick();
        // (the box has closed each file by then)
        idleUntil(20000, () -> uploaded(grid, chosen));
        // Both screens finish, so a second upload() call starts from a fresh device page.
        upload.finish();
        page.finish();
    }

    @Test
    public void chosenPicturesReachTheMediaBoxByFtpAndThroughTheCloud() throws Exception {
        final File box = new File(DeviceRegistry.get("D00000020").ftpFolder, "sdcard");
        upload(0, 2);
        List<File> files = received(box);
        assertEquals(2, files.size());
        // The sizes are summed because the received files come back in no fixed order.
        assertEquals(Gallery.PICTURES.get(0).length() + Gallery.PICTURES.get(2).length(),
                files.get(0).length() + files.get(1).length());

        // away from the box's network it gives no FTP address: the picture goes to the cloud, which hands it on
        DeviceRegistry.get("D00000020").ip = "";
        upload(1);
        // Only IMG_0001.jpg is checked by name, since the two earlier files are still in the box
        // folder.
        assertEquals(Gallery.PICTURES.get(1).length(), new File(box, "IMG_0001.jpg").length());
    }
}
