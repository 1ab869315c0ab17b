/*
 * Screen that asks the user to turn on device location services during Wi-Fi setup. onCreate
 * registers the activity by class name in ActivityStack, inflates the permission layout, binds its
 * views and sets location-service texts on them. The next button opens the system location
 * settings with request code 1315. When that screen returns, onActivityResult sets the result from
 * WifiConfigUtil.isLocationEnabled and, only if location is on, posts
 * AddLocationPermisionEvent(true) and finishes. "Not now" sets a cancelled result, posts the event
 * with false and finishes.
 */
package com.videogo.add.device.wificonfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.R;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.common.ActivityStack;
import com.videogo.eventbus.add.AddLocationPermisionEvent;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 开启位置服务界面
 */
public class AutowifiOpenLocationServiceActivity extends RootActivity{

    @BindView(R.id.topTip)
    TextView mTopTip;
    @BindView(R.id.btnNext)
    Button mBtnNext;
    @BindView(R.id.icon_img)
    ImageView mIconImg;
    @BindView(R.id.not_now)
    TextView mNotNow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The key is the class name, so other code can look up this exact activity on the stack.
        ActivityStack.getInstance().putNamedActivity(AutowifiOpenLocationServiceActivity.class.getName(), this);
        super.onCreate(savedInstanceState);
        // This layout is shared with the permission screen; the texts set below adapt it to
        // location services.
        setContentView(R.layout.activity_location_permission);
        // Binding must come after setContentView, or the required views would not be found.
        ButterKnife.bind(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.add_open_location_service);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The HTML <u> tag underlines the "not now" text so it reads as a link.
        mNotNow.setText(Html.fromHtml("<u>"
                + getResources().getString(R.string.add_not_now) + "</u>"));
        mTopTip.setText(R.string.add_open_location_service_tip);
        mBtnNext.setText(R.string.add_set_location_service);
        mIconImg.setImageResource(R.drawable.icn_location);
    }

    @OnClick({R.id.btnNext, R.id.not_now})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btnNext) {
            //跳设置里面开启定位服务
            Intent mIntent = new Intent();
            mIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // 1315 is the request code that onActivityResult checks for.
            startActivityForResult(mIntent, 1315);
        } else if (id == R.id.not_now) {
            // Listeners get false both through the activity result and through the event.
            setResult(Activity.RESULT_CANCELED);
            EventBus.getDefault().post(new AddLocationPermisionEvent(false));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1315) {
            // If location is still off, the result is cancelled but the screen stays open, so the
            // user can retry or pick "not now".
            setResult(WifiConfigUtil.isLocationEnabled(this) ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            if (WifiConfigUtil.isLocationEnabled(this)) {
                EventBus.getDefault().post(new AddLocationPermisionEvent(true));
                finish();
            }
        }
    }
}
