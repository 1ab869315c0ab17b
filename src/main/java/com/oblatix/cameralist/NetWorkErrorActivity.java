/*
 * Shows the network error page and closes itself when its close button is tapped.
 */
package com.oblatix.cameralist;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblatix.R;
import com.videogo.main.RootActivity;

public class NetWorkErrorActivity extends RootActivity implements View.OnClickListener {
	private Button mCancelBtn = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_error_page);
		// Must follow setContentView, since the button is looked up in the layout it inflates.
		findViews();
	}
	
	/**
	 * @category 寻找控件
	 */
	private void findViews(){
		mCancelBtn = (Button) findViewById(R.id.close_btn);
		
		mCancelBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
