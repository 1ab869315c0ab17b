/*
 * Adapts an array of names into checkable text rows, with at most one row shown as checked at
 * mSelectedPosition. Every row stores its position in its tag and sends clicks to this adapter,
 * which passes them on to the registered OnClickListener with that position.
 */
package com.oblatix.devicemgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.oblatix.R;
import com.videogo.util.Utils;

public class CommonNameGridViewAdapter extends ArrayAdapter<String> implements
        View.OnClickListener {
    private OnClickListener mListener;
    private final LayoutInflater mInflator;
    /**
     * -1 means no row is checked.
     */
    private int mSelectedPosition = -1;
    private static int TEXT_PADDING;

    public CommonNameGridViewAdapter(Context context, String[] names) {
        super(context, 0, names);
        // This is 3 dp in pixels held in a static field, so every instance sees the value from the
        // most recent constructor's context.
        TEXT_PADDING = Utils.dip2px(context, 3.0F);
        mInflator = LayoutInflater.from(context);
    }

    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    /**
     * Only recorded here; the checked mark changes when getView next binds the rows.
     */
    public void setSelection(int position) {
        mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView item = null;
        if (convertView == null) {
            item = (CheckedTextView) mInflator.inflate(R.layout.detector_name_item, null);
            // The click listener is set only on newly inflated rows; recycled rows keep it.
            item.setOnClickListener(this);
        } else {
            item = (CheckedTextView) convertView;
        }
        // The tag is rewritten on every bind, so onClick reports the position the row currently
        // shows.
        item.setTag(Integer.valueOf(position));
        item.setText(getItem(position));
        item.setChecked((position == mSelectedPosition));
        return item;
    }

    @Override
    public void onClick(View v) {
        if (null != mListener) {
            int p = (Integer) v.getTag();
            mListener.onItemClick(this, v, p);
        }
    }

    public interface OnClickListener {
        void onItemClick(BaseAdapter adapter, View view, int p);
    }
}
