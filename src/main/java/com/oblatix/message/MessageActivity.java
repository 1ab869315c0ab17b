/*
 * Shows the alarm list of all devices in pages and handles reading, deleting and multi-select for
 * it. onCreate builds the views, binds the adapter to mAlarmList and starts the first load. The
 * list's refresh listener calls loadAlarms, which fetches one page through IMessageBiz on an io
 * thread. The result is merged into mAlarmList on the main thread, and updateList then syncs the
 * empty layout, the manage button and the tab host. Read and delete requests follow the same
 * thread pattern, and all of them are held in mDisposables until onDestroy clears them.
 */
package com.oblatix.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.localmgt.set.SetActivity;
import com.oblatix.remoteplayback.RemotePlayBackUtils;
import com.oblatix.util.ActivityUtils;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.main.RootActivity;
import com.videogo.message.ICheckMode;
import com.videogo.pre.biz.message.IMessageBiz;
import com.videogo.pre.biz.message.impl.MessageBiz;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.PinnedSectionListView;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.TitleBar;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Alarm message list of all devices: pages of alarms from the server (pull down for the newest,
 * pull up for older ones), marking read, multi-select delete, and a tip that leads to the settings
 * while push is off. Opened from an alarm push (NOTIFICATION_* extras) as well.
 */
public class MessageActivity extends RootActivity implements ICheckMode {

    /**
     * Number of alarms asked for per page; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 15;

    /** The list is refreshed on return when it is older than this. */
    private static final long AUTO_REFRESH_INTERVAL = 5 * 60 * 1000;

    /**
     * onResume shows this while LocalInfo reports push off and hides it otherwise.
     */
    ViewGroup mPushOffTipLayout;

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
    private Button mManageButton;
    private View mNoMoreView;

    private Unbinder mUnbinder;
    /**
     * Holds every running request so onDestroy can dispose them all and no callback reaches the
     * views after the screen is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final IMessageBiz mMessageBiz = new MessageBiz();

    /**
     * Loaded alarms in the order received, page after page. The adapter is given this same list,
     * so every change here is followed by updateList or notifyDataSetChanged.
     */
    private final List<AlarmLogInfoEx> mAlarmList = new ArrayList<AlarmLogInfoEx>();
    private MessageListAdapter mAdapter;

