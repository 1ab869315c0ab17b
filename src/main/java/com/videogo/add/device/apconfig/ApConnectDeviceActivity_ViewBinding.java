/*
 * Binds the activity's Wi-Fi name and password labels, video player widgets and clickable views
 * from an inflated layout into the activity's fields. Clicks on four of those views all go to the
 * activity's single onViewClicked handler. The constructor needs the layout to exist already, and
 * unbind must be called exactly once when the views go away, because a second call throws.
 */
package com.videogo.add.device.apconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.add.widget.PlaybackProgressBar;

public class ApConnectDeviceActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private ApConnectDeviceActivity target;

    /**
     * The four clickable views are kept here as well as in the activity, so unbind can still
     * detach their listeners after it has cleared the activity's fields.
     */
    private View viewNotFindDeviceAp;
    private View viewIconReplay;
    private View viewEnterSystemWifiConfig;
    private View viewVideoBackImg;

    @UiThread
    public ApConnectDeviceActivity_ViewBinding(ApConnectDeviceActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent from the layout or the view's class does
        // not match, and the message names the field. A layout change therefore fails at bind time
        // rather than later as a null field.
        target.mWifiName = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'mWifiName'", TextView.class);
        target.mWifiPwd = Utils.findRequiredViewAsType(source, R.id.wifi_pwd, "field 'mWifiPwd'", TextView.class);
        view = Utils.findRequiredView(source, R.id.not_find_device_ap, "field 'mNotFindDeviceAp' and method 'onViewClicked'");
        target.mNotFindDeviceAp = Utils.castView(view, R.id.not_find_device_ap, "field 'mNotFindDeviceAp'", TextView.class);
        viewNotFindDeviceAp = view;
        // Debouncing drops a click that arrives while an earlier click is still being handled, so
        // a rapid double tap reaches onViewClicked once. The handler tells the source views apart
        // by the View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", LinearLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
        view = Utils.findRequiredView(source, R.id.icon_replay, "field 'mIconReplay' and method 'onViewClicked'");
        target.mIconReplay = Utils.castView(view, R.id.icon_replay, "field 'mIconReplay'", ImageView.class);
        viewIconReplay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.enter_system_wifi_config, "field 'mEnterSystemWifiCnfig' and method 'onViewClicked'");
        // Bound as a plain View with no cast, so any view type at this id works.
        target.mEnterSystemWifiCnfig = view;
        viewEnterSystemWifiConfig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPlaybackProgressBar = Utils.findRequiredViewAsType(source, R.id.playback_progress_bar, "field 'mPlaybackProgressBar'", PlaybackProgressBar.class);
        target.mPlayerParentBiew = Utils.findRequiredView(source, R.id.player_view, "field 'mPlayerParentBiew'");
        target.mBottonView = Utils.findRequiredView(source, R.id.botton_view, "field 'mBottonView'");
        view = Utils.findRequiredView(source, R.id.video_back_img, "field 'mVideoBackImg' and method 'onViewClicked'");
        target.mVideoBackImg = view;
        viewVideoBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApConnectDeviceActivity target = this.target;
        // Guards against a second unbind, since by then the view fields below are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWifiName = null;
        target.mWifiPwd = null;
        target.mNotFindDeviceAp = null;
        target.mProgressBar = null;
        target.mVideoView = null;
        target.mIconReplay = null;
        target.mEnterSystemWifiCnfig = null;
        target.mPlaybackProgressBar = null;
        target.mPlayerParentBiew = null;
        target.mBottonView = null;
        target.mVideoBackImg = null;

        // Removing the listeners drops their references to the activity, so a view that outlives
        // the activity does not keep it reachable.
        viewNotFindDeviceAp.setOnClickListener(null);
        viewNotFindDeviceAp = null;
        viewIconReplay.setOnClickListener(null);
        viewIconReplay = null;
        viewEnterSystemWifiConfig.setOnClickListener(null);
        viewEnterSystemWifiConfig = null;
        viewVideoBackImg.setOnClickListener(null);
        viewVideoBackImg = null;
    }
}
