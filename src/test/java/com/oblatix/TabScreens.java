/*
 * Completes Robolectric's TabActivity. showCurrentTab finds the window's tab host and picks
 * whichever tab host holds the specs. It fills an empty tab bar with each spec's indicator and
 * marks the current tab. It then builds the current spec's activity, parents it to the host, runs
 * it, and puts its decor view in the tab content. It can be called again after a tab change,
 * because the content is cleared each time and the bar is filled only while it is empty. The host
 * must already be set up, since its views are looked up by android ids.
 */
package com.oblatix;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Does for a TabActivity what Robolectric's tab host leaves out (it keeps the tabs as specs and starts no
 * activity in them): puts the tab indicators in the tab bar, builds the current tab's activity from its
 * spec's intent with the tab host's activity as its parent, and shows that activity's window in the tab
 * content, as TabHost and LocalActivityManager do on a phone.
 */
public final class TabScreens {

    private TabScreens() {
    }

    /** Shows the current tab of this (set up) tab activity and hands back the activity that the tab runs. */
    public static Activity showCurrentTab(TabActivity host) throws ClassNotFoundException {
        TabHost tabHost = (TabHost) host.findViewById(android.R.id.tabhost);
        // Robolectric's TabActivity.getTabHost() keeps a tab host of its own apart from the window (which shows
        // TabActivity's default one): a tab activity that adds its tabs through it has them there
        TabHost withTabs = tabSpecs(tabHost).isEmpty() ? host.getTabHost() : tabHost;
        FrameLayout content = (FrameLayout) tabHost.findViewById(android.R.id.tabcontent);
        // the tab shown before goes first, so that a tab host inside it is not taken for this one
        content.removeAllViews();
        TabWidget tabBar = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        // Filling the bar only while it is empty keeps a repeated call from adding every indicator
        // twice.
        if (tabBar.getTabCount() == 0) {
            // Robolectric keeps the indicators in the tab host itself (or, for a label, nowhere); a phone's
            // TabHost puts each in the tab bar, side by side, each tab taking an even share of its width
            for (TabHost.TabSpec spec : tabSpecs(withTabs)) {
                View indicator = shadowOf(spec).getIndicatorAsView();
                // A spec that has only a label has no indicator view, so a centred TextView is
                // made for it, with 24 pixels of padding above and below.
                if (indicator == null) {
                    TextView label = new TextView(host);
                    label.setText(shadowOf(spec).getIndicatorLabel());
                    label.setGravity(Gravity.CENTER);
                    label.setPadding(0, 24, 0, 24);
                    indicator = label;
                } else {
                    // The indicator is detached from the other tab host first, because Android
                    // refuses to add a view that already has a parent.
                    withTabs.removeView(indicator);
                }
                // A width of 0 with weight 1 splits the bar evenly; for example, three tabs on a
                // 480 pixel bar get 160 pixels each.
                indicator.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, 1));
                tabBar.addView(indicator);
            }
        }
        // The bar follows the current index of the tab host that holds the specs.
        tabBar.setCurrentTab(withTabs.getCurrentTab());

        Intent intent = shadowOf(shadowOf(withTabs).getCurrentTabSpec()).getContentAsIntent();
        // The intent must name an explicit component: a null component throws
        // NullPointerException, and a class that is not an Activity makes asSubclass throw
        // ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> tab = Robolectric.buildActivity(cls, intent);
        // The parent is set before create, so getParent returns the host from the tab activity's
        // first lifecycle call onward.
        shadowOf(tab.get()).setParent(host);
        ((ShadowActivityGroup) shadowOf(host)).setCurrentActivity(tab.get());
        // a tab's window is never made visible on its own: the tab content holds its decor view
        tab.create().start().postCreate(null).resume();
        // The tab's decor view fills the tab content in both directions.
        content.addView(tab.get().getWindow().getDecorView(), new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        return tab.get();
    }

    private static List<TabHost.TabSpec> tabSpecs(TabHost tabHost) {
        // Reads Robolectric's private tabSpecs field by reflection, so a rename of that field
        // inside Robolectric fails here.
        return ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
    }
}
