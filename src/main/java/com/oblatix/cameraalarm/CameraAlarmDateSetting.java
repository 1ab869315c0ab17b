/*
 * Lets the user pick which of the seven weekdays a plan repeats on and returns them as text. The
 * incoming extra is a comma-separated list of indices 0 to 6, with 0 for the Monday box and 6 for
 * the Sunday box, and initUI ticks those boxes. A click on a row toggles its checkbox; a click on
 * the checkbox itself only copies its state, so mIsChecked follows the boxes. Back builds the list
 * from mIsChecked and returns it with RESULT_OK, or shows an alert and stays open when no day is
 * selected.
 */
package com.oblatix.cameraalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class CameraAlarmDateSetting extends RootActivity implements View.OnClickListener{
    
    private TitleBar mTitleBar;

    /**
     * Day indices as text, such as "0,2,4"; replaced by the joined result on save, or set to empty
     * when nothing is chosen.
     */
    private String mAlarmDate = null;

    /**
     * Indexed by day: 0 is the Monday box and 6 the Sunday box, matching the numbers in
     * mAlarmDate.
     */
    private CheckBox[] mAlarmCbs = null;

    /**
     * saveAlarmDate reads this array, not the boxes, so each click path must copy the box state
     * here.
     */
    private boolean[] mIsChecked = null;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.alarm_date_setting);
        
        mAlarmDate = getIntent().getStringExtra("com.homeldlc.EXTRA_ALARM_DATE");
        
        findViews();
        
        initTitleBar();
        
        initUI();
        setListener();
    }
    
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mAlarmCbs = new CheckBox[7];

        mAlarmCbs[0] = (CheckBox) findViewById(R.id.monday_onoff);
        mAlarmCbs[1] = (CheckBox) findViewById(R.id.tuesday_onoff);
        mAlarmCbs[2] = (CheckBox) findViewById(R.id.wednesday_onoff);
        mAlarmCbs[3] = (CheckBox) findViewById(R.id.thursday_onoff);
        mAlarmCbs[4] = (CheckBox) findViewById(R.id.friday_onoff);
        mAlarmCbs[5] = (CheckBox) findViewById(R.id.saturday_onoff);
        mAlarmCbs[6] = (CheckBox) findViewById(R.id.sunday_onoff);

        mIsChecked = new boolean[7];
        for (int i = 0; i < mIsChecked.length; i++) {
            mIsChecked[i] = false;
        }

    }
    
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.repeat);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    private void initUI() {
        String[] datesStr = null;
        if (mAlarmDate != null) {
            // Example: "1,3" ticks the Tuesday and Thursday boxes. A part that isn't a number
            // leaves date at -1 and is skipped; numbers must be 0 to 6 to index the arrays. A null
            // extra leaves all boxes unticked.
            datesStr = mAlarmDate.split(",");
        }
        if ((datesStr != null) && (datesStr.length > 0)) {
            for (int i = 0; i < datesStr.length; i++) {
                int date = -1;
                try {
                    date = Integer.parseInt(datesStr[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (date >= 0) {
                    mIsChecked[date] = true;
                    mAlarmCbs[date].setChecked(true);
                }
            }
        }
    }
    
    private void setListener() {
        // Both the checkboxes and the rows around them send their clicks to onClick.
        for(int i = 0; i < mAlarmCbs.length; i++){
            mAlarmCbs[i].setOnClickListener(this);
        }

        LinearLayout sundaylr = (LinearLayout) findViewById(R.id.sunday_lr);
        sundaylr.setOnClickListener(this);

        LinearLayout mondaylr = (LinearLayout) findViewById(R.id.monday_lr);
        mondaylr.setOnClickListener(this);

        LinearLayout tuesdaylr = (LinearLayout) findViewById(R.id.tuesday_lr);
        tuesdaylr.setOnClickListener(this);

        LinearLayout wednesdaylr = (LinearLayout) findViewById(R.id.wednesday_lr);
        wednesdaylr.setOnClickListener(this);

        LinearLayout thursdaylr = (LinearLayout) findViewById(R.id.thursday_lr);
        thursdaylr.setOnClickListener(this);

        LinearLayout fridaylr = (LinearLayout) findViewById(R.id.friday_lr);
        fridaylr.setOnClickListener(this);

        LinearLayout saturdaylr = (LinearLayout) findViewById(R.id.saturday_lr);
        saturdaylr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row clicks toggle the box in code and then copy its state; box clicks arrive after the
        // box has toggled itself, so they only copy.
        switch(v.getId()) {
            case R.id.sunday_lr:
                if(mAlarmCbs[6].isChecked()) {
                    mAlarmCbs[6].setChecked(false);
                } else {
                    mAlarmCbs[6].setChecked(true);
                }
                mIsChecked[6] = mAlarmCbs[6].isChecked();
                break;
            case R.id.monday_lr:
                if(mAlarmCbs[0].isChecked()) {
                    mAlarmCbs[0].setChecked(false);
                } else {
                    mAlarmCbs[0].setChecked(true);
                }
                mIsChecked[0] = mAlarmCbs[0].isChecked();
                break;
            case R.id.tuesday_lr:
                if(mAlarmCbs[1].isChecked()) {
                    mAlarmCbs[1].setChecked(false);
                } else {
                    mAlarmCbs[1].setChecked(true);
                }
                mIsChecked[1] = mAlarmCbs[1].isChecked();
                break;
            case R.id.wednesday_lr:
                if(mAlarmCbs[2].isChecked()) {
                    mAlarmCbs[2].setChecked(false);
                } else {
                    mAlarmCbs[2].setChecked(true);
                }
                mIsChecked[2] = mAlarmCbs[2].isChecked();
                break;
            case R.id.thursday_lr:
                if(mAlarmCbs[3].isChecked()) {
                    mAlarmCbs[3].setChecked(false);
                } else {
                    mAlarmCbs[3].setChecked(true);
                }
                mIsChecked[3] = mAlarmCbs[3].isChecked();
                break;
            case R.id.friday_lr:
                if(mAlarmCbs[4].isChecked()) {
                    mAlarmCbs[4].setChecked(false);
                } else {
                    mAlarmCbs[4].setChecked(true);
                }
                mIsChecked[4] = mAlarmCbs[4].isChecked();
                break;
            case R.id.saturday_lr:
                if(mAlarmCbs[5].isChecked()) {
                    mAlarmCbs[5].setChecked(false);
                } else {
                    mAlarmCbs[5].setChecked(true);
                }
                mIsChecked[5] = mAlarmCbs[5].isChecked();
                break;
                
            case R.id.sunday_onoff:
                mIsChecked[6] = mAlarmCbs[6].isChecked();
                break;
            case R.id.monday_onoff:
                mIsChecked[0] = mAlarmCbs[0].isChecked();
                break;
            case R.id.tuesday_onoff:
                mIsChecked[1] = mAlarmCbs[1].isChecked();
                break;
            case R.id.wednesday_onoff:
                mIsChecked[2] = mAlarmCbs[2].isChecked();
                break;
            case R.id.thursday_onoff:
                mIsChecked[3] = mAlarmCbs[3].isChecked();
                break;
            case R.id.friday_onoff:
                mIsChecked[4] = mAlarmCbs[4].isChecked();
                break;
            case R.id.saturday_onoff:
                mIsChecked[5] = mAlarmCbs[5].isChecked();
                break;
            default:
                break;
        } 
    }
    
    @Override
    public void onBackPressed() {
    	// Back never closes the screen directly: saveAlarmDate either finishes with a result or
    	// keeps the screen open.
    	saveAlarmDate();
    }
    
    private void saveAlarmDate() {
        StringBuffer datesbuf = new StringBuffer();

        // Goes in index order, so the list comes out sorted; Monday, Wednesday and Sunday ticked
        // give "0,2,6".
        for (int i = 0; i < mAlarmCbs.length; i++) {
            if (mIsChecked[i]) {
                // A comma goes only before the second and later items, so the text has no trailing
                // comma.
                if (datesbuf.length() > 0) {
                    datesbuf.append(",");
                }
                datesbuf.append(i);
            }
        }
        
        if(datesbuf.length() > 0) {
            mAlarmDate = datesbuf.toString();
			Intent i = new Intent();
			i.putExtra("com.homeldlc.EXTRA_ALARM_DATE", mAlarmDate);
			setResult(Activity.RESULT_OK, i);
			finish();
        } else {
            // No day selected: nothing is returned and the screen stays open, so this path never
            // hands back an empty list.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.repeat)
                    .setMessage(R.string.alarm_time_data_alert)
                    .setPositiveButton(R.string.confirm, null).show();
            mAlarmDate = "";
        }
    }
    
}
