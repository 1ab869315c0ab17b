/*
 * Connects the call-detail screen's views to the activity's fields. For each layout id it looks
 * the view up under a root view, casts it to the field's type, and for seven views attaches a
 * debounced click listener. Every listener forwards to the activity's single onClick. The
 * constructor must run after the activity's content is set, because a missing id or a wrong widget
 * class makes the lookup throw. unbind undoes the work, nulling every field and detaching every
 * listener, and can succeed only once.
 */
package com.oblatix.devicemgt.cateye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.ImageViewCircle;
import com.videogo.widget.TitleBar;
import com.videogo.widget.zoomgallery.ZoomGallery;

public class BellCallDetailActivity_ViewBinding implements Unbinder {
    private BellCallDetailActivity target;

    /**
     * The seven views that get click listeners are kept in these fields so unbind can still detach
     * their listeners after the activity's own fields have been nulled.
     */
    private View viewGallery;

    private View viewCatEyeHead;

    private View viewCatEyeTitle;

    private View viewCatEyeWhoAmI;

    private View viewCatEyeTip;

    private View viewVideoButton;

    private View viewFullVideoButton;

    @UiThread
    public BellCallDetailActivity_ViewBinding(BellCallDetailActivity target) {
        // The window's decor view is the search root, so ids are resolved across the whole window
        // content rather than a single sub-tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BellCallDetailActivity_ViewBinding(final BellCallDetailActivity target, View source) {
        // Holding the target lets unbind reach its fields later; a null value here is how unbind
        // recognizes that the bindings were already cleared.
        this.target = target;

        View view;
        // The description string only feeds the exception message raised when the id is absent,
        // naming both the field and the handler that depend on it.
        view = Utils.findRequiredView(source, R.id.gallery, "field 'mGallery' and method 'onClick'");
        target.mGallery = Utils.castView(view, R.id.gallery, "field 'mGallery'", ZoomGallery.class);
        viewGallery = view;
        // The debouncing listener drops rapid repeat taps, so a burst of taps on the gallery
        // reaches onClick once. Every clickable view routes to the same onClick, which receives
        // the tapped view to tell them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This field stays a plain View, so no cast can fail here and no click handler is
        // attached.
        target.mExraView = Utils.findRequiredView(source, R.id.extra_info, "field 'mExraView'");
        // findRequiredViewAsType finds and casts in one step; it is used where no listener needs
        // the raw view kept.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.head_title_bar, "field 'mTitleBar'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.cat_eye_head, "field 'mCatEyeHead' and method 'onClick'");
        target.mCatEyeHead = Utils.castView(view, R.id.cat_eye_head, "field 'mCatEyeHead'", ImageViewCircle.class);
        viewCatEyeHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cat_eye_title, "field 'mCatEyeTitle' and method 'onClick'");
        target.mCatEyeTitle = Utils.castView(view, R.id.cat_eye_title, "field 'mCatEyeTitle'", TextView.class);
        viewCatEyeTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cat_eye_who_am_i, "field 'mCatEyeWhoAmI' and method 'onClick'");
        target.mCatEyeWhoAmI = Utils.castView(view, R.id.cat_eye_who_am_i, "field 'mCatEyeWhoAmI'", TextView.class);
        viewCatEyeWhoAmI = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cat_eye_tip, "field 'mCatEyeTip' and method 'onClick'");
        target.mCatEyeTip = Utils.castView(view, R.id.cat_eye_tip, "field 'mCatEyeTip'", TextView.class);
        viewCatEyeTip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCatEyeLayout = Utils.findRequiredViewAsType(source, R.id.cat_eye_layout, "field 'mCatEyeLayout'", LinearLayout.class);
        target.mMessageTime = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'mMessageTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.video_button, "field 'mVideoButton' and method 'onClick'");
        target.mVideoButton = Utils.castView(view, R.id.video_button, "field 'mVideoButton'", Button.class);
        viewVideoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.full_video_button, "field 'mFullVideoButton' and method 'onClick'");
        target.mFullVideoButton = Utils.castView(view, R.id.full_video_button, "field 'mFullVideoButton'", Button.class);
        viewFullVideoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", RelativeLayout.class);
        target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'mControlLayout'", LinearLayout.class);
        target.mNetworkWho = Utils.findRequiredViewAsType(source, R.id.network_who, "field 'mNetworkWho'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BellCallDetailActivity target = this.target;
        // A second unbind call fails here instead of silently nulling fields that a later bind may
        // have filled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so the state already reads as unbound while
        // the rest of the method runs.
        this.target = null;

        target.mGallery = null;
        target.mExraView = null;
        target.mTitleBar = null;
        target.mCatEyeHead = null;
        target.mCatEyeTitle = null;
        target.mCatEyeWhoAmI = null;
        target.mCatEyeTip = null;
        target.mCatEyeLayout = null;
        target.mMessageTime = null;
        target.mVideoButton = null;
        target.mFullVideoButton = null;
        target.mBottomBar = null;
        target.mControlLayout = null;
        target.mNetworkWho = null;

        // Each anonymous listener captures the activity, so detaching it stops the retained views
        // from keeping the activity reachable.
        viewGallery.setOnClickListener(null);
        viewGallery = null;
        viewCatEyeHead.setOnClickListener(null);
        viewCatEyeHead = null;
        viewCatEyeTitle.setOnClickListener(null);
        viewCatEyeTitle = null;
        viewCatEyeWhoAmI.setOnClickListener(null);
        viewCatEyeWhoAmI = null;
        viewCatEyeTip.setOnClickListener(null);
        viewCatEyeTip = null;
        viewVideoButton.setOnClickListener(null);
        viewVideoButton = null;
        viewFullVideoButton.setOnClickListener(null);
        viewFullVideoButton = null;
    }
}
