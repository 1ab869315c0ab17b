/*
 * Rows are inflated once and reused through a ViewHolder. Each bind writes the device's label and
 * address and sets a click handler that hands that device to the listener.
 */
package com.oblatix.localmgt.landevice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.device.LanDeviceInfo;

import java.util.List;

/**
 * The rows of the LAN device list: one per device that the SADP search found, with its
 * description or serial number and its address. The list is the search manager's own list, held
 * by reference, so the screen only calls notifyDataSetChanged after the manager changes it.
 */
public class LandeviceAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(LanDeviceInfo landevice);
    }

    private final List<LanDeviceInfo> mLandeviceList;
    private final LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public LandeviceAdapter(Context context, List<LanDeviceInfo> landeviceList) {
        mLandeviceList = landeviceList;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem, which assumes a list.
        return mLandeviceList == null ? 0 : mLandeviceList.size();
    }

    @Override
    public LanDeviceInfo getItem(int position) {
        return mLandeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they change when the manager reorders or removes devices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lan_device_camera_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.title_name);
            // The address text goes into the view with id offLineBg in the row layout.
            holder.address = (TextView) convertView.findViewById(R.id.offLineBg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LanDeviceInfo landevice = getItem(position);
        // Example: description "Hall" with serial "ABC" gives "Hall (ABC)", while an empty or null
        // description gives "ABC" alone.
        String name = TextUtils.isEmpty(landevice.deviceDesc) ? landevice.serialNumber
                : landevice.deviceDesc + " (" + landevice.serialNumber + ")";
        holder.name.setText(name);
        // A port above 0 is shown after a colon, as in ":8000". A port of 0 or less shows the
        // address alone.
        holder.address.setText(landevice.port > 0 ? landevice.ipv4Address + ":" + landevice.port : landevice.ipv4Address);

        // The handler is set again on every bind, so a reused row reports its current device. The
        // listener is read at click time, so setting it after the rows exist still works, and with
        // none set a click does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(landevice);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView address;
    }
}
