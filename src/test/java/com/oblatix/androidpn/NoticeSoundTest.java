/*
 * Checks the notice-sound setting screen while the ringer is set to vibrate. Clicking each choice
 * stores isNoticeVoiceStrong in LocalInfo, moves the check mark, and previews the sound as a
 * vibration. The vibration pattern is read back from Robolectric's vibrator shadow.
 */
package com.oblatix.androidpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.localmgt.set.SetNoticeVoiceActivity;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

/** The notice sound setting: each choice is kept and previewed (on a phone set to vibrate, as a vibration). */
@RunWith(RobolectricTestRunner.class)
public class NoticeSoundTest {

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
    public void aChosenNoticeIsKeptAndPreviewed() {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        SetNoticeVoiceActivity page = Robolectric.buildActivity(SetNoticeVoiceActivity.class).setup().get();
        Vibrator vibrator = (Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE);

        page.findViewById(R.id.lly_notice_slight).performClick();
        assertFalse(LocalInfo.getInstance().isNoticeVoiceStrong);
        assertEquals(View.VISIBLE, page.findViewById(R.id.notice_check_slight).getVisibility());
        // The slight choice previews a two-step pattern: 200 ms, then 1000 ms.
        assertArrayEquals(new long[] {200L, 1000L}, shadowOf(vibrator).getPattern());

        page.findViewById(R.id.lly_notice_strong).performClick();
        assertTrue(LocalInfo.getInstance().isNoticeVoiceStrong);
        // The slight mark becomes INVISIBLE rather than GONE, so the row keeps its space.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.notice_check_slight).getVisibility());
        // Only the length of the strong pattern is checked, 6 entries, and not its values.
        assertEquals(6, shadowOf(vibrator).getPattern().length);
    }
}
