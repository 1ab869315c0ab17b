/*
 * Robolectric tests for the settings store, address table, task runner, validators, hashing and
 * cipher helpers, date and file helpers, and login models. Each test builds its own inputs and
 * checks the results through the public calls the app uses. Settings tests call LocalInfo.init
 * before getInstance, and the address test sets up LocalInfo before touching UrlManager. The two
 * task tests drain the main looper after get() returns, because the main-thread callbacks are only
 * queued by then.
 */
package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.videogo.common.HikAsyncTask;
import com.videogo.constant.UrlManager;
import com.videogo.exception.ExtraException;
import com.videogo.pre.model.user.LoginArea;
import com.videogo.pre.model.user.LoginSession;
import com.videogo.pre.model.user.LoginTerminalStatus;
import com.videogo.pre.model.user.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/** The settings, the task runner and the checks that sign-in, registration and device adding rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Saves settings through one instance, then re-initialises and reads them through a second
     * instance, so the values must come from storage rather than from fields of the first object.
     */
    @Test
    public void localInfoKeepsSettingsAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        LocalInfo.init(context);
        LocalInfo info = LocalInfo.getInstance();
        info.setServerUrl("http://127.0.0.1:18080/");
        info.setUserInfo("alice", "secret99");
        info.setSessionInfo("session-1", "refresh-1", "token-1");
        // The assertions below still expect the earlier address after this call, so this empty
        // value must not replace the stored one.
        info.setServerUrl("");

        LocalInfo.init(context);
        LocalInfo again = LocalInfo.getInstance();
        // Proves init produced a separate object, which is what makes the reads below a real
        // persistence check.
        assertNotEquals(System.identityHashCode(info), System.identityHashCode(again));
        assertEquals("http://127.0.0.1:18080", again.getServerUrl(true));
        assertEquals("127.0.0.1:18080", again.getServerHost(true));
        assertEquals("http://127.0.0.1:18080/", again.getBaseUrl(false));
        assertEquals("alice", again.getUserName());
        assertEquals("secret99", again.getPassword());
        assertEquals("session-1", again.getSessionId());
        assertEquals("refresh-1", again.getRefreshSessionId());
    }

    /**
     * Checks that the static address fields are recomputed when a key is set after UrlManager has
     * been created.
     */
    @Test
    public void theWebAddressesFollowASettingChangedLater() {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        UrlManager.getInstance();
        UrlManager.setUrl(UrlManager.UPGRADE_METHOD_KEY, "http://10.0.0.2:18081/upgrade");
        UrlManager.setUrl(UrlManager.DETECT_HOST_KEY, "http://10.0.0.3:18081");
        assertEquals("http://10.0.0.2:18081/upgrade", UrlManager.UPGRADE_METHOD_URL);
        assertEquals("10.0.0.3", UrlManager.DETECT_HOST);
    }

    /**
     * Records each lifecycle stage together with whether it ran on the test's main thread, then
     * checks order, threads, final status and the single-run rule.
     */
    @Test
    public void hikAsyncTaskRunsItsStagesInOrderOnTheRightThreads() throws Exception {
        final List<String> stages = new ArrayList<>();
        final Thread main = Thread.currentThread();
        HikAsyncTask<Integer, Integer, Integer> task = new HikAsyncTask<Integer, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                stages.add("pre:" + (Thread.currentThread() == main));
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                stages.add("background:" + (Thread.currentThread() == main));
                // Called from the worker thread; the assertion below expects the matching
                // onProgressUpdate to run on the main thread.
                publishProgress(50);
                // With the argument 21 the background result is 42, which get() and onPostExecute
                // must both see.
                return params[0] * 2;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                stages.add("progress " + values[0] + ":" + (Thread.currentThread() == main));
            }

            @Override
            protected void onPostExecute(Integer result) {
                stages.add("post " + result + ":" + (Thread.currentThread() == main));
            }
        };
        task.execute(21);
        // get() only waits for the background result; progress and post callbacks stay queued on
        // the main looper.
        assertEquals(Integer.valueOf(42), task.get(5, TimeUnit.SECONDS));
        // Running the queued main-thread work here is what lets the progress and post stages
        // appear in the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pre:true, background:false, progress 50:true, post 42:true]", stages.toString());
        assertEquals(HikAsyncTask.Status.FINISHED, task.getStatus());
        // A finished task must refuse a second execute with IllegalStateException.
        try {
            task.execute(1);
            fail("a task runs once");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * An exception in the background step must reach get() as the cause and must end the task as
     * cancelled.
     */
    @Test
    public void hikAsyncTaskReportsAFailureAsCancelled() throws Exception {
        final List<String> stages = new ArrayList<>();
        HikAsyncTask<Void, Void, String> task = new HikAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                throw new IllegalStateException("boom");
            }

            @Override
            protected void onPostExecute(String result) {
                stages.add("post");
            }

            @Override
            protected void onCancelled() {
                stages.add("cancelled");
            }
        };
        task.execute();
        try {
            task.get(5, TimeUnit.SECONDS);
            fail("the failure reaches get()");
        } catch (ExecutionException e) {
            // The ExecutionException wraps the original exception, so its cause still carries the
            // message "boom".
            assertEquals("boom", e.getCause().getMessage());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isCancelled());
        // Only onCancelled runs; onPostExecute is never called for a failed task.
        assertEquals("[cancelled]", stages.toString());
    }

    /**
     * Each refused value must fail with its own error code, and the accepted values must pass all
     * three checks.
     */
    @Test
    public void validatorsAcceptAndRefuseWhatTheirCallersRelyOn() {
        assertCode(LocalValidate.PASSWORD_NULL, "");
        // Five characters is too short, while the six-character "abc123" below is accepted.
        assertCode(LocalValidate.PASSWORD_TOO_SHORT, "abc12");
        // Seventeen characters is refused as too long.
        assertCode(LocalValidate.PASSWORD_TOO_LONG, "abcdefghij1234567");
        // Eight identical characters pass the length checks but are refused as a repeated
        // character.
        assertCode(LocalValidate.PASSWORD_SAME_CHARACTER, "aaaaaaaa");
        try {
            LocalValidate.checkNewPassword("abc123");
            LocalValidate.checkSerialNo("ABC123456");
            LocalValidate.validateEmail("user@example.com");
        } catch (ExtraException e) {
            fail("refused a valid value: " + e.getErrorCode());
        }
        try {
            // Eight characters is refused, while the nine-character "ABC123456" above is accepted.
            LocalValidate.checkSerialNo("ABC12345");
            fail("a serial has nine characters");
        } catch (ExtraException e) {
            assertEquals(LocalValidate.SERIAL_NO_INVALID, e.getErrorCode());
        }
        try {
            LocalValidate.validateEmail("user@");
            fail("not an e-mail address");
        } catch (ExtraException e) {
            assertEquals(LocalValidate.EMAIL_INVALID, e.getErrorCode());
        }
    }

    /**
     * Fails the test if the password is accepted, otherwise compares the thrown error code with
     * the expected one.
     */
    private static void assertCode(int code, String password) {
        try {
            LocalValidate.checkNewPassword(password);
            fail("accepted " + password);
        } catch (ExtraException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void md5AndDesGiveKnownAndReversibleResults() {
        // The known lowercase hex MD5 digest of "123456", so the helper must return 32 lowercase
        // hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5String("123456"));
        // The same key string encrypts and decrypts, and the cipher text must differ from the
        // input.
        String cipher = DESHelper.encrypt("device-password", "k3y-seed");
        assertNotEquals("device-password", cipher);
        assertEquals("device-password", DESHelper.decrypt(cipher, "k3y-seed"));
    }

    @Test
    public void dateAndFileHelpersWorkOnRealInput() throws Exception {
        // Calendar months start at zero, so the "03" in the text is checked against
        // Calendar.MARCH.
        Calendar day = DateTimeUtil.parseCalendar("2026-03-04 05:06:07");
        assertEquals(2026, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        // Formatting with the default pattern must give back the exact parsed text.
        assertEquals("2026-03-04 05:06:07", DateTimeUtil.formatDate(day.getTime(), DateTimeUtil.DEFAULT_PATTERN));
        Calendar start = DateTimeUtil.getDayStart(day.getTime());
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        // Start and end of the same date must fall on the same day.
        assertTrue(DateTimeUtil.isSameDay(start, DateTimeUtil.getDayEnd(day.getTime())));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b");
        // Builds a nested directory so the later delete has to remove subfolders and files.
        assertTrue(dir.mkdirs());
        File src = new File(dir, "src.txt");
        java.nio.file.Files.write(src.toPath(), "hello".getBytes("UTF-8"));
        File dst = new File(dir, "dst.txt");
        assertTrue(FileUtil.copyFile(src, dst));
        // Equal file digests show the copy kept every byte.
        assertEquals(MD5Util.getFileMD5(src), MD5Util.getFileMD5(dst));
        // Deleting the top folder "a" must also remove "b" and both files inside it.
        assertTrue(FileUtil.deleteDirectory(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a").getPath()));
        assertFalse(FileUtil.isFileExists(dst.getPath()));
    }

    /**
     * Wraps each login model with Parceler, writes them through an Intent into a Parcel and reads
     * them back, so every field must survive that round trip.
     */
    @Test
    public void theLoginModelsKeepTheirFieldsThroughAnIntent() {
        LoginArea area = new LoginArea();
        area.realmSet$apiDomain("https://api.example.test");
        area.realmSet$areaId(44);
        area.realmSet$areaName("United Kingdom");
        area.realmSet$webDomain("https://web.example.test");
        LoginSession session = new LoginSession();
        session.realmSet$sessionId("s-1");
        session.realmSet$rfSessionId("rf-1");
        LoginTerminalStatus status = new LoginTerminalStatus();
        status.realmSet$terminalBinded("1");
        status.realmSet$terminalOpened("0");
        LoginUser user = new LoginUser();
        user.realmSet$username("demo");
        user.realmSet$location("London");
        user.realmSet$areaId(44);
        user.realmSet$transferringToStandaloneRegion(true);
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("area", Parcels.wrap(area)).putExtra("session", Parcels.wrap(session))
                .putExtra("status", Parcels.wrap(status)).putExtra("user", Parcels.wrap(user))
                .writeToParcel(parcel, 0);
        // The read starts where the write ended unless the position is reset to zero first.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is already built, so the parcel can be returned to the pool here.
        parcel.recycle();
        LoginArea areaCopy = Parcels.unwrap(copy.getParcelableExtra("area"));
        assertEquals("https://api.example.test", areaCopy.realmGet$apiDomain());
        assertEquals(44, areaCopy.realmGet$areaId());
        assertEquals("United Kingdom", areaCopy.realmGet$areaName());
        assertEquals("https://web.example.test", areaCopy.realmGet$webDomain());
        LoginSession sessionCopy = Parcels.unwrap(copy.getParcelableExtra("session"));
        assertEquals("s-1", sessionCopy.realmGet$sessionId());
        assertEquals("rf-1", sessionCopy.realmGet$rfSessionId());
        LoginTerminalStatus statusCopy = Parcels.unwrap(copy.getParcelableExtra("status"));
        assertEquals("1", statusCopy.realmGet$terminalBinded());
        assertEquals("0", statusCopy.realmGet$terminalOpened());
        LoginUser userCopy = Parcels.unwrap(copy.getParcelableExtra("user"));
        assertEquals("demo", userCopy.realmGet$username());
        assertEquals("London", userCopy.realmGet$location());
        assertEquals(44, userCopy.realmGet$areaId());
        // Checks a boolean field too, alongside the string and integer fields above.
        assertTrue(userCopy.realmGet$transferringToStandaloneRegion());
    }
}
