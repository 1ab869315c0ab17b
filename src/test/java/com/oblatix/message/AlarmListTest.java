/*
 * Tests the alarm list of the Messages tab against a signed-in demo account on an AppServer
 * started fresh for each test. openAlarms opens the main screen on its message tab, steps down two
 * levels of tabs to the alarm list and waits for its rows; rows and row read the list's data and
 * row views. The first test taps, checks and deletes alarms, then reopens the tab to confirm that
 * the server kept the changes. The second test writes encrypted picture files itself with
 * javax.crypto and reads them back through DecryptFileOpener, once with a device's stored video
 * password and once with a key given directly.
 */
package com.oblatix.message;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.oblatix.main.MainTabActivity;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.GlideExtraException;
import com.videogo.glide.decrypt.DecryptFileInfo;
import com.videogo.glide.decrypt.DecryptFileOpener;
import com.videogo.glide.decrypt.DecryptPasswordInfo;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.MD5Util;
import com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.server.AppServer;

/** The alarms of the Messages tab: listed from the server, one marked read, one deleted; their encrypted pictures open. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The Messages tab as the main screen's tab bar opens it; hands back its alarm list. */
    private static MessageActivity openAlarms() throws Exception {
        // The extra selects the message tab. setup() runs the main screen through create, start
        // and resume.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra(MainTabActivity.EXTRA_MAIN_TAB, "message")).setup().get();
        // showCurrentTab brings up the current tab's screen at each level: from the main screen to
        // the Messages tab, then to its alarm list.
        MessageTabActivity messages = (MessageTabActivity) TabScreens.showCurrentTab(main);
        final MessageActivity alarms = (MessageActivity) TabScreens.showCurrentTab(messages);
        // The alarms load in the background, so the test waits until the list has rows.
        idleUntil(() -> rows(alarms).getCount() > 0);
        return alarms;
    }

    private static ListAdapter rows(MessageActivity alarms) {
        ListAdapter adapter = ((PullToRefreshPinnedSectionListView) alarms.findViewById(R.id.message_list)).refreshableView.getAdapter();
        // the list wraps the adapter once its "no more" footer is on
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row view of the list position, as the list shows it. */
    private static View row(MessageActivity alarms, int position) {
        // Row views are built through the list's own adapter, wrapper included, while rows()
        // unwraps it. The same position refers to the same row in both only while the list has no
        // header views.
        ListView list = ((PullToRefreshPinnedSectionListView) alarms.findViewById(R.id.message_list)).refreshableView;
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void anAlarmIsMarkedReadByATapAndDeletedFromTheManageBar() throws Exception {
        final MessageActivity alarms = openAlarms();
        // day header, 18:15 (read), 10:30 (unread), day header, 08:00 (unread)
        assertEquals(5, rows(alarms).getCount());
        // Two alarms are unread before any tap: 10:30 and 08:00.
        assertEquals(2, VideoGoNetSDK.getUnreadMsgCount().getAlarmCount());
        // Position 2 is the 10:30 alarm, under the first day header.
        AlarmLogInfoEx unread = (AlarmLogInfoEx) rows(alarms).getItem(2);
        assertEquals("A00000002", unread.alarmLogId);
        assertEquals(View.VISIBLE, row(alarms, 2).findViewById(R.id.message_unread).getVisibility());

        // A tap on the row marks the alarm read on the server, so the unread count drops from 2 to
        // 1.
        row(alarms, 2).findViewById(R.id.message_layout).performClick();
        idleUntil(() -> VideoGoNetSDK.getUnreadMsgCount().getAlarmCount() == 1);
        // A row view rebuilt after the tap no longer shows the unread dot.
        assertEquals(View.INVISIBLE, row(alarms, 2).findViewById(R.id.message_unread).getVisibility());

        // Check mode is switched on directly, which brings up the bottom bar with the delete
        // button disabled.
        alarms.setCheckMode(true);
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.check_mode_bottom).getVisibility());
        assertFalse("nothing checked yet", alarms.findViewById(R.id.del_button).isEnabled());
        // In check mode a tap checks the row instead of opening it; row 4 is the 08:00 alarm.
        row(alarms, 4).findViewById(R.id.message_layout).performClick();
        alarms.findViewById(R.id.del_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The test presses the negative button and expects the delete to go through, so this
        // dialog confirms with that button.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Five rows become three: the 08:00 alarm goes, and with it its day header, which now has
        // no alarms under it.
        idleUntil(() -> rows(alarms).getCount() == 3);
        // After the delete the list leaves check mode and hides the bottom bar.
        assertEquals(View.GONE, alarms.findViewById(R.id.check_mode_bottom).getVisibility());

        // A newly opened tab loads from the server, so its count shows whether the delete was
        // kept.
        MessageActivity again = openAlarms();
        assertEquals("the server keeps the delete", 3, rows(again).getCount());
        // No alarm is left unread: 10:30 was read by the tap and 08:00 was deleted.
        assertTrue(VideoGoNetSDK.getUnreadMsgCount().getAlarmCount() == 0);
    }

    /** A picture file as a device writes it encrypted: marker, the key's MD5 at 16, AES data from 48. */
    private static File encryptedPicture(byte[] key, String keyMd5, byte[] picture) throws Exception {
        // The key must be 16 bytes for AES-128, which is why callers cut or pad it with
        // Arrays.copyOf; for example, the 9-byte password gets 7 zero bytes. The IV is the bytes
        // of the short string, zero-padded to 16.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf("01234567".getBytes(), 16)));
        File file = File.createTempFile("alarm", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Arrays.copyOf("hikpic".getBytes(), 16));
            out.write(keyMd5.getBytes());
            // PKCS5 padding rounds the data up to whole 16-byte blocks: the 27-byte picture text
            // becomes 32 bytes of ciphertext.
            out.write(cipher.doFinal(picture));
        }
        return file;
    }

    /**
     * Reads the stream one byte at a time until read() returns -1, then closes it; the whole
     * decrypted content is returned.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            bytes.write(b);
        }
        in.close();
        return bytes.toByteArray();
    }

    @Test
    public void anEncryptedAlarmPictureOpensWithTheKeyItWasEncryptedWith() throws Exception {
        byte[] picture = "a picture of the front door".getBytes();
        // the device's video password, set on its settings page, differs from its verify code
        DeviceInfoEx device = new DeviceInfoEx();
        device.setDeviceSerial("E00000009");
        device.setPassword("ABCDEF");
        device.setEncryptPwd("video2020");
        DeviceManager.getInstance().addDevice(device, false);
        try {
            // The file is encrypted with the video password, and the lookup names the device's
            // serial and that password's MD5, so the key has to come from the registered device.
            File byPassword = encryptedPicture(Arrays.copyOf("video2020".getBytes(), 16), MD5Util.getMD5String("video2020"), picture);
            assertArrayEquals(picture, read(DecryptFileOpener.openDecrypted(byPassword,
                    new DecryptFileInfo("E00000009", MD5Util.getMD5String("video2020")))));
        } finally {
            // The device is removed in finally, so the DeviceManager singleton does not keep it
            // after this check passes or fails.
            DeviceManager.getInstance().deleteDevice("E00000009");
        }

        // a checksum that is the key itself (crypt 2), for a marked file and for a plain one
        byte[] key = "0123456789abcdef".getBytes();
        // The header gets the MD5 of a different string, so this file opens only by the key passed
        // in DecryptPasswordInfo, not by a match on the header.
        File byKey = encryptedPicture(key, MD5Util.getMD5String("unused"), picture);
        String hexKey = "30313233343536373839616263646566";
        assertArrayEquals(picture, read(DecryptFileOpener.openDecrypted(byKey, new DecryptPasswordInfo(hexKey, (byte) 0))));
        // A file of 64 zero bytes, without the marker header.
        File plain = File.createTempFile("alarm", ".jpg");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(new byte[64]);
        }
        try {
            // Opening a file without the marker must throw GlideExtraException. The AssertionError
            // from fail() is not caught by that catch, so the test still fails if nothing is
            // thrown.
            DecryptFileOpener.openDecrypted(plain, new DecryptPasswordInfo(hexKey, (byte) 0));
            fail("a plain picture is left to the plain file loader");
        } catch (GlideExtraException expected) {
        }
    }
}
