/*
 * Shows the alarm receivers of one device and lets the user add a receiver or edit one. On each
 * resume it loads the receivers from A1SRepository for the device id in the intent, with a
 * blocking wait dialog shown meanwhile. A result is stored in receiverInfos and rendered as a list
 * of names and phone numbers. An error puts up a retry view that starts the load again. Tapping a
 * row or the add button opens ReceiverEditActivity with that receiver, or null for a new one, plus
 * the device id, and the list reloads when the user comes back.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.ezdatasource.AsyncListener;
import com.oblatix.ezdatasource.From;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.device.A1SRepository;
import com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp;
import com.videogo.restful.bean.resp.AlarmReceiverInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

    public class AlarmReceiverSettingActivity extends BaseActivity<OperatorSettingContract.Presenter> {
        private static final String TAG = "AlarmReceiverSettingActivity";
        @BindView(R.id.title_bar)
        TitleBar mTitleBar;
        @BindView(R.id.receiver_list)
        ListView receiverlist;

        /**
         * Last loaded receivers; each row's position in the list is an index into this list.
         */
        private List<AlarmReceiverInfo> receiverInfos;
        private ListAdapter listAdapter;
        @BindView(R.id.add_alarm_receiver)
        Button mAddReceiverBt;
        @BindView(R.id.add_alarm_receiver_hint)
        TextView mAddReceiverTv;
        @BindView(R.id.receiver_grouplayout)
        GroupLayout receiver_list_layout;
        /**
         * Retry view created by a failed load; initData removes it before the next attempt.
         */
        private CommonLoadingView mLoadingView;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_alarm_receiver_setting);
            ButterKnife.bind(this);
            initTitleBar();
        }

        @OnClick(R.id.add_alarm_receiver)
        void onAddReceiverClicked() {
            // A null receiver tells the editor to create a new one.
            startReceiverActivity(null);
        }

        private void startReceiverActivity(AlarmReceiverInfo alarmReceiverInfo) {
            Intent intent = new Intent(this, ReceiverEditActivity.class);
            // Passes the device id on unchanged from this screen's own intent.
            intent.putExtra("com.homeldlcEXTRA_RECEIVER_INFO", alarmReceiverInfo);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
            startActivity(intent);
        }

        private void initTitleBar() {
            mTitleBar.setTitle(R.string.alarm_receive_setting);
            mTitleBar.show();
        }

        private void initData() {
            // The failure view of a load that failed before goes, so that it covers no later result.
            if (mLoadingView != null && mLoadingView.showing) {
                ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
                mLoadingView.showing = false;
            }
            final WaitDialog mWaitDialog = new WaitDialog(this);
            // The dialog can't be cancelled, so the user can't act while the load runs; both
            // callbacks dismiss it.
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();

            A1SRepository.getReceivers(getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"))
                    .asyncGet(new AsyncListener<DeviceAlarmReceiverResp, VideoGoNetSDKException>() {

                        @Override
                        public void onResult(DeviceAlarmReceiverResp result, From from) {
                            mWaitDialog.dismiss();
                            // Replaces the whole list with the new result, which dataBinding then
                            // renders.
                            receiverInfos = result.alarmReceivers;
                            dataBinding();
                        }

                        @Override
                        public void onError(VideoGoNetSDKException e) {
                            mWaitDialog.dismiss();
                            LogUtil.debugLog(TAG, "onError() called with: e = [" + e + "]");
                            // The retry view is placed below the title bar, so the title bar stays
                            // usable.
                            mLoadingView = new CommonLoadingView(AlarmReceiverSettingActivity.this, 0, mTitleBar.getBottom());
                            mLoadingView.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry runs the full load again, and that load first removes
                                    // this view.
                                    initData();
                                }
                            });
                        }
                    });
        }

        private void dataBinding() {
            if (receiverInfos != null && receiverInfos.size() >= 0) {
                receiver_list_layout.setVisibility(View.VISIBLE);
                // The add button shows only while there are fewer than three receivers; for
                // example, two shown leaves it visible and three hides it.
                mAddReceiverBt.setVisibility(receiverInfos.size() < 3 ? View.VISIBLE : View.GONE);
                mAddReceiverTv.setVisibility(View.VISIBLE);
                final String[] keys = {"name", "phone_num"};

                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < receiverInfos.size(); i++) {
                    Map<String, Object> map = new HashMap<>(2);
                    map.put(keys[0], receiverInfos.get(i).getName());
                    // Area code and number are joined with nothing between them, so "86" and
                    // "1234" become "861234".
                    String phoneWithAreCode = receiverInfos.get(i).getAreaCode() + receiverInfos.get(i).getPhone();
                    map.put(keys[1], phoneWithAreCode);
                    list.add(map);
                }
                // SimpleAdapter maps each key to the view at the same index: name goes to
                // receiver_name and phone_num goes to receiver_phone_num.
                listAdapter = new SimpleAdapter(this, list, R.layout.receiver_list_item, keys, new int[]{R.id.receiver_name, R.id.receiver_phone_num});
                receiverlist.setAdapter(listAdapter);
                receiverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position matches the index in receiverInfos because the rows were
                        // built in list order.
                        startReceiverActivity(receiverInfos.get(position));
                    }
                });
            } else {
                // Reached when the load gave no list; the add button is shown so a first receiver
                // can be added.
                mAddReceiverBt.setVisibility(View.VISIBLE);
                mAddReceiverTv.setVisibility(View.VISIBLE);
            }

        }

        private void updateStatus() {
            // Reloading on each resume makes edits made in ReceiverEditActivity show up here.
            initData();
        }

        @Override
        public void onResume() {
            super.onResume();
            updateStatus();
        }
    }
