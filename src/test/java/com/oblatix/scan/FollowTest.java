/*
 * Checks how FollowActivity loads a follow page and how it reacts to that page's answer. Each page
 * is built only as far as create, and the main looper is drained, so the loaded URL can be read
 * before resume. A page on the server's base URL must get the session id and an app flag appended,
 * while a page on another host must not. The WebViewClient then intercepts the answer URL, shows a
 * toast and sets the result from the success parameter.
 */
package com.oblatix.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.videogo.login.LoginCtrl;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/** The follow page: the server's page gets the session, another site does not; the page's answer closes it. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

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

    /** The page as created, before its resume asks the page to play its video. */
    private static FollowActivity open(String url) {
        FollowActivity page = Robolectric.buildActivity(FollowActivity.class,
                new Intent().putExtra("com.homeldlc.EXTRA_URL", url)).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theServersPageIsOpenedSignedInAndItsFollowAnswerClosesIt() {
        String page = server.getBaseUrl() + "/h5/follow?account=front";
        FollowActivity follow = open(page);
        // The expected URL is the given URL followed by the signed-in session id and app=1, joined
        // with & because the URL already has a query string.
        assertEquals(page + "&sessionId=" + LocalInfo.getInstance().getSessionId() + "&app=1",
                shadowOf(follow.getWebView()).getLastLoadedUrl());

        // A true return means the client consumed the answer URL instead of letting the WebView
        // load it.
        assertTrue(shadowOf(follow.getWebView()).getWebViewClient()
                .shouldOverrideUrlLoading(follow.getWebView(), "shipin7://follow?success=1"));
        assertEquals(follow.getString(R.string.follow_success), ShadowToast.getTextOfLatestToast());
        assertTrue(follow.isFinishing());
        // success=1 leaves a result intent whose FOLLOW_SUCCESS extra is true; the false default
        // makes a missing extra fail.
        assertTrue(shadowOf(follow).getResultIntent().getBooleanExtra(FollowActivity.FOLLOW_SUCCESS, false));

        FollowActivity other = open("https://elsewhere.example/follow?account=front");
        assertFalse("no session for another site",
                shadowOf(other.getWebView()).getLastLoadedUrl().contains("sessionId"));
        shadowOf(other.getWebView()).getWebViewClient().shouldOverrideUrlLoading(other.getWebView(), "shipin7://follow?success=0");
        assertEquals(other.getString(R.string.follow_failed), ShadowToast.getTextOfLatestToast());
        // success=0 gives the failure toast and leaves the result as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
