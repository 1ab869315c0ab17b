/*
 * Binds a list of StorageInfo records to rows of the storage_item layout, one row per SD card or
 * hard disk of a device. Taps on any row's format button go to one OnClickListener, along with the
 * row position. Each row's look is chosen by the item's numeric status: 0 shows capacity and a
 * reformat button, 1 and 2 show a state text with a format button, and 3 shows a ring progress
 * bar. The format percentage is a single value for the whole adapter, set by setFormatProgress or
 * setStorage, so every row in status 3 shows the same number.
 */
package com.oblatix.devicemgt.storage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.widget.RingProgressBar;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.restful.bean.resp.StorageInfo;

import java.util.List;

public class StorageAdapter extends ArrayAdapter<StorageInfo> implements View.OnClickListener {
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Chooses the hard-disk icon and numbered label over the SD-card ones, for every row alike.
     */
    private boolean mHarddisk;

    /**
     * Optional; while null, taps on format buttons are ignored.
     */
    private OnClickListener mListener;
    /**
     * Shared by all rows in status 3 and drawn both as the ring progress and as the text "N%".
     */
    private int mFormatProgress;

    public StorageAdapter(Context context, DeviceInfoEx deviceInfoEx, boolean harddisk, List<StorageInfo> objects) {
        super(context, 0, objects);
        mDeviceInfoEx = deviceInfoEx;
        mHarddisk = harddisk;
    }

    /**
     * Клик на кнопку для форматирования диска
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. Recycled rows keep their
        // holder in the view tag, so the format listener is attached once per inflated row.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.storage_item, parent, false);
            holder.image = (ImageView) view.findViewById(R.id.storage_image);
            holder.name = (TextView) view.findViewById(R.id.storage_name);
            holder.state = (TextView) view.findViewById(R.id.storage_state);
            holder.normal = (TextView) view.findViewById(R.id.normal);
            holder.normalLayout = (ViewGroup) view.findViewById(R.id.storage_normal_layout);
            holder.lastRecordTimeTip = view.findViewById(R.id.last_record_time_tip);
            holder.lastRecordTime = (TextView) view.findViewById(R.id.last_record_time);
            holder.format = (Button) view.findViewById(R.id.format);
            holder.progress = (RingProgressBar) view.findViewById(R.id.progress);
            holder.progressText = (TextView) view.findViewById(R.id.progress_text);
            holder.progressLayout = (ViewGroup) view.findViewById(R.id.progress_layout);
            holder.format.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StorageInfo info = getItem(position);
        // The position is stored on the button at every bind because a recycled button may have
        // served another row; onClick reads it back.
        holder.format.setTag(R.id.tag_key_position, position);
        holder.image.setImageResource(mHarddisk ? R.drawable.hard_disk : R.drawable.sd_card);
        // Hard disks are labelled with the storage_hdd text followed by the item's index, for
        // example that text plus 2 for index 2; an SD card gets one fixed label.
        holder.name.setText(mHarddisk ? getContext().getString(R.string.storage_hdd) + info.index
                : getContext().getString(R.string.sdcard));
        // A status outside 0 to 3 matches no case, so a recycled row keeps the texts and
        // visibilities it showed before.
        switch (info.status) {
            case 0: {
                holder.state.setText(getShowCapacity(info.capacity));
                holder.state.setTextColor(getContext().getResources().getColor(R.color.c5));
                holder.format.setText(R.string.sd_reformat);
                holder.format.setVisibility(View.VISIBLE);
                holder.normal.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                break;
            }
            case 1: {
                holder.state.setText(R.string.storage_abnormal);
                holder.state.setTextColor(getContext().getResources().getColor(R.color.c12));
                holder.format.setText(R.string.storage_format);
                holder.format.setVisibility(View.VISIBLE);
                holder.normal.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                holder.state.setText(R.string.storage_unformatted);
                holder.state.setTextColor(getContext().getResources().getColor(R.color.c12));
                holder.format.setText(R.string.storage_format);
                holder.format.setVisibility(View.VISIBLE);
                holder.normal.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                holder.state.setText(R.string.storage_fomatting_dot);
                holder.state.setTextColor(getContext().getResources().getColor(R.color.c5));
                holder.format.setText(R.string.storage_format);
                holder.format.setVisibility(View.GONE);
                holder.normal.setVisibility(View.GONE);
                holder.progressText.setText(mFormatProgress + "%");
                holder.progress.setProgress(mFormatProgress);
                holder.progressLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
        // The record-time block is hidden when firstRecordTime is null or empty; otherwise that
        // value is shown as the time.
        holder.normalLayout.setVisibility(TextUtils.isEmpty(info.firstRecordTime) ? View.GONE : View.VISIBLE);
        holder.lastRecordTime.setText(info.firstRecordTime);
        // While any item is formatting, every row's button is disabled, so a second format cannot
        // be started from the list.
        holder.format.setEnabled(!isFormatting());
        return view;
    }

    /**
     * Capacity is read in megabytes, as the thresholds show: 1024*1024 marks 1TB. For example,
     * 512000 is below 1048576 but at least 102400, so it gives 512000/1024 = "500GB". 2097152
     * gives "2.0TB" by float division, and 51200 gives "50.0GB".
     */
    private String getShowCapacity(long capacity) {
        if (capacity >= 100L * 1024 * 1024) { // 容量大于等于100TB
            return String.format("%dTB", capacity / 1024 / 1024);
        } else if (capacity >= 1024 * 1024) { // 容量大于等于1TB
            return String.format("%.1fTB", (float) capacity / 1024 / 1024);
        } else if (capacity >= 100 * 1024) { // 容量大于等于100GB
            return String.format("%dGB", capacity / 1024);
        } else { // 容量小于100GB
            return String.format("%.1fGB", (float) capacity / 1024);
        }
    }

