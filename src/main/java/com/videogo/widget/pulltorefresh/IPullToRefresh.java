/*
 * Defines the shared vocabulary of the pull views. Mode decides which ends accept a drag and which
 * loading layouts are attached. State is the step of a pull that PullToRefreshBase.setState
 * dispatches on, and the listener receives finished pulls.
 */
package com.videogo.widget.pulltorefresh;

import android.view.View;

/**
 * Modes, states and the refresh callback of the pull-to-refresh views.
 */
public interface IPullToRefresh {

    /** Which ends of the view may be pulled. */
    enum Mode {
        DISABLED(0x0),
        PULL_FROM_START(0x1),
        PULL_FROM_END(0x2),
        BOTH(0x3),
        /** No pull by hand; the refresh is only started from code (setRefreshing). */
        MANUAL_REFRESH_ONLY(0x4);

        /**
         * Matches the integer of the ptrMode layout attribute; the values act as bit flags, BOTH
         * being PULL_FROM_START | PULL_FROM_END.
         */
        private final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        /** The mode of the ptrMode attribute value; PULL_FROM_START for an unknown one. */
        static Mode mapIntToValue(int modeInt) {
            for (Mode value : values()) {
                if (value.intValue == modeInt) {
                    return value;
                }
            }
            // Any value with no match, such as 5, falls back to pulling from the start rather than
            // failing.
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            // MANUAL_REFRESH_ONLY attaches the footer, so a refresh started from code shows at the
            // end even though no drag is allowed.
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING,
        /**
         * Set by OverscrollHelper while a fling past an edge moves the wrapper; setState runs no
         * loading-layout callback for it.
         */
        OVERSCROLLING
    }

    /** Called when the user has pulled far enough and let go, or setRefreshing was called. */
    interface OnRefreshListener<V extends View> {
        /**
         * @param headerOrFooter true when the refresh comes from the start (header), false from
         *                       the end (footer)
         */
        void onRefresh(PullToRefreshBase<V> refreshView, boolean headerOrFooter);
    }
}
