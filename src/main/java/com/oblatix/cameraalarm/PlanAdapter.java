/*
 * Binds a list of time plan entries to alarm_plan_item rows, showing each entry's begin and end
 * time through DefencePlanMamage.parseTime and, in edit mode, a marker reflecting the entry's
 * selected flag. The list and the edit flag are plain fields set from outside, and getView reads
 * both each time a row is bound.
 */
package com.oblatix.cameraalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.restful.bean.resp.TimePlanInfo;

import java.util.List;

/**
 * 布防时间计划 Adapter
 *
 */
public class PlanAdapter extends BaseAdapter {

	private boolean isEditState = false;
	private Context mContext;
	private List<TimePlanInfo> data;
	private LayoutInflater layoutInflator;

	public PlanAdapter(Context context) {
		super();
		this.mContext = context;
		layoutInflator = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty.
		return getData() == null ? 0 : getData().size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflator.inflate(
					R.layout.alarm_plan_item, null);
		}
		ImageView ckbIsEdit = (ImageView) convertView.findViewById(R.id.edt_select_ckb);
		TextView tvBeginTime = (TextView) convertView
				.findViewById(R.id.begin_time);
		TextView tvEndTime = (TextView) convertView
				.findViewById(R.id.end_time);
		
		// Visibility and selection are set on every bind because a recycled convertView keeps
		// whatever state its previous row left.
		if (isEditState) {
			ckbIsEdit.setVisibility(View.VISIBLE);
		} else {
			ckbIsEdit.setVisibility(View.GONE);
		}
		
		ckbIsEdit.setSelected(getData().get(position).isSelected());
		
		tvBeginTime.setText(DefencePlanMamage.parseTime(getData()
				.get(position).getBeginTime()));
		tvEndTime.setText(DefencePlanMamage.parseTime(getData().get(position)
				.getEndTime()));
		return convertView;
	}

	public boolean isEditState() {
		return isEditState;
	}

	public void setEditState(boolean isEditState) {
		// Only stores the flag; rows pick it up the next time the list view rebinds them, and
		// setData works the same way.
		this.isEditState = isEditState;
	}

	public List<TimePlanInfo> getData() {
		return data;
	}

	public void setData(List<TimePlanInfo> data) {
		this.data = data;
	}

}
