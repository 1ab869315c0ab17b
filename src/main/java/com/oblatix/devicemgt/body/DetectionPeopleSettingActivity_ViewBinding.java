/*
 * Connects DetectionPeopleSettingActivity's four view fields and routes clicks on the detection
 * button and sensitivity row to its OnClickDetectionPeople and OnClickDetectionSensitivity
 * methods. The clickable views are also kept here so unbind can remove their listeners after
 * clearing the fields.
 */
package com.oblatix.devicemgt.body;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class DetectionPeopleSettingActivity_ViewBinding implements Unbinder
{
    private DetectionPeopleSettingActivity target;

    private View viewDetectionPeople;

    private View viewDetectionSensitivity;

    @UiThread
    public DetectionPeopleSettingActivity_ViewBinding(DetectionPeopleSettingActivity target)
    {
        // Uses the window's decor view as the search root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetectionPeopleSettingActivity_ViewBinding(final DetectionPeopleSettingActivity target, View source)
    {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler; castView then checks that the
        // view really is a Button and fails naming the field if not.
        view = Utils.findRequiredView(source, R.id.detection_people_button, "field 'mDetectionBtn' and method 'OnClickDetectionPeople'");
        target.mDetectionBtn = Utils.castView(view, R.id.detection_people_button, "field 'mDetectionBtn'", Button.class);
        viewDetectionPeople = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous one has
        // finished its main-thread turn.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.OnClickDetectionPeople();
            }
        });
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.detection_sensitivity_layout, "field 'mDetectionSensitivityLayout' and method 'OnClickDetectionSensitivity'");
        // The sensitivity row is kept as a plain View because the activity only shows, hides and
        // clicks it.
        target.mDetectionSensitivityLayout = view;
        viewDetectionSensitivity = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.OnClickDetectionSensitivity();
            }
        });
        target.mDetectionSensitivityStateView = Utils.findRequiredViewAsType(source, R.id.detection_sensitivity_state, "field 'mDetectionSensitivityStateView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DetectionPeopleSettingActivity target = this.target;
        // A second unbind throws; listeners are removed after the fields are cleared so the views
        // no longer reference the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDetectionBtn = null;
        target.mTitleBar = null;
        target.mDetectionSensitivityLayout = null;
        target.mDetectionSensitivityStateView = null;

        viewDetectionPeople.setOnClickListener(null);
        viewDetectionPeople = null;
        viewDetectionSensitivity.setOnClickListener(null);
        viewDetectionSensitivity = null;
    }
}
