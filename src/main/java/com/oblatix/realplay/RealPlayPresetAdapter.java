/*
 * Shows a list of device presets as rows of three picture cells, with one extra add cell after the
 * last preset. getCount turns the list size plus the add slot into a row count, getView maps each
 * row to three list indices and picks which empty slot becomes the add cell, and setItemUI fills
 * one cell. Taps on a picture or a delete icon go through two shared listeners to the
 * OnPresetClickListener the host sets. The list given to setDevicePresetList is kept by reference
 * and changed in place by addDevicePreset and deleteDevicePreset, which then redraw; setIsEditing
 * redraws to show delete icons and hide the add cell.
 */
package com.oblatix.realplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.oblatix.R;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.List;

public class RealPlayPresetAdapter extends BaseAdapter {
    private static final String TAG = "RealPlayPresetAdapter";

    /**
     * Checked only when the add cell is tapped: with 12 or more presets a toast is shown instead
     * of calling onAddClick.
     */
    private static final int MAX_PRESET_NUM = 12;
    private List<DevicePreset> mDevicePresetList = null;
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private RequestBuilder<Drawable> mRequestBuilder;
    private OnPresetClickListener mOnPresetClickListener = null;
    private boolean mIsEditing = false;
    /**
     * Matched by reference (==) in setItemUI to mark the selected cell, so it must be the same
     * object that is in the list.
     */
    private DevicePreset mSelDevicePreset = null;

    /**
     * One params object shared by all three cells of every row: width wrap_content with weight 1
     * splits the row width evenly. The height is 9/16 of a third of the screen width; for a
     * 1080-pixel screen, 1080 / 3 = 360 and 360 * 9 / 16 = 202.5, truncated to 202.
     */
    private LinearLayout.LayoutParams mItemLp = null;
    /**
     * Placeholder put into a preset cell before its picture loads; it stays when the preset has no
     * picture URL.
     */
    private Drawable mBgImage = null;

    public RealPlayPresetAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // One Glide builder reused for every picture load in setItemUI.
        mRequestBuilder = Glide.with(context).asDrawable();

        int itemSize = LocalInfo.getInstance().screenWidth / 3;
        int itemHeight = (int)(itemSize * 9f / 16f);
        mItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        mItemLp.weight = 1.0f;

