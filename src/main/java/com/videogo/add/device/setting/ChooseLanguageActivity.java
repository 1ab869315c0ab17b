/*
 * Shows a comma-separated list of values supplied by the caller as a titled list, and returns the
 * tapped entry before closing. The same extra key carries the list in and the single chosen value
 * back out.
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

@Route(path = "/adddevice/_ChooseLanguageActivity", extras = 5)
public class ChooseLanguageActivity extends RootActivity {

    private ListView listView;

    String[] languages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_language_activity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.language);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The launching intent must carry this extra as one comma-separated string, for example
        // "en,fr,de" gives a three-entry array that the item handler indexes by tapped position.
        languages = getIntent().getStringExtra("com.homeldlc.EXTRA_LANGUAGE").split(",");
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ChooseLanguageAdapter(this,languages));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh intent holds only the picked string, which the caller reads under the
                // same key it used to send the list.
                Intent intent = new Intent();
                intent.putExtra("com.homeldlc.EXTRA_LANGUAGE", languages[position]);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }
}
