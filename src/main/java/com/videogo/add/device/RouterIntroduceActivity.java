/*
 * Shows a router introduction screen whose config button opens the serial-number search screen.
 * That launch forwards every extra this activity received, plus a flag marking the router
 * introduction as the origin. Leaving through back, by the title-bar button or the system key,
 * posts a ClearRouterFlagEvent on the default EventBus so that subscribers can drop their router
 * flag.
 */
package com.videogo.add.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.videogo.add.R;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.eventbus.ClearRouterFlagEvent;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 路由器简介页面
 */

public class RouterIntroduceActivity extends RootActivity{

    /** 获得此activity 从哪个页面跳转的 key*/
    public static String fromPage = "FromPage";

    private TitleBar titleBar;
    private Button btnConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_router_introduce);

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.setTitle(R.string.auto_wifi_cer_config_title);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the title-bar back through onBackPressed means it also posts the
                // clear-flag event.
                onBackPressed();
            }
        });

        btnConfig = (Button) findViewById(R.id.btnConfig);
        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RouterIntroduceActivity.this, SeriesNumSearchActivity.class);
                // Copying the incoming extras keeps whatever the earlier pages passed along
                // available to the search screen.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("isFromRouterIntroduce", true); // 标记从路由器简介页跳转
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The event is posted after the activity starts finishing, so it is sent for each back
        // press that reaches this override.
        super.onBackPressed();
        //通知清除路由器标记
        EventBus.getDefault().post(new ClearRouterFlagEvent());
    }
}
