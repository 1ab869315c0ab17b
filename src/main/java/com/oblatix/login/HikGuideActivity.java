/*
 * Guide screen that shows a HikGuideView at a chosen position and reveals a layout with register
 * and login buttons only when position 4 is selected. The starting position comes from the pos
 * extra and defaults to 1. Tapping an area of the guide view shows or hides the button layout by
 * the same rule. Register opens the first registration step on top of this screen, while login
 * opens LoginActivity and finishes this one; finish releases the guide view's bitmaps before
 * closing.
 */
package com.oblatix.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.oblatix.register.NewRegStepOneActivity;
import com.oblatix.widget.HikGuideView;
import com.videogo.main.RootActivity;
import com.videogo.util.Utils;

public class HikGuideActivity extends RootActivity{
	
	private HikGuideView hikGuideView;
	private LinearLayout guideLayout;
	private Button registerBtn;
	private Button loginBtn;
	private int position;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hik_guide_view);
        
        guideLayout = (LinearLayout)findViewById(R.id.guide_layout);
        guideLayout.setVisibility(View.GONE);	
        hikGuideView = (HikGuideView)findViewById(R.id.hik_guide_view);
        // Defaults to 1 when the extra is absent, so the button layout stays hidden.
        position = getIntent().getIntExtra("pos", 1);
        hikGuideView.setSelectPosition(position);
        hikGuideView.setOnRotationClickListener(new HikGuideView.OnRotationClickListener() {
			
			@Override
			public void onRightComputerListener() {
				
			}
			
			@Override
			public void onLeftComputerListener() {
			
			}
			
			@Override
			public void onItemAreaListener(int item) {
				// For item 4, the layout's bottom margin is set to the guide view's getHikBottom
				// value, or to 70dp converted to pixels when the view has been released; every
				// other item hides the layout.
				if(item == 4){
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, hikGuideView == null ? com.videogo.util.Utils.dip2px(HikGuideActivity.this, 70.0F) : (int)hikGuideView.getHikBottom());	
					guideLayout.setLayoutParams(layoutParams);
					guideLayout.setVisibility(View.VISIBLE);
				}else{
					guideLayout.setVisibility(View.GONE);
				}				
			}

		});
        registerBtn = (Button)findViewById(R.id.register_btn);
        
        loginBtn = (Button)findViewById(R.id.login_btn);
        initListener();
        
        //延迟 300ms 后按 hik 底部位置显示引导布局
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Applies the same placement rule as the area listener, once, to the starting
				// position.
				if(position == 4){
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, hikGuideView == null ? Utils.dip2px(HikGuideActivity.this, 70.0F) : (int)hikGuideView.getHikBottom());	
					guideLayout.setLayoutParams(layoutParams);
					guideLayout.setVisibility(View.VISIBLE);
				}else{
					guideLayout.setVisibility(View.GONE);
				}					
			}		
		}, 300);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
    
    private void initListener() {
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HikGuideActivity.this, NewRegStepOneActivity.class);
	    		startActivity(intent);				
			}
		});
		
		loginBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HikGuideActivity.this, LoginActivity.class);
				startActivity(intent);
				// Finishing here removes the guide from the back stack, unlike the register path.
				finish();
			}
		});
	}


	@Override
    public void finish() {
		// Releases the guide bitmaps and drops the reference, after which the margin code above
		// takes the 70dp fallback.
		if (hikGuideView != null) {
			hikGuideView.clearBitmap();
			hikGuideView = null;
		}
		super.finish();
    }
}