    /**
     * Scans every item and returns true as soon as one has status 3; an empty adapter gives false.
     */
    public boolean isFormatting() {
        for (int i = 0; i < this.getCount(); i++) {
            StorageInfo info = this.getItem(i);
            if (info.status == 3) { // 格式化中
                return true;
            }
        }
        return false;
    }

    /**
     * True when any item's status is not 0, that is abnormal, unformatted or formatting; an empty
     * adapter gives false.
     */
    public boolean needFormat() {
        for (int i = 0; i < this.getCount(); i++) {
            StorageInfo info = getItem(i);
            if (info.status != 0) { // 正常
                return true;
            }
        }
        return false;
    }

    public void setFormatProgress(int formatProgress) {
        mFormatProgress = formatProgress;
    }

    /**
     * Copies status and format rate into the first item whose index matches the storage's; a null
     * storage or no match changes nothing. The caller must refresh the list.
     */
    public void setStorage(Storage storage) {
        if (storage != null) {
            for (int i = 0; i < getCount(); i++) {
                StorageInfo info = getItem(i);
                if (storage.index == info.index) {
                    // Subtracting 48, the code of the character '0', turns a digit character code
                    // into its number, so 51 becomes status 3.
                    info.status = storage.status - 48;
                    // The rate is kept adapter-wide rather than on the item, so it also shows on
                    // any other row in status 3.
                    mFormatProgress = storage.formatRate;
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // getView sets this tag before the button can be shown, so the cast finds a value.
        int position = (Integer) v.getTag(R.id.tag_key_position);
        if (mListener != null) {
            mListener.onFormatClick(this, position);
        }
    }

    /**
     * Receives this adapter and the tapped row's position; getItem(position) gives the storage to
     * format.
     */
    public interface OnClickListener {
        void onFormatClick(BaseAdapter adapter, int position);
    }

    static class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView state;
        public TextView normal;
        public ViewGroup normalLayout;
        public View lastRecordTimeTip;
        public TextView lastRecordTime;
        public Button format;
        public RingProgressBar progress;
        public TextView progressText;
        public ViewGroup progressLayout;

        private ViewHolder() {}
    }
}