    /** Page index asked for by the next "load more". */
    private int mNextPage;
    /**
     * Time of the last successful load in ms. It stays 0 until a load finishes, which keeps
     * onResume from starting a reload before then.
     */
    private long mLastLoadTime;
    private boolean mCheckMode;
    /** Opened from a push shown in the status bar: back goes to the main screen. */
    private boolean mFromOuterPush;
    /**
     * Adapter position of the last long-pressed row; onContextItemSelected reads it when a menu
     * item is chosen.
     */
    private int mMenuPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_page);
        // The tip is added before ButterKnife.bind, so it is already in the view tree when binding
        // looks up views by id.
        addPushOffTip();
        mUnbinder = ButterKnife.bind(this);

        findViews();
        initData();
        initTitleBar();
        initListView();
        setListeners();

        // Starts the first load as soon as the screen is built.
        refreshButtonClicked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPushOffTipLayout.setVisibility(LocalInfo.getInstance().pushEnabled ? View.GONE : View.VISIBLE);
        // Example: the last load was at T and the user returns at T+6 min. 360000 ms is at least
        // 300000 ms, so the list reloads. A value of 0 means onCreate's load has not finished, so
        // no second one is started.
        if (mLastLoadTime > 0 && System.currentTimeMillis() - mLastLoadTime >= AUTO_REFRESH_INTERVAL) {
            refreshButtonClicked();
        }
        // Rows are redrawn on every return, even when no reload starts.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are disposed before the views are unbound.
        mDisposables.clear();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * The push-off tip under the title bar; tapping it opens the settings where push is turned on.
     */
    private void addPushOffTip() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Expects the layout's first child to be a LinearLayout. Inserting the tip at index 1
        // places it right after that layout's first child.
        LinearLayout root = (LinearLayout) content.getChildAt(0);
        LinearLayout tip = new LinearLayout(this);
        tip.setId(R.id.message_push_off_tip_layout);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(this, 12);
        tip.setPadding(padding, padding, padding, padding);
        tip.setBackgroundColor(0xFFFFF4E0);
        TextView text = new TextView(this);
        text.setText(R.string.message_push_off_tip);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Zero width with weight 1 lets the text take all the free width of the row.
        tip.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tip.setVisibility(View.GONE);
        root.addView(tip, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void onClickMessagePushTip(View view) {
        startActivity(new Intent(this, SetActivity.class));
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
        Intent intent = getIntent();
        // Only a push opened from outside the app counts here. The isFromInside flag marks one
        // opened from within the app, which keeps the normal back handling.
        mFromOuterPush = intent.hasExtra("NOTIFICATION_EXT") && !intent.getBooleanExtra("isFromInside", false);
        if (intent.hasExtra("NOTIFICATION_TYPE") || intent.hasExtra("NOTIFICATION_EXT")) {
            // The pushes that led here are shown by the list itself now.
            Utils.clearNotifications(this);
            AlarmLogInfoManager.getInstance().clearAlarms();
        }
        // The adapter shares mAlarmList, so loads change its data in place.
        mAdapter = new MessageListAdapter(this, mAlarmList);
    }

    private void initTitleBar() {
        // getParent is null when the screen runs on its own rather than as a tab.
        mTitleBar.setTitle(mFromOuterPush ? R.string.push_out_event_alarm_title : R.string.message_split_alarm);
        if (getParent() == null) {
            // a tab page has no back button; opened alone (from a push) it has one
            mTitleBar.addBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Toggles multi-select. The button stays hidden until updateList finds at least one alarm.
        mManageButton = mTitleBar.addRightTextButton(R.string.localmgt_management_txt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckMode(!mCheckMode);
            }
        });
        mManageButton.setVisibility(View.GONE);
    }

    private void initListView() {
        mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
        ((TextView) mNoMoreView.findViewById(R.id.no_more_hint)).setText(R.string.xlistview_footer_no_more);

        // Header layouts show the last refresh time; the footer uses the EMPTY_NO_MORE style.
        mMessageListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context,
                        PullToRefreshFooter.Style.EMPTY_NO_MORE);
            }
        });
        // BOTH allows a pull down (header, reload from page 0) and a pull up (footer, next older
        // page).
        mMessageListView.setMode(IPullToRefresh.Mode.BOTH);
        mMessageListView.onRefreshListener = new IPullToRefresh.OnRefreshListener<PinnedSectionListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView, boolean headerOrFooter) {
                // headerOrFooter is true for the header pull, which loadAlarms treats as a full
                // reload.
                loadAlarms(headerOrFooter);
            }
        };
        // The footer is added before the adapter so the list accepts it later, then taken off
        // until the last page is reached.
        mMessageListView.refreshableView.addFooterView(mNoMoreView);
        mMessageListView.setAdapter(mAdapter);
        mMessageListView.refreshableView.removeFooterView(mNoMoreView);
    }

    private void setListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.check_mode_top:
                        mCheckAllView.toggle();
                        // fall through: the row acts as the check box
                    case R.id.check_all:
                        if (mCheckAllView.isChecked()) {
                            mAdapter.checkAll();
                        } else {
                            mAdapter.uncheckAll();
                        }
                        setupCheckModeLayout();
                        break;
                    case R.id.del_button:
                        // The checked ids are copied into a new list, so later changes to the
                        // adapter's checked set do not reach this delete.
                        deleteAlarms(new ArrayList<String>(mAdapter.getCheckedIds()));
                        break;
                    case R.id.read_button:
                        markAllRead();
                        break;
                    case R.id.no_message_layout:
                    case R.id.refresh_button:
                        refreshButtonClicked();
                        break;
                    default:
                        break;
                }
            }
        };
        mRefreshButton.setOnClickListener(clickListener);
        // Tapping the empty layout retries the load, the same as the refresh button.
        mNoMessageLayout.setOnClickListener(clickListener);
        mCheckModeTopLayout.setOnClickListener(clickListener);
        mCheckAllView.setOnClickListener(clickListener);
        mDeleteButton.setOnClickListener(clickListener);
        mReadButton.setOnClickListener(clickListener);

        mAdapter.setOnClickListener(new MessageListAdapter.OnClickListener() {
            @Override
            public void onCheckClick(BaseAdapter adapter, View view, int position, boolean isChecked) {
                setupCheckModeLayout();
            }

            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                AlarmLogInfoEx alarm = (AlarmLogInfoEx) adapter.getItem(position);
                // Only unread alarms (readStatus 0) send a read request. The recording opens
                // either way.
                if (alarm.readStatus == 0) {
                    markRead(alarm);
                }
                // the device's recording of the alarm time
                RemotePlayBackUtils.goToMessageVideoActivity(MessageActivity.this, alarm, true);
            }

            @Override
            public void onItemLongClick(BaseAdapter adapter, View view, int position) {
                // Only the position is stored here; the menu choice arrives later in
                // onContextItemSelected.
                mMenuPosition = position;
            }
        });
    }

    private void refreshButtonClicked() {
        // Hides the empty and retry layouts so only the list's refreshing state shows while a
        // reload runs.
        mNoMessageLayout.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mMessageListView.setRefreshing();
    }

    /**
     * Loads the first page (pull down) or the next older page (pull up).
     */
    private void loadAlarms(final boolean headerOrFooter) {
        // Without a network no request is made. The pull animation is ended at once so the list
        // can be pulled again.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            mMessageListView.onRefreshComplete();
            showError(headerOrFooter, getText(R.string.leavemessage_refresh_fail_network_exception));
            return;
        }
        // Example: after page 0 loads, mNextPage is 1, so the next pull up asks for page 1 and
        // then page 2. A pull down always starts again at page 0.
        final int page = headerOrFooter ? 0 : mNextPage;
        // The request runs on an io thread and delivers on the main thread, where the list and the
        // views are touched.
        mDisposables.add(mMessageBiz.getAlarmLogListByTime(null, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AlarmLogInfoEx>>() {
                    @Override
                    public void accept(List<AlarmLogInfoEx> alarms) {
                        onAlarmsLoaded(headerOrFooter, page, alarms);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // The pull animation is ended on failure too, so the list can be pulled
                        // again.
                        mMessageListView.onRefreshComplete();
                        showError(headerOrFooter, getText(R.string.leavemessage_refresh_fail_server_exception));
                    }
                }));
    }

    private void onAlarmsLoaded(boolean headerOrFooter, int page, List<AlarmLogInfoEx> alarms) {
        mMessageListView.onRefreshComplete();
        if (headerOrFooter) {
            CharSequence time = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
            for (LoadingLayout layout : mMessageListView.getLoadingLayoutProxy().loadingLayouts) {
                ((PullToRefreshHeader) layout).setLastRefreshTime(":" + time);
            }
            // A pull down replaces the whole list and clears the last-page state: footer loading
            // is turned back on and the no-more footer is removed.
            mAlarmList.clear();
            mMessageListView.setFooterRefreshEnabled(true);
            mMessageListView.refreshableView.removeFooterView(mNoMoreView);
        }
        mAlarmList.addAll(alarms);
        // The next pull up asks for the page after the one just received.
        mNextPage = page + 1;
        mLastLoadTime = System.currentTimeMillis();

        // A short page is the last one.
        if (alarms.size() < PAGE_SIZE && mAlarmList.size() > 0) {
            // Example: page 2 returns 7 of 15 alarms, so pull up is turned off and the no-more
            // footer is shown. When the whole list is empty, the empty layout from updateList
            // shows instead of this footer.
            mMessageListView.setFooterRefreshEnabled(false);
            mMessageListView.refreshableView.removeFooterView(mNoMoreView);
            // Removing before adding keeps a single copy of the footer when this runs again.
            mMessageListView.refreshableView.addFooterView(mNoMoreView);
        }
        updateList();
    }

    /**
     * A failed first load with an empty list shows the retry layout, anything else a toast.
     */
    private void showError(boolean headerOrFooter, CharSequence message) {
        // Only a failed pull down with nothing loaded replaces the list with the retry layout. A
        // failure with alarms on screen keeps them and shows a toast.
        if (headerOrFooter && mAlarmList.isEmpty()) {
            mRefreshTipView.setText(message);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            showToast(message);
        }
    }

    private void updateList() {
        // The list is set again even though the adapter already shares it, then redrawn.
        mAdapter.setList(mAlarmList);
        mAdapter.notifyDataSetChanged();
        boolean empty = mAlarmList.isEmpty();
        mNoMessageLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mManageButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Tells the tab host whether tab 0 (alarms) may offer multi-select.
        if (getParent() instanceof MessageTabActivity) {
            ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(0, !empty);
        }
        if (empty) {
            // With nothing to select, multi-select is left.
            setCheckMode(false);
        }
        setupCheckModeLayout();
    }

    private void markRead(final AlarmLogInfoEx alarm) {
        // false with one alarm is the single-alarm form; markAllRead passes true with null.
        mDisposables.add(mMessageBiz.setAlarmRead(false, alarm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        // Both success and failure only redraw the rows.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        mAdapter.notifyDataSetChanged();
                    }
                }));
        // setAlarmRead marks the alarm read at once.
        mAdapter.notifyDataSetChanged();
    }

    private void markAllRead() {
        // The wait dialog is dismissed in both callbacks.
        showWaitDialog();
        mDisposables.add(mMessageBiz.setAlarmRead(true, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        dismissWaitDialog();
                        // The request covers all alarms, so every loaded row is set read locally
                        // instead of reloading.
                        for (AlarmLogInfoEx alarm : mAlarmList) {
                            alarm.readStatus = 1;
                        }
                        Utils.clearNotifications(MessageActivity.this);
                        showToast(R.string.alarm_message_check_success);
                        setCheckMode(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        dismissWaitDialog();
                        // The network check picks between the general failure message and the
                        // no-network message.
                        showToast(ConnectionDetector.isNetworkAvailable(MessageActivity.this)
                                ? R.string.alarm_message_check_fail : R.string.alarm_message_check_fail_network_exception);
                    }
                }));
    }

    /**
     * Asks first, then deletes the given alarm (an AlarmLogInfoEx) or alarms (a list of ids).
     */
    private void deleteAlarms(final Object param) {
        // An empty id list returns before any dialog is shown.
        if (param instanceof List && ((List<?>) param).isEmpty()) {
            return;
        }
        // Inside the tab host the dialog is built on the parent activity.
        Activity activity = getParent() == null ? this : getParent();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDelete(param);
                    }
                }).show();
    }

    @SuppressWarnings("unchecked")
    private void doDelete(final Object param) {
        // When deleteAlarm returns null, nothing is shown or removed.
        Observable<Boolean> observable = mMessageBiz.deleteAlarm(param);
        if (observable == null) {
            return;
        }
        showWaitDialog();
        mDisposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        // The request went through; the result flag is not read.
                        dismissWaitDialog();
                        // A single alarm is removed as an object; otherwise param is the id list
                        // built in setListeners.
                        if (param instanceof AlarmLogInfoEx) {
                            mAlarmList.remove(param);
                        } else {
                            List<String> ids = (List<String>) param;
                            // Walks backwards so removing index i leaves the lower indexes in
                            // place. Example: ids {a, c} over [a, b, c]: i=2 removes c, i=1 keeps
                            // b, i=0 removes a.
                            for (int i = mAlarmList.size() - 1; i >= 0; i--) {
                                if (ids.contains(mAlarmList.get(i).alarmLogId)) {
                                    mAlarmList.remove(i);
                                }
                            }
                        }
                        showToast(R.string.iamges_detail_delete_file_seccess);
                        setCheckMode(false);
                        updateList();
                        // An emptied list reloads from page 0, so alarms beyond the loaded pages
                        // can show.
                        if (mAlarmList.isEmpty()) {
                            refreshButtonClicked();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        dismissWaitDialog();
                        showToast(ConnectionDetector.isNetworkAvailable(MessageActivity.this)
                                ? R.string.alarm_message_del_fail_txt : R.string.alarm_message_del_fail_network_exception);
                    }
                }));
    }

    @Override
    public void setCheckMode(boolean checkMode) {
        // A call with the current mode does nothing, so the tab host, updateList and the callbacks
        // may call this freely.
        if (mCheckMode == checkMode) {
            return;
        }
        mCheckMode = checkMode;
        int visibility = mCheckMode ? View.VISIBLE : View.GONE;
        mCheckModeTopLayout.setVisibility(visibility);
        mCheckModeTopDivider.setVisibility(visibility);
        mCheckModeBottomLayout.setVisibility(visibility);
        mCheckModeBottomDivider.setVisibility(visibility);
        mManageButton.setText(mCheckMode ? R.string.cancel : R.string.localmgt_management_txt);
        // The adapter is switched before redraw so the rows show or hide their check boxes.
        mAdapter.setCheckMode(mCheckMode);
        mAdapter.notifyDataSetChanged();
        setupCheckModeLayout();
    }

    /**
     * Delete counts the checked alarms and needs one; read-all is offered while none is checked.
     */
    private void setupCheckModeLayout() {
        if (!mCheckMode) {
            return;
        }
        int checked = mAdapter.getCheckedIds().size();
        // The check-all box is on only when something is checked and the adapter reports all items
        // checked.
        mCheckAllView.setChecked(checked > 0 && mAdapter.isCheckAll());
        // Delete needs at least one checked alarm. Read-all is offered only while nothing is
        // checked.
        if (checked == 0) {
            mDeleteButton.setText(R.string.delete);
            mDeleteButton.setEnabled(false);
            mReadButton.setEnabled(true);
        } else {
            // Example: with 3 alarms checked, the delete label is followed by " (3)".
            mDeleteButton.setText(getString(R.string.delete) + " (" + checked + ")");
            mDeleteButton.setEnabled(true);
            mReadButton.setEnabled(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // mMenuPosition comes from the last long press.
        Object object = mAdapter.getItem(mMenuPosition);
        switch (item.getItemId()) {
            case MessageListAdapter.MENU_MORE_ID:
                setCheckMode(true);
                return true;
            case MessageListAdapter.MENU_DEL_ID:
                // Only alarm items can be deleted here; any other item type is ignored.
                if (object instanceof AlarmLogInfoEx) {
                    deleteAlarms(object);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select and keeps the screen open.
        if (mCheckMode) {
            setCheckMode(false);
            return;
        }
        if (mFromOuterPush) {
            // A push opened from outside the app goes to the main tab before this screen closes.
            ActivityUtils.goToMainTab(this);
        }
        super.onBackPressed();
    }
}
