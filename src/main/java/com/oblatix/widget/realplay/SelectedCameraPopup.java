/*
 * Slides in a list of cameras the user can switch to, leaving out those already on display. The
 * constructor fetches all cameras from the camera manager and filters them by camera id against
 * the ones already shown. It then fills the list, or shows a no-camera text, and creates and shows
 * the popup at the parent's right side. A tap dismisses the popup and passes the chosen camera to
 * the listener given to setOnCameraItemClickListener. The popup is already showing when the
 * constructor returns, so that listener takes effect only from the moment it is set.
 */
package com.oblatix.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.realplay.SelectFullDeviceAdapter;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectedCameraPopup implements AdapterView.OnItemClickListener {
	private PopupWindow mCameraPopupWindow;
	private Context mContext;
	private List<CameraInfoEx> mCameraInfoList = null;
	private OnCameraItemClickListener onCameraItemClickListener;

	/**
	 * context must be an Activity, because dismissPopWindow casts it to one.
	 */
	public SelectedCameraPopup(Context context, ViewGroup parent, ArrayList<CameraInfoEx> cameraInfoExs) {
		mContext = context;
		LayoutInflater mInflater = null;
		View popupView = null;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = mInflater.inflate(R.layout.select_camera_popup, null,
				true);

		ListView mListView = (ListView) popupView
				.findViewById(R.id.camera_list);
		TextView mNoCameraTv = (TextView) popupView
				.findViewById(R.id.no_camera_tv);
		// Gets a list of all devices
		mCameraInfoList = CameraManager.getInstance().getCameraList();
		if (mCameraInfoList == null || mCameraInfoList.size() == 0) {
			mListView.setVisibility(View.GONE);
			mNoCameraTv.setVisibility(View.VISIBLE);

		} else {
			// Copy first: the filter may return mCameraInfoList itself
			List<CameraInfoEx> filterCameraInfoExs = new ArrayList<CameraInfoEx>(filterCameraInfoEx(cameraInfoExs));
			// mCameraInfoList now holds only the cameras not yet shown. The adapter and
			// onItemClick both index into this same list, so their positions line up.
			mCameraInfoList.clear();
			mCameraInfoList.addAll(filterCameraInfoExs);
			if (mCameraInfoList.size() == 0) {
				mListView.setVisibility(View.GONE);
				mNoCameraTv.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mNoCameraTv.setVisibility(View.GONE);
				mListView.setAdapter(new SelectFullDeviceAdapter(mContext, mCameraInfoList));
				// item click event
				mListView.setOnItemClickListener(this);
			}
		}

		// Create and show the camera list popup
		mCameraPopupWindow = new PopupWindow(popupView,
				Utils.dip2px(mContext, 258), ViewGroup.LayoutParams.MATCH_PARENT,
				true);

		mCameraPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mCameraPopupWindow.setAnimationStyle(R.style.cameraPopwindowUpAnim);

		mCameraPopupWindow.setFocusable(true);
		mCameraPopupWindow.setOutsideTouchable(true);
		// Before Android N the window is placed with showAtLocation; from N on it is anchored to
		// the parent with showAsDropDown and right gravity.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			mCameraPopupWindow.showAtLocation(parent,
					Gravity.RIGHT,  0, 0);
		}else{
			mCameraPopupWindow.showAsDropDown(parent, 0, 0, Gravity.RIGHT);
		}
		mCameraPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				dismissPopWindow();
				// Setting the field to null makes any later dismissPopWindow call do nothing.
				mCameraPopupWindow = null;

			}
		});
		mCameraPopupWindow.update();
	}

	public void dismissPopWindow() {
		if (mCameraPopupWindow != null
				&& !((Activity) mContext).isFinishing()) {
			try {
				mCameraPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Filter out cameras that are already displayed, leaving those that are not in display in the camera details list.
	 *
	 * @param cameraInfoExs
	 *            Cameras already displayed
	 * @return The resulting camera collection
	 */
	private List<CameraInfoEx> filterCameraInfoEx(List<CameraInfoEx> cameraInfoExs) {
		// With no camera list this returns null. With no shown cameras it returns mCameraInfoList
		// itself rather than a new list. Otherwise each camera is compared by id against every
		// shown one, so cameras c1, c2 and c3 with c2 shown give c1 and c3.
		List<CameraInfoEx> list = null;
		if (mCameraInfoList == null) {
		} else if (cameraInfoExs == null) {
			list = mCameraInfoList;
		} else {
			list = new ArrayList<CameraInfoEx>();
			int cameraInfoListSize = mCameraInfoList.size();
			int selectedCameraInfoSize = cameraInfoExs.size();
			boolean isExit = false;
			CameraInfoEx temp1 = null;
			for (int i = 0; i < cameraInfoListSize; i++) {
				temp1 = mCameraInfoList.get(i);
				isExit = false;
				for (int j = 0; j < selectedCameraInfoSize; j++) {
					if (temp1.getCameraId().equals(
							cameraInfoExs.get(j).getCameraId())) {
						isExit = true;
						break;
					}
				}
				if (!isExit) {
					list.add(temp1);
				}
			}
		}

		return list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismissPopWindow();
		// Without a listener, a tap only closes the popup.
		if (null != onCameraItemClickListener) {
			onCameraItemClickListener
					.onCameraItemClickListener(mCameraInfoList.get(position));
		}
	}

	public void setOnCameraItemClickListener(
			OnCameraItemClickListener onCameraItemClickListener) {
		this.onCameraItemClickListener = onCameraItemClickListener;
	}

	public interface OnCameraItemClickListener {
		void onCameraItemClickListener(CameraInfoEx cameraInfoEx);
	}
}
