/*
 * Binds a list of MB strings to ListView rows, each showing the value with an "MB" suffix and a
 * checkmark on the selected row. The checkmark first follows mFlowValue, the value passed in by
 * the caller, which is compared with each row's string parsed as an int. Once setSelectPos has set
 * a position other than -1, getView lets that position override the value match. Rows are recycled
 * through ViewHolder tags.
 */
package com.oblatix.localmgt.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;

import java.util.List;

/**
 * 流量的ListView适配器。<br>
 */
public class NetWarnAdapter extends BaseAdapter {
	//流量数据
	private List<String> mItemDataList = null;
	//视图
	private LayoutInflater mListContainer = null;
	//流量值
	private int mFlowValue = 0;
	//被选中的位置
	private int mSelectPos = -1;
	
	
	public NetWarnAdapter(){
		super();
	}

	public NetWarnAdapter(Context context, List<String> sdData,int flowvalue){
		mItemDataList = sdData;
		mFlowValue = flowvalue;
		mListContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
	}
	/**
	 * 设置流量列表<br>
	 */
	public void setFlowList(List<String> sdData) {
		mItemDataList = sdData;
	}
	/**
	 * 设置被选中的item的position。
	 */
	public void setSelectPos(int pos) {
		mSelectPos = pos;
	}
	/**
	 * 显示流量值，并在当前选中的流量前显示对号。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final int selectID = position;
		ViewHolder holder = null;

		// A new row is inflated and its two views are cached in a ViewHolder tag; a recycled row
		// reuses that tag, so every convertView must come from this adapter.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mListContainer.inflate(R.layout.net_warn_item, null);
			holder.flowValueTv = (TextView) convertView.findViewById(R.id.flow_value_tv);
			holder.showCheckIv = (ImageView) convertView.findViewById(R.id.show_check_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//流量
		String flow = mItemDataList.get(position);
		holder.flowValueTv.setText(flow + "MB");
		
		//更新显示被选择选项前面的对号
		if(mFlowValue == Integer.parseInt(mItemDataList.get(selectID))){
			holder.showCheckIv.setVisibility(View.VISIBLE);
		}else{
			holder.showCheckIv.setVisibility(View.GONE);
		}
		
		// -1 means no tap yet; after setSelectPos(0), setItem hides the check on the "20" row and
		// shows it on row 0, overriding the value match above.
		if(mSelectPos != -1) {
			setItem(selectID, holder);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never reads from it.
		return ( (mItemDataList != null) ? mItemDataList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// The activity works from the tapped position, not from this item or its id.
		return null;
	}

	/**
	 * 给选中选项前面显示对号
	 * **/
	private void setItem(int position, ViewHolder holder) {
		if ( (holder != null) && (holder.showCheckIv != null)) {
			if (position == mSelectPos) {
				holder.showCheckIv.setVisibility(View.VISIBLE);
			} else {
				holder.showCheckIv.setVisibility(View.GONE);
			}
		}
	}

	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the two views of one row so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView flowValueTv = null;
		public ImageView showCheckIv = null;
	}
}
