/*
 * Drives the hybrid React Native layer: the manager's loadBizModule reading an installed bundle,
 * the bundle check and bundle list screen, image downloads answered with a file path, and a hybrid
 * screen starting another. Setup starts the server and sets up the React context manager through
 * the router before any hybrid screen or module exists. Bundles are installed by writing files
 * under files/bundle_android/<bid>. Several tests poll, sleep or idle until background work
 * answers, and each test that opens a hybrid screen destroys it at the end.
 */
package com.videogo.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.oblatix.Clicks;
import com.oblatix.R;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.oblatix.StandIn;
import com.oblatix.xrouter.XRouter;
import com.videogo.ezhybridnativesdk.EZReactActivity;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.nativemodules.BundleManager;
import com.videogo.ezhybridnativesdk.nativemodules.UIControllerModule;
import com.videogo.ezhybridnativesdk.nativemodules.UtilModule;
import com.videogo.login.LoginCtrl;
import com.videogo.xrouter.navigator.ServiceNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;

/** The hybrid screens' native module: loadBizModule answered through the JS Promise, and a picture downloaded for them. */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeTest {

    private AppServer server;

    @Before
    public void setUpTheHybridSdkAsTheAppDoes() throws Exception {
        // a loaded bundle asks the app's server for updates in the background
        server = StandIn.startServer();
        // The router's React provider sets up the shared context manager that the hybrid screens
        // and their native modules use.
        XRouter.getRouter().create(ServiceNavigator.class).getReactNativeProvider().initReactContextManager();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadBizModuleResolvesWithTheScriptOfTheInstalledBundle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each bundle sits in its own directory. bundle.json describes it, and its fileName names
        // the script file beside it.
        File dir = new File(app.getFilesDir(), "bundle_android/cloud");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "bundle.json").toPath(), ("{\"bid\":\"cloud\",\"version\":\"1.2.0\","
                + "\"fileName\":\"cloud.bundle\",\"entryName\":\"CloudHome\",\"from\":1}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "cloud.bundle").toPath(), "// cloud\nvar a = 1;\n".getBytes(StandardCharsets.UTF_8));
        final List<Object> resolved = new ArrayList<>();
        final List<Object> rejected = new ArrayList<>();

        // PromiseImpl takes the resolve callback first and the reject callback second; each keeps
        // args[0] so the assertions can read what was answered.
        new OblatixRNManager(new ReactApplicationContext(app)).loadBizModule("cloud", new PromiseImpl(new Callback() {
            @Override
            public void invoke(Object... args) {
                resolved.add(args[0]);
            }
        }, new Callback() {
            @Override
            public void invoke(Object... args) {
                rejected.add(args[0]);
            }
        }));

        // The rejections appear in the failure message, so a failed load shows why.
        assertEquals("rejected: " + rejected, 1, resolved.size());
        ReadableMap answer = (ReadableMap) resolved.get(0);
        assertEquals("// cloud\nvar a = 1;\n", answer.getString("script"));
        assertEquals("CloudHome", answer.getString("entryName"));
        assertEquals("1.2.0", answer.getString("version"));
        assertEquals("file://" + new File(dir, "cloud.bundle").getAbsolutePath(), answer.getString("scriptPath"));
    }

    /**
     * Writes only bundle.json, with the name set to the bid and no script file. mkdirs must create
     * the directory, so the test fails if it already exists.
     */
    private static void install(File dir, String bid, String version) throws Exception {
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "bundle.json").toPath(), ("{\"bid\":\"" + bid + "\",\"name\":\"" + bid + "\",\"version\":\""
                + version + "\",\"fileName\":\"" + bid + ".bundle\",\"from\":1}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theBundleCheckAsksTheServerAndTheBundleListShowsTheInstalledOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        install(new File(app.getFilesDir(), "bundle_android/cloud"), "cloud", "1.2.0");
        install(new File(app.getFilesDir(), "bundle_android/doorbell"), "doorbell", "2.0.1");
        // as the application does on start (the router's provider keeps the first test's application)
        BundleManager.initBundleInfo(app);
        // initBundleInfo reads the bundles in the background, so the test waits up to 250 × 20 ms
        // = 5 s for both to appear.
        for (int i = 0; i < 250 && BundleManager.getBundleInfoMap().size() < 2; i++) {
            Thread.sleep(20);
        }
        // signing in hands the session to the hybrid screens, which then check for newer bundles
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // The check starts only after sign-in. The test again waits up to 5 s for the server's
        // answer.
        for (int i = 0; i < 250 && BundleManager.getRnCheckResp() == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull("the check reached the server", BundleManager.getRnCheckResp());
        // There is one entry for each installed bundle, and the first entry's flag must be 0.
        assertEquals(2, BundleManager.getRnCheckResp().data.size());
        assertEquals(0, BundleManager.getRnCheckResp().data.get(0).getFlag());

        // the About screen opens the bundle list
        RnBundleActivity list = Robolectric.buildActivity(RnBundleActivity.class).setup().get();
        TableLayout table = (TableLayout) list.findViewById(R.id.rn_bundle_table);
        // There is one table row for each bundle. Their order is not fixed, so the first row may
        // hold either bundle.
        assertEquals(2, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(0);
        String cells = ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
        assertTrue(cells, cells.equals("cloud 1.2.0") || cells.equals("doorbell 2.0.1"));
    }

    @Test
    public void downloadImageUrlAnswersThePathOfTheDownloadedFile() throws Exception {
        // the hybrid screen that asks, started as RNActivityUtils.openAddDevice starts it
        Intent screen = new Intent(RuntimeEnvironment.getApplication(), EZReactBizActivity.class)
                .putExtra("biz", "ModuleAddDevice").putExtra("entry", "index");
        // The download needs a hybrid screen built and resumed, and this one is opened with the
        // same biz and entry extras.
        ActivityController<EZReactBizActivity> asking = Robolectric.buildActivity(EZReactBizActivity.class, screen).setup();
        final List<Object> answers = new ArrayList<>();
        new OblatixRNManager(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
                .downloadImageURL(server.getBaseUrl() + "/capture/D00000001_1.jpg", new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        answers.add(args[0]);
                    }
                });
        // The download answers asynchronously; idleUntil keeps running pending work until the
        // callback has fired.
        Clicks.idleUntil(() -> !answers.isEmpty());
        String path = (String) answers.get(0);
        assertTrue(path, path.startsWith("file://") && new File(path.substring(7)).length() > 0);
        // The screen is taken down through pause, stop and destroy, in that order.
        asking.pause().stop().destroy();
    }

    @Test
    public void theHybridScreensDownloadImageAnswersThePathOfTheServedPicture() throws Exception {
        // a hybrid screen open on the app's React host, whose native modules JavaScript calls
        ActivityController<EZReactBizActivity> asking = Robolectric.buildActivity(EZReactBizActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EZReactBizActivity.class).putExtra("biz", "ModuleAddDevice")
                        .putExtra("entry", "index")).setup();
        // The native module only exists once the shared host has created its React context, hence
        // the wait before fetching it.
        ReactInstanceManager host = EZReactContextManager.getReactNativeHost().getReactInstanceManager();
        Clicks.idleUntil(() -> host.getCurrentReactContext() != null);
        final List<Object> answers = new ArrayList<>();
        // This time the native module that JavaScript calls is asked directly, with its callback
        // given as a lambda.
        host.getCurrentReactContext().getNativeModule(UtilModule.class)
                .downloadImage(server.getBaseUrl() + "/capture/D00000001_1.jpg", args -> answers.add(args[0]));
        Clicks.idleUntil(() -> !answers.isEmpty());
        String path = (String) answers.get(0);
        assertTrue(path, path.startsWith("file://") && new File(path.substring(7)).length() > 0);
        asking.pause().stop().destroy();
    }

    @Test
    public void aHybridScreenOpensAnotherWithoutParams() throws Exception {
        ActivityController<EZReactBizActivity> asking = Robolectric.buildActivity(EZReactBizActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EZReactBizActivity.class).putExtra("biz", "ModuleAddDevice")
                        .putExtra("entry", "index")).setup();
        ReactInstanceManager host = EZReactContextManager.getReactNativeHost().getReactInstanceManager();
        Clicks.idleUntil(() -> host.getCurrentReactContext() != null);
        // JavaScript opens a screen and passes no params object
        host.getCurrentReactContext().getNativeModule(UIControllerModule.class).startReactNative("ModuleCloud", "index", null);
        // The started intent is taken from the asking screen's shadow, and it targets
        // EZReactActivity rather than EZReactBizActivity.
        Intent opened = shadowOf(asking.get()).getNextStartedActivity();
        assertEquals(EZReactActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ModuleCloud", opened.getStringExtra("biz"));
        assertEquals("index", opened.getStringExtra("entry"));
        asking.pause().stop().destroy();
    }
}
