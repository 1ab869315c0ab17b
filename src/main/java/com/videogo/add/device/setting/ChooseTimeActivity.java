/*
 * Lets the user pick a time display pattern on a wheel picker and hands the chosen pattern back.
 * The picker's listener keeps selectedPattern in step with the wheel, and onCreate seeds it from
 * the caller's index extra. The confirm button returns whatever selectedPattern holds at that
 * moment, while cancel closes without attaching any data.
 */
package com.videogo.add.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.add.R;
import com.videogo.add.widget.timepiker.TimeFormatPicker;
import com.videogo.add.widget.timepiker.TimePaternData;
import com.videogo.main.RootActivity;

@Route(path = "/adddevice/_ChooseTimeActivity", extras = 5)
public class ChooseTimeActivity extends RootActivity {

    private View cancelButton;
    private View confirmButton;
    private TimeFormatPicker timeFormatPicker;
    /**
     * Written by onCreate and by the picker listener, and read by the confirm handler.
     */
    protected TimePaternData selectedPattern;

    TimeFormatPicker.OnTimeFormatChangeListener formatChangeListener = new TimeFormatPicker.OnTimeFormatChangeListener() {
        @Override
        public final void onFormatChanged(TimePaternData fmt) {
            selectedPattern = fmt;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_date_activity);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        timeFormatPicker = (TimeFormatPicker) findViewById(R.id.chooseTimeFormatPicker);
        timeFormatPicker.listener = formatChangeListener;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("pattern_data", selectedPattern);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        // Matches the caller's index extra against each pattern's integer code. For example, an
        // extra of 2 picks the pattern whose getPatternInt() is 2, and a missing extra is read as
        // 0.
        for (TimePaternData pd : TimeFormatPicker.getPatterns()) {
            if (pd.getPatternInt() == getIntent().getIntExtra("com.homeldlc.EXTRA_INDEX", 0)) {
                selectedPattern = pd;
                break;
            }
        }

        // No code matched, so the first pattern becomes the default.
        if (selectedPattern == null)
            selectedPattern = TimeFormatPicker.getPatterns()[0];

        int timeFMT = selectedPattern.getPatternInt();
        // The pattern code doubles as the wheel position, so a code at or past the PATTERNS length
        // is clamped to position 0 to keep the wheel index in range.
        if (timeFMT >= TimeFormatPicker.PATTERNS.length) {
            timeFMT = 0;
        }

        timeFormatPicker.wheel.setCurrentItem(timeFMT,false);
    }
}
