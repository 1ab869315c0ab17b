/*
 * Puts the refreshable view in a FrameLayout between a header and a footer, hides both past the
 * edges with negative padding, and scrolls the whole view to reveal them. onInterceptTouchEvent
 * decides when a drag becomes a pull. onTouchEvent feeds moves to pullEvent, which scrolls by the
 * finger distance over FRICTION and moves the state between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. On release, setState drives the loading layouts, the animated scroll and the
 * refresh listener. updateUIForMode keeps mode, currentMode and the attached layouts in step and
 * must run after any change to them.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogosdk.R;

/**
 * A view that wraps a scrollable view (the refreshable view) and lets the user pull it past its
 * start or end to refresh. The header and footer come from a {@link LoadingLayoutCreator}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh {

    /** How much of the finger's movement becomes pull. */
    static final float FRICTION = 2.0f;

    /**
     * Length in ms of each animated scroll; SmoothScrollRunnable divides elapsed time by it.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Makes the header (headerOrFooter true) and the footer of a pull-to-refresh view. */
    public interface LoadingLayoutCreator {
        LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation);
    }

    /** Told how far the user pulls, as a share of the loading layout's size. */
    public interface OnPullPercentListener {
        void onPullPercent(float percent);
    }

    /** The header-side loading layouts. */
    public static class LoadingLayoutGroup {
        public final LoadingLayout[] layouts;

        LoadingLayoutGroup(LoadingLayout[] layouts) {
            this.layouts = layouts;
        }
    }

    /** The wrapped scrollable view. */
    public T refreshableView;

    /**
     * Without a listener, a released pull resets instead of refreshing.
     */
    public OnRefreshListener onRefreshListener;

    public OnPullPercentListener onPullPercentListener;

    /**
     * Change it through setState so the matching callbacks run; assigning it directly skips them.
     */
    public State state = State.RESET;

    /** The mode asked for. */
    public Mode mode = Mode.PULL_FROM_START;

    /** The end being pulled now (PULL_FROM_START or PULL_FROM_END). */
    protected Mode currentMode;

    /** When off, no pull starts. */
    public boolean refreshEnabled = true;

    /** When off, the end does not refresh (no more data). */
    protected boolean footerRefreshEnabled = true;

    /** Whether the loading layout stays shown while refreshing. */
    public boolean showViewWhileRefreshing = true;

    /**
     * When false, a refresh in progress swallows touch moves so the list cannot scroll; read from
     * ptrScrollingWhileRefreshingEnabled.
     */
    protected boolean scrollingWhileRefreshingEnabled = false;

    /**
     * setHeaderScroll makes layouts VISIBLE only while this is true; onReset sets it back to true.
     */
    protected boolean layoutVisibilityChangesEnabled = true;

    /**
     * Package-private so OverscrollHelper can read it; read from ptrOverScroll.
     */
    boolean overScrollEnabled = true;

    /**
     * True from the move that crosses the slop until up or cancel; while it is true, every event
     * is intercepted.
     */
    protected boolean isBeingDragged = false;

    /**
     * Together with the mode, these decide whether updateUIForMode attaches the header and footer.
     */
    protected boolean headerLayoutEnabled = true;

    protected boolean footerLayoutEnabled = true;

    public LoadingLayoutCreator loadingLayoutCreator;

    protected LoadingLayout headerLayout;

    protected LoadingLayout footerLayout;

    /** The loading layout of the current or last pull. */
    public LoadingLayout loadingLayout;

    private FrameLayout refreshableViewWrapper;

    /**
     * Distance in pixels a finger must move before a gesture counts as a drag.
     */
    private int touchSlop;
    /**
     * initialMotion is the down point and the origin of the pull distance; lastMotion is the
     * latest point taken.
     */
    private float lastMotionX, lastMotionY;
    private float initialMotionX, initialMotionY;

    /**
     * The running scroll animation, stopped before a new one starts.
     */
    private SmoothScrollRunnable currentSmoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs from the constructor before subclass fields are set, so getScrollOrientation and
        // createRefreshableView must not depend on subclass instance fields.
        setOrientation(getScrollOrientation() == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        SkinTypedArray a = SkinTypedArray.obtainStyledAttributes(context, attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // Read only when the attribute is present; otherwise the PULL_FROM_START default
            // stays.
            mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
        }

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView skips the override below, which would put the wrapper inside the
        // refreshable view; index -1 appends.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
            Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
            if (background != null) {
                refreshableView.setBackgroundDrawable(background);
            }
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrOverScroll)) {
            overScrollEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrOverScroll, true);
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
            scrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
        }
        // Runs before recycle, so subclasses must read what they need there and must not keep the
        // array.
        handleStyledAttributes(a);
        a.recycle();

        // The default creator; this call also builds the first header and footer and attaches them
        // according to the mode, so they exist once the constructor ends.
        setLoadingLayoutCreator(new LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation) {
                return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context);
            }
        });
    }

    // ---- for subclasses ----

    public abstract Orientation getScrollOrientation();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Reads the subclass's own attributes. */
    protected void handleStyledAttributes(SkinTypedArray a) {
    }

    /**
     * The framework's other addView overloads all end in this one, so children declared inside
     * this view in a layout file land in the refreshable view. This class therefore adds its own
     * children with super.addView.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children given in a layout go into the refreshable view when it is a ViewGroup.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    // ---- public API ----

    public void setMode(Mode mode) {
        // An unchanged mode skips the re-layout.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public Mode getMode() {
        return mode;
    }

    public void setLoadingLayoutCreator(LoadingLayoutCreator loadingLayoutCreator) {
        // The creator must not be null; old layouts are detached first, then new ones are built
        // and attached according to the mode.
        this.loadingLayoutCreator = loadingLayoutCreator;
        if (headerLayout != null && headerLayout.getParent() == this) {
            removeViewInternal(headerLayout);
        }
        if (footerLayout != null && footerLayout.getParent() == this) {
            removeViewInternal(footerLayout);
        }
        headerLayout = loadingLayoutCreator.create(getContext(), true, getScrollOrientation());
        footerLayout = loadingLayoutCreator.create(getContext(), false, getScrollOrientation());
        // The default until a pull from the end points it at the footer.
        loadingLayout = headerLayout;
        updateUIForMode();
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /** Shows the header as refreshing and calls the refresh listener, as if the user had pulled. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // A second call while refreshing does nothing; doScroll false runs the refresh without
        // moving to reveal the layout.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** Ends the refresh: the loading layout goes back and the view returns to rest. */
    public final void onRefreshComplete() {
        // Only REFRESHING and MANUAL_REFRESHING end here; an OVERSCROLLING state, for example, is
        // left alone.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public void setFooterRefreshEnabled(boolean enabled) {
        footerRefreshEnabled = enabled;
        // This also detaches the footer through updateUIForMode, while footerRefreshEnabled stops
        // isReadyForPull from allowing a pull at the end.
        footerLayoutEnabled = enabled;
        updateUIForMode();
    }

    /** The header-side loading layouts, whose last refresh time the lists set. */
    public LoadingLayoutProxy getLoadingLayoutProxy() {
        // Holds only the header, and nothing when the mode does not show a header.
        return createLoadingLayoutProxy(true, false);
    }

    public LoadingLayoutGroup getLoadingLayoutGroup() {
        LoadingLayoutProxy proxy = createLoadingLayoutProxy(true, false);
        // Array order follows the proxy's insertion order.
        return new LoadingLayoutGroup(proxy.loadingLayouts.toArray(new LoadingLayout[0]));
    }

    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    // ---- state ----

    public final void setState(State newState, Object... params) {
        // The state is stored before the callback runs, so callbacks see the new state; for the
        // refreshing states, params[0] is an optional Boolean doScroll.
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // Missing or non-Boolean params count as true; setState(REFRESHING, false)
                // refreshes without scrolling.
                boolean doScroll = params.length == 0 || !(params[0] instanceof Boolean) || (Boolean) params[0];
                onRefreshing(doScroll);
                break;
            case OVERSCROLLING:
            default:
                break;
        }
    }

    protected void onPullToRefresh() {
        // currentMode picks the layout: the footer for a pull from the end, otherwise the header.
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        if (layout != null) {
            layout.pullToRefresh();
        }
    }

    protected void onReleaseToRefresh() {
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        if (layout != null) {
            layout.releaseToRefresh();
        }
    }

    protected void onRefreshing(final Boolean doScroll) {
        // Every attached end shows refreshing, not just the one pulled.
        if (mode.showHeaderLoadingLayout() && headerLayout != null) {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout() && footerLayout != null) {
            footerLayout.refreshing();
        }
        // currentMode is null here, or a mode that allows no pull, since updateUIForMode copies
        // DISABLED or MANUAL_REFRESH_ONLY into it. PULL_FROM_END and MANUAL_REFRESH_ONLY then map
        // to the end, and every other mode maps to the start.
        if (currentMode == null || !currentMode.permitsPullToRefresh()) {
            currentMode = mode == Mode.PULL_FROM_END || mode == Mode.MANUAL_REFRESH_ONLY ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
        if (doScroll && showViewWhileRefreshing) {
            // Scrolls just far enough to show the whole layout; e.g. a 120 px header gives -120.
            smoothScrollTo(currentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
        } else if (doScroll) {
            smoothScrollTo(0);
        }
        // Runs right away; the scroll itself is only posted, so the listener is called before
        // anything moves.
        callRefreshListener();
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            // true means the header end, false the footer.
            onRefreshListener.onRefresh(this, currentMode != Mode.PULL_FROM_END);
        }
    }

    protected void onReset() {
        isBeingDragged = false;
        layoutVisibilityChangesEnabled = true;
        if (headerLayout != null) {
            headerLayout.reset();
        }
        if (footerLayout != null) {
            footerLayout.reset();
        }
        // The scroll back is animated, and the state is already RESET while it runs.
        resetScroll();
    }

    protected void resetScroll() {
        smoothScrollTo(0);
    }

    // ---- layout ----

    private void removeViewInternal(View view) {
        super.removeView(view);
    }

    protected void updateUIForMode() {
        // Layouts take the full cross axis and wrap on the scroll axis.
        LinearLayout.LayoutParams lp = getScrollOrientation() == Orientation.HORIZONTAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (headerLayout != null) {
            // Removing and re-adding keeps the header at index 0 and the footer last, and leaves
            // out any layout the mode or the enabled flags exclude.
            if (headerLayout.getParent() == this) {
                removeViewInternal(headerLayout);
            }
            if (mode.showHeaderLoadingLayout() && headerLayoutEnabled) {
                super.addView(headerLayout, 0, lp);
            }
        }
        if (footerLayout != null) {
            if (footerLayout.getParent() == this) {
                removeViewInternal(footerLayout);
            }
            if (mode.showFooterLoadingLayout() && footerLayoutEnabled) {
                super.addView(footerLayout, -1, lp);
            }
        }
        // The padding must follow the attach and detach just done.
        refreshLoadingViewsSize();
        // BOTH starts at the start end; other modes are copied as they are, and onRefreshing maps
        // the ones that allow no pull.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layouts may have new sizes.
        refreshLoadingViewsSize();
        // The refreshable view fills the whole visible area.
        ViewGroup.LayoutParams lp = refreshableViewWrapper.getLayoutParams();
        if (getScrollOrientation() == Orientation.HORIZONTAL) {
            // The change is posted because this runs inside a layout pass; the next pass gives the
            // wrapper its new size.
            if (lp.width != w) {
                lp.width = w;
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        } else if (lp.height != h) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /** Hides the header and footer past the edges with negative padding. */
    protected final void refreshLoadingViewsSize() {
        // Each side's padding is minus that layout's size; e.g. a 120 px header gives top padding
        // -120, and a detached layout leaves 0.
        int start = headerLayout != null && headerLayout.getParent() == this ? -getHeaderSize() : 0;
        int end = footerLayout != null && footerLayout.getParent() == this ? -getFooterSize() : 0;
        if (getScrollOrientation() == Orientation.HORIZONTAL) {
            setPadding(start, getPaddingTop(), end, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), start, getPaddingRight(), end);
        }
    }

    protected final int getHeaderSize() {
        // Each call re-measures the layout, so the value follows changes to its content.
        return headerLayout == null ? 0 : headerLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return footerLayout == null ? 0 : footerLayout.getContentSize();
    }

    /** Scrolls the wrapper: negative shows the header, positive the footer. */
    protected final void setHeaderScroll(int value) {
        int maximumPullScroll = getMaximumPullScroll();
        // Clamps to half this view's size along the axis; e.g. a view 1000 px high allows -500 to
        // 500, so a pull of -700 stops at -500.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        if (layoutVisibilityChangesEnabled) {
            if (value < 0 && headerLayout != null) {
                // A layout hidden earlier is shown again once the scroll reveals its side.
                headerLayout.setVisibility(VISIBLE);
            } else if (value > 0 && footerLayout != null) {
                footerLayout.setVisibility(VISIBLE);
            }
        }
        if (getScrollOrientation() == Orientation.HORIZONTAL) {
            // scrollTo on this view shifts all its children, the wrapper and the layouts together,
            // rather than scrolling the list's content.
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private int getMaximumPullScroll() {
        int size = getScrollOrientation() == Orientation.HORIZONTAL ? getWidth() : getHeight();
        // size / FRICTION, rounded: a 1000 px view gives 500.
        return Math.round(size / FRICTION);
    }

    protected final void smoothScrollTo(int scrollValue) {
        if (currentSmoothScrollRunnable != null) {
            // Stopping the old animation keeps two runnables from scrolling at once.
            currentSmoothScrollRunnable.stop();
        }
        int oldScrollValue = getScrollOrientation() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
        // Nothing is posted when the view is already at the target.
        if (oldScrollValue != scrollValue) {
            currentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, scrollValue);
            post(currentSmoothScrollRunnable);
        }
    }

    // ---- touch ----

    private boolean isReadyForPull() {
        // DISABLED and MANUAL_REFRESH_ONLY never allow a drag.
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return footerRefreshEnabled && isReadyForPullEnd();
            case BOTH:
                // In BOTH, either ready end allows the drag; the direction check below decides
                // which one starts.
                return (footerRefreshEnabled && isReadyForPullEnd()) || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Not claiming the event lets the child handle the gesture normally.
        if (!refreshEnabled || !mode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Ends any drag; returning false lets the child see the release.
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            // Once a drag has started, every later event is taken.
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    // Taking the moves blocks list scrolling during a refresh.
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff, oppositeDiff;
                    if (getScrollOrientation() == Orientation.HORIZONTAL) {
                        // lastMotion is updated only at down and at drag start, so diff is the
                        // distance from the down point.
                        diff = x - lastMotionX;
                        oppositeDiff = y - lastMotionY;
                    } else {
                        diff = y - lastMotionY;
                        oppositeDiff = x - lastMotionX;
                    }
                    final float absDiff = Math.abs(diff);
                    // Example with a slop of 16: dy 20 and dx 5 start a pull, but dy 20 and dx 25
                    // do not, because that gesture is mostly sideways.
                    if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
                        // A positive diff (down or right) pulls the start and a negative one the
                        // end; isReadyForPull may have passed on the other end, so this end is
                        // checked again.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                // Other modes keep the currentMode set by updateUIForMode.
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && footerRefreshEnabled && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // Both points are reset so a new gesture measures from here.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!refreshEnabled || !mode.permitsPullToRefresh()) {
            return false;
        }
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            // Consumes every touch so nothing underneath reacts during the refresh.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            // A down flagged as touching a screen edge is not taken.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    // Claiming the down keeps the rest of the gesture coming here when no child
                    // took it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        // A pull past the threshold refreshes only when a listener exists;
                        // otherwise it falls through to RESET.
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        // When scrolling while refreshing is allowed, a drag during a refresh just
                        // scrolls back to 0, and the state stays refreshing.
                        smoothScrollTo(0);
                        return true;
                    }
                    // A pull released short of the threshold goes back to rest.
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Moves the wrapper with the finger and switches between pull and release states. */
    private void pullEvent() {
        final float initialMotionValue, lastMotionValue;
        if (getScrollOrientation() == Orientation.HORIZONTAL) {
            initialMotionValue = initialMotionX;
            lastMotionValue = lastMotionX;
        } else {
            initialMotionValue = initialMotionY;
            lastMotionValue = lastMotionY;
        }
        final int newScrollValue;
        final int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            // A pull from the end keeps only upward or leftward movement; e.g. a down at 800 and a
            // finger now at 600 give round(200 / 2) = 100, and movement the other way gives 0.
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = getFooterSize();
            loadingLayout = footerLayout;
        } else {
            // The header side keeps only the opposite direction; e.g. moving from 300 to 540 gives
            // round(-240 / 2) = -120.
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = getHeaderSize();
            loadingLayout = headerLayout;
        }
        setHeaderScroll(newScrollValue);

        // While refreshing, the wrapper still follows the finger, but no pull feedback or state
        // change happens.
        if (newScrollValue != 0 && !isRefreshing()) {
            // Example: a scroll of -120 over a 120 px header gives 1.0; a zero-sized layout
            // reports 0 instead of dividing by zero.
            float scale = itemDimension == 0 ? 0 : Math.abs(newScrollValue) / (float) itemDimension;
            if (loadingLayout != null) {
                loadingLayout.onPull(scale);
            }
            if (onPullPercentListener != null) {
                onPullPercentListener.onPullPercent(scale);
            }
            // Reaching exactly the layout's size still counts as pull, but -121 with a 120 px
            // header switches to RELEASE_TO_REFRESH; pulling back under the size switches back.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Animates this view's scroll between two values by re-posting itself every 16 ms on this
     * view's message queue until it reaches the target or stop is called.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator = new DecelerateInterpolator();
        private final int scrollToY;
        private final int scrollFromY;
        private boolean continueRunning = true;
        /**
         * -1 means the animation has not started yet.
         */
        private long startTime = -1;
        private int currentY = -1;

        SmoothScrollRunnable(int fromY, int toY) {
            scrollFromY = fromY;
            scrollToY = toY;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                // The first run only records the start time; movement begins on the next frame.
                startTime = System.currentTimeMillis();
            } else {
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / SMOOTH_SCROLL_DURATION_MS;
                // Elapsed time becomes per mille of the duration, clamped to 0..1000. For example,
                // 100 ms is 500, the decelerate curve turns that into 0.75, and a scroll from -120
                // to 0 lands at -120 - round(-120 x 0.75) = -30.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((scrollFromY - scrollToY) * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = scrollFromY - deltaY;
                setHeaderScroll(currentY);
            }
            // At 200 ms the curve reaches 1 and currentY equals the target, which ends the loop.
            if (continueRunning && scrollToY != currentY) {
                postDelayed(this, 16);
            }
        }

        void stop() {
            continueRunning = false;
            // Removing the queued callback keeps an already posted frame from running.
            removeCallbacks(this);
        }
    }
}
