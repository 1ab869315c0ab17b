/*
 * Walks one camera through the three encryption flows in order, each step depending on the one
 * before: turning it on sets the key, changing the key needs that key, and turning it off needs
 * the code the server sent to the demo account. Device state is read straight from DeviceRegistry,
 * so each assertion checks what the device holds rather than what a page shows.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.answer;
import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.oblatix.R;
import com.oblatix.devicemgt.safemode.CheckOldSafeModeActivity;
import com.oblatix.devicemgt.safemode.SetNewSafeModeActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** Video encryption from the settings page: on with a password, a new password for the old one, off with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEncryptionTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = SettingScreens.signIn();
    }

    @After
    public void stopServer() {
        SettingScreens.stop(server);
    }

    /**
     * Fills an input on the given screen; the view with that id must be an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void encryptionGoesOnWithAPasswordChangesWithTheOldOneAndGoesOffWithTheSmsCode() throws Exception {
        // Registry entry whose encrypted and encryptKey fields the assertions read after each
        // flow.
        DeviceRegistry.Device camera = DeviceRegistry.get("D00000001");
        DeviceSettingActivity hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        // the switch asks first (the page's dialog 0: turn encryption on)
        SettingScreens.showDialog(hub, 0);
        answer(hub, R.string.confirm);
        DeviceEncryptPasswordActivity password = follow(hub, DeviceEncryptPasswordActivity.class);
        type(password, R.id.password_et, "video2020");
        click(password, R.id.password_save_btn);
        toasted(password, R.string.save_encrypt_password_success);
        assertTrue(camera.encrypted);
        assertEquals("video2020", camera.encryptKey);

        // A fresh settings page, opened now that encryption is on; the switch-off dialog later is
        // shown on this one.
        hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        click(hub, R.id.modify_password_layout);
        answer(hub, R.string.modify_safemode_modify_tx);
        CheckOldSafeModeActivity old = follow(hub, CheckOldSafeModeActivity.class);
        // A wrong old password first must give an error toast and keep the page, so the right one
        // can be typed on the same screen.
        type(old, R.id.old_safemode_passwd_et, "video2021");
        click(old, R.id.next_btn);
        toasted(old, R.string.common_passwd_error);
        type(old, R.id.old_safemode_passwd_et, "video2020");
        click(old, R.id.next_btn);
        SetNewSafeModeActivity renew = follow(old, SetNewSafeModeActivity.class);
        type(renew, R.id.new_safemode_passwd_et, "secret2021");
        click(renew, R.id.complete_btn);
        answer(renew, R.string.confirm);
        toasted(renew, R.string.modify_safemode_new_sucess_tx);
        assertEquals("secret2021", camera.encryptKey);

        SettingScreens.showDialog(hub, 1);
        answer(hub, R.string.confirm);
        DeviceEncryptCloseActivity close = follow(hub, DeviceEncryptCloseActivity.class);
        String code = server.lastCodeSentTo("demo");
        // Types a code sure to differ from the one sent: 654321 when the sent code is 123456,
        // 123456 otherwise.
        type(close, R.id.verify_code_et, code.equals("123456") ? "654321" : "123456");
        click(close, R.id.next_btn);
        toasted(close, R.string.register_verify_code_is_incorrect, 101011);
        // A wrong code leaves the device encrypted.
        assertTrue(camera.encrypted);
        // The real code, read from the server, closes the page and turns encryption off.
        type(close, R.id.verify_code_et, code);
        click(close, R.id.next_btn);
        assertTrue(close.isFinishing());
        assertFalse(camera.encrypted);
    }
}
