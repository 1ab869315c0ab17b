/*
 * Shows the sub-account message tab. onCreate loads its layout and titles the bar, and onResume
 * marks tab 1 as clicked in the hosting MainTabActivity.
 */
package com.oblatix.main;

import android.os.Bundle;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class SubAccountMessageActivity extends RootActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_account_tab_message);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.tab_message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getParent is non-null only when this activity is embedded in a tab host; when it runs
        // alone, the tab highlight step is skipped.
        if ((getParent() != null) && (getParent() instanceof MainTabActivity)) {
            MainTabActivity mainTabActivity = (MainTabActivity) getParent();
            mainTabActivity.setTabClicked(1);
        }
    }
}
