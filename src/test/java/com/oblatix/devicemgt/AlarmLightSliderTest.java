package com.oblatix.devicemgt;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;
import com.oblatix.widget.MoveControlView;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** Dragging the alarm light's slider to its right end sets the light to full brightness, 100 percent. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLightSliderTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = SettingScreens.signIn();
    }

    @After
    public void stop() {
        SettingScreens.stop(server);
    }

    @Test
    public void draggingTheKnobToTheRightEndSetsFullBrightness() throws Exception {
        BrightAdjustActivity bright = SettingScreens.open(BrightAdjustActivity.class,
                SettingScreens.forDevice(BrightAdjustActivity.class, "D00000001").putExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1));
        View slider = bright.findViewById(R.id.move_control);
        // the seed's 50 percent puts the knob in the middle
        SettingScreens.idleUntil(() -> slider.getWidth() > 0 && ((MoveControlView) slider).getSpeed() == 50);
        float x = slider.getWidth() / 2f, y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        SettingScreens.toasted(bright, R.string.set_bright_succ);
        assertEquals(100, VideoGoNetSDK.getInstance().getExtStatus("D00000001").getLuminance());
    }
}
