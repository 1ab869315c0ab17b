/*
 * Lets the user edit one of two whistle settings on a single list screen. Which setting depends on
 * the intent extra that arrives: a DeviceWhistle selects duration mode, and a list of
 * ChannelWhistle selects per-channel on/off mode. Taps change the in-memory objects and redraw the
 * list. Save sends those same objects to the presenter; on success the activity returns them to
 * the caller through setResult and finishes, while on failure it only shows a toast and stays
 * open. Every handler and the adapter test mDeviceWhistle first, so if both extras arrive,
 * duration mode wins.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceWhistle;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;

public class WhistleSettingDurationChannelActivity extends BaseActivity<WhistleSettingContract.Presenter> implements WhistleSettingContract.View
{
	@BindView(R.id.title_bar)
	TitleBar mTitleBar;
	@BindView(R.id.associated_device_list)
	ListView mList;
	@BindView(R.id.whistle_associated_camera_choose_layout)
	LinearLayout mTipLayout;
	private String mDeviceSerial;
	DeviceWhistle mDeviceWhistle;
	ArrayList<ChannelWhistle> mChannelWhistles;

	/**
	 * Durations are offered in seconds. The adapter divides each by 60 and adds a minute label, so
	 * 60, 180 and 300 show as 1, 3 and 5, and a list position indexes this list directly.
	 */
	private ArrayList<Integer> deviceWhistleDurationList = new ArrayList<>(Arrays.asList(60, 180, 300));

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whistle_setting_duration_channel);
		setPresenter(new WhistleSettingPresenter(this, this));
		// Binding has to happen before mTitleBar, mList or mTipLayout are used below, because
		// until then they are still null.
		ButterKnife.bind(this);
		// These extra keys must match the ones the caller used and the ones resultFinish writes
		// back. The device serial is only sent in channel mode.
		mDeviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		mDeviceWhistle = getIntent().getParcelableExtra("com.homeldlcEXTRA_DEVICE_WHISTLE");
		mChannelWhistles = getIntent().getParcelableArrayListExtra("com.homeldlcEXTRA_CAMERA_WHISTLE");
		// Closes the screen when neither extra is present, or when the channel list is present but
		// empty.
		if ((mDeviceWhistle == null && mChannelWhistles == null)
				|| (mChannelWhistles != null && mChannelWhistles.size() <= 0))
		{
			finish();
		}

		if (mDeviceWhistle != null)
		{
			mTitleBar.setTitle(R.string.whistle_duration);
		}
		else if (mChannelWhistles != null)
		{
			mTitleBar.setTitle(R.string.whistle_associated_camera_count);
		}

		mTitleBar.addBackButton(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onBackPressed();
			}
		});
		// Save shows a wait dialog; one of the four presenter callbacks below dismisses it.
		mTitleBar.addRightTextButton(R.string.save_txt, new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (mDeviceWhistle != null)
				{
					WhistleSettingDurationChannelActivity.this.showWaitDialog(R.string.saving);
					getPresenter().setWhistleStatus(mDeviceWhistle);
				}
				else if (mChannelWhistles != null)
				{
					WhistleSettingDurationChannelActivity.this.showWaitDialog(R.string.saving);
					getPresenter().setChannelWhistle(mDeviceSerial, mChannelWhistles);
				}
			}
		});
		// The tip layout is visible only in channel mode.
		mTipLayout.setVisibility(mChannelWhistles != null ? View.VISIBLE : View.GONE);
		mAdapter = new ListAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mDeviceWhistle != null)
				{
					// Stores the tapped option as the duration. The redraw then moves the check
					// mark, because getView compares each row against mDeviceWhistle's duration.
					mDeviceWhistle.setDuration(deviceWhistleDurationList.get(position));
					mAdapter.notifyDataSetChanged();
				}
				else if (mChannelWhistles != null)
				{
					// Toggle the channel's whistle status between 0 and 1
					mChannelWhistles.get(position).setStatus(mChannelWhistles.get(position).getStatus() ^ 1);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Returns the edited objects to the caller. Result code 1 carries the DeviceWhistle and code 2
	 * carries the channel list, so the caller can tell which mode was saved.
	 */
	private void resultFinish()
	{
		Intent intent = new Intent();
		if (mDeviceWhistle != null)
		{
			intent.putExtra("com.homeldlcEXTRA_DEVICE_WHISTLE", mDeviceWhistle);
			setResult(1, intent);
		}
		else if (mChannelWhistles != null)
		{
			intent.putParcelableArrayListExtra("com.homeldlcEXTRA_CAMERA_WHISTLE", mChannelWhistles);
			setResult(2, intent);
		}
		finish();
	}

	@Override public void setWhistleStatusSuccess(DeviceWhistle deviceWhistle)
	{
		dismissWaitDialog();
		showToast(R.string.set_bright_succ);
		resultFinish();
	}

	/**
	 * On failure the edited values and the screen stay as they are, so Save can be pressed again.
	 * The error code and message are not shown to the user.
	 */
	@Override public void setWhistleStatusFail(int errorCode, String errorMsg)
	{
		dismissWaitDialog();
		showToast(R.string.set_bright_fail);
	}

	@Override public void setChannelWhistleSuccess()
	{
		dismissWaitDialog();
		showToast(R.string.set_bright_succ);
		resultFinish();
	}

	@Override public void setChannelWhistleFail(int errorCode, String errorMsg)
	{
		dismissWaitDialog();
		showToast(R.string.set_bright_fail);
	}

	class ViewHolder
	{
		TextView title;
		ImageView selectImg;
		ImageView seletImgLeft;
	}

	class ListAdapter extends BaseAdapter
	{

		@Override public int getCount()
		{
			// The row count is 3 in duration mode, the number of channels in channel mode, and 0
			// if neither object is set.
			return mDeviceWhistle != null ? deviceWhistleDurationList.size() : (mChannelWhistles != null ? mChannelWhistles.size() : 0);
		}

		@Override public Object getItem(int position)
		{
			return mDeviceWhistle != null ? deviceWhistleDurationList.get(position) : (mChannelWhistles != null ? mChannelWhistles.get(position) : null);
		}

		@Override public long getItemId(int position)
		{
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(WhistleSettingDurationChannelActivity.this).inflate(
						R.layout.activity_whistle_setting_duration_channel_adapter, parent, false);
				holder.title = convertView.findViewById(R.id.title_text);
				holder.selectImg = convertView.findViewById(R.id.select_img);
				holder.seletImgLeft = convertView.findViewById(R.id.select_img_left);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			if (mDeviceWhistle != null)
			{
				holder.seletImgLeft.setVisibility(View.GONE);
				holder.selectImg.setVisibility(View.VISIBLE);
				// Integer division gives whole minutes, for example 180 / 60 = 3, shown as "3"
				// followed by the minute string.
				holder.title.setText(String.valueOf(deviceWhistleDurationList.get(position) / 60) + " " + getString(R.string.time_minute));
			}
			else if (mChannelWhistles != null)
			{
				holder.seletImgLeft.setVisibility(View.VISIBLE);
				holder.selectImg.setVisibility(View.GONE);
				// A channel is labelled with its device's name when DeviceManager knows that
				// serial, and otherwise with the channel string plus the channel number.
				DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(((ChannelWhistle) getItem(position)).getDeviceSerial());
				if (deviceInfoEx != null)
				{
					holder.title.setText(deviceInfoEx.getName());
				}
				else
				{
					holder.title.setText(getString(R.string.channel) + " " + ((ChannelWhistle) getItem(position)).getChannel());
				}
			}
			if (mDeviceWhistle != null)
			{
				// Rows are compared in whole minutes. A stored duration of 200 gives 3, which
				// equals 180 / 60, so the 3-minute row shows the mark. A duration of 30 gives 0,
				// so no row is marked.
				holder.selectImg.setVisibility(mDeviceWhistle.getDuration() / 60 == deviceWhistleDurationList.get(position) / 60 ? View.VISIBLE : View.GONE);
			}
			else if (mChannelWhistles != null)
			{
				holder.seletImgLeft.setVisibility(View.VISIBLE);
				// Status 1 shows the selected icon; any other value shows the unselected one.
				if (((ChannelWhistle) getItem(position)).getStatus() == 1)
				{
					holder.seletImgLeft.setImageResource(R.drawable.selected_icon);
				}
				else
				{
					holder.seletImgLeft.setImageResource(R.drawable.select_icon);
				}
			}
			return convertView;
		}
	}

	private ListAdapter mAdapter;

}
