/*
 * Shows the wired-connection instructions. The from_page extra selects the first text:
 * FROM_PAGE_ROUTER shows the connect-to-router text and hides the second text, while any other
 * value, including a missing extra read as 0, shows the default introduction.
 */
package com.videogo.add.device.step;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.add.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * The page can be opened through ARouter at this path as well as by an explicit intent.
 */
@Route(path = "/adddevice/LineConnectgIntroduceActivity", extras = 5)
public class LineConnectgIntroduceActivity extends RootActivity {
    private TitleBar titleBar;
    TextView introduceText1;
    private TextView introduceText2;

    /**
     * These are the key and values for the extra that onCreate compares against.
     */
    public static String EXTRA_FROM_PAGE = "from_page";
    public static int FROM_PAGE_DEFAULT = 1;
    public static int FROM_PAGE_ROUTER = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_connecting_introduce_activity);
        introduceText1 = (TextView) findViewById(R.id.tvIntroduce1);
        introduceText2 = (TextView) findViewById(R.id.tvIntroduce2);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wired_connection);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getIntExtra(EXTRA_FROM_PAGE,0) == FROM_PAGE_ROUTER) {
            introduceText1.setText(R.string.connect_device_to_router);
            // INVISIBLE hides the second text but keeps its space in the layout.
            introduceText2.setVisibility(View.INVISIBLE);
        } else {
            introduceText1.setText(R.string.device_wificonfig_hasline_introduce);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
