/*
 * Checks under Robolectric that the compiled resources reach the app. One layout inflates, and its
 * id gives the same view whether it is read through com.oblatix.R or com.videogo.add.R. A
 * ConstraintLayout row measures to an exact width. A few resource numbers and the app name keep
 * fixed values.
 */
package com.oblatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt makes reach the app: a layout inflates, and its ids answer in each R package that the code imports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void layoutInflatesAndIdsAnswerInEachRPackage() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.register_new_set_passwd, null);
        // RegisterSetPasswdStep reads R.id.area_edit; a file that reads another package's R gets the same id.
        View area = root.findViewById(R.id.area_edit);
        assertTrue(area instanceof TextView);
        // assertSame, not assertEquals: both R fields must hold the same int, so both lookups
        // return the very same view object.
        assertSame(area, root.findViewById(com.videogo.add.R.id.area_edit));
        assertEquals("com.homeldlc", app.getPackageName());
    }

    @Test
    public void aConstraintLayoutInflatesAndMeasures() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.adapter_bell_call_item_1, null);
        View call = row.findViewById(R.id.call_layout);
        assertTrue(call instanceof ConstraintLayout);
        // The width is EXACTLY 480 and the height is UNSPECIFIED. The assert below expects
        // call_layout to take the whole 480 pixels of the row's width.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(480, call.getMeasuredWidth());
    }

    @Test
    public void numbersThatTheCodeWritesOutStay() {
        // The expected values are literals, so any renumbering of these resources fails here. The
        // last check reads the app name through the literal number rather than through R.
        assertEquals(0x7f0f0822, R.id.image_w2s_1);
        assertEquals(0x7f0f0823, R.id.image_w2s_2);
        assertEquals(0x7f0700e9, R.string.app_name);
        assertEquals(0x7f060003, R.raw.notice_strong);
        assertEquals("Oblatix", RuntimeEnvironment.getApplication().getString(0x7f0700e9));
    }
}
