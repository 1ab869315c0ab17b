/*
 * Lists the time zones held by the shared TimeZoneManage instance, highlights and scrolls to the
 * one whose code the caller passed, and returns the tapped zone. The same list backs both the
 * adapter and the click handler, so a row position maps directly to a list entry.
 */
package com.videogo.add.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.add.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.io.Serializable;
import java.util.List;

@Route(path = "/adddevice/ChooseTimeZoneActivity", extras = 5)
public class ChooseTimeZoneActivity extends RootActivity {

    List<TimeZoneData> timeZones;

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_time_zone_activity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.time_zone);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        int selectTimeZone;
        timeZones = TimeZoneManage.getInstance().getTimeZones();

        // The caller's zone code is matched by value. An absent extra reads as 0, and if no zone
        // has the code, index stays 0 and the first row is marked.
        selectTimeZone = getIntent().getIntExtra("tzcoce",0);
        int index = 0;
        for (int i = 0; i < timeZones.size(); i++){
            if (timeZones.get(i).getTzCode() == selectTimeZone) {
                index = i;
                break;
            }
        }

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The cast requires TimeZoneData to implement Serializable; otherwise it throws
                // ClassCastException when a row is tapped.
                intent.putExtra("com.homeldlc.EXTRA_TIME_ZONE", (Serializable) timeZones.get(position));
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        listView.setAdapter(new ChooseTimeZoneAdapter(this, timeZones, index));
        // Moves the list to the pre-selected row so the current zone is visible on open.
        listView.setSelection(index);
    }
}
