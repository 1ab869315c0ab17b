/*
 * Checks that the router setting flow, started while the phone is on the router's Wi-Fi, opens the
 * router's advanced setting page. The set-up points UrlManager's router URL at a local server, so
 * the page RouteConfigWebviewAcitivity loads comes from it. The test follows the started intents,
 * checks the URL the web view loaded, and checks that this URL answers with HTTP 200.
 */
package com.videogo.add;

import static com.videogo.add.Screens.follow;
import static com.videogo.add.Screens.open;
import static com.videogo.add.Screens.phoneOnWifi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.oblatix.StandIn;
import com.oblatix.devicelist.w2s.RouteConfigWebviewAcitivity;
import com.oblatix.devicelist.w2s.RouterConfigWifiActivity;
import com.videogo.constant.UrlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** A W2S router's own setting pages, reached on its Wi-Fi (the router's address points at this machine). */
@RunWith(RobolectricTestRunner.class)
public class RouterSetupTest {

    private AppServer server;

    @Before
    public void onTheRoutersWifi() throws Exception {
        server = StandIn.startServer();
        phoneOnWifi("camlink_a1b2c3");
        // Set before anything is launched, so every page builds the router's address from the
        // local server.
        UrlManager.setUrl(UrlManager.ROUTER_URL_KEY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theRoutersSettingPagesOpenOnceTheRouterAnswers() throws Exception {
        // A plain activity to launch from, so the intent the launch starts can be followed.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        RouterConfigWifiActivity.lunch(settings, "D0000000B", RouterConfigWifiActivity.TAGET_PAGE_LAN_SUPER_CONFIG);
        RouterConfigWifiActivity router = follow(settings, RouterConfigWifiActivity.class);
        Intent pages = Screens.next(router, RouteConfigWebviewAcitivity.class);
        assertEquals(server.getBaseUrl(), pages.getStringExtra("com.homeldlc.EXTRA_URL"));

        RouteConfigWebviewAcitivity web = open(RouteConfigWebviewAcitivity.class, pages);
        WebView view = web.getWebView();
        assertEquals(server.getBaseUrl() + "/mobile/setting-advance.html", shadowOf(view).getLastLoadedUrl());
        // Opens a real connection to the loaded URL to check that the page is actually served, not
        // just that its URL is right.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(shadowOf(view).getLastLoadedUrl()).openConnection()).getResponseCode());
    }
}
