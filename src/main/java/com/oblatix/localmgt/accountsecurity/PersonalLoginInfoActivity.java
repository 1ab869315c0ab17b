/*
 * Lists the account's recent login records. onCreate finds the views, sets the title and back
 * button, then starts a QueryLoginInfoThread that reports back through a handler. Message 69
 * carries a List that is wrapped in a new LoginInfoAdapter and set on the list view. Message 70
 * shows an error toast built from the code in arg1. With no network, no thread starts and only a
 * toast appears.
 */
package com.oblatix.localmgt.accountsecurity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.oblatix.R;
import com.videogo.common.HikHandler;
import com.videogo.main.RootActivity;
import com.videogo.thread.QueryLoginInfoThread;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.List;

/**
 * 最近登录账号信息
 */
public class PersonalLoginInfoActivity extends RootActivity {

	private LoginInfoAdapter loginInfoAdapter = null;
	private ListView loginInfoList;
	private TitleBar mTitleBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_login_layout);
		// Order matters: initUi assigns mTitleBar and loginInfoList, which initListener and the
		// handler's success branch dereference.
		initUi();
		initListener();
		queryDetail();
	}
	
	private void queryDetail(){
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			Utils.showToast(this, R.string.login_fail_network_exception);
			return;
		}

		QueryLoginInfoThread mQueryLoginInfoThread = new QueryLoginInfoThread(
				this, handler);
		mQueryLoginInfoThread.start();
	}

	private void initListener(){
		mTitleBar.setTitle(R.string.recent_login_info);
		mTitleBar.addBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
	}
	
	private void initUi(){
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		loginInfoList = (ListView) findViewById(R.id.login_info_list);
	}
	
	private Handler handler = new HikHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the activity has begun finishing are dropped, so the list
			// and toasts are not touched on a closing screen.
			if (isFinishing()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// login info loaded
			case 69:
				loginInfoAdapter = new LoginInfoAdapter(
						PersonalLoginInfoActivity.this,
						(List) msg.obj);
				loginInfoList.setAdapter(loginInfoAdapter);
				break;
			// loading login info failed
			case 70:
				Utils.showErrorToast(
						PersonalLoginInfoActivity.this,
						msg.arg1,
						R.string.get_login_info_fail);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the handler to removeHandler on destroy; the isFinishing check above still covers
		// messages that are handled while the activity is finishing.
		removeHandler(handler);
	}

}
