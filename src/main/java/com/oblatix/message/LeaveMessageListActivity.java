/*
 * Shows leave messages in a pull-to-refresh pinned-section list, in one of three modes that
 * initData picks from the launching intent: the full server list, one device's messages built from
 * local alarm logs (intent carries deviceSerial), or messages from a tapped notification (intent
 * carries NOTIFICATION_EXT). In list mode, GetLeaveMessageTask fetches from the server into
 * LeaveMessageManager, and the adapter is reset to mMessageList after each change. A header pull
 * reloads from the top; a footer pull loads items older than the last createTime. Reads and
 * deletes go through CheckLeaveMessageTask and DeleteLeaveMessageTask, which call the server first
 * and then update the local items and the unread counts held by MessageCtrl. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, applies reads and deletes made on other
 * screens, and a parent MessageTabActivity, when present, drives check mode through setCheckMode.
 */
package com.oblatix.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.leavemessage.LeaveMessageActivity;
import com.oblatix.util.ActivityUtils;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.message.ICheckMode;
import com.videogo.message.MessageCtrl;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.msgmgr.MarkAllLeaveReadReq;
import com.videogo.restful.model.msgmgr.MarkAllLeaveReadResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.PinnedSectionListView;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 留言列表，包括所有设备的留言，和单个设备的推送留言
 */
public class LeaveMessageListActivity extends RootActivity implements ICheckMode {
    /**
     * Marker stored in mRequestCode just before a message's detail page opens; onResume sees it
     * and refreshes read marks without reloading data.
     */
    public static final int REQUEST_CODE_LEAVE = 1;

    /**
     * Values of mDataType. List mode shows the server list with paging and a long-press menu. The
     * two push modes show one device's messages built from alarm logs, with no paging and no menu.
     */
    private static final int DATA_LIST = 1;
    private static final int DATA_INNER_PUSH = 2;
    private static final int DATA_OUTER_PUSH = 3;

    /**
     * Set just before startActivity in onItemClick and reset to 0 at the end of onResume, so only
     * the first resume after the detail page takes the REQUEST_CODE_LEAVE branch.
     */
    private int mRequestCode;

    private TitleBar mTitleBar;
    private PullToRefreshPinnedSectionListView mMessageListView;
    private ViewGroup mNoMessageLayout;
    private ViewGroup mRefreshLayout;
    private ViewGroup mRefreshButton;
    private TextView mRefreshTipView;

    private ViewGroup mCheckModeTopLayout;
    private View mCheckModeTopDivider;
    private CheckBox mCheckAllView;

    private ViewGroup mCheckModeBottomLayout;
    private View mCheckModeBottomDivider;
    private Button mDeleteButton;
    private Button mReadButton;

    private View mNoMoreView;
    private MessageListAdapter mAdapter;
    /**
     * The list the adapter is reset to after every change. In list mode it comes from
     * LeaveMessageManager.getMessageList(); in push modes it is built from alarm logs.
     */
    private List<LeaveMessageItem> mMessageList;

    private LeaveMessageManager mLeaveMessageManager;
    private AlarmLogInfoManager mAlarmLogInfoManager;

    /**
     * Time in ms of the last successful fetch. It starts at 0, so the first onResume in list mode
     * is always more than five minutes later and triggers a load.
     */
    private long mLastLoadTime;

    /**
     * Mirrors the adapter's multi-select state; setupCheckModeLayout does nothing while it is
     * false.
     */
    private boolean mCheckMode;

    private int mDataType = DATA_LIST;
    private String mDeviceSerial;
    private int mChannelNo;

    private BroadcastReceiver mReceiver;

    private MessageCtrl mMessageCtrl;

