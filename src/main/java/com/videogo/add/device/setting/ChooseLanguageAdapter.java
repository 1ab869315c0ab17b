/*
 * List adapter that shows the supported language strings, trimmed, one per built-in simple row. A
 * null array shows as an empty list.
 */
package com.videogo.add.device.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row for each language the device supports, shown as the device names it.
 */
public class ChooseLanguageAdapter extends BaseAdapter {

    private final String[] languages;
    private final LayoutInflater inflater;

    public ChooseLanguageAdapter(Context context, String[] languages) {
        // Replaced by an empty array, so getCount gives 0 and the other methods never get a null.
        this.languages = languages == null ? new String[0] : languages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are inflated only when no recycled view is passed in. A recycled row just gets new
        // text.
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(languages[position].trim());
        return view;
    }
}
