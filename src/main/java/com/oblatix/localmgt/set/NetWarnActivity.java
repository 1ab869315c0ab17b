/*
 * Lets the user pick a flow warning threshold in MB from six fixed choices and hands the choice
 * back to the calling activity as the int extra "flow_value". onCreate inflates the layout, then
 * runs findViews, initUI and setListener in that order, because initUI needs mFlowLv and
 * setListener needs both views. The incoming "flow_value" seeds mFlowValue, which the adapter uses
 * to mark the current row. Every exit path (a row tap, the back button or the back key) returns
 * RESULT_OK with mFlowValue.
 */
package com.oblatix.localmgt.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒流量页。<br>
 */
public class NetWarnActivity extends RootActivity {
	private final String TAG = "NetWarnActivity";

	//返回按钮
	private ImageView mBackBtn = null;
	//列表
	private ListView mFlowLv = null;
	//流量档次
	private List<String> mFlowList = null;
	private NetWarnAdapter mAdapter = null;
	private Bundle mBundle = null;
	
	//当前选中的流量值
	private int mFlowValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.net_warn_page);

		findViews();
		initUI();
		setListener();
	}

	/**
	 * 对控件进行实例化。<br>
	 */
	private void findViews() {

		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mFlowLv = (ListView) findViewById(R.id.flowlist_lv);

	}

	/**
	 * 界面初始化。<br>
	 */
	private void initUI() {
		//获得参数
		mBundle = getIntent().getExtras();
		// Without extras, or without the key, mFlowValue stays 0; no row parses to 0, so no
		// checkmark shows at first.
		if(mBundle != null){
			mFlowValue = mBundle.getInt("flow_value");
		}
		//初始化流量数据
		mFlowList = new ArrayList<String>();
		// 可选的流量档次
		mFlowList.add("5");
		mFlowList.add("10");
		mFlowList.add("15");
		mFlowList.add("20");
		mFlowList.add("30");
		mFlowList.add("50");
		if(mFlowLv != null) {
			mAdapter = new NetWarnAdapter(this, mFlowList, mFlowValue);
			mAdapter.setFlowList(mFlowList);
			mFlowLv.setAdapter(mAdapter);
		}
	}

	/**
	 * 设置监听器。<br>
	 */
	private void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving without tapping a row returns the value the page was opened with.
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("flow_value", mFlowValue);
				intent.putExtras(b);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		// ListView Item点击事件响应
		mFlowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.debugLog(TAG, "setListener->onItemClick" + ":" + "postion:" + String.valueOf(position));
				// 更新流量选择数据适配器
				mAdapter.setSelectPos(position);
				mAdapter.notifyDataSetChanged();
				//更新流量值
				switch(position){
				// Positions map to the same values, in the same order, as the strings added in
				// initUI; reordering one list without the other would return a value different
				// from the tapped row. Any position outside 0 to 5 yields 0.
				case 0:
					mFlowValue = 5;
					break;
				case 1:
					mFlowValue = 10;
					break;
				case 2:
					mFlowValue = 15;
					break;
				case 3:
					mFlowValue = 20;
					break;
				case 4:
					mFlowValue = 30;
					break;
				case 5:
					mFlowValue = 50;
					break;
				default:
					mFlowValue = 0;
					break;
				}
				// A tap both redraws the checkmark and ends the page at once, so the result
				// carries the tapped value; for example, row 4 returns 30.
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("flow_value", mFlowValue);
				intent.putExtras(b);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮，更新流量值后退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("flow_value", mFlowValue);
			intent.putExtras(b);
			setResult(Activity.RESULT_OK, intent);
			finish();
			// Returning true consumes the back key, so the superclass does not also handle it;
			// other keys fall through to it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