    // 长按菜单对应的列表位置
    private int mMenuPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_page);

        // Order matters: initData builds mAdapter and sets mDataType, and initTitleBar, initViews
        // and setListner all read them, so it must run first.
        findViews();
        initData();
        initTitleBar();
        initViews();
        setListner();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only when data is already present; with an empty adapter, the no-message and
        // refresh layouts stay as they were.
        if (mAdapter.getCount() > 0) {
            setNoMessageLayoutVisibility(false);

            if (getParent() instanceof MessageTabActivity) {
                ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(1, true);
            }
            mRefreshLayout.setVisibility(View.GONE);
        }

        // Inner-push mode re-reads the device's alarm logs on every resume and prepends them.
        if (mDataType == DATA_INNER_PUSH) {
            getPushLeaveMessageList();
        }

        // 5分钟列表没有刷新，则触发自动刷新
        if (mDataType == DATA_LIST && System.currentTimeMillis() - mLastLoadTime >= 5 * 60 * 1000) {
            // 5 * 60 * 1000 = 300000 ms. With a last load at time t, a resume at t + 299999 does
            // nothing and a resume at t + 300000 refreshes.
            refreshButtonClicked();
        }

        // 如果从留言详情页回来，需要刷新已读状态，数据不刷新
        if (mRequestCode == REQUEST_CODE_LEAVE) {
            // setLeaveMessageChecked marked the item read in place, so re-setting the same list
            // and redrawing shows the new status without a fetch. setupCheckModeLayout(false) then
            // recomputes the check bar.
            mAdapter.setList(mMessageList);
            setupCheckModeLayout(false);
        }

        mAdapter.notifyDataSetChanged();

        // Cleared last, so later resumes are not taken as returns from the detail page.
        mRequestCode = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in setListner, which runs once from onCreate.
        unregisterReceiver(mReceiver);
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mMessageListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.message_list);
        mNoMessageLayout = (ViewGroup) findViewById(R.id.no_message_layout);
        mRefreshLayout = (ViewGroup) findViewById(R.id.refresh_layout);
        mRefreshButton = (ViewGroup) findViewById(R.id.refresh_button);
        mRefreshTipView = (TextView) findViewById(R.id.refresh_tip);
        mCheckModeTopLayout = (ViewGroup) findViewById(R.id.check_mode_top);
        mCheckModeTopDivider = findViewById(R.id.check_mode_top_divider);
        mCheckAllView = (CheckBox) findViewById(R.id.check_all);
        mCheckModeBottomLayout = (ViewGroup) findViewById(R.id.check_mode_bottom);
        mCheckModeBottomDivider = findViewById(R.id.check_mode_bottom_divider);
        mDeleteButton = (Button) findViewById(R.id.del_button);
        mReadButton = (Button) findViewById(R.id.read_button);
    }

    private void initData() {
        mLeaveMessageManager = LeaveMessageManager.getInstance();
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
        mMessageCtrl = MessageCtrl.getInstance();

        // Extras are checked in priority order: deviceSerial first, then NOTIFICATION_EXT,
        // otherwise list mode.
        if (getIntent().hasExtra("deviceSerial")) {
            // 内推的情况，打开当前界面的是单个设备的留言
            mDeviceSerial = getIntent().getStringExtra("deviceSerial");
            // Channel defaults to 1 when the extra is missing.
            mChannelNo = getIntent().getIntExtra("channelNo", 1);

            mDataType = DATA_INNER_PUSH;
            mMessageList = LeaveMessageManager.fromAlarmLogs(getString(
                            R.string.push_event_message),
                    mAlarmLogInfoManager.getAlarmLogInfoList(this, mDeviceSerial, mChannelNo,
                            2));
        } else if (getIntent().hasExtra("NOTIFICATION_EXT")) {
            // 外推的情况，打开当前界面的是单个设备的留言
            String notificationExt = getIntent().getStringExtra("NOTIFICATION_EXT");

            mDataType = DATA_OUTER_PUSH;

            // 第3项为deviceSerial，第4项为channelNo
            String[] notificationExts = notificationExt.split(",");
            // Needs at least four fields; with fewer, mDeviceSerial stays null and mChannelNo
            // keeps its default of 0. For example, "x,y,ABC,2" gives serial ABC and channel 2,
            // while a non-numeric fourth field leaves the channel at 0.
            if (notificationExts.length > 3) {
                mDeviceSerial = notificationExts[2];
                if (notificationExts[3] != null && !notificationExts[3].isEmpty()) {
                    try {
                        mChannelNo = Integer.parseInt(notificationExts[3]);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
            }
            mMessageList = LeaveMessageManager.fromAlarmLogs(getString(R.string.push_event_message),
                    mAlarmLogInfoManager.getPushAlarmLogs(2));
            // Cleared after reading, so the same push logs are not turned into messages again.
            mAlarmLogInfoManager.clearPushAlarmLogs();
        } else {
            // 列表情况
            mMessageList = mLeaveMessageManager.getMessageList();
        }

        mAdapter = new MessageListAdapter(this, mMessageList);
        // The long-press menu is only offered in list mode.
        mAdapter.setNoMenu(mDataType == DATA_LIST ? false : true);
    }

    private void initTitleBar() {
        if (mDataType == DATA_LIST) {
            // List mode hides the title bar. The push modes show their own title bar with a back
            // button.
            mTitleBar.setVisibility(View.GONE);
        } else {
            if (mDataType == DATA_OUTER_PUSH) {
                mTitleBar.setTitle(R.string.push_out_event_alarm_title);
            } else {
                CameraInfoEx cameraInfoEx = CameraManager.getInstance().getCamera(
                        mDeviceSerial, mChannelNo);
                // Falls back to the raw serial when CameraManager has no camera for this serial
                // and channel.
                mTitleBar.setTitle(cameraInfoEx == null ? mDeviceSerial : cameraInfoEx.getCameraName()
                        + getString(R.string.device_new_leave_message));
            }
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.addBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initViews() {
        if (mDataType == DATA_LIST) {
            // No-more footer, shown by GetLeaveMessageTask.onError when a footer load returns
            // nothing.
            mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
            ((TextView) mNoMoreView.findViewById(R.id.no_more_hint)).setText(R.string.no_more_leave_tip);

            mMessageListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
                @Override
                public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                    // true builds the top (pull-down) loading layout; false builds the bottom one,
                    // which uses the EMPTY_NO_MORE style.
                    return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context,
                            PullToRefreshFooter.Style.EMPTY_NO_MORE);
                }
            });

            mMessageListView.setMode(IPullToRefresh.Mode.BOTH);
            // headerOrFooter is true for a pull from the top (reload from the newest item) and
            // false for a pull from the bottom (load older items). Both fetch from the network.
            mMessageListView.onRefreshListener = new IPullToRefresh.OnRefreshListener<PinnedSectionListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView, boolean headerOrFooter) {
                    getLeaveMessageList(true, headerOrFooter);
                }
            };

            // 保证adapter设置时不使用footerview，显示时重新设置
            mMessageListView.refreshableView.addFooterView(mNoMoreView);
            // A footer is present while setAdapter runs so the ListView wraps the adapter for
            // footers. On older platform versions, a footer added after setAdapter may not show.
            // It is removed again right away, which leaves onError free to add it when the end is
            // reached.
            mMessageListView.setAdapter(mAdapter);

            mMessageListView.refreshableView.removeFooterView(mNoMoreView);
        } else {
            // Push modes show a fixed list with no paging.
            mMessageListView.setAdapter(mAdapter);
        }
    }

    private void setListner() {
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.check_mode_top:
                        // Clicking the bar toggles the checkbox itself and then falls through to
                        // the checkbox case, so both paths share the check-all logic.
                        mCheckAllView.toggle();
                    case R.id.check_all:
                        if (mCheckAllView.isChecked()) {
                            HikStat.onEvent(HikAction.ACTION_MESSAGE_ALL_SELECT);
                        }

                        if (mCheckAllView.isChecked()) {
                            // Adapter selection follows the checkbox's new state; the bar is then
                            // recomputed from the adapter.
                            mAdapter.checkAll();
                        } else {
                            mAdapter.uncheckAll();
                        }
                        setupCheckModeLayout(false);
                        break;
                    case R.id.del_button:
                        HikStat.onEvent(HikAction.ACTION_MESSAGE_BATCH_delete);

                        // Passes the list of checked ids, which DeleteLeaveMessageTask treats as a
                        // batch delete.
                        deleteMessage(mAdapter.getCheckedIds());
                        break;
                    case R.id.read_button:
                        HikStat.onEvent(HikAction.EM_msgReadAll);
                        // Marks every leave message read on the server. setupCheckModeLayout
                        // enables this button only while nothing is checked.
                        new CheckLeaveMessageTask(true).execute();
                        break;
                    case R.id.no_message_layout:
                        refreshButtonClicked();
                        break;
                    case R.id.refresh_button:
                        HikStat.onEvent(HikAction.EM_failRefresh);
                        refreshButtonClicked();
                        break;
                }
            }
        };
        mRefreshButton.setOnClickListener(mClickListener);
        mNoMessageLayout.setOnClickListener(mClickListener);
        mCheckModeTopLayout.setOnClickListener(mClickListener);
        mCheckAllView.setOnClickListener(mClickListener);
        mDeleteButton.setOnClickListener(mClickListener);
        mReadButton.setOnClickListener(mClickListener);

        mAdapter.setOnClickListener(new MessageListAdapter.OnClickListener() {
            @Override
            public void onItemLongClick(BaseAdapter baseAdapter, View view, int position) {
                // Remembered for onContextItemSelected, which has no position of its own.
                mMenuPosition = position;
            }

            @Override
            public void onItemClick(BaseAdapter baseAdapter, View view, int position) {
                LeaveMessageItem item = (LeaveMessageItem) baseAdapter.getItem(position);

                // Marks the item read first (a server call only if it is still unread), then opens
                // the detail page.
                setLeaveMessageChecked(item);

                Intent intent = new Intent(LeaveMessageListActivity.this, LeaveMessageActivity.class);
                intent.putExtra("deviceSerial", item.getDeviceSerial());
                intent.putExtra("channelNo", item.channelNo);
                intent.putExtra("messageId", item.getMessageId());
                // Push modes also pass every message of the same device and channel; list mode
                // passes only the serial, channel and id.
                if (mDataType != DATA_LIST) {
                    intent.putParcelableArrayListExtra("messageList",
                            getSelectedLeaveMessagelist(item.getDeviceSerial(), item.channelNo));
                }
                // Must be set before startActivity, because onResume on return depends on it.
                mRequestCode = REQUEST_CODE_LEAVE;
                startActivity(intent);
            }

            @Override
            public void onCheckClick(BaseAdapter baseAdapter, View view, int position, boolean isChecked) {
                setupCheckModeLayout(false);
            }
        });

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Delete and read broadcasts carry a messageId and change only the local copy. The
                // display broadcast only matters in inner-push mode.
                if (action.equals("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION")) {
                    if (mDataType == DATA_INNER_PUSH) {
                        getPushLeaveMessageList();
                    }
                } else if (action.equals("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION")) {
                    String msgId = intent.getStringExtra("messageId");
                    if (msgId != null && mAdapter != null) {
                        removeDeletedMessage(msgId);
                    }
                } else if (action.equals("com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION")) {
                    String msgId = intent.getStringExtra("messageId");
                    if (msgId != null && mAdapter != null) {
                        setMessageRead(msgId);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION");
        intentFilter.addAction("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION");
        intentFilter.addAction("com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION");
        registerReceiver(mReceiver, intentFilter);
    }

    // 从本地列表中删除已经删除服务器的留言
    private void removeDeletedMessage(String id) {
        // Removes only the first match; breaking right after remove also avoids stepping over the
        // element that shifted into index i.
        for (int i = 0; i < mMessageList.size(); i++) {
            if (TextUtils.equals(id, mMessageList.get(i).getMessageId())) {
                mMessageList.remove(i);
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void setMessageRead(String id) {
        for (int i = 0; i < mMessageList.size(); i++) {
            LeaveMessageItem item = mMessageList.get(i);
            if (TextUtils.equals(id, item.getMessageId())) {
                // Status 1 is the same value the read tasks set after marking a message read.
                item.setStatus(1);
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取同设备，同通道下，所有留言列表
     */
    private ArrayList<LeaveMessageItem> getSelectedLeaveMessagelist(String deviceSerial,
                                                                    int channelNo) {
        ArrayList<LeaveMessageItem> messageList = new ArrayList<LeaveMessageItem>();

        // Keeps items whose serial and channel both match. Adding each one at index 0 reverses the
        // order, so matches A, B, C become C, B, A. playMode is set on the list's own items, not
        // on copies.
        for (int i = 0; i < mMessageList.size(); i++) {
            LeaveMessageItem item = mMessageList.get(i);
            if (TextUtils.equals(item.getDeviceSerial(), deviceSerial)
                    && item.channelNo == channelNo) {
                item.playMode = 8;

                // 插入到列表最前面
                messageList.add(0, item);
            }
        }

        return messageList;
    }

    /**
     * 删除留言，先弹出确认框<br>
     * 参数既可以是LeaveMessageItem，也可以是List<String>，批量删除时，将所有选中的留言id传入，<br>
     * 删除单个留言时，传入LeaveMessageItem，不直接传入id是已来处理删除列表数据源时使用
     */
    private void deleteMessage(final Object param) {
        // A child activity inside a tab host shows its dialog on the parent, so the dialog
        // attaches to the visible window.
        Activity activity = getParent() == null ? this : getParent();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HikStat.onEvent(HikAction.ACTION_MESSAGE_BATCH_delete_cancel);
                    }
                })
                .setNegativeButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            // The button labelled delete is the negative button and is the only
                            // one that starts DeleteLeaveMessageTask. The button labelled cancel
                            // only records a statistics event.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                HikStat.onEvent(HikAction.ACTION_MESSAGE_BATCH_delete_confirm);
                                new DeleteLeaveMessageTask().execute(param);
                            }
                        }).show();
    }

    private void refreshButtonClicked() {
        // Hides both empty-state layouts before reloading, so only the list's own refresh
        // indicator shows.
        setNoMessageLayoutVisibility(false);
        mRefreshLayout.setVisibility(View.GONE);
        // With fromNet false, nothing is fetched here; the list view is only put into its
        // refreshing state.
        getLeaveMessageList(false, true);
    }

    private void setLeaveMessageChecked(LeaveMessageItem item) {
        // 将当前留言设为已查看
        if (item.getStatus() == 0) {
            // Status 0 means unread. Already-read items open with no server call and no count
            // change.
            new CheckLeaveMessageTask(false).execute(item);
        }
    }

    // 获取留言列表，包括自动获取和加载更多
    private void getLeaveMessageList(boolean fromNet, boolean headerOrFooter) {
        if (fromNet) {
            String startTime = "";

            // A header pull or an empty list restarts with an empty startTime. A footer pull pages
            // from the createTime of the last item: if the last item's createTime is T, the next
            // request starts at T.
            if (headerOrFooter || mMessageList == null || mMessageList.size() <= 0) {
                startTime = "";
            } else {
                startTime = mMessageList.get(mMessageList.size() - 1).getCreateTime();
            }

            // Runs asynchronously; GetLeaveMessageTask.onPostExecute updates the list and the
            // layouts.
            new GetLeaveMessageTask(headerOrFooter).execute(startTime);
        } else {
            mMessageListView.setRefreshing();
        }
    }

    private void getPushLeaveMessageList() {
        // New alarm-log messages go in at index 0 so they appear above what is already shown;
        // nothing already in mMessageList is removed.
        mMessageList.addAll(
                0,
                LeaveMessageManager.fromAlarmLogs(
                        getString(R.string.push_event_message),
                        mAlarmLogInfoManager.getAlarmLogInfoList(this, mDeviceSerial, mChannelNo,
                                2)));
        mAdapter.setList(mMessageList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置是否是多选模式，子类根据需要分别实现<br>
     * 默认不选中任何类信息
     */
    @Override
    public void setCheckMode(boolean checkMode) {
        // Calls with an unchanged value are ignored, so the bars and the adapter change only on a
        // real switch.
        if (mCheckMode == checkMode) {
            return;
        }
        mCheckMode = checkMode;

        // 上下两栏多选的菜单条
        mCheckModeTopLayout.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
        mCheckModeTopDivider.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
        mCheckModeBottomLayout.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
        mCheckModeBottomDivider.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);

        if (mCheckMode) {
            // Entering check mode starts with nothing selected, so the bar is set without asking
            // the adapter.
            setupCheckModeLayout(true);
        }
        mAdapter.setCheckMode(mCheckMode);
    }

    private void setNoMessageLayoutVisibility(boolean visible) {
        // Only showing the empty layout hides the parent's check-mode button; hiding the empty
        // layout here does not bring the button back, callers do that.
        if (visible && getParent() instanceof MessageTabActivity) {
            // 没有留言了，取消多选
            ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(1, false);
        }

        mNoMessageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setupCheckModeLayout(boolean fromSetCheckMode) {

        if (mCheckMode) {
            List<String> checkedMessageIds = new ArrayList<String>();
            boolean isCheckAll = false;

            // When called from setCheckMode, the checked count stays 0 and check-all stays false.
            if (!fromSetCheckMode) {
                checkedMessageIds.addAll(mAdapter.getCheckedIds());
                isCheckAll = mAdapter.isCheckAll();
            }

            mCheckAllView.setChecked(isCheckAll);

            // Delete and read-all are never enabled together. Delete needs at least one checked
            // item and then shows the count: 3 checked gives the delete text followed by （3）.
            // Read-all is enabled only when none are checked.
            if (checkedMessageIds.size() == 0) {
                mDeleteButton.setText(R.string.delete);
                mDeleteButton.setEnabled(false);
                mReadButton.setEnabled(true);
            } else {
                mDeleteButton.setText(getString(R.string.delete) + "（" + checkedMessageIds.size() + "）");
                mDeleteButton.setEnabled(true);
                mReadButton.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item at the position saved by onItemLongClick.
        LeaveMessageItem messageItem = (LeaveMessageItem) mAdapter.getItem(mMenuPosition);
        switch (item.getItemId()) {
            // Menu id 3 asks the parent tab to enter check mode; id 2 deletes just this item after
            // confirmation.
            case 3:
                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckMode(true);
                }
                break;
            case 2:
                deleteMessage(messageItem);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In outer-push mode, opens the main tab first; super.onBackPressed then still runs and
        // finishes this screen.
        if (mDataType == DATA_OUTER_PUSH) {
            // 外部推送进入时，返回需要跳转到首页

            ActivityUtils.goToMainTab(this);
        }
        super.onBackPressed();
    }

    /**
     * 将当前留言设为已查看
     */
    class CheckLeaveMessageTask extends HikAsyncTask<LeaveMessageItem, Void, Boolean> {
        private Dialog mWaitDialog;
        /**
         * 100000 is the no-error value; onPostExecute calls onError for any other code.
         */
        private int mErrorCode = 100000;

        private boolean mCheckAll;

        /**
         * true marks all leave messages read behind a blocking wait dialog; false marks the single
         * item passed to execute.
         */
        public CheckLeaveMessageTask(boolean checkAll) {
            super();
            mCheckAll = checkAll;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (mCheckAll) {
                mWaitDialog = new WaitDialog(LeaveMessageListActivity.this);
                mWaitDialog.setCancelable(false);
                mWaitDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(LeaveMessageItem... params) {
            // Without a network, reports 99991 and makes no server call.
            if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
                mErrorCode = 99991;
                return false;
            }
            try {
                if (mCheckAll) {
                    if (mMessageCtrl.sdk != null) {
                        RestfulUtils.postData(new MarkAllLeaveReadReq().buidParams(new BaseInfo()),
                                "/api/message/leaves/readAll", new MarkAllLeaveReadResp());
                    }
                } else {
                    // Uses the item passed by setLeaveMessageChecked. Its local status is set only
                    // after the server call returns without an exception.
                    LeaveMessageItem item = params[0];
                    MessageCtrl ctrl = mMessageCtrl;
                    String messageId = item.getMessageId();
                    if (ctrl.sdk != null) {
                        VideoGoNetSDK.markLeaveRead(messageId);
                    }
                    item.setStatus(1);
                }

                return true;
            } catch (VideoGoNetSDKException e) {
                // On failure the local state is left unchanged and the SDK's code is kept for
                // onError.
                mErrorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mCheckAll) {
                // The dialog exists only in check-all mode, where onPreExecute created it.
                mWaitDialog.dismiss();
            }

            if (result) {
                if (mCheckAll) {
                    // 将全部留言设为已读
                    LeaveMessageManager manager = mLeaveMessageManager;
                    // Updates the manager's cached messages in place; the adapter is redrawn
                    // further down.
                    for (int i = 0; i < manager.leaveMessages.size(); i++) {
                        manager.leaveMessages.get(i).setStatus(1);
                    }

                    //将全部提醒设为已读
                    Utils.clearNotifications(LeaveMessageListActivity.this);

                    // 将列表里的报警信息全部设为已查看
                    mAlarmLogInfoManager.markAllRead(2);

                    // 重置通道未读数
                    CameraManager.getInstance().clearAlarmCount();

                    // 清零留言未读数并通知
                    MessageCtrl ctrl = mMessageCtrl;
                    if (ctrl.msgCount != null) {
                        // The total drops by the leave part only: total 10 with 4 leave becomes
                        // total 6 with 0 leave. The sticky event lets subscribers that register
                        // later still receive the latest counts.
                        ctrl.msgCount.setTotalCount(ctrl.msgCount.getTotalCount() - ctrl.msgCount.getLeaveCount());
                        ctrl.msgCount.setLeaveCount(0);
                        EventBus.getDefault()
                                .postSticky(new UnreadMessageEvent(ctrl.msgCount.getTotalCount(),
                                        ctrl.msgCount.getAlarmCount(), ctrl.msgCount.getLeaveCount()));
                    }
                    showToast(getText(R.string.alarm_message_check_success));

                    // Leaves check mode after a successful read-all.
                    if (getParent() instanceof MessageTabActivity) {
                        ((MessageTabActivity) getParent()).setCheckMode(false);
                    }
                } else {
                    // A single read lowers the unread leave count by one.
                    mMessageCtrl.decrementLeaveCount();
                }

                mAdapter.notifyDataSetChanged();
            }

            // Error handling runs after the result branch; on success mErrorCode is still 100000
            // and nothing is shown.
            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            // 99991 is set above when there is no network. The other codes come from
            // VideoGoNetSDKException and are routed to session handling, hardware handling or a
            // toast; the default toast shows the raw code.
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
                    break;
                case 99991:
                    showToast(getText(R.string.alarm_message_check_fail_network_exception));
                    break;
                case 99999:
                    showToast(getText(R.string.alarm_message_check_fail));
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
                    break;
                default:
                    showToast(getText(R.string.alarm_message_check_fail) + " (" + errorCode + ")");
                    break;
            }
        }
    }

    class DeleteLeaveMessageTask extends HikAsyncTask<Object, Void, Object> {
        private Dialog mWaitDialog;
        private int mErrorCode = 100000;

        private DeleteLeaveMessageTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Deleting always blocks the screen with a non-cancelable dialog until onPostExecute.
            mWaitDialog = new WaitDialog(LeaveMessageListActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        public Object doInBackground(Object... params) {
            if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
                mErrorCode = 99991;
                return null;
            }

            try {
                // The param type decides the path. A LeaveMessageItem (single delete from the
                // menu) becomes a one-element id list; a List<String> is the batch from the check
                // bar. An empty list makes no server call but is still returned, so it is handled
                // as success.
                if (params[0] instanceof LeaveMessageItem) {
                    LeaveMessageItem item = (LeaveMessageItem) params[0];
                    List<String> messageIds = new ArrayList<String>();
                    messageIds.add(item.getMessageId());
                    mMessageCtrl.deleteLeaveMessages(messageIds);
                } else if (params[0] instanceof List) {
                    List<String> messageIds = (List<String>) params[0];
                    if (messageIds != null && messageIds.size() > 0) {
                        mMessageCtrl.deleteLeaveMessages(messageIds);
                    }
                }

                // Returning the non-null param signals success to onPostExecute; null signals
                // failure.
                return params[0];
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        public void onPostExecute(Object objParam) {
            super.onPostExecute(objParam);
            mWaitDialog.dismiss();

            if (objParam != null) { // success
                // 是否是留言且是未读，需要递减未读消息数
                if (objParam instanceof LeaveMessageItem) {
                    LeaveMessageItem item = (LeaveMessageItem) objParam;
                    // The whole item was passed so its status can decide whether the unread count
                    // drops.
                    mLeaveMessageManager.removeMessage(item.getMessageId());
                    if (item.getStatus() == 0) {
                        mMessageCtrl.decrementLeaveCount();
                    }
                } else if (objParam instanceof List) {
                    List<String> messageIds = (List<String>) objParam;
                    LeaveMessageItem item;
                    for (String id : messageIds) {
                        // A batch carries only ids, so the item returned by removeMessage supplies
                        // the status.
                        item = mLeaveMessageManager.removeMessage(id);
                        if (item.getStatus() == 0) {
                            mMessageCtrl.decrementLeaveCount();
                        }
                    }
                }

                // In list mode, an empty list after deletion shows the empty layout and starts a
                // reload to fill the page.
                if (mDataType == DATA_LIST && mMessageList.size() == 0) {
                    setNoMessageLayoutVisibility(true);
                    refreshButtonClicked();
                }
                // Resets and redraws the adapter and recomputes the check bar before the parent
                // leaves check mode.
                mAdapter.setList(mMessageList);
                setupCheckModeLayout(false);
                mAdapter.notifyDataSetChanged();

                showToast(getText(R.string.iamges_detail_delete_file_seccess));

                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckMode(false);
                }
            }

            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
                    break;
                case 99991:
                    showToast(getText(R.string.alarm_message_del_fail_network_exception));
                    break;
                case 99999:
                    showToast(getText(R.string.alarm_message_del_fail_txt));
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
                    break;
                default:
                    showToast(getText(R.string.alarm_message_del_fail_txt) + " (" + errorCode + ")");
                    break;
            }
        }
    }

    class GetLeaveMessageTask extends HikAsyncTask<String, Void, List<LeaveMessageItem>> {
        /**
         * 100000 is the no-error value; 99998 marks an empty page, not a failure.
         */
        private int mErrorCode = 100000;
        /**
         * true for a header pull or refreshButtonClicked; false for a footer load.
         */
        private boolean mHeaderOrFooter;

        public GetLeaveMessageTask(boolean headerOrFooter) {
            super();
            mHeaderOrFooter = headerOrFooter;
        }

        @Override
        protected List<LeaveMessageItem> doInBackground(String... params) {
            if (mHeaderOrFooter) {
                HikStat.onEvent(HikAction.EM_pullRefresh);
            }

            List<LeaveMessageItem> messageList = null;
            if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
                mErrorCode = 99991;
                return messageList;
            }

            try {
                MessageCtrl ctrl = mMessageCtrl;
                // Sets the SDK on MessageCtrl on first use. The read task skips its server calls
                // while this is null.
                if (ctrl.sdk == null) {
                    ctrl.sdk = VideoGoNetSDK.getInstance();
                }
                messageList = VideoGoNetSDK.getLeaveMessages(params[0], 15, 1);

                try {
                    // Failures of the unread-count refresh are ignored, so the list still loads.
                    mMessageCtrl.refreshUnreadCount();
                } catch (VideoGoNetSDKException e) {
                    // ignore
                }

                // An empty page is flagged 99998; onError turns it into the empty state or the
                // no-more state.
                if (messageList.size() == 0) {
                    mErrorCode = 99998;
                }
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                // When the SDK itself throws 99998, an empty list is returned so onPostExecute
                // treats it like an empty page.
                if (mErrorCode == 99998) {
                    messageList = new ArrayList<LeaveMessageItem>();
                }
            }

            return messageList;
        }

        @Override
        protected void onPostExecute(List<LeaveMessageItem> messageList) {
            super.onPostExecute(messageList);
            // Stops the header or footer animation whether the load worked or not.
            mMessageListView.onRefreshComplete();

            // Only a successful header refresh (an empty one included) stamps the refresh time,
            // re-enables footer loading, removes the no-more footer and clears old messages. A
            // failed pull therefore keeps what is shown.
            if (mHeaderOrFooter && (mErrorCode == 100000 || mErrorCode == 99998)) {
                CharSequence time = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                for (LoadingLayout layout : mMessageListView.getLoadingLayoutProxy().loadingLayouts) {
                    ((PullToRefreshHeader) layout).setLastRefreshTime(":"
                            + time);
                }

                // 重新开启加载更多
                mMessageListView.setFooterRefreshEnabled(true);
                mMessageListView.refreshableView.removeFooterView(mNoMoreView);

                // 清除老的数据
                mLeaveMessageManager.clearMessages();
            }

            // null means failure; the list and mLastLoadTime are then left as they were.
            if (messageList != null) {
                mLeaveMessageManager.addMessages(messageList);

                mAdapter.setList(mMessageList);
                setupCheckModeLayout(false);
                mAdapter.notifyDataSetChanged();

                mLastLoadTime = System.currentTimeMillis();
            }

            // Any data, old or new, hides the empty layout and re-shows the parent's check-mode
            // button.
            if (mMessageList.size() > 0) {
                setNoMessageLayoutVisibility(false);

                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(
                            1,
                            true);
                }
            }

            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
                    break;
                case 99998:
                    // An empty page with nothing loaded shows the empty layout. With items already
                    // shown, it means the end was reached: footer loading is turned off and the
                    // no-more footer added, for example when a footer pull after 30 items returns
                    // 0.
                    if (mMessageList.size() == 0) {
                        setNoMessageLayoutVisibility(true);

                        mRefreshLayout.setVisibility(View.GONE);
                        mMessageListView.refreshableView.removeFooterView(mNoMoreView);
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                        mMessageListView.setFooterRefreshEnabled(false);
                        mMessageListView.refreshableView.addFooterView(mNoMoreView);
                    }
                    break;
                case 99991:
                    showError(getText(R.string.leavemessage_refresh_fail_network_exception));
                    break;
                case 99999:
                    showError(getText(R.string.leavemessage_refresh_fail_server_exception));
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
                    break;
                default:
                    showError(getText(R.string.get_leavemessage_fail_service_exception)
                            + " (" + errorCode + ")");
                    break;
            }
        }

        // 下拉刷新失败且列表为空时，显示刷新状态
        private void showError(CharSequence errprMsg) {
            // The full-page retry layout appears only when a header refresh failed with nothing
            // shown; otherwise the current list stays and a toast is enough.
            if (mHeaderOrFooter && mMessageList.size() == 0) {
                mRefreshTipView.setText(errprMsg);
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                showToast(errprMsg);
            }
        }
    }
}
