/*
 * Connects FlowLimitSettingActivity's title bar, limit field and unit spinner to views in its
 * layout, and nulls them on unbind. The one-argument constructor searches the activity's decor
 * view. Each lookup is required, so a missing id or a wrong view type fails when binding happens.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

    public class FlowLimitSettingActivity_ViewBinding implements Unbinder {
        private FlowLimitSettingActivity target;

        @UiThread
        public FlowLimitSettingActivity_ViewBinding(FlowLimitSettingActivity target) {
            this(target, target.getWindow().getDecorView());
        }

        @UiThread
        public FlowLimitSettingActivity_ViewBinding(FlowLimitSettingActivity target, View source) {
            this.target = target;

            target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
            target.mFlowLimitEt = Utils.findRequiredViewAsType(source, R.id.flow_limit_input, "field 'mFlowLimitEt'", EditText.class);
            target.mFlowUnit = Utils.findRequiredViewAsType(source, R.id.flow_unit, "field 'mFlowUnit'", Spinner.class);
        }

        @Override
        @CallSuper
        public void unbind() {
            FlowLimitSettingActivity target = this.target;
            // unbind works only once; a second call throws because target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.mTitleBar = null;
            target.mFlowLimitEt = null;
            target.mFlowUnit = null;
        }
    }
