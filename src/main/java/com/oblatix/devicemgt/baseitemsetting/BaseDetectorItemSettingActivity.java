/*
 * Shows a single-choice list screen for a detector setting. Subclasses supply the data, the title
 * and the row labels, and they handle taps. This base class owns the ListView, its adapter and the
 * index of the highlighted row. onCreate binds views and attaches the settings presenter, then
 * calls initDate, initItems and initTitleBar in that order before wiring the adapter and the click
 * listener. Taps go to onItemsClick, and subclasses move the highlight by calling onSelected,
 * which redraws the list.
 */
package com.oblatix.devicemgt.baseitemsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.devicemgt.DetectorSettingContract;
import com.oblatix.devicemgt.DetectorSettingPresenter;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;

public abstract class BaseDetectorItemSettingActivity extends BaseActivity<DetectorSettingContract.Presenter> implements DetectorSettingContract.View
{
    @BindView(R.id.setting_item_list)
    ListView mList;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Row labels returned by initItems; may be null, which the adapter treats as an empty list.
     */
    ArrayList<String> mItems;

    private ListAdapter mAdapter;
    /**
     * Index of the row that shows the check image; starts at 0, so the first row is marked until
     * onSelected is called.
     */
    private int mSelectPostion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_base_item_setting);
        ButterKnife.bind(this);
        setPresenter(new DetectorSettingPresenter(this, this));
        // initDate runs before initItems so a subclass can build the labels from data it loaded
        // here; views are already bound, so either hook may touch them.
        initDate();
        mItems = initItems();
        initTitleBar();
        mAdapter = new ListAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                onItemsClick(position);
            }
        });
    }

    /**
     * May be called from initDate, before the adapter exists; the index is then only stored and
     * takes effect when the list first draws.
     */
    public void onSelected(int postion)
    {
        mSelectPostion = postion;
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }

    }

    public abstract void initDate();

    public abstract void initTitleBar();

    public abstract ArrayList<String> initItems();

    public abstract void onItemsClick(int position);

    class ListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItems == null ? null : mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;

            if (convertView == null)
            {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(BaseDetectorItemSettingActivity.this).inflate(R.layout.activity_device_base_item_setting_adapter, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title_text);
                viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(mItems.get(position));

            // At most one row, the one at mSelectPostion, shows the check image; an index outside
            // the list marks none.
            if (position == mSelectPostion)
            {
                viewHolder.selectImg.setVisibility(View.VISIBLE);
            } else
            {
                viewHolder.selectImg.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    class ViewHolder
    {
        TextView title;
        ImageView selectImg;
    }
}
