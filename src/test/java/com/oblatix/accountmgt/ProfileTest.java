/*
 * Drives the profile screens of the More tab as the demo account, against an AppServer that is
 * started before each test and stopped after it. Screens are opened and filled through the Clicks
 * helpers. Results are checked in three places: on screen, through toasts, and on the server,
 * either through fetchUserInfo and the login call or by fetching what it serves.
 */
package com.oblatix.accountmgt;

import static com.oblatix.Clicks.clickInDialog;
import static com.oblatix.Clicks.clickOpens;
import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.nextStarted;
import static com.oblatix.Clicks.open;
import static com.oblatix.Clicks.signInToMoreTab;
import static com.oblatix.Clicks.toast;
import static com.oblatix.Clicks.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.localmgt.LocalMgtActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.login.LoginCtrl;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.AppServer;

/** The profile of the More tab: its rows, an edit saved on the server, and a change of e-mail address with codes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads a TextView's text by id; if the id names another kind of view, this throws
     * ClassCastException.
     */
    private static String text(AccountMgtActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void aNicknameIsSavedOnTheServerAndAnIllegalOneIsRefused() throws Exception {
        LocalMgtActivity more = signInToMoreTab("demo", "demo1234");
        AccountMgtActivity profile = clickOpens(more, R.id.account_manage_layout, AccountMgtActivity.class);
        assertEquals("demo", text(profile, R.id.username_tv));

        AccountModifyActivity edit = clickOpens(profile, R.id.nickname_rlt, AccountModifyActivity.class);
        // The first name contains a slash and is refused with the localmgt_set_illegal toast. The
        // screen stays open, so the second name is typed into the same field.
        type(edit, R.id.inputEt, "Home/office");
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals(edit.getString(R.string.localmgt_set_illegal), toast());

        type(edit, R.id.inputEt, "Lake house");
        edit.findViewById(R.id.save_btn).performClick();
        // A saved edit leads back to the profile page.
        nextStarted(edit, AccountMgtActivity.class);
        // The user info held by AccountMgtCtrl is cleared first, so the check goes through
        // fetchUserInfo instead of reading what the save left behind.
        AccountMgtCtrl.getInstance().clearUserInfo();
        assertEquals("Lake house", AccountMgtCtrl.fetchUserInfo().getHomeTitle());
        AccountMgtActivity again = open(AccountMgtActivity.class, new android.content.Intent());
        // A newly opened profile fills its rows later, so idleUntil runs the looper until the
        // nickname row shows the new name.
        idleUntil(() -> "Lake house".equals(text(again, R.id.nickname_value)));
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheProfilePicture() throws Exception {
        // a phone's storage with a picture in it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A blank 180 by 180 bitmap is written as a JPEG at quality 90 into the app's cache
        // directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent chosen = new Intent().setData(Uri.fromFile(picture));

        AccountMgtActivity profile = clickOpens(signInToMoreTab("demo", "demo1234"), R.id.account_manage_layout,
                AccountMgtActivity.class);
        profile.findViewById(R.id.headshot_iv).performClick();
        // Picks the second entry, at index 1, of the headshot_update choices shown in the dialog.
        clickInDialog(profile.getResources().getStringArray(R.array.headshot_update)[1]);
        ShadowActivity screen = shadowOf(profile);
        // Answers the next activity started for result, and then the one started after it, each
        // with RESULT_OK and the same picture intent.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        assertEquals(profile.getString(R.string.account_head_upload_success), toast());

        // The avatar path is a URL, and fetching it shows that the upload was stored and is served
        // back as a JPEG.
        String avatar = AccountMgtCtrl.fetchUserInfo().getAvatarPath();
        HttpURLConnection served = (HttpURLConnection) new URL(avatar).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/jpeg", served.getContentType());
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheRightOldOne() throws Exception {
        AccountMgtActivity profile = clickOpens(signInToMoreTab("demo", "demo1234"), R.id.account_manage_layout,
                AccountMgtActivity.class);
        PswSecurityActivity change = clickOpens(profile, R.id.modify_psw_ryt, PswSecurityActivity.class);
        // The wrong old password goes first. Both new-password fields keep their text, so the
        // retry only retypes the old password.
        type(change, R.id.old_password_et, "demo9999");
        type(change, R.id.new_password_et, "lantern42");
        type(change, R.id.confirmpsw_et, "lantern42");
        change.findViewById(R.id.modify_password_btn).performClick();
        assertEquals(change.getString(R.string.old_password_error), toast());

        type(change, R.id.old_password_et, "demo1234");
        change.findViewById(R.id.modify_password_btn).performClick();
        assertEquals(change.getString(R.string.modify_password_success), toast());
        // The new password must be both stored locally and accepted by a fresh sign-in, which is
        // given an empty image code.
        assertEquals("lantern42", LocalInfo.getInstance().getPassword());
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "lantern42", ""));
    }

    @Test
    public void anEmailAddressIsChangedWithACodeToTheOldAndOneToTheNew() throws Exception {
        LocalMgtActivity more = signInToMoreTab("demo", "demo1234");
        AccountMgtActivity profile = clickOpens(more, R.id.account_manage_layout, AccountMgtActivity.class);
        AccountModifyConfirmActivity confirm = clickOpens(profile, R.id.familyEmailRyt, AccountModifyConfirmActivity.class);
        SelectVerifyCodeActivity select = clickOpens(confirm, R.id.next_btn, SelectVerifyCodeActivity.class);
        // Chooses the phone route, so the code screen's biz type extra reads
        // UPDATE_VALIDATE_OLD_PHONE.
        select.findViewById(R.id.phone_layout).performClick();
        VerifyCodeActivity oldCode = clickOpens(select, R.id.next_btn, VerifyCodeActivity.class);
        // The extra's key is the package name with the suffix joined on exactly as written.
        assertEquals("UPDATE_VALIDATE_OLD_PHONE", oldCode.getIntent().getStringExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE"));
        idleUntil(() -> server.lastCodeSentTo("demo") != null);
        // Types a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // and 000000 otherwise.
        type(oldCode, R.id.verify_code_et, "000000".equals(server.lastCodeSentTo("demo")) ? "111111" : "000000");
        oldCode.findViewById(R.id.next_btn).performClick();
        assertEquals(oldCode.getString(R.string.register_verify_code_is_incorrect), toast());
        // The same screen stays open after the wrong code, so the sent code is typed into it.
        type(oldCode, R.id.verify_code_et, server.lastCodeSentTo("demo"));
        InputPhoneEmailActivity input = clickOpens(oldCode, R.id.next_btn, InputPhoneEmailActivity.class);
        type(input, R.id.info_et, "home@example.org");
        VerifyCodeActivity newCode = clickOpens(input, R.id.next_btn, VerifyCodeActivity.class);
        // the screen asks the server for the code as it opens; the code is there once sent
        idleUntil(() -> server.lastCodeSentTo("home@example.org") != null);
        type(newCode, R.id.verify_code_et, server.lastCodeSentTo("home@example.org"));
        newCode.findViewById(R.id.next_btn).performClick();
        // Confirming the new address leads back to the profile page, and the server's user info
        // then carries the new e-mail.
        nextStarted(newCode, AccountMgtActivity.class);
        assertEquals("home@example.org", AccountMgtCtrl.fetchUserInfo().getEmail());
    }
}
