/*
 * List adapter for area items that can show either a telephone code per row or a single-choice
 * check mark, depending on the request code given to the constructor. checkPosition and
 * setNonCheck change the selection and redraw the list, while setList swaps the data and resets
 * the selection without redrawing. It also provides a section lookup that finds the first item
 * whose name starts with a given character.
 */
package com.oblatix.accountmgt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.main.CustomApplication;
import com.videogo.restful.bean.resp.AreaItem;

import java.util.ArrayList;

public class AreaListAdapter extends BaseAdapter implements SectionIndexer {

	private ArrayList<AreaItem> list = new ArrayList<AreaItem>();

	private static final int NON_CHECK = -1;

	/**
	 * A row counts as checked only when it equals checkedIndex and checkedState is true.
	 */
	private int checkedIndex = NON_CHECK;
	private boolean checkedState = false;
	private int requestCode = AreaSelectActivity.FORCE_REQUEST;
	
	public AreaListAdapter(int requestCode) {
		super();
		this.requestCode = requestCode;
	}

	public ArrayList<AreaItem> getList() {
		return list;
	}

	/**
	 * A null list is ignored; otherwise the selection resets, but no redraw is triggered, so the
	 * caller must notify.
	 */
	public void setList(ArrayList<AreaItem> list) {
		if (list != null) {
			this.list = list;
			checkedIndex = -1;
			checkedState = false;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if (position < 0 || position > list.size() - 1) {
			return null;
		}
		return list.get(position);
	}

	public void setNonCheck() {
		checkedIndex = NON_CHECK;
		checkedState = false;
		notifyDataSetChanged();
	}

	public AreaItem getCheckItem() {
		// Returns the item at checkedIndex without consulting checkedState.
		return checkedIndex == NON_CHECK ? null : list.get(checkedIndex);
	}

	public void checkPosition(int position) {
		if (position < 0 || position > list.size() - 1) {
			return;
		}
		// Tapping the selected row again clears the selection: tap 2 gives index 2 and state true,
		// and a second tap on 2 gives index NON_CHECK and state false.
		if (position == checkedIndex) {
			checkedState = checkedState ? false : true;
			checkedIndex = NON_CHECK;
		} else {
			checkedState = true;
			checkedIndex = position;
		}
		notifyDataSetChanged();
	}

	public boolean isChecked(int position) {
		if (position < 0 || position > list.size() - 1) {
			return false;
		}
		return checkedIndex == position && checkedState == true ? true : false;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewRender render = null;
		if (convertView == null) {
			// Rows are inflated with the application context and no parent; recycled rows reuse
			// the ViewRender stored in their tag.
			convertView = LayoutInflater.from(CustomApplication.getApplication()).inflate(R.layout.area_list_item, null);
			render = new ViewRender(convertView);
			convertView.setTag(render);
		} else {
			render = (ViewRender) convertView.getTag();
		}
		render.render(position);
		return convertView;
	}

	public class ViewRender {
		private TextView areaName;
		private ImageView areaCheck;
		private TextView telephoneCode;

		public ViewRender(View view) {
			areaName = (TextView) view.findViewById(R.id.areaName);
			areaCheck = (ImageView) view.findViewById(R.id.areaCheck);
			telephoneCode = (TextView) view.findViewById(R.id.telephoneCode);
			// In region-number mode rows show the telephone code and hide the check icon;
			// otherwise the icon keeps its space, stays invisible and appears only when the row is
			// checked.
			if (requestCode == AreaSelectActivity.REGIONNUM_REQUEST) {
				telephoneCode.setVisibility(View.VISIBLE);
				areaCheck.setVisibility(View.GONE);
			} else {
				telephoneCode.setVisibility(View.GONE);
				areaCheck.setVisibility(View.INVISIBLE);
			}
		}

		public void render(int position) {
			AreaItem areaItem = (AreaItem) getItem(position);
			if (areaItem != null) {
				areaName.setText(areaItem.getName());
				if (requestCode == AreaSelectActivity.REGIONNUM_REQUEST) {
					telephoneCode.setText(areaItem.getTelephoneCode());
				} else {
					if (isChecked(position))
						areaCheck.setVisibility(View.VISIBLE);
					else
						areaCheck.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			// The section int is compared as a character code, so section 66 ('B') returns the
			// first item whose upper-cased name starts with B.
			if (list.get(i).getName().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		// Returns 0 when no name matches, the same as a match at the first row.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
