/*
 * Shows a dialog that lists playback speeds. In landscape it is a narrow, full-height panel on the
 * left; otherwise it is a full-width sheet at the bottom. The constructor picks the style and
 * gravity from isLand, and onCreate sizes the window, hides the extra controls in landscape and
 * attaches the inner adapter. The adapter renders each entry of historySpeedArray and highlights
 * the one equal to mPlayBackSpeed, which it reads from the enclosing dialog. A row tap updates
 * mPlayBackSpeed and reports the new speed to the registered listener, and the cancel label
 * dismisses the dialog.
 */
package com.oblatix.realplay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

public class HistorySpeedDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.history_speed_list)
    ListView historySpeedList;
    @BindView(R.id.history_speed_cancel)
    TextView mCancelTv;
    @BindView(R.id.speed_title)
    TextView mSpeedTitle;
    @BindView(R.id.speed_layout)
    ViewGroup mSpeedLayout;
    @BindView(R.id.top_cut_line)
    View mTopCutLine;
    @BindView(R.id.bottom_cut_line)
    View mBottomCutLine;
    private Context context;
    /**
     * Holds the current speed, which onItemClick compares to filter out repeat taps and the
     * adapter uses to pick the highlighted row.
     */
    private int mPlayBackSpeed;
    private int[] historySpeedArray;
    private boolean isLand;

    public HistorySpeedDialog(Context context, int mPlayBackSpeed, int[] historySpeedArray, boolean isLand) {
        super(context, isLand ? R.style.LeftDialog : R.style.BottomDialog);
        // Anchors the window to the left edge in landscape and to the bottom otherwise, matching
        // the chosen dialog style.
        this.getWindow().setGravity(isLand ? Gravity.LEFT : Gravity.BOTTOM);
        this.context = context;
        this.mPlayBackSpeed = mPlayBackSpeed;
        this.historySpeedArray = historySpeedArray;
        this.isLand = isLand;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_speed_layout);
        // Binding must follow setContentView, since the fields are looked up in the window's decor
        // view and a missing view makes the bind fail.
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (isLand) {
            mSpeedLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            // In landscape the window is 125dp wide and screen-tall; in portrait it keeps its
            // default height and only stretches to full width.
            params.width = Utils.dip2px(context, 125);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mSpeedLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);

        if (isLand) {
            mCancelTv.setVisibility(View.GONE);
            mSpeedTitle.setVisibility(View.GONE);
            mTopCutLine.setVisibility(View.GONE);
            mBottomCutLine.setVisibility(View.GONE);
            // Landscape drops the title, cancel label, separators and list dividers, leaving only
            // the speed rows.
            historySpeedList.setDividerHeight(0);
        }

        historySpeedList.setAdapter(new HistorySpeedAdapter(context, historySpeedArray));
        historySpeedList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the current speed does nothing; otherwise the field is updated even when no
        // listener is set.
        if (mPlayBackSpeed != historySpeedArray[position]) {
            mPlayBackSpeed = historySpeedArray[position];
            if (null != onHistorySpeedItemClickListener)
                onHistorySpeedItemClickListener.onSpeedItemClickListener(mPlayBackSpeed);
        }
    }

    /**
     * The value passed is the speed taken from historySpeedArray, not
     * the row position.
     */
    public interface OnHistorySpeedItemClickListener {
        /**
         * Called only for a changed speed, and the dialog stays open afterwards.
         */
        void onSpeedItemClickListener(int speed);
    }

    private OnHistorySpeedItemClickListener onHistorySpeedItemClickListener;

    public void setOnHistorySpeedItemClickListener(OnHistorySpeedItemClickListener onHistorySpeedItemClickListener) {
        this.onHistorySpeedItemClickListener = onHistorySpeedItemClickListener;
    }

    /**
     * Reached through the debounced click listener that the binding class installs.
     */
    @OnClick({R.id.history_speed_cancel})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.history_speed_cancel) {
            this.dismiss();
        }
    }

    class HistorySpeedAdapter extends BaseAdapter {
        private int[] historySpeedArray;
        private Context context;
        private int itemHeight;
        private int mItemHeight;
        private int mOtherHeight;

        public HistorySpeedAdapter(Context context, int[] historySpeedArray) {
            this.context = context;
            this.historySpeedArray = historySpeedArray;
            mItemHeight = Utils.dip2px(context, 45.5f);
            mOtherHeight = Utils.dip2px(context, 130f);
            //减去上下控制区域的高度
            if (isLand)
                itemHeight = (context.getResources().getDisplayMetrics().heightPixels - LocalInfo.getInstance().controlAreaHeight) / historySpeedArray.length;
            else
                itemHeight = mItemHeight;
        }

        @Override
        public int getCount() {
            // A null array yields an empty list rather than an exception.
            return historySpeedArray == null ? 0 : historySpeedArray.length;
        }

        @Override
        public Object getItem(int position) {
            return historySpeedArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view stores its Holder as its tag, and a reused view gets
            // the Holder back from that tag.
            Holder holder = null;
            if (convertView == null) {
                if (isLand)
                    convertView = LayoutInflater.from(context).inflate(R.layout.history_speed_land_adapter, null);
                else
                    convertView = LayoutInflater.from(context).inflate(R.layout.history_speed_adapter, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Unboxes the Integer from getItem; for example, -4 renders as 1/4 and 2 as 2 inside
            // the fast_speed_tip text.
            int historySpeed = (int) getItem(position);
            // The height is set again on every call so that recycled rows also get the computed
            // value.
            holder.speedTv.getLayoutParams().height = itemHeight;
            //速度倍率显示：负值显示为 1/n
            holder.speedTv.setText(context.getString(R.string.fast_speed_tip, String.valueOf(historySpeed < 0 ? ("1/" + Math.abs(historySpeed)) : historySpeed)));

            // Only the row equal to the dialog's current speed gets the highlight color; every
            // other row is reset, so a recycled row does not keep a stale highlight.
            if (historySpeed == mPlayBackSpeed) {
                holder.speedTv.setTextColor(context.getResources().getColor(R.color.bg_download));
            } else {
                holder.speedTv.setTextColor(context.getResources().getColor(R.color.history_speed_text_color_selector));
            }
            return convertView;

        }

        class Holder {
            @BindView(R.id.speed_tv)
            TextView speedTv;

            public Holder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

}
