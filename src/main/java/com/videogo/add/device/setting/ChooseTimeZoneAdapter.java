/*
 * Binds each time zone to a row showing its value and display name, and marks one row with a check
 * image and a selected background. That position is fixed in the constructor and has no setter, so
 * the mark does not move as the user taps.
 */
package com.videogo.add.device.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.videogo.add.R;

import java.util.List;

public class ChooseTimeZoneAdapter extends BaseAdapter {

    private List<TimeZoneData> timeZones;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    public ChooseTimeZoneAdapter(Context context, List<TimeZoneData> timeZones, int selectedPosition) {
        this.timeZones = timeZones;
        inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return timeZones.size();
    }

    @Override
    public Object getItem(int position) {
        return timeZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are unused; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null view is inflated; otherwise the list's recycled row is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.choose_timezone_item, null);
        }
        ImageView selectedImage = ((ImageView) view.findViewById(R.id.selected_img));
        TextView title = ((TextView) view.findViewById(R.id.title));
        TextView name = ((TextView) view.findViewById(R.id.name));

        title.setText(timeZones.get(position).getTzValue());
        name.setText(timeZones.get(position).getDisPlayName());

        // Both branches set the image and background because a recycled row keeps its previous
        // state. Reusing the highlighted row's view for another position would otherwise leave its
        // check mark showing.
        if (position == selectedPosition) {
            selectedImage.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.language_bg_selected);
        } else {
            selectedImage.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.language_bg_selector);
        }
        return view ;
    }
}
