/*
 * Lets the user enter a monthly data-traffic limit as a number plus a unit of KB, MB or GB.
 * initData prefills both from the number and unit extras of the starting intent. Saving writes
 * them back into that intent and returns it to the caller with RESULT_CODE. selectUnit follows the
 * spinner through its listener, so it holds whichever unit is chosen at save time.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

    public class FlowLimitSettingActivity extends BaseActivity<OperatorSettingContract.Presenter> {
        /**
         * Result code the caller checks; it is set only on a successful save.
         */
        public static final int RESULT_CODE = 1000;
        @BindView(R.id.flow_limit_input)
        EditText mFlowLimitEt;
        @BindView(R.id.flow_unit)
        Spinner mFlowUnit;
        @BindView(R.id.title_bar)
        TitleBar mTitleBar;

        /**
         * The order of this array sets the spinner positions: 0 is KB, 1 is MB and 2 is GB.
         */
        private String[] units = {"KB", "MB", "GB"};
        private String selectUnit;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_flow_limit_setting);
            ButterKnife.bind(this);
            initData();
            initTitleBar();
        }

        private void initTitleBar() {
            mTitleBar.setTitle(R.string.flow_limit_every_month);
            mTitleBar.setRightButton(R.string.save_txt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves only when the trimmed text is non-empty and its value is above zero;
                    // otherwise nothing happens and the screen stays open.
                    if (!TextUtils.isEmpty(mFlowLimitEt.getText().toString().trim()) && Integer.parseInt(mFlowLimitEt.getText().toString().trim()) > 0) {
                        int data = Integer.parseInt(mFlowLimitEt.getText().toString().trim());
                        // Reuses the starting intent, so any extras passed in go back along with
                        // the new values.
                        Intent intent = getIntent();
                        intent.putExtra("com.homeldlcEXTRA_FLOW_NUMBER", data);
                        intent.putExtra("com.homeldlcEXTRA_FLOW_UNIT", selectUnit);
                        setResult(RESULT_CODE, intent);
                        finish();
                    }
                }
            });
            mTitleBar.show();
        }

        private void initData() {
            // Defaults to 0 when no number is passed.
            int data = getIntent().getIntExtra("com.homeldlcEXTRA_FLOW_NUMBER", 0);
            String unit = getIntent().getStringExtra("com.homeldlcEXTRA_FLOW_UNIT");
            mFlowLimitEt.setText(String.format("%d", data));
            int selectIndex = 0;
            for (int i = 0; i < units.length; i++) {
                // Keeps the index of the matching unit, so "GB" gives 2; an unknown or missing
                // unit leaves 0, which selects KB.
                selectIndex = units[i].equals(unit) ? i : selectIndex;
            }
            ArrayAdapter<String> unitAdpter = new ArrayAdapter<String>(this, R.layout.bottom_spinner_item_layout, units);
            unitAdpter.setDropDownViewResource(R.layout.bottom_spinner_item_layout);
            mFlowUnit.setAdapter(unitAdpter);
            mFlowUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectUnit = units[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The listener is attached before the selection is set, so the starting unit reaches
            // selectUnit through it.
            mFlowUnit.setSelection(selectIndex);
        }

        private void updateStatus() {
            // Moves the cursor to the end of the prefilled number.
            mFlowLimitEt.setSelection(mFlowLimitEt.getText().length());
        }

        @Override
        public void onResume() {
            super.onResume();
            updateStatus();
        }
    }
