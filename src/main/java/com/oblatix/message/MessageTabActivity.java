/*
 * Hosts the alarm and leave-message screens as tabs and keeps one multi-select flag for them.
 * Children report through setCheckModeButtonVisibility whether their tab has anything to select.
 * The options menu is rebuilt from that flag array and the current tab. Selecting the menu item
 * hands the new mode to the activity in front through ICheckMode.
 */
package com.oblatix.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.oblatix.R;
import com.videogo.main.RootTabActivity;
import com.videogo.message.ICheckMode;

/**
 * Hosts the alarm list (tab 0) and the leave-message list (tab 1) and the multi-select switch
 * they share: a child tells which tab may offer it, and the switch is passed to the child in
 * front.
 */
public class MessageTabActivity extends RootTabActivity {

    /**
     * Id of the single options menu item.
     */
    private static final int MENU_CHECK_MODE = 1;

    /** Whether each tab has items that can be selected. */
    private final boolean[] mCheckModeButtonVisible = new boolean[2];

    private boolean mCheckMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("alarm")
                .setIndicator(getString(R.string.message_split_alarm))
                .setContent(new Intent(this, MessageActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("leave")
                .setIndicator(getString(R.string.message_split_leavemessage))
                .setContent(new Intent(this, LeaveMessageListActivity.class)));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Selection does not carry over to the other tab.
                setCheckMode(false);
                // Rebuilds the menu for the new tab's flag.
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Shows or hides the multi-select switch for one tab (0 alarms, 1 leave messages); hiding it
     * on the tab in front also leaves multi-select.
     */
    public void setCheckModeButtonVisibility(int tab, boolean visible) {
        // Out-of-range tabs are ignored without an error.
        if (tab < 0 || tab >= mCheckModeButtonVisible.length) {
            return;
        }
        mCheckModeButtonVisible[tab] = visible;
        // Only the tab in front changes the menu; other tabs just record their flag.
        if (tab == getTabHost().getCurrentTab()) {
            if (!visible) {
                setCheckMode(false);
            }
            invalidateOptionsMenu();
        }
    }

    /**
     * Turns multi-select on or off in the tab in front.
     */
    public void setCheckMode(boolean checkMode) {
        // The flag is set even when the child is not an ICheckMode, so the menu label still
        // follows it.
        mCheckMode = checkMode;
        Activity current = getCurrentActivity();
        if (current instanceof ICheckMode) {
            ((ICheckMode) current).setCheckMode(checkMode);
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on every prepare. The item appears only when the current
        // tab's flag is set and reads cancel while multi-select is on.
        menu.clear();
        int tab = getTabHost().getCurrentTab();
        if (tab >= 0 && tab < mCheckModeButtonVisible.length && mCheckModeButtonVisible[tab]) {
            menu.add(0, MENU_CHECK_MODE, 0, mCheckMode ? R.string.cancel : R.string.localmgt_management_txt);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CHECK_MODE) {
            setCheckMode(!mCheckMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
