/*
 * onCreate registers this instance with the application and builds one tab per TABS row, each
 * hosting its screen through an intent. It then shows the tab named in the launch intent and
 * starts the sign-in tasks. A new intent switches tabs the same way, and onDestroy unregisters the
 * instance. Tabs are always picked by tag, so a tab number is only a key into TABS, not a
 * position.
 */
package com.oblatix.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.cameralist.CameraListActivity;
import com.oblatix.localmgt.LocalMgtActivity;
import com.oblatix.message.MessageTabActivity;
import com.videogo.main.RootTabActivity;

/**
 * The main screen: a tab host with the camera list ("myvstone", tab 0), the messages ("message",
 * tab 1) and the "More" page (tab 4). The tab screens reach it with getParent(); CustomApplication
 * keeps the live instance. The extra "com.homeldlcEXTRA_MAIN_TAB" names the tab to show; the
 * camera list reads "isToAddDevice" from this screen's intent.
 */
@Route(path = "/main/MainTabActivity")
public class MainTabActivity extends RootTabActivity {

    public static final String EXTRA_MAIN_TAB = "com.homeldlcEXTRA_MAIN_TAB";

    public static final int TAB_CAMERA = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_MORE = 4;

    /** The tab host of the layout. */
    private TabHost mTabHost;
    /** The tasks that follow a sign-in on the main screen. */
    private LoginTask mLoginTask;

    /** Tab number, tag (the extra's value), label and screen of each tab. */
    private static final Object[][] TABS = {
            {TAB_CAMERA, "myvstone", R.string.tab_cameras, CameraListActivity.class},
            {TAB_MESSAGE, "message", R.string.tab_message, MessageTabActivity.class},
            {TAB_MORE, "more", R.string.tab_more, LocalMgtActivity.class},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        if (getApplication() instanceof CustomApplication) {
            ((CustomApplication) getApplication()).setMainTabActivity(this);
        }
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // The local activity manager lets the tabs host whole activities, which the intent content
        // below needs.
        mTabHost.setup(getLocalActivityManager());
        TabHost tabHost = mTabHost;
        for (Object[] tab : TABS) {
            View indicator = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, tabHost.getTabWidget(), false);
            ((TextView) indicator.findViewById(R.id.main_tab_label)).setText((Integer) tab[2]);
            if ((Integer) tab[0] != TAB_MESSAGE) {
                // Only the message tab's indicator keeps the id message_no_tv, so a lookup by that
                // id reaches its badge and not a copy in another tab.
                indicator.findViewById(R.id.message_no_tv).setId(View.NO_ID);
            }
            tabHost.addTab(tabHost.newTabSpec((String) tab[1]).setIndicator(indicator)
                    .setContent(new Intent(this, (Class<?>) tab[3])));
        }
        showTab(getIntent());
        // after sign-in: offers to link this phone to the account (once), as LoginTask decides
        mLoginTask = new LoginTask(this);
        mLoginTask.startTerminalTask();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so screens that read this screen's intent later see
        // the newest extras.
        setIntent(intent);
        showTab(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if the application still holds this instance, so a newer main screen
        // registered in the meantime is not cleared.
        if (getApplication() instanceof CustomApplication
                && ((CustomApplication) getApplication()).getMainTabActivity() == this) {
            ((CustomApplication) getApplication()).setMainTabActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Brings the tab with this number to the front (a tab screen calls it when it resumes, so the
     * bar shows the screen in front).
     */
    public void setTabClicked(int tabNumber) {
        for (Object[] tab : TABS) {
            // Example: 4 matches the "more" row, which is the third tab, and selects tag "more". A
            // number with no row changes nothing.
            if ((Integer) tab[0] == tabNumber) {
                selectTab((String) tab[1]);
            }
        }
    }

    private void showTab(Intent intent) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_MAIN_TAB);
        // A missing or empty extra keeps the current tab.
        if (!TextUtils.isEmpty(tag)) {
            selectTab(tag);
        }
    }

    private void selectTab(String tag) {
        TabHost tabHost = mTabHost;
        // Skips when the tag is already current, so a tab screen that calls setTabClicked on
        // resume does not select itself again.
        if (!tag.equals(tabHost.getCurrentTabTag())) {
            tabHost.setCurrentTabByTag(tag);
        }
    }
}
