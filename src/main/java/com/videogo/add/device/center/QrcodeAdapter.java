/*
 * List adapter that shows one text row per entry of a string array of supported model names. Row
 * views are reused through a holder stored in each view's tag.
 */
package com.videogo.add.device.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.videogo.add.R;

/**
 * 二维码适配器
 */
public class QrcodeAdapter extends BaseAdapter {
    private Context context;
    private String[] wifiModels;

    public QrcodeAdapter(Context context, String[] wifiModels) {
        this.context = context;
        this.wifiModels = wifiModels;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list rather than a crash in getView.
        return wifiModels == null ? 0 : wifiModels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hd = null;
        // A row is inflated only when no recycled view is offered. Its TextView is cached in a
        // Holder on the tag, so reused rows skip findViewById.
        if (convertView == null) {
            hd = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qrcode_adapter, null);
            hd.typeText = (TextView) convertView.findViewById(R.id.support_device_type);
            convertView.setTag(hd);
        } else {
            hd = (Holder) convertView.getTag();
        }
        hd.typeText.setText(wifiModels[position]);
        return convertView;
    }

    /**
     * Per-row cache of the single text view, kept in the row view's tag.
     */
    class Holder {
        TextView typeText;

    }
}
