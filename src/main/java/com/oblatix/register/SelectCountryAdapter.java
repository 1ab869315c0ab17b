/*
 * List adapter that shows the name of each AreaItem in a country-selection list, reusing row views
 * through a tag-held ViewHolder.
 */
package com.oblatix.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.restful.bean.resp.AreaItem;

import java.util.ArrayList;

public class SelectCountryAdapter extends BaseAdapter {
	
	private ArrayList<AreaItem> listArea = new ArrayList<AreaItem>();
	private Context mContext = null;
	
	public SelectCountryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the list reference instead of copying it, and notifies the view so it redraws.
	 */
	public void setDatas(ArrayList<AreaItem> list){
		listArea = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listArea.size();
	}

	@Override
	public Object getItem(int position) {
		Object Obj = null;
		// Out-of-range positions return null; for example, with 3 items, position 3 or -1 gives
		// null.
		if(position >=0 && position <= getCount()-1){
			Obj = listArea.get(position);
		}
		return Obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; its holder is stored as the
		// tag so later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newreg_selcountry_item,null);
			holder = new ViewHolder();
			holder.countryNameTv = (TextView) convertView.findViewById(R.id.countryname_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.countryNameTv.setText(listArea.get(position).getName());
		return convertView;
	}
	
    
	public class ViewHolder {
		private TextView countryNameTv;
	}
}