        mBgImage = mContext.getResources().getDrawable(R.drawable.bg_img);
    }

    public void setDevicePresetList(List<DevicePreset> devicePresetList) {
        // Does not redraw, so the caller must call notifyDataSetChanged. A null list gives zero
        // rows, which means no add cell either.
        mDevicePresetList = devicePresetList;
    }

    public void setSelDevicePreset(DevicePreset devicePreset) {
        // Does not redraw by itself; the highlight changes on the next getView.
        mSelDevicePreset = devicePreset;
    }

    public void setOnPresetClickListener(OnPresetClickListener listener) {
        mOnPresetClickListener = listener;
    }

    public void setIsEditing(boolean isEditing) {
        mIsEditing = isEditing;
        // Redraws so every visible row runs setItemUI again with the new edit state.
        notifyDataSetChanged();
    }

    /**
     * 通知adapter, 删除一个元素
     */
    public void deleteDevicePreset(DevicePreset devicePreset) {
        if(mDevicePresetList == null || devicePreset == null) {
            return;
        }

        // Removal uses DevicePreset equality, and edit mode is left after any successful delete.
        mDevicePresetList.remove(devicePreset);
        mIsEditing = false;
        notifyDataSetChanged();
    }

    /**
     * 通知adapter, 添加一个元素
     */
    public void addDevicePreset(DevicePreset devicePreset) {
        if(mDevicePresetList == null || devicePreset == null) {
            return;
        }
        // The preset limit is not checked here, only in the add-cell click handler.
        mDevicePresetList.add(devicePreset);


        notifyDataSetChanged();
    }

    /**
     * 获取行数, 每行3个, 含添加按钮
     */
    public int getCount() {
        // Slots are the presets plus one add cell, and rows are the slots divided by three,
        // rounded up. For example, 5 presets give 6 slots and 2 rows, while 6 presets give 7
        // slots, 7 / 3 = 2 plus 1 for the remainder, so 3 rows.
        int count = 0;
        if(mDevicePresetList != null) {
            count += (mDevicePresetList.size() + 1) / 3;
            count += ((mDevicePresetList.size() + 1) % 3) > 0 ? 1 : 0;
        }

        return count;
    }

    public Object getItem(int position) {
        // No item objects are exposed; cells read presets straight from the list.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * 根据position获取view
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder in the view tag, so inflating and applying the
        // shared layout params happen only for new rows.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.quickly_locate_items, parent, false);
            holder.presetRl1 = (RelativeLayout) convertView.findViewById(R.id.quickly_locate_layout1);
            holder.presetRl2 = (RelativeLayout) convertView.findViewById(R.id.quickly_locate_layout2);
            holder.presetRl3 = (RelativeLayout) convertView.findViewById(R.id.quickly_locate_layout3);
            holder.presetRl1.setLayoutParams(mItemLp);
            holder.presetRl2.setLayoutParams(mItemLp);
            holder.presetRl3.setLayoutParams(mItemLp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DevicePreset item1 = null;
        DevicePreset item2 = null;
        DevicePreset item3 = null;
        // preset items
        if(mDevicePresetList != null) {
            // Row p covers list indices 3p to 3p+2; any index past the end leaves that slot null.
            int index = 3 * position;
            if(index < mDevicePresetList.size()) {
                item1 = mDevicePresetList.get(index);
            }
            if(index + 1 < mDevicePresetList.size()) {
                item2 = mDevicePresetList.get(index + 1);
            }
            if(index + 2 < mDevicePresetList.size()) {
                item3 = mDevicePresetList.get(index + 2);
            }
        }

        // add 按钮
        boolean item1Add = false;
        // The add cell goes in the first null slot of the row. For example, with 4 presets row 1
        // starts at index 3: item1 is list[3] and item2 is null, so slot 2 is the add cell. With 3
        // presets, row 1 has item1 null, so slot 1 is the add cell.
        if (item1 == null) {
            item1Add = true;
        }

        boolean item2Add = false;
        if (!item1Add && item2 == null) {
            item2Add = true;
        }

        boolean item3Add = false;
        if (!item1Add && !item2Add && item3 == null) {
            item3Add = true;
        }

        // Only the first null slot gets isAdd true; any later null slot gets false, so setItemUI
        // hides it.
        setItemUI(holder.presetRl1, item1, item1Add);
        if (!item1Add) {
            setItemUI(holder.presetRl2, item2, item2Add);
        } else {
            setItemUI(holder.presetRl2, item2, false);
        }
        if (!item1Add && !item2Add) {
            setItemUI(holder.presetRl3, item3, item3Add);
        } else {
            setItemUI(holder.presetRl3, item3, false);
        }

        return convertView;
    }

    private void setItemUI(RelativeLayout layout, DevicePreset item, boolean IsAdd) {
        // Made visible first because a recycled cell may have been hidden on an earlier row.
        layout.setVisibility(View.VISIBLE);
        ImageView deleteIcon = (ImageView) layout.findViewById(R.id.quickly_location_del_iv);
        // The click handlers read these tags back; a null tag on the picture marks the add cell.
        deleteIcon.setTag(item);
        if (mIsEditing) {
            deleteIcon.setOnClickListener(mOnClickListener);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.INVISIBLE);
        }
        TextView nameView = (TextView) layout.findViewById(R.id.quickly_location_tv);
        nameView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) layout.findViewById(R.id.quickly_location_iv);
        imageView.setTag(item);
        // A null item is the add cell (hidden while editing, otherwise showing the add image) or a
        // spare slot, which is hidden.
        if((item == null)) {
            if (IsAdd) {
                if (mIsEditing) {
                    // Hiding the add cell while editing means no add can start during a delete
                    // session.
                    layout.setVisibility(View.INVISIBLE);
                } else {
                    deleteIcon.setVisibility(View.INVISIBLE);
                    nameView.setVisibility(View.INVISIBLE);

                    // Cancels any picture load left from a recycled preset cell so it does not
                    // overwrite the add icon. Clearing empties the image, so it comes before the icon.
                    Glide.with(mContext).clear(imageView);
                    imageView.setImageResource(R.drawable.add_image);
                    imageView.setOnClickListener(mOnClickListener);
                    imageView.setOnLongClickListener(mOnLongClickListener);
                }
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        } else {
            // Selection state is set on every bind, so a recycled cell never keeps an old
            // highlight.
            if(mSelDevicePreset == item) {
                layout.setSelected(true);
            } else {
                layout.setSelected(false);
            }
            nameView.setText(item.getName());
            imageView.setOnClickListener(mOnClickListener);
            imageView.setOnLongClickListener(mOnLongClickListener);
            // The placeholder goes in before the load starts, so the cell does not keep a picture
            // bound earlier.
            imageView.setImageDrawable(mBgImage);
            String picUrl = item.getPicUrl();
            if (!TextUtils.isEmpty(picUrl)) {
                // Loading into the same ImageView replaces any earlier Glide request on it, so a
                // recycled cell ends up with its current preset's picture.
                mRequestBuilder.load(picUrl).listener((new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; the placeholder set
                        // above is what the user sees until then.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Makes the view visible once a picture arrives; returning false still
                        // lets Glide put the drawable into the view.
                        if ((target != null) && (target instanceof ImageViewTarget)) {
                            ImageView targetImgView = (ImageView) ((ImageViewTarget) target).getView();
                            targetImgView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })).into(imageView);
            }
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Dispatches by view id, and nothing happens when no host listener is set.
            switch (v.getId()) {
                case R.id.quickly_location_iv:
                    if (mOnPresetClickListener != null) {
                        DevicePreset item = (DevicePreset)v.getTag();
                        if (item != null) {
                            mOnPresetClickListener.onItemClick(item);
                        } else {
                            // The list is non-null here, because a null list gives zero rows and
                            // so no add cell can be tapped.
                            if (mDevicePresetList.size() < MAX_PRESET_NUM) {
                                mOnPresetClickListener.onAddClick();
                            } else {
                                Utils.showToast(mContext, R.string.ptz_preset_exceed_maxnum_failed);
                            }
                        }
                    }
                    break;
                case R.id.quickly_location_del_iv:
                    // The statistics event is recorded before the listener check, so it is counted
                    // even with no host listener.
                    HikStat.onEvent(HikAction.ACTION_REAL_rapid_positioning_delete);

                    if (mOnPresetClickListener != null) {
                        DevicePreset item = (DevicePreset)v.getTag();

                        mOnPresetClickListener.onDeleteClick(item);
                    }
                    break;
            }
        }
    };

    /**
     * Any long press on a picture, whether a preset or the add cell, goes to the host. Returning
     * true consumes it, so no click follows.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mOnPresetClickListener != null) {
                mOnPresetClickListener.onLongClick();
            }
            return true;
        }
    };

    /**
     * Host callbacks; the adapter itself never changes the list in response to these events.
     */
    public interface OnPresetClickListener {
        void onAddClick();
        void onItemClick(DevicePreset item);
        void onDeleteClick(DevicePreset item);
        void onLongClick();
    }

    /**
     * Holds the three cells of one row, so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        public RelativeLayout presetRl1;
        public RelativeLayout presetRl2;
        public RelativeLayout presetRl3;
    }
}
