/*
 * Covers two paths through CommonWebActivity against a server started for each test: the first
 * sign-in of the visitor account, which opens the policy notice page whose accept link agrees to
 * the policy on the server, and the bridge calls and phone links of a page opened after signing in
 * as demo. follow passes a link straight to the web view client's shouldOverrideUrlLoading, as the
 * page would when it navigates. The bridge's answers are read as the last URL the web view loaded.
 */
package com.oblatix.discovery;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.login.LoginActivity;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.GlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.server.AppServer;

/** The in-app web page: the policy notice after a sign-in, its page bridge, and the links it hands on. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The page's link, as the web view hands it to the app before loading it. */
    private static boolean follow(CommonWebActivity page, String url) {
        WebView view = page.getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void aFirstSignInShowsThePolicyNoticeWhoseAcceptLinkAgreesOnTheServer() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText("visitor");
        ((EditText) login.findViewById(R.id.password_et)).setText("visitor1234");
        login.findViewById(R.id.login_btn).performClick();
        // After this sign-in the login screen starts the notice page instead of going on, and
        // finishes itself; checkPolicy reports true until the accept link has been followed.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent notice = shadowOf(login).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getStringExtra("com.homeldlc.EXTRA_URL").endsWith("/front_static/front/important_notice.html?areaId=49"));
        assertTrue(login.isFinishing());
        assertTrue(VideoGoNetSDK.getInstance().checkPolicy());

        final CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, notice).setup().get();
        // The accept link carries callbackId 1; the server then clears the pending policy, the
        // global flag for the open policy page is cleared, and callback '1' receives code 0.
        assertTrue(follow(page, "shipin7://jsbridge/policySet?callbackId=1"));
        idleUntil(() -> !VideoGoNetSDK.getInstance().checkPolicy());
        assertFalse(GlobalVariable.IS_OPEN_POLICY_WEBVIEW.get());
        // the answer handed back to the page: {"code":0}, quoted for a javascript: URL
        assertEquals("javascript:YsAppBridge.responseCallback['1']('{\\\"code\\\":0}')",
                shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void thePageBridgeAnswersThePageAndHandsPhoneLinksToThePhone() throws Exception {
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        Intent open = new Intent().putExtra("com.homeldlc.EXTRA_URL", server.getBaseUrl() + "/ysMobile/view/help.html?areaId=1");
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, open).setup().get();
        // the page's load progress sizes the bar over the page
        shadowOf(page.getWebView()).getWebChromeClient().onProgressChanged(page.getWebView(), 40);
        // The bar's width is 40 percent of the web view's width in integer arithmetic; for
        // example, 480 wide gives 480 * 40 / 100 = 192.
        assertEquals(page.getWebView().getWidth() * 40 / 100, page.findViewById(R.id.progress).getLayoutParams().width);

        assertTrue(follow(page, "shipin7://jsbridge/getNetWork?callbackId=7"));
        // The bridge's answer is posted to the main looper, so the looper is run before the loaded
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:YsAppBridge.responseCallback['7']('{") && answer.contains("\\\"type\\\""));
        // A function the bridge does not know is still answered, with code 1, on its callback '8'.
        assertTrue(follow(page, "shipin7://jsbridge/noSuchFunction?callbackId=8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().contains("\\\"code\\\":1"));

        assertTrue(follow(page, "tel:5550100"));
        // A tel: link is not loaded in the page; it is started as an activity carrying the same
        // number as its data.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals("tel:5550100", dial.getDataString());
    }
}
