/*
 * Collects the loading layouts of one view so a caller can walk them in order;
 * PullToRefreshBase.createLoadingLayoutProxy fills it according to the mode.
 */
package com.videogo.widget.pulltorefresh;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The loading layouts of one pull-to-refresh view (its own header and footer and any extra ones a
 * list shows inside itself), for callers that change them all at once.
 */
public class LoadingLayoutProxy {

    /**
     * LinkedHashSet keeps insertion order and drops a layout added twice.
     */
    public final Set<LoadingLayout> loadingLayouts = new LinkedHashSet<>();

    /** Adds a layout; null is ignored. */
    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            loadingLayouts.add(layout);
        }
    }
}
