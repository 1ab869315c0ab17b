/*
 * Shows a preparation page for adding a LAN device. The title bar has a back button, and a Next
 * button opens LanDeviceListActivity.
 */
package com.oblatix.localmgt.landevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class LandevicePrepareActivity extends RootActivity {
    protected static final String TAG = "LandevicePrepareActivity";

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landevice_prepare_page);
        // Binding must come before initTitle, which uses titleBar.
        ButterKnife.bind(this);
        initTitle();
    }

    private void initTitle(){
        titleBar.setTitle(getString(R.string.personal_lan_net_device));
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        // This activity is not finished here, so going back from the list returns to this page.
        startActivity(new Intent(LandevicePrepareActivity.this, LanDeviceListActivity.class));
    }
}
