/*
 * Shows every React Native bundle known to BundleManager as a table, one row per bundle with its
 * name and version. onCreate inflates the layout and binds views with ButterKnife, then
 * initTitleBar sets the title and back button and fills the table.
 */
package com.videogo.reactnative;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.videogo.ezhybridnativesdk.nativemodules.BundleManager;
import com.videogo.ezhybridnativesdk.nativemodules.update.BundleInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.Map;

public class RnBundleActivity extends BaseActivity{
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.rn_bundle_table)
    TableLayout rnBundleTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_bundle);
        // Binding must come before initTitleBar, because titleBar and rnBundleTable stay null
        // until ButterKnife assigns them.
        ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTitle("RN Bundle");
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RnBundleActivity.this.onBackPressed();
            }
        });

        // Rows follow the iteration order of the map BundleManager returns; an empty map leaves
        // the table with no rows.
        for (Map.Entry<String, BundleInfo> entry : BundleManager.getBundleInfoMap().entrySet()) {
            final BundleInfo bundleInfo = entry.getValue();
            String bundleName = bundleInfo.name;
            String bundleVersion = bundleInfo.version;

            TableRow tableRow = new TableRow(this);
            Drawable drawable = getResources().getDrawable(R.drawable.line_h);
            tableRow.setDividerDrawable(drawable);
            // Draws the divider before the first cell, between cells and after the last one.
            tableRow.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
            tableRow.setOrientation(LinearLayout.HORIZONTAL);

            addBundleCell(tableRow, bundleName, bundleVersion);
            // The version cell uses the bundle name as its content description, and the name cell
            // uses the version, so each cell describes the other column.
            addBundleCell(tableRow, bundleVersion, bundleName);

            rnBundleTable.addView(tableRow);
        }
    }

    private void addBundleCell(TableRow tableRow, String cellText, CharSequence cellTag) {
        TextView textView = new TextView(this);
        // 8 dp is converted to pixels for the current screen density, so the padding looks the
        // same on every screen.
        int padding = Utils.dip2px(this, 8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(cellText);
        textView.setContentDescription(cellTag);
        tableRow.addView(textView);
    }
}
