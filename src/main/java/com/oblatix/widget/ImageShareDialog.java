/*
 * Bottom-anchored dialog as wide as the screen, showing a grid of share targets from ShareInfo
 * entries and a tip panel that can be toggled. The dialog and its ShareAdapter share one list, so
 * setShareLogos edits it in place and refreshes the grid. Tapping an item reports that entry and
 * its position to the ShareClickListener and closes the dialog.
 */
package com.oblatix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;

import java.util.ArrayList;
import java.util.List;

public class ImageShareDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private View contentView;
	private View shareTipView;
	private GridView gridView;
	/**
	 * The same list object is handed to ShareAdapter, so it is changed in place and never
	 * reassigned.
	 */
	private List<ShareInfo> shareInfos;
	private ShareAdapter adapter;
	private ShareClickListener listener;
	

	public ImageShareDialog(Context context) {
		super(context, R.style.BottomDialog);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.mContext = context;
		shareInfos = new ArrayList<ShareInfo>();
		init();
	}

	/**
	 * adapter is created in the constructor, so every call after construction refreshes the grid.
	 */
	public void setShareLogos(List<ShareInfo> shareInfos) {
		this.shareInfos.clear();
		this.shareInfos.addAll(shareInfos);
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	private void init() {

		contentView = LayoutInflater.from(mContext).inflate(R.layout.image_share_dialog, null);
		// The content width is the current screen width in pixels, so the dialog spans the screen
		// under its bottom gravity.
		setContentView(contentView, new ViewGroup.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		shareTipView = contentView.findViewById(R.id.shareTipView);
		findViewById(R.id.shareTipClose).setOnClickListener(this);
		findViewById(R.id.showTipIcon).setOnClickListener(this);
		findViewById(R.id.showTipTV).setOnClickListener(this);
		findViewById(R.id.share_close).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ShareAdapter(mContext, shareInfos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareTipClose:
			shareTipView.setVisibility(View.INVISIBLE);
			break;
		// The text and the icon both toggle the tip, while shareTipClose only hides it.
		case R.id.showTipTV:
		case R.id.showTipIcon:
			if (shareTipView.getVisibility() == View.VISIBLE) {
				shareTipView.setVisibility(View.INVISIBLE);
			} else {
				shareTipView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.share_close:
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Writes the new screen width into the content view's existing layout params.
	 */
	public void onOrientationChanged() {
		final ViewGroup.LayoutParams params = contentView.getLayoutParams();
		params.width = getContext().getResources().getDisplayMetrics().widthPixels;
	}

	static class ShareAdapter extends BaseAdapter {

		private Context mContext;
		private List<ShareInfo> shareInfos;

		public ShareAdapter(Context context, List<ShareInfo> shareInfos) {
			this.mContext = context;
			this.shareInfos = shareInfos;
		}

		@Override
		public int getCount() {
			return shareInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return shareInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given; text and icon are set on every call because a reused row
		 * still shows its previous entry.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.image_share_dialog_item, null);

			}

			TextView tv = (TextView) convertView.findViewById(R.id.share_item_name);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.share_item_icon);

			tv.setText(shareInfos.get(position).textId);
			imageView.setImageResource(shareInfos.get(position).iconId);
			return convertView;
		}
	}

	public static class ShareInfo {
		/**
		 * Resource ids: textId goes to TextView.setText as a string resource and iconId to
		 * setImageResource.
		 */
		final int textId;
		final int iconId;
		public final int shareType;

		public ShareInfo(final int textId, final int iconId, final int shareType) {
			this.textId = textId;
			this.iconId = iconId;
			this.shareType = shareType;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (null != listener) {
			listener.OnShareClick(shareInfos.get(position), position);
		}
		dismiss();
	}

	public void setOnShareClickListener(ShareClickListener listener) {
		this.listener = listener;
	}

	public interface ShareClickListener {
		void OnShareClick(ShareInfo shareInfo, int position);
	}

	@Override
	public void show() {
		shareTipView.setVisibility(View.INVISIBLE);
		super.show();
	}
}
