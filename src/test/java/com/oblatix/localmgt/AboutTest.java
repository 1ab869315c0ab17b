/*
 * Tests the About area by signing in through Clicks.signInToMoreTab, following each click with
 * clickOpens and answering dialogs by their button text. The server is started before each test
 * and stopped after it. The update test prepares storage and the install permission so the
 * downloaded package can be written and handed on. The feedback test checks the empty-text refusal
 * before a confirmed send. The last test requests the page URL the About screen passes on.
 */
package com.oblatix.localmgt;

import static com.oblatix.Clicks.clickInDialog;
import static com.oblatix.Clicks.clickOpens;
import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.open;
import static com.oblatix.Clicks.signInToMoreTab;
import static com.oblatix.Clicks.toast;
import static com.oblatix.Clicks.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.localmgt.about.AboutActivity;
import com.oblatix.localmgt.about.SuggestionActivity;
import com.oblatix.update.UpdateActivity;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import standin.server.AppServer;

/** About: a newer version is offered, downloaded and handed to the installer; feedback is sent. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // storage as on a phone: mounted, with its Downloads folder and room, and the user lets the app
        // install packages
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is made beforehand, since the download is written into it as Oblatix.apk.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // registerStats takes the path, then the total, free and available block counts: 100000,
        // 60000 and 60000 here.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 60000, 60000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);

        AboutActivity about = clickOpens(signInToMoreTab("demo", "demo1234"), R.id.about_layout, AboutActivity.class);
        UpdateActivity update = clickOpens(about, R.id.version_check_layout, UpdateActivity.class);
        // The offer is read from the content view of the latest dialog; contains allows other text
        // around the notes.
        String offer = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
        assertTrue(offer, offer.contains("Faster sign-in.\nClearer alarm messages."));

        clickInDialog(update.getString(R.string.update_download_now));
        // peekNextStartedActivity looks without consuming, so getNextStartedActivity below still
        // gets the intent.
        idleUntil(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Oblatix.apk");
        // The exact length shows the whole file arrived, not just a part of it.
        assertEquals(262144, apk.length());
    }

    @Test
    public void feedbackIsSentOnlyWithText() throws Exception {
        LocalMgtActivity more = signInToMoreTab("demo", "demo1234");
        SuggestionActivity feedback = open(SuggestionActivity.class, new Intent(more, SuggestionActivity.class));
        TitleBar bar = (TitleBar) feedback.findViewById(R.id.title_bar);
        // The title bar's first right-hand child is the send button; with empty text it only
        // toasts.
        bar.rightLayout.getChildAt(0).performClick();
        assertEquals(feedback.getString(R.string.localmgt_input_content_txt), toast());

        type(feedback, R.id.content_et, "The live view starts quickly now.");
        bar.rightLayout.getChildAt(0).performClick();
        // With text, sending asks for confirmation, and confirming finishes the screen.
        clickInDialog(feedback.getString(R.string.confirm));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void theUseOfCookiesPageIsTheServersOwn() throws Exception {
        AboutActivity about = clickOpens(signInToMoreTab("demo", "demo1234"), R.id.about_layout, AboutActivity.class);
        about.findViewById(R.id.cookie_user_policy_layout).performClick();
        // The click only records an intent, from which the URL extra is read; no screen is built.
        String page = shadowOf(about).getNextStartedActivity().getStringExtra("com.homeldlc.EXTRA_URL");
        // A real HTTP request must get status 200, so the page has to be served by the running
        // server.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(page).openConnection()).getResponseCode());
    }
}
