/*
 * Screen listing a socket's on and off log entries from the last 30 days. launchFromSetting passes
 * the device serial. onCreate binds the views, sets up the title bar, creates the adapter and,
 * when a serial is present, requests the range as two yyyy-MM-dd dates. The response list replaces
 * socketLogItems, which the inner adapter reads directly, so notifying the adapter shows the new
 * entries.
 */
package com.oblatix.devicemgt.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.exception.BaseException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.SocketLogInfoResponse;
import com.videogo.pre.http.bean.device.SocketLogItem;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BaseActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocketLogActivity extends BaseActivity {

	private final String TAG = SocketLogActivity.class.getSimpleName();
	/**
	 * Thirty days in milliseconds. 30*24*60*60 is 2,592,000 as an int; multiplying by 1000L makes
	 * it the long 2,592,000,000, which is larger than an int can hold.
	 */
	private static final long lastLogTime = 30 * 24 * 60 * 60 * 1000L;

	/**
	 * Only the day is sent, so the range covers whole days, from 30 days before today through
	 * today.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	SocketLogAdapter mAdapter;

	@BindView(R.id.title_bar)
	TitleBar mTitleBar;

	private String deviceId;
	/**
	 * Starts empty so the adapter reports zero items until the response arrives.
	 */
	private List<SocketLogItem> socketLogItems = new ArrayList<>();

	public static void launchFromSetting(Context context, String deviceId) {
		Intent intent = new Intent(context, SocketLogActivity.class);
		intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceId);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_socket_log);
		ButterKnife.bind(this);
		initData();
		initTitleBar();
		initView();
	}

	private void initData() {
		deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.socket_log);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		mAdapter = new SocketLogAdapter();
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SocketLogActivity.this);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setLayoutManager(layoutManager);

		// Without a serial no request is made and the list stays empty.
		if (deviceId != null) {
			long currentTime = System.currentTimeMillis();
			getSocketLogInfo(deviceId, currentTime - lastLogTime, currentTime);
		}
	}

	private void getSocketLogInfo(String deviceId, long startTime, long endTime) {
		RetrofitFactory.createV3()
				.create(DeviceApi.class)
				.getSocketLogInfo(deviceId, simpleDateFormat.format(startTime), simpleDateFormat.format(endTime))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SocketLogInfoResponse>() {

					@Override
					public void onError(Throwable e) {
						// Errors other than BaseException are ignored; a BaseException is logged
						// and shown as a toast with its description and code.
						if (e instanceof BaseException) {
							int errorCode = ((BaseException) e).getErrorCode();
							LogUtil.debugLog(TAG, "getSocketLog onError" + ((BaseException) e).getResultDes() + "  " + errorCode);
							showToast(((BaseException) e).getResultDes() + "  " + errorCode);
						}
					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(SocketLogInfoResponse logResponse) {
						if (logResponse != null && logResponse.getData() != null) {
							// Replacing the reference works because the adapter reads the outer
							// field on every call. A null response or null data keeps the old
							// list.
							socketLogItems = logResponse.getData();
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	class SocketLogAdapter extends RecyclerView.Adapter<SocketLogAdapter.MyViewHolder> {

		private final DateFormat mDateFormat;

		public SocketLogAdapter() {
			mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		}

		@Override
		public SocketLogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.socket_log_item, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(SocketLogAdapter.MyViewHolder holder, int position) {
			// A value of 1 shows the on text and any other value the off text; the time is shown
			// down to the second.
			String on = getString(R.string.switch_on);
			String off = getString(R.string.switch_off);
			SocketLogItem logItem = socketLogItems.get(position);
			holder.time.setText(mDateFormat.format(logItem.getTime()));
			holder.description.setText(logItem.getValue() == 1 ? on : off);

		}

		@Override
		public int getItemCount() {
			return socketLogItems.size();
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView time;
			public TextView description;

			/**
			 * 初始化组件
			 *
			 * @param view 项视图
			 */
			public MyViewHolder(View view) {
				super(view);
				time = (TextView) view.findViewById(R.id.time);
				description = (TextView) view.findViewById(R.id.description);
			}
		}
	}
}
