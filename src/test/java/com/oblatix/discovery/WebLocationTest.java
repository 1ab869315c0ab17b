/*
 * Opens CommonWebActivity on a help page served by the test's server, finds the page's web view by
 * walking the window's view tree, and calls CommonJsHandler directly with the get-location
 * function, as the page's bridge call would. The activity then asks for the location permission;
 * the test grants it and delivers the result itself. The check is on the javascript URL that the
 * web view is made to load last, which must answer the call's callback with code 2.
 */
package com.oblatix.discovery;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import standin.server.AppServer;

/** A web page of the app asks the phone where it is through the page bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebLocationTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static HikWebView webView(View view) {
        // A depth-first search that returns the first matching view, either the view itself or one
        // below it; it returns null if there is none, which the test asserts against.
        if (view instanceof HikWebView) {
            return (HikWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HikWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aLocationThePhoneCantFixAnswersThePageWithNoFix() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        page.putExtra("com.homeldlc.EXTRA_URL", server.getBaseUrl() + "/ysMobile/view/help.html");
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
        final HikWebView web = webView(activity.getWindow().getDecorView());
        assertNotNull(web);

        // what the page's getLocation call does on the native side
        new CommonJsHandler().handle(web.getJsBridge(), CommonJsHandler.FUNC_GET_LOCATION, null, "where");
        // the phone asks the user for the location permission, and the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // String.valueOf turns a URL not yet loaded into "null", so the wait keeps polling instead
        // of failing on a null.
        idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("responseCallback['where']"));
        // The quotes are escaped because the JSON is placed inside a quoted string in a
        // javascript: URL.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\\\"code\\\":2"));
    }
}
