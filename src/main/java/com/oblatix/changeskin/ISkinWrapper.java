package com.oblatix.changeskin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A hook inflater that also wraps the context a view is inflated with (themes, tint resources).
 */
public interface ISkinWrapper {

    /**
     * @param original the context the inflater was given
     * @param parent   the parent of the view being inflated, or null
     */
    Context wrapContext(Context original, View parent, AttributeSet attrs);
}
