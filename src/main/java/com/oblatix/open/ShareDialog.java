/*
 * Builds a bottom dialog, full screen width, whose grid lists the ShareItem values it was given.
 * The grid adapter reads the same array as the click handler, so a grid position maps straight to
 * a ShareItem. A tap hands that item and the dialog to the listener, if one is set, and then
 * closes the dialog. The close button only dismisses it.
 */
package com.oblatix.open;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * Bottom sheet that offers the given share targets in a grid; a tap reports the target to the
 * listener and closes the sheet.
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Share targets, with their names (brand names, not translated) and icons (0 for none).
     */
    public enum ShareItem {
        /**
         * Each constant pairs a fixed label with an icon resource id.
         */
        WECHAT_FRIEND("WeChat", R.drawable.weixin_share_icon),
        WECHAT_TIMELINE("WeChat Moments", R.drawable.weixin_share_icon),
        /**
         * An icon id of 0 means no icon; the grid keeps the icon space empty.
         */
        SINA_WEIBO("Sina Weibo", 0),
        TENCENT_WEIBO("Tencent Weibo", 0);

        private final String label;
        private final int iconResId;

        ShareItem(String label, int iconResId) {
            this.label = label;
            this.iconResId = iconResId;
        }

        public String getLabel() {
            return label;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    public interface OnShareListener {
        void onShare(DialogInterface dialog, ShareItem item);
    }

    private final ShareItem[] mItems;
    /**
     * May stay null; a tap then just closes the dialog.
     */
    private OnShareListener mOnShareListener;

    public ShareDialog(Context context, ShareItem[] items) {
        super(context, R.style.BottomDialog);
        // A null array becomes empty, giving an empty grid rather than a crash in getCount.
        mItems = items == null ? new ShareItem[0] : items;
        // Pins the window to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        View contentView = LayoutInflater.from(context).inflate(R.layout.image_share_dialog, null);
        // The width is the display width in pixels, so the sheet spans the whole screen.
        setContentView(contentView, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout is shared with the image share sheet; its tip views are not used here.
        contentView.findViewById(R.id.shareTipView).setVisibility(View.GONE);
        contentView.findViewById(R.id.shareTipClose).setVisibility(View.GONE);
        contentView.findViewById(R.id.showTipIcon).setVisibility(View.GONE);
        contentView.findViewById(R.id.showTipTV).setVisibility(View.GONE);
        contentView.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        gridView.setAdapter(new ItemAdapter());
        gridView.setOnItemClickListener(this);
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnShareListener != null) {
            // The position indexes mItems directly, the same array the adapter draws from.
            mOnShareListener.onShare(this, mItems[position]);
        }
        // Dismisses after the listener returns, whether a listener was set or not.
        dismiss();
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; items have no other identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_share_dialog_item, parent, false);
            }
            ShareItem item = mItems[position];
            ((TextView) convertView.findViewById(R.id.share_item_name)).setText(item.getLabel());
            ImageView icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
            if (item.getIconResId() != 0) {
                icon.setImageResource(item.getIconResId());
                // Visibility is set in both branches because a recycled row may have been hidden
                // before.
                icon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned across
                // cells.
                icon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
