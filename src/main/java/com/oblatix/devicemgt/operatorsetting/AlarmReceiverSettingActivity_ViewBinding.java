/*
 * Connects AlarmReceiverSettingActivity's fields to views in its layout and wires the add button
 * to onAddReceiverClicked. The one-argument constructor searches the activity's decor view. Each
 * lookup is required, so a missing id or a wrong view type fails when binding happens. unbind
 * clears the fields and the click listener, and it may be called only once.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

    public class AlarmReceiverSettingActivity_ViewBinding implements Unbinder {
        private AlarmReceiverSettingActivity target;

        /**
         * Kept so that unbind can remove the click listener set on it.
         */
        private android.view.View addReceiverButtonView;

        @UiThread
        public AlarmReceiverSettingActivity_ViewBinding(AlarmReceiverSettingActivity target) {
            this(target, target.getWindow().getDecorView());
        }

        @UiThread
        public AlarmReceiverSettingActivity_ViewBinding(final AlarmReceiverSettingActivity target, View source) {
            this.target = target;

            View view;
            target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
            target.receiverlist = Utils.findRequiredViewAsType(source, R.id.receiver_list, "field 'receiverlist'", ListView.class);
            // The add button is looked up once and used for both the field and the click handler,
            // so the error description names both.
            view = Utils.findRequiredView(source, R.id.add_alarm_receiver, "field 'mAddReceiverBt' and method 'onAddReceiverClicked'");
            target.mAddReceiverBt = Utils.castView(view, R.id.add_alarm_receiver, "field 'mAddReceiverBt'", Button.class);
            addReceiverButtonView = view;
            // The debouncing listener drops clicks that come in quick succession, so a fast double
            // tap opens the editor only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onAddReceiverClicked();
                }
            });
            target.mAddReceiverTv = Utils.findRequiredViewAsType(source, R.id.add_alarm_receiver_hint, "field 'mAddReceiverTv'", TextView.class);
            target.receiver_list_layout = Utils.findRequiredViewAsType(source, R.id.receiver_grouplayout, "field 'receiver_list_layout'", GroupLayout.class);
        }

        @Override
        @CallSuper
        public void unbind() {
            AlarmReceiverSettingActivity target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.mTitleBar = null;
            target.receiverlist = null;
            target.mAddReceiverBt = null;
            target.mAddReceiverTv = null;
            target.receiver_list_layout = null;

            // Removing the listener stops a later tap from reaching the cleared activity.
            addReceiverButtonView.setOnClickListener(null);
            addReceiverButtonView = null;
        }
    }
