/*
 * Backs a pinned-section list of what is linked to one hub device. The list has an optional header
 * row at position 0, then related devices, then detectors, then cameras, all mapped from a flat
 * position by getItem. getView inflates one of two row layouts chosen by getItemViewType and
 * reuses them through view-holder tags. Detector rows derive their protection label from the hub's
 * support flags and mDefenceMode, which setDefenceMode changes and redraws. The header's add
 * button is forwarded to an optional OnClickListener.
 */
package com.oblatix.devicemgt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.DeviceUtil;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.device.PeripheralInfo;
import com.videogo.pre.model.device.RelatedIpcInfo;
import com.videogo.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class AssociatedDeviceListAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * The lists default to empty so counts and lookups work when the constructor receives null.
	 * Non-null lists are stored as passed, not copied, so the caller and this adapter share them.
	 */
	private List<PeripheralInfo> mDetectors = new ArrayList<PeripheralInfo>();
	private List<DeviceInfoEx> mDevices = new ArrayList<DeviceInfoEx>();
	private List<CameraInfoEx> mCameras = new ArrayList<CameraInfoEx>();
	private List<RelatedIpcInfo> relatedIpcInfos = new ArrayList<>();
	private Context mContext;
	private DeviceInfoEx mDevice;
	/**
	 * Picks which detector flag is read: 0 uses sleepModeEnabled, 8 uses homeModeEnabled and 16
	 * uses outdoorModeEnabled. It starts at 16.
	 */
	private int mDefenceMode = 16;
	private OnClickListener mOnClickListener;
	/**
	 * When true, position 0 is the header and every data row shifts down by one.
	 */
	private boolean isShowTitle = true;
	private String mTitle;
	/**
	 * Defaults to false, which hides the protection label of every data row.
	 */
	private boolean showNextImg ;

	public AssociatedDeviceListAdapter(Context context, DeviceInfoEx device, List<CameraInfoEx> cameras,
									   List<DeviceInfoEx> relatedDevices, List<PeripheralInfo> peripheralInfos) {
		mContext = context;
		mDevice = device;
		if (cameras != null) {
			mCameras = cameras;
		}
		if (relatedDevices != null) {
			mDevices = relatedDevices;
		}
		if (peripheralInfos != null) {
			mDetectors = peripheralInfos;
		}
	}

	public void setShowTitle(boolean isShowTitle){
		this.isShowTitle = isShowTitle;
	}

	public void setShowNextImg(boolean showNextImg){
		this.showNextImg = showNextImg;
	}

	public void setTitle(String title){
		this.mTitle = title ;
	}

	@Override
	public int getViewTypeCount() {
		// There are two layouts, header and data row, so a recycled view handed to getView matches
		// the type of its position.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (isShowTitle && position == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getCount() {
		if(isShowTitle){
			// For example, 2 devices, 3 detectors and 1 camera give 7 rows with the header and 6
			// without.
			return mDevices.size() + mDetectors.size() + mCameras.size() + 1;
		}else{
			return mDevices.size() + mDetectors.size() + mCameras.size();
		}

	}

	@Override
	public Object getItem(int position) {
		Object object;
		// With the header, position p maps to index p - 1 in the order devices, detectors,
		// cameras. With the counts above, position 4 gives 3, past the 2 devices, so detector
		// index 1; position 6 gives camera index 0. Only positions from 0 to getCount() - 1 are
		// valid.
		if(isShowTitle){
			if (position == 0) {
				object = null;
			} else if (position < mDevices.size() + 1) {
				object = mDevices.get(position - 1);
			} else if (mDevices.size() <= position - 1 && position - 1 < mDevices.size() + mDetectors.size()) {
				object = mDetectors.get(position - 1 - mDevices.size());
			} else {
				object = mCameras.get(position - 1 - mDevices.size() - mDetectors.size());
			}
		}else{
			if (position < mDevices.size()) {
				object = mDevices.get(position);
			} else if (mDevices.size() <= position && position < mDevices.size() + mDetectors.size()) {
				object = mDetectors.get(position - mDevices.size());
			} else {
				object = mCameras.get(position - mDevices.size() - mDetectors.size());
			}
		}

		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A row is inflated only when there is nothing to recycle. Its holder is stored as the tag
		// so later calls skip the view lookups.
		if (convertView == null) {
			Object viewHolder;

			if (type == 0) {
				viewHolder = new CategoryViewHolder();
				CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;

				convertView = LayoutInflater.from(mContext).inflate(R.layout.associated_device_list_section, parent, false);
				categoryViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ass_item_layout);
				categoryViewHolder.category = (TextView) convertView.findViewById(R.id.device_category);
				categoryViewHolder.add = (ImageView) convertView.findViewById(R.id.device_add);
				// The adapter handles the add click itself and forwards it in onClick.
				categoryViewHolder.add.setOnClickListener(this);


			} else {
				viewHolder = new DeviceViewHolder();
				DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;

				convertView = LayoutInflater.from(mContext).inflate(R.layout.associated_device_list_item, parent, false);
				deviceViewHolder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
				deviceViewHolder.batteryView = (ImageView) convertView.findViewById(R.id.batteryView);
				deviceViewHolder.name = (TextView) convertView.findViewById(R.id.device_name);
				deviceViewHolder.state = (TextView) convertView.findViewById(R.id.device_state);
				deviceViewHolder.protect = (TextView) convertView.findViewById(R.id.device_protect_state);

			}
			convertView.setTag(viewHolder);
		}

		Object viewHolder = convertView.getTag();
		if (type == 0) {

			CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
			if (position == 0) {
				categoryViewHolder.category.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_binding_icon, 0, 0, 0);
				// Only W2D and WLB keep the "associated device" wording when camera relation is
				// supported. Other models name their detectors and cameras.
				if(mDevice.getSupportValue("support_relation_camera") == 1){
					if(mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB){
						categoryViewHolder.category.setText(R.string.associated_device);
					}else{
						categoryViewHolder.category.setText(R.string.hub_detectors_and_cameras);
					}
				}else{
					categoryViewHolder.category.setText(R.string.associated_device);
				}
				// The add button is clickable only while the hub is online. It is shown when the
				// hub supports related devices, adding detectors or camera relation, or is a W2S,
				// W2D or WLB.
				categoryViewHolder.add.setEnabled(mDevice.isOnline());
				if ((mDevice.getSupportRelatedDevice() == 1) || (mDevice.getSupportValue("support_add_del_detector") == 1) || mDevice.getDeviceModel() == DeviceModel.W2S
						|| mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB || mDevice.getSupportValue("support_relation_camera") == 1) {
					categoryViewHolder.add.setVisibility(View.VISIBLE);
				} else {
					categoryViewHolder.add.setVisibility(View.GONE);
				}
			} else if (position == mDevices.size() + mDetectors.size() + 1) {
				categoryViewHolder.category.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_channel_icon, 0, 0, 0);
				categoryViewHolder.category.setText(R.string.channel);
				categoryViewHolder.add.setVisibility(View.GONE);
			}

		} else {
			// Data rows take their item from getItem and branch on its class. Anything that is
			// neither a device nor a camera is treated as a detector.
			Object obj = getItem(position);
			DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
			if (obj instanceof DeviceInfoEx) {
				DeviceInfoEx device = (DeviceInfoEx) obj;

				deviceViewHolder.icon.setImageDrawable(device.getDeviceIcon());
				deviceViewHolder.name.setText(device.getName());
				StringBuilder state = new StringBuilder();
				if (!device.isOnline()) {
					deviceViewHolder.state.setText(mContext.getText(R.string.offline_text));
					deviceViewHolder.state.setVisibility(View.VISIBLE);
				} else {
					deviceViewHolder.state.setVisibility(View.INVISIBLE);
				}
				// Each branch clears the protect text because the row view may be recycled from
				// another item.
				deviceViewHolder.protect.setText(null);

				// The battery is shown only for online devices that support battery management.
				// Without powerInfo the view is made visible, but no image is set here.
				if (device.isOnline() && (device.getSupportValue("support_battery_manage") == 1)) {
					deviceViewHolder.batteryView.setVisibility(View.VISIBLE);
					if (device.powerInfo != null) {
						DeviceUtil.getBatteryImageResAnim
								(mContext,
										deviceViewHolder.batteryView,
										device.powerInfo.getPowerRemaining(),
										device.powerInfo.getPowerStatus(),
										device.powerInfo.getPowerType());
					}
				} else {
					deviceViewHolder.batteryView.setVisibility(View.GONE);
				}

			} else if (obj instanceof CameraInfoEx) {
				CameraInfoEx camera = (CameraInfoEx) obj;

				deviceViewHolder.icon.setImageResource(R.drawable.device_other);
				deviceViewHolder.name.setText(camera.getCameraName());
				StringBuilder state = new StringBuilder();
				// The camera counts as offline when either it or the hub is offline. Each label is
				// prefixed with '、' and substring(1) drops the first one, so offline plus hidden
				// reads as the offline text, '、', then the hide text.
				if (!mDevice.isOnline() || !camera.isOnline()) {
					state.append('、').append(mContext.getText(R.string.offline_text));
				}
				if (!camera.isVisible()) {
					state.append('、').append(mContext.getText(R.string.hide));
				}
				if (state.length() > 0) {
					deviceViewHolder.state.setText(state.substring(1));
					deviceViewHolder.state.setVisibility(View.VISIBLE);
				}else{
					deviceViewHolder.state.setVisibility(View.INVISIBLE);
				}
				deviceViewHolder.protect.setText(null);

				// Camera battery is shown only for W2S, W2D and WLB hubs with both the hub and the
				// camera online.
				if (mDevice.isOnline() && camera.isOnline()
						&& (mDevice.getDeviceModel() == DeviceModel.W2S
						|| mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB)) {

					deviceViewHolder.batteryView.setVisibility(View.VISIBLE);
					deviceViewHolder.batteryView.setImageResource
							(DeviceUtil.getBatteryImageRes
									(mContext, camera.batteryLevel));
				} else {
					deviceViewHolder.batteryView.setVisibility(View.GONE);
				}

			} else {
				final PeripheralInfo detector = (PeripheralInfo) obj;
				DetectorType type2 = detector.getDetectorType();
				deviceViewHolder.icon.setImageResource(type2.getDrawableResId());
				// A null or empty custom name falls back to defaultName.
				if (TextUtils.isEmpty(detector.name)) {
					deviceViewHolder.name.setText(detector.defaultName);
				} else {
					deviceViewHolder.name.setText(detector.name);
				}

				boolean isOpen;
				// Without the support_modify_detectorguard string, the state depends on detector
				// type: mode 0 pauses PIR, mode 8 pauses PIR and MAGNETOMETER, and other modes
				// leave all detectors on. With that string, the detector's own flag for mode 0, 8
				// or 16 is used, and any other mode reads as paused. For example, a PIR detector
				// in mode 8 gives false in the first case and homeModeEnabled in the second.
				if (TextUtils.isEmpty(mDevice.getSupportString("support_modify_detectorguard"))) {
					if (mDefenceMode == 0) {
						if (type2 == DetectorType.PIR) {
							isOpen = false;
						} else {
							isOpen = true;
						}
					} else if (mDefenceMode == 8) {
						if (type2 == DetectorType.PIR
								|| type2 == DetectorType.MAGNETOMETER) {
							isOpen = false;
						} else {
							isOpen = true;
						}
					} else {
						isOpen = true;
					}
				} else {
					if (mDefenceMode == 0) {
						isOpen = detector.sleepModeEnabled;
					} else if (mDefenceMode == 8) {
						isOpen = detector.homeModeEnabled;
					} else if (mDefenceMode == 16) {
						isOpen = detector.outdoorModeEnabled;
					} else {
						isOpen = false;
					}
				}

				StringBuilder state = new StringBuilder();
				// An offline detector shows only the offline label and is shown as paused. Alarm
				// and low-battery labels are added only when it is online.
				if (detector.offlineStatus == 1) {
					state.append('、').append(mContext.getText(R.string.offline_text));
					isOpen = false;
				} else {
					if (detector.alarmStatus == 1) {
						state.append('、');
						// Both magnetometer types read as opened, WATERLOGGING reads as ponding,
						// and GAS and all other types read as abnormal.
						switch (type2) {
							case MAGNETOMETER:
							case MOVE_MAGNETOMETER:
								state.append(mContext.getText(R.string.opened));
								break;
							case GAS:
								state.append(mContext.getText(R.string.abnormal));
								break;
							case WATERLOGGING:
								state.append(mContext.getText(R.string.ponding));
								break;
							default:
								state.append(mContext.getText(R.string.abnormal));
								break;
						}
					}
					if (detector.lowBatteryStatus == 1) {
						state.append('、').append(mContext.getText(R.string.battery_is_low));
					}
				}
				if (state.length() > 0) {
					deviceViewHolder.state.setText(state.substring(1));
					deviceViewHolder.state.setVisibility(View.VISIBLE);
				}else{
					deviceViewHolder.state.setVisibility(View.INVISIBLE);
				}
				// The label's enabled state mirrors isOpen: enabled for protecting, disabled for
				// paused.
				if (isOpen) {
					deviceViewHolder.protect.setText(R.string.protecting);
					deviceViewHolder.protect.setEnabled(true);
				} else {
					deviceViewHolder.protect.setText(R.string.pause_protection);
					deviceViewHolder.protect.setEnabled(false);
				}
			}
			// Applies to all three data-row kinds after their branch has run.
			if(!showNextImg){
				deviceViewHolder.protect.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	class CategoryViewHolder {
		RelativeLayout itemLayout;
		TextView category;
		ImageView add;
	}

	class DeviceViewHolder {
		ImageView icon;
		ImageView batteryView;
		TextView name;
		TextView state;
		TextView protect;
	}

	/**
	 * Redraws only when the mode actually changes.
	 */
	public void setDefenceMode(int defenceMode) {
		if (mDefenceMode != defenceMode) {
			mDefenceMode = defenceMode;
			notifyDataSetChanged();
		}
	}

	public void setOnClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}

	/**
	 * Only the header's add button uses this listener. The click is dropped when no
	 * OnClickListener was set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_add:
				if (mOnClickListener != null) {
					mOnClickListener.onDeviceAddClick(this, v);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A callback extends {@link BaseAdapter} by define some operations when
	 * interactive.
	 * <p>
	 * {@link OnClickListener}
	 */
	public interface OnClickListener {
		/**
		 * The button for add detector will be clicked.
		 *
		 * @param adapter  The Adapter which view attached
		 * @param view The button will be clicked
		 */
		void onDeviceAddClick(BaseAdapter adapter, View view);
	}

	/**
	 * Pins the first row, which is the header when isShowTitle is true.
	 */
	@Override
	public boolean isItemViewTypePinned(int position) {
		return position == 0;
	}

	/**
	 * Returns the adapter's own list, either the one passed in or the empty default.
	 */
	public List<DeviceInfoEx> getRelatedDevices(){

		return mDevices;
	}

}
