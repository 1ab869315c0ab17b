/*
 * Compound button that keeps its checked state in the public field checked instead of the
 * superclass, so the drawable state (and thus the selectors) and the checked-change callback go
 * through these overrides. setChecked refreshes the drawable state and calls the listener only on
 * a real change; toggle, which runs on a tap, routes to setChecked only when allowed.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * A text button with a checked state and no check mark: the background and text colour follow
 * the state through their selectors. {@link #checked} may be set directly to change the state
 * without a callback. A tap toggles the state only with {@link #autoToggle} on and no click
 * listener set: a click listener sets the state itself (the live view's PTZ tabs check theirs).
 */
public class CheckTextButton extends CompoundButton {

    /** The checked state; set directly it changes the state without calling the listener. */
    public boolean checked;

    /** Whether a tap toggles the state when no click listener is set. */
    public boolean autoToggle = true;

    private OnCheckedChangeListener mListener;

    public CheckTextButton(Context context) {
        this(context, null);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gravity is centred only when built from code; a view inflated from a layout keeps its
        // layout's gravity.
        if (attrs == null) {
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Writing checked directly skips both the drawable refresh and the listener, so the caller
     * must refresh the drawable state itself for the look to follow.
     */
    @Override
    public void setChecked(boolean isChecked) {
        if (checked != isChecked) {
            checked = isChecked;
            refreshDrawableState();
            if (mListener != null) {
                mListener.onCheckedChanged(this, isChecked);
            }
        }
    }

    @Override
    public void toggle() {
        if (autoToggle && !hasOnClickListeners()) {
            setChecked(!checked);
        }
    }

    /**
     * The listener is kept here because setChecked does not call the superclass, so a listener
     * stored there would never be called.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return CheckTextButton.class.getName();
    }
}
