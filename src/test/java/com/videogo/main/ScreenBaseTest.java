/*
 * Robolectric tests of the shared screen base. Each test builds a bare RootActivity subclass and
 * drives a wait dialog, an EZDialog, a TitleBar back button, a pull-to-refresh list or the
 * SkinManager singleton directly. Work posted to the UI is flushed by idling the main looper
 * before results are checked. The skin tests init the singleton before building the screen, and
 * the skin-change test clears its lifecycle flag first and removes the skin in a finally block so
 * no skin carries into later tests.
 */
package com.videogo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.changeskin.ResourceManager;
import com.oblatix.changeskin.SkinManager;
import com.oblatix.changeskin.callback.ISkinChangingCallback;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** The screen base, its dialogs, the title bar, pull-to-refresh and the skin hook that every screen uses. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest {

    /**
     * Adds nothing, so only RootActivity's own behaviour is under test; it is public and static so
     * Robolectric can construct it by reflection without an outer instance.
     */
    public static class PlainScreen extends RootActivity {
    }

    private PlainScreen screen() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // dialogs can be shown on it at once.
        return Robolectric.buildActivity(PlainScreen.class).setup().get();
    }

    @Test
    public void rootActivityShowsAndHidesItsWaitDialog() {
        PlainScreen screen = screen();
        screen.showWaitDialog(R.string.app_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(screen.isWaitDialogShowing());
        assertTrue(dialog.isShowing());
        // The call without a message id must reuse the dialog already built, which is why the
        // latest dialog is still the same object.
        screen.showWaitDialog();
        assertSame("one wait dialog is reused", dialog, ShadowDialog.getLatestDialog());
        screen.dismissWaitDialog();
        assertFalse(screen.isWaitDialogShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ezDialogAndTitleBarCallBackOnTap() {
        PlainScreen screen = screen();
        final List<Integer> taps = new ArrayList<>();
        EZDialog dialog = new EZDialog.Builder(screen)
                .setTitle(R.string.app_name)
                .setNegativeButton(R.string.app_name, null)
                .setPositiveButton(R.string.app_name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        taps.add(which);
                    }
                })
                .show();
        // Buttons are gathered depth first from the dialog's decor view; only the positive one has
        // a listener, so the tap list records only what that button fires.
        List<Button> buttons = new ArrayList<>();
        collectButtons(dialog.getWindow().getDecorView(), buttons);
        assertEquals(2, buttons.size());
        // The second button in tree order is the positive one, as the recorded BUTTON_POSITIVE
        // (-1) shows; the click also dismisses the dialog.
        buttons.get(1).performClick();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", taps.toString());
        assertFalse(dialog.isShowing());

        TitleBar titleBar = new TitleBar(screen);
        Button back = titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -100 matches none of DialogInterface's button constants (-1 to -3), so the entry
                // at index 1 can only come from the back button.
                taps.add(-100);
            }
        });
        back.performClick();
        assertEquals(-100, (int) taps.get(1));
    }

    /**
     * Walks every child of every ViewGroup, keeping Buttons and not looking inside them.
     */
    private static void collectButtons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void pullToRefreshReportsARefreshWhenPulledDown() {
        PlainScreen screen = screen();
        PullToRefreshListView list = new PullToRefreshListView(screen);
        final List<Boolean> refreshes = new ArrayList<>();
        list.onRefreshListener = new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
                refreshes.add(headerOrFooter);
            }
        };
        // The list needs a real size and layout before touches, or its pull cannot be measured
        // against a height.
        screen.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // A down at y=100, 30 moves every 20 px from 120 to 700 and an up at 700 make a 600 px
        // downward drag over 800 ms; the single refresh reported with true marks a header-side
        // pull.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 240, 700, 0));
        // Idling runs what the list posted on release, so the refresh callback and refreshing
        // state are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[true]", refreshes.toString());
        assertTrue(list.isRefreshing());
        // Completing the refresh resets the list; the following idle lets any posted reset finish
        // before isRefreshing is read.
        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void theSkinHookLeavesTheAppsOwnResourcesInPlace() {
        // With no skin loaded, inflation and string lookup must still go through the app's own
        // resources.
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication(), false, false);
        PlainScreen screen = screen();
        assertFalse(SkinManager.getInstance().needChangeSkin());
        View root = LayoutInflater.from(screen).inflate(R.layout.register_new_set_passwd, null);
        TextView area = (TextView) root.findViewById(R.id.area_edit);
        assertNotNull(area);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                screen.getResources().getString(R.string.app_name));
    }

    @Test
    public void aSkinChosenWhileAScreenIsOpenIsAppliedToIt() throws Exception {
        // each test has a new application, and the skin manager hooks into the first one only
        ReflectionHelpers.setField(SkinManager.getInstance(), "mLifecycleRegistered", false);
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication(), false, false);
        PlainScreen screen = screen();
        Button cancel = (Button) LayoutInflater.from(screen).inflate(R.layout.register_new_set_passwd, null)
                .findViewById(R.id.cancel_btn);
        // The text is cleared so the later match with the cancel string can only come from the
        // skin rewriting the button.
        cancel.setText("");
        // The app's own resource package serves as the skin.
        Properties config = new Properties();
        // The unit-test config on the classpath names the app's packaged resources under
        // android_resource_apk.
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        final List<Exception> ends = new ArrayList<>();
        SkinManager.getInstance().changeSkin(config.getProperty("android_resource_apk"), "1", new ISkinChangingCallback() {
            @Override
            public void onChangingStart() {
            }

            @Override
            public void onChangingError(Exception e) {
                ends.add(e);
            }

            @Override
            public void onChangingComplete() {
                ends.add(null);
            }
        });
        try {
            // Polls for up to 500 rounds of 10 ms (about 5 s), idling the main looper each time so
            // callbacks posted there run; it stops at the first callback.
            for (int i = 0; i < 500 && ends.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A list holding one null means the change completed exactly once and reported no
            // error.
            assertEquals(Collections.singletonList(null), ends);
            assertEquals(screen.getString(R.string.cancel), cancel.getText().toString());
        } finally {
            // Removing the skin in finally keeps a failed assertion from leaving the singleton
            // skinned for later tests.
            SkinManager.getInstance().removeAnySkin();
        }
    }

    @Test
    public void aSkinWithASuffixFindsItsAttributesEachTimeTheSameNamesArePassed() {
        // The attribute set carries android:layout_width at 12 px, while only "layout" is passed
        // as a name; reading 12 back at index 0 is what the test expects of the "width" suffix.
        ResourceManager skin = new ResourceManager(RuntimeEnvironment.getApplication().getResources(), "android", "width");
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_width, "12px").build();
        String[] names = {"layout"};
        // Two rounds with the same names array check that a repeated lookup still finds 12; each
        // TypedArray is recycled before the next obtain.
        for (int i = 0; i < 2; i++) {
            TypedArray values = skin.obtainAttributes(set, names);
            assertEquals(12, values.getDimensionPixelSize(0, -1));
            values.recycle();
        }
    }
}
