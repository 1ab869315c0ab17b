/*
 * Shows the stored data-traffic counters (current, today, this month, total) and lets the user
 * reset them. onCreate runs init, findViews and initUI in that order. initUI reads the counters
 * from the shared LocalInfo object and zeroes today's or this month's value when the stored date
 * no longer matches the current one. It then formats each byte count with calcFlow. The clear
 * button opens a confirmation dialog that zeroes all four counters and their views; the cancel
 * button closes the screen.
 */
package com.oblatix.localmgt.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.main.CustomApplication;
import com.videogo.main.RootActivity;
import com.videogo.util.LocalInfo;

import java.util.Calendar;

public class FlowActivity extends RootActivity implements View.OnClickListener {

    /**
     * Value views that initUI fills from calcFlow and that the clear dialog overwrites with zero
     * text.
     */
    private TextView mCurrentFlowsTv = null;
    private TextView mTodayFlowsTv = null;
    private TextView mCurrentMonthFlowsTv = null;
    private TextView mTotalFlowsTv = null;

    private Button mClearBtn = null;
    private Button mCancelBtn = null;

    private CustomApplication mAppObj = null;
    /**
     * Shared counter store; it is read in initUI and written back through setters when a day or
     * month change is found or the user confirms clearing.
     */
    private LocalInfo mLocalInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.flow_page);

        // The order matters: initUI needs mLocalInfo from init and the views from findViews, and
        // calling it earlier would dereference null fields.
        init();
        findViews();
        initUI();
    }

    private void init() {
        mAppObj = (CustomApplication) getApplication();
        mLocalInfo = LocalInfo.getInstance();
    }

    private void findViews() {
        mCurrentFlowsTv = (TextView) findViewById(R.id.current_flow_value_tv);
        mTodayFlowsTv = (TextView) findViewById(R.id.today_flow_value_tv);
        mCurrentMonthFlowsTv = (TextView) findViewById(R.id.current_month_flow_value_tv);
        mTotalFlowsTv = (TextView) findViewById(R.id.total_flow_value_tv);

        mClearBtn = (Button) findViewById(R.id.clear_btn);
        mClearBtn.setOnClickListener(this);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
    }

    private void initUI() {
        // If LocalInfo.getInstance() returned null, the views keep their layout defaults and nothing is
        // reset.
        if (mLocalInfo != null) {
            // Local copies are shown rather than the fields, so a reset below changes both the
            // stored value and what is displayed.
            long current = mLocalInfo.currentFlow;
            long today = mLocalInfo.todayFlow;
            long currentMonth = mLocalInfo.monthFlow;
            long total = mLocalInfo.totalFlow;

            // check current date and last date for update today data
            Calendar c = Calendar.getInstance();
            // Builds a yyyyMMdd-style key from year, the month field as Calendar reports it, and
            // day, each zero-padded, for example year 7, month 3, day 9 gives "00070309".
            String currentDate = String.format("%04d%02d%02d",
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            String lastDate = mLocalInfo.monthFlowDate;
            // monthFlowDate must be non-null here, since String.endsWith throws on a null
            // argument; if the current key does not end with it, today's counter is zeroed both
            // locally and in storage.
            if (currentDate.endsWith(lastDate) == false) {
                today = 0;
                mLocalInfo.setTodayFlow(0);
            }

            // check current date and last date for update current month data
            if (currentDate.length() >= 6 && lastDate.length() >= 6) {
                String currentMonthStr = currentDate.substring(0, 6);
                String lastDateMonthStr = lastDate.substring(0, 6);
                if (currentMonthStr.equalsIgnoreCase(lastDateMonthStr) == false) {
                    // different month
                    currentMonth = 0;
                    mLocalInfo.setMonthFlow(0);
                }
            } else {
                currentMonth = 0;
                mLocalInfo.setMonthFlow(0);
            }

            mCurrentFlowsTv.setText(calcFlow(current));
            mTodayFlowsTv.setText(calcFlow(today));
            mCurrentMonthFlowsTv.setText(calcFlow(currentMonth));
            mTotalFlowsTv.setText(calcFlow(total));
        }
    }

    /**
     * Scales bytes by decimal-thousand steps mixed with 1024 factors and pads the result with a
     * space on each side; for example 2097152 is at least 1024000, so it is divided by 1024000 to
     * give 2.048 and is returned as " 2.05MB ".
     */
    private String calcFlow(long flow) {
        String flowStr = null;

        // 1000 * 1024 * 1024 is 1048576000, which still fits in an int, so the threshold does not
        // overflow before being compared with the long value.
        if (flow >= 1000 * 1024 * 1024) {
            // unit is GB
            float flow2 = (float) flow / (1024 * 1024 * 1000);
            flowStr = String.format(" %.2fGB ", flow2);
        } else if (flow >= 1000 * 1024) {
            // unit is MB
            float flow2 = (float) flow / (1024 * 1000);
            flowStr = String.format(" %.2fMB ", flow2);
        } else {
            // unit is KB
            float flow2 = (float) flow / 1000;
            flowStr = String.format(" %.2fKB ", flow2);
        }

        return flowStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear_btn:
            clearData();
            break;
        case R.id.cancel_btn:
            this.finish();
            break;
        default:
            break;
        }
    }

    private void clearData() {
        popClearDataDialog();
    }

    private void popClearDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.clear_flow_txt);
        builder.setMessage(R.string.confirm_clear_flow_content);

        // On confirmation, each counter is reset and its view is set at once, so the screen
        // matches storage without calling initUI again.
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (mLocalInfo != null) {
                            // all
                            mLocalInfo.currentFlow = 0;
                            mCurrentFlowsTv.setText("0.00KB");
                            mLocalInfo.setTodayFlow(0);
                            mTodayFlowsTv.setText("0.00KB");
                            mLocalInfo.setMonthFlow(0);
                            mCurrentMonthFlowsTv.setText("0.00KB");
                            mLocalInfo.setTotalFlow(0);
                            mTotalFlowsTv.setText("0.00KB");
                        }
                    }
                });

        // The empty listener leaves every counter unchanged; AlertDialog dismisses itself on
        // button press.
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();
    }
}
