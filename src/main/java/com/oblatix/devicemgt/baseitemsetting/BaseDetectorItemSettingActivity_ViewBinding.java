/*
 * Connects BaseDetectorItemSettingActivity's title bar and list fields to their views and clears
 * them again on unbind.
 */
package com.oblatix.devicemgt.baseitemsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class BaseDetectorItemSettingActivity_ViewBinding implements Unbinder
{
    private BaseDetectorItemSettingActivity target;

    @UiThread
    public BaseDetectorItemSettingActivity_ViewBinding(BaseDetectorItemSettingActivity target)
    {
        // Searches the window's decor view, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseDetectorItemSettingActivity_ViewBinding(BaseDetectorItemSettingActivity target, View source)
    {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or has the
        // wrong view type.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.setting_item_list, "field 'mList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        BaseDetectorItemSettingActivity target = this.target;
        // A second unbind is rejected; the target reference is cleared first so the activity is no
        // longer held.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mList = null;
    }
}
