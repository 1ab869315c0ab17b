/*
 * Shows a device's list of scheduled safe-mode plans, lets the user add, edit and delete them, and
 * toggles the device's defence plan switch. The plan list is the same list object as
 * mDevice.safeModePlans, and the adapter wraps it, so fetches, edits and deletions all change that
 * one list in place and then re-sort it through the adapter. Pull-to-refresh runs
 * GetSafeModePlanTask to reload the plans. Adding or editing opens DeviceSafeModePlanSetActivity
 * and merges its result in onActivityResult. Deletion goes through a context menu, and the local
 * list changes only after SetSafeModePlanTask reports success.
 */
package com.oblatix.devicemgt.safemode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.Utils;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class DeviceSafeModePlanActivity extends RootActivity implements View.OnClickListener {
    /**
     * Resolved from the device id extra in initData; when it is null the activity finishes and
     * initViews stops early, so later handlers assume it is set.
     */
    private DeviceInfoEx mDevice;
    /**
     * Stays null when no device is found; otherwise it is the device's own plan list, and both the
     * adapter and the refresh task mutate it.
     */
    private ArrayList<DeviceSafeModePlan> mPlans;

    private PullToRefreshListView mPlansListView;
    private PlansListAdapter mAdapter;

    private ViewGroup mAddLayout;
    private View mNoPlanView;
    private TitleBar mTitleBar;
    private Button mDefencePlanButton;
    /**
     * Item id of the single context-menu entry, matched in onContextItemSelected.
     */
    public static final int MENU_DEL_ID = 2;
    private DeviceInfoCtrl mDeviceInfoCtrl;

    /**
     * Fetches the device's plans off the UI thread, then replaces the list contents and reports
     * any error code on the UI thread.
     */
    class GetSafeModePlanTask extends HikAsyncTask<Void, Void, List<DeviceSafeModePlan>> {
        private int mErrorCode = 0;

        private GetSafeModePlanTask() {
        }

        /**
         * Returns the fetched list; for error code 99998 it returns an empty list, so the screen
         * shows no plans, and for any other failure it returns null, so onPostExecute keeps the
         * current plans.
         */
        @Override
        protected List<DeviceSafeModePlan> doInBackground(Void... param) {
            try {
                return mDeviceInfoCtrl.getSafeModePlans(mDevice.getDeviceSerial());
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                if (mErrorCode == 99998) {
                    return new ArrayList<DeviceSafeModePlan>();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DeviceSafeModePlan> result) {
            super.onPostExecute(result);
            // Called before the result check so the pull-to-refresh indicator stops on failure
            // too.
            mPlansListView.onRefreshComplete();
            if (result != null) {
                // The list is refilled in place instead of replaced, because the adapter and
                // mDevice.safeModePlans hold this same list object.
                mPlans.clear();
                mPlans.addAll(result);
                setupPlans();
                mAdapter.sort();
            }
            // Error code 99998 already became an empty list in doInBackground, so no message is
            // shown for it.
            if (mErrorCode != 0 && mErrorCode != 99998) {
                switch (mErrorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceSafeModePlanActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSafeModePlanActivity.this, null);
                        break;
                    case 99991:
                        showToast(R.string.load_fail_networkexception);
                        break;
                    default:
                        int resId = Utils.getErrorResId(mErrorCode);
                        showToast(resId == 0 ? R.string.load_fail : resId);
                        break;
                }
            }
        }
    }

    /**
     * The order matters: initData must resolve mDevice before initViews reads it, and findViews
     * must run first because every later step uses the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_safemode_plan_page_activity);
        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mPlansListView = (PullToRefreshListView) findViewById(R.id.plans_list);
        mAddLayout = (ViewGroup) findViewById(R.id.add);
        mNoPlanView = findViewById(R.id.no_plan_view);
        mDefencePlanButton = (Button) findViewById(R.id.defence_plan_button);
    }

    /**
     * A missing device only calls finish(); onCreate still goes on to initTitleBar and initViews,
     * which is why initViews and setupSafeModePlan check mDevice for null again.
     */
    private void initData() {
        mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.set_defence_plan);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * setupSafeModePlan runs before the null check, but it guards mDevice itself, so with no
     * device the button only keeps its layout default.
     */
    private void initViews() {
        setupSafeModePlan();
        if (mDevice == null) {
            return;
        }
        // mPlans shares the list stored on the device object, so edits here are visible wherever
        // mDevice.safeModePlans is read.
        mPlans = (ArrayList<DeviceSafeModePlan>) mDevice.safeModePlans;
        if (mPlans == null) {
            mPlans = new ArrayList<DeviceSafeModePlan>();
            // A new empty list is attached back to the device so later reads of mDevice.safeModePlans see the
            // same list this screen edits.
            mDevice.safeModePlans = (List<DeviceSafeModePlan>) mPlans;
        }
        // Supplies a header-only loading layout; the footer gets null, which matches the
        // PULL_FROM_START mode set below.
        mPlansListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {

            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                if (headerOrFooter) {
                    return new PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME);
                } else {
                    return null;
                }
            }});
        mPlansListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        // Each pull starts a new GetSafeModePlanTask, and that task's onPostExecute ends the
        // refreshing state.
        mPlansListView.onRefreshListener = new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean fromHeader) {
                new GetSafeModePlanTask().execute();
            }
        };
        // The adapter is built on mPlans itself, not a copy, so the mPlans.clear/addAll/add/remove
        // calls elsewhere are what it shows after each sort().
        mAdapter = new PlansListAdapter(this, mPlans);
        mAdapter.sort();
        mPlansListView.setAdapter(mAdapter);
        mAddLayout.setOnClickListener(this);
        // Starts the list in its refreshing state when the screen opens.
        mPlansListView.setRefreshing();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // A new plan's index is one more than the largest existing index: with indexes 0, 1
            // and 3 it gets 4, and with no plans getMaxPlanIndex returns -1, so it gets 0. It also
            // starts at the current time, every day, in AT_HOME mode.
            case R.id.add:
                // add a plan
                DeviceSafeModePlan plan = new DeviceSafeModePlan(DateFormat.format("kk:mm", Calendar.getInstance())
                        .toString(), "1,2,3,4,5,6,7", "AT_HOME", getMaxPlanIndex() + 1);
                intent = new Intent(this, DeviceSafeModePlanSetActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_SAFEMODE_PLAN", plan);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                startActivityForResult(intent, 0);
                break;
            case R.id.defence_plan_button:
                HikStat.onEvent(HikAction.ACTION_A1_defence_open);
                // Toggles the defence plan switch: sends 0 when defencePlanStatus is currently 1,
                // otherwise 1; type 6 is the only type onPostExecute applies back to it.
                new SwitchStatusTask().execute(mDevice.defencePlanStatus == 1 ? 0 : 1, 6);
                break;
            // Row clicks land here. The row position stored by getView under tag_key_position is
            // sent as EXTRA_INDEX, and no plan object is passed, unlike the add case.
            default:
                int position = (Integer) v.getTag(R.id.tag_key_position);
                intent = new Intent(this, DeviceSafeModePlanSetActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_INDEX", position);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                startActivityForResult(intent, 0);
                break;

        }
    }

    /**
     * Sends one switch change for the device. The first parameter is the enable value (0 or 1) and
     * the second is the switch type. Both are kept in fields so onPostExecute can pick messages
     * and apply the change.
     */
    public class SwitchStatusTask extends HikAsyncTask<Integer, Void, Boolean> {
        private int mErrorCode = 0;
        private int mEnable;
        private int mType;
        private Dialog mWaitDialog;

        /**
         * The wait dialog is not cancelable, so the user cannot act on the screen until
         * onPostExecute dismisses it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceSafeModePlanActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        /**
         * On an SDK exception the error code is saved and false is returned, leaving the device
         * state untouched.
         */
        @Override
        protected Boolean doInBackground(Integer... param) {
            try {
                int enable = param[0];
                mEnable = enable;
                int type = param[1];
                mType = type;
                DeviceInfoCtrl deviceInfoCtrl = mDeviceInfoCtrl;
                DeviceInfoCtrl.setSwitchStatus(mDevice.getDeviceSerial(), param[0], param[1]);
                return true;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            mWaitDialog.dismiss();
            // Success messages depend only on the requested value: 1 gives the "set" message,
            // anything else the "closed" message.
            if (success) {
                if (mEnable == 1) {
                    showToast(R.string.alarm_setted_success);
                } else {
                    showToast(R.string.alarm_setted_close_success);
                }
                // Only after a confirmed success is the new value written to mDevice, and the
                // button background redrawn to match it.
                switch (mType) {
                    case 6:
                        mDevice.defencePlanStatus = mEnable;
                        setupSafeModePlan();
                        break;
                }
            } else {
                // The network error (99991) and the fallback messages come in enable and disable
                // versions chosen by mEnable. The session and hardware codes are handed to
                // ActivityUtils whatever was requested.
                switch (mErrorCode) {
                    case 99991:
                        if (mEnable == 1) {
                            showToast(R.string.enable_fause_network);
                        } else {
                            showToast(R.string.disable_fause_network);
                        }
                        break;
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceSafeModePlanActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSafeModePlanActivity.this, null);
                        break;
                    default:
                        int resId = Utils.getErrorResId(mErrorCode);
                        if (mEnable == 1) {
                            showToast(resId == 0 ? R.string.enable_fause_exception : resId);
                        } else {
                            showToast(resId == 0 ? R.string.disable_fause_exception : resId);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Both add and edit use request code 0, so the presence of EXTRA_INDEX in the result tells
     * them apart: with it, the returned plan replaces the one at that position; without it, the
     * plan is appended.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            DeviceSafeModePlan plan = (DeviceSafeModePlan) data.getParcelableExtra("com.homeldlc.EXTRA_DEVICE_SAFEMODE_PLAN");
            // Only the append branch calls setupPlans, because replacing a plan never changes the
            // list size and so cannot change which of the list or the empty view is shown.
            if (data.hasExtra("com.homeldlc.EXTRA_INDEX")) {
                int index = data.getIntExtra("com.homeldlc.EXTRA_INDEX", 0);
                mPlans.set(index, plan);
            } else {
                mPlans.add(plan);
                setupPlans();
            }
            // Re-sorting after either branch keeps rows in time order, since an edited plan may
            // now have a different time.
            mAdapter.sort();
        }
    }

    /**
     * Scans every plan for the largest index field; it returns -1 when mPlans is null or empty.
     */
    private int getMaxPlanIndex() {
        int index = -1;
        if (mPlans != null) {
            for (DeviceSafeModePlan p : mPlans) {
                index = Math.max(index, p.index);
            }
        }
        return index;
    }

    /**
     * Switches between the list and the empty-state view by plan count; it is called after every
     * change that can alter the size.
     */
    private void setupPlans() {
        if (mPlans.size() == 0) {
            mPlansListView.setVisibility(View.GONE);
            mNoPlanView.setVisibility(View.VISIBLE);
        } else {
            mPlansListView.setVisibility(View.VISIBLE);
            mNoPlanView.setVisibility(View.GONE);
        }
    }

    /**
     * Button background reflects defencePlanStatus (1 shows the on drawable, any other value off),
     * and the click listener is attached here rather than in findViews.
     */
    private void setupSafeModePlan() {
        if (mDevice != null) {
            if (mDevice.defencePlanStatus == 1) {
                mDefencePlanButton.setBackgroundResource(R.drawable.autologin_on);
            } else {
                mDefencePlanButton.setBackgroundResource(R.drawable.autologin_off);
            }
            mDefencePlanButton.setOnClickListener(this);
        }
    }

    /**
     * Builds four preset plans with indexes 0 to 3: weekday mornings out, weekday evenings at
     * home, weekend mornings at home, and nightly sleep mode.
     */
    private List<DeviceSafeModePlan> getDefaultPlans() {
        List<DeviceSafeModePlan> plans = new ArrayList<DeviceSafeModePlan>();
        plans.add(new DeviceSafeModePlan("08:00", "1,2,3,4,5", "OUT_DOOR", 0));
        plans.add(new DeviceSafeModePlan("18:00", "1,2,3,4,5", "AT_HOME", 1));
        plans.add(new DeviceSafeModePlan("09:00", "6,7", "AT_HOME", 2));
        plans.add(new DeviceSafeModePlan("23:00", "1,2,3,4,5,6,7", "AT_SLEEP", 3));
        return plans;
    }

    /**
     * ArrayAdapter over the shared plan list, which it sorts in place by time string and shows one
     * row per plan.
     */
    class PlansListAdapter extends ArrayAdapter<DeviceSafeModePlan> {
        public PlansListAdapter(Context context, List<DeviceSafeModePlan> plans) {
            super(context, 0, plans);
        }

        /**
         * Each time the list asks for the count, the add control is enabled only while fewer than
         * 64 plans exist; at 64 it is disabled.
         */
        @Override
        public int getCount() {
            int count = super.getCount();
            mAddLayout.setEnabled(count < 64);
            return count;
        }

        /**
         * Uses the plan's own index field as the row id rather than its position.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).index;
        }

        /**
         * Compares time strings by character; for zero-padded "HH:mm"-style strings this is
         * chronological order, so "08:00" sorts before "18:00" and "09:00" before "23:00".
         */
        private Comparator<DeviceSafeModePlan> mComparator = new Comparator<DeviceSafeModePlan>() {
            @Override
            public int compare(DeviceSafeModePlan plan1, DeviceSafeModePlan plan2) {
                return plan1.time.compareTo(plan2.time);
            }
        };

        /**
         * Recycles row views through the ViewHolder pattern. Listeners and the holder are set only
         * when a row is first inflated, but the position tag is reset on every call because
         * recycled rows move.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.device_safemode_plan_item, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.safemode = (TextView) convertView.findViewById(R.id.safemode);
                holder.weekday = (TextView) convertView.findViewById(R.id.weekday);
                holder.safeModeStatus = (TextView) convertView.findViewById(R.id.safemode_status);
                // The activity serves as both the context-menu builder and the click handler for
                // each row; both read the position tag set below.
                convertView.setOnCreateContextMenuListener(DeviceSafeModePlanActivity.this);
                convertView.setOnClickListener(DeviceSafeModePlanActivity.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // onClick and onCreateContextMenu read this tag to find the plan for a row.
            convertView.setTag(R.id.tag_key_position, position);
            DeviceSafeModePlan plan = mPlans.get(position);
            holder.time.setText(plan.time);
            getDisplayMode(plan.mode, holder);
            holder.weekday.setText(getDisplayDate(plan.days));
            return convertView;
        }

        public void sort() {
            super.sort(mComparator);
        }

        /**
         * Maps the three known mode strings to their labels; every known mode shows the same "on"
         * status text.
         */
        private void getDisplayMode(String safemode, ViewHolder holder) {
            if ("AT_HOME".equals(safemode)) {
                holder.safemode.setText(getString(R.string.defend_mode_inhome));
                holder.safeModeStatus.setText(getString(R.string.on));
            } else if ("OUT_DOOR".equals(safemode)) {
                holder.safemode.setText(getString(R.string.defend_mode_outhome));
                holder.safeModeStatus.setText(getString(R.string.on));
            } else if ("AT_SLEEP".equals(safemode)) {
                holder.safemode.setText(getString(R.string.defend_mode_close));
                holder.safeModeStatus.setText(getString(R.string.on));
            }
        }

        class ViewHolder {
            TextView time;
            TextView safemode;
            TextView safeModeStatus;
            TextView weekday;

            private ViewHolder() {
            }
        }
    }

    /**
     * The row's position is saved when the menu opens, because onContextItemSelected gets only the
     * menu item, not the row view.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, MENU_DEL_ID, 0, getString(R.string.delete));
        mMenuPosition = (Integer) v.getTag(R.id.tag_key_position);
    }

    /**
     * Row position captured when the context menu was built, read again when the item is chosen
     * and when the delete task finishes.
     */
    private int mMenuPosition;

    /**
     * The position is checked against the current list size, because the list may have been
     * refreshed between opening the menu and choosing the item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (mMenuPosition >= 0 && mMenuPosition < mPlans.size()) {
            switch (item.getItemId()) {
                case MENU_DEL_ID:
                    // Delete is bound to the dialog's negative button; the positive button,
                    // labelled cancel, has no listener and only closes the dialog.
                    new AlertDialog.Builder(this).setMessage(R.string.delete_confirm)
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The task receives a copy with the chosen plan removed, so
                                    // mPlans is untouched unless the task reports success.
                                    List<DeviceSafeModePlan> reversePlans = new ArrayList<DeviceSafeModePlan>(
                                            mPlans);
                                    reversePlans.remove(mMenuPosition);
                                    new SetSafeModePlanTask(DeviceSafeModePlanActivity.this, mDevice.getDeviceSerial(), 3) {
                                        @Override
                                        protected void onPostExecute(Boolean success) {
                                            super.onPostExecute(success);
                                            // Only a successful result removes the plan locally,
                                            // updates the empty-state view and re-sorts; a failure
                                            // leaves the screen as it was.
                                            if (success) {
                                                mPlans.remove(mMenuPosition);
                                                setupPlans();
                                                mAdapter.sort();
                                            }
                                        }
                                    }.execute(reversePlans);
                                }
                            }).show();
                    break;

                default:
                    break;
            }
            // super is called only for an in-range position; an out-of-range one returns true
            // directly.
            return super.onContextItemSelected(item);
        }
        return true;
    }
    
    /**
     * Turns a comma-separated day string into display text. The exact strings for all seven days,
     * Monday to Friday, and Saturday plus Sunday get the every-day, workday and weekend labels.
     * Any other string gets day names joined by the day separator, so "1,3" becomes Monday,
     * separator, Wednesday. A null input returns null.
     */
    public String getDisplayDate(String day) {
        if (day == null) {
            return null;
        }
        if (day.equalsIgnoreCase("1,2,3,4,5,6,7")) {
            return getString(R.string.everyday);
        } else if (day.equalsIgnoreCase("1,2,3,4,5")) {
            return getString(R.string.workday);
        } else if (day.equalsIgnoreCase("6,7")) {
            return getString(R.string.weekend);
        } else {
            StringBuffer sb = new StringBuffer();
            String[] strs = day.split(",");
            int length = strs.length;
            if (length > 0) {
                String week = getString(R.string.day_separator);
                for (int i = 0; i < length; i++) {
                    // A part that is not a number keeps the default value 1, so it is shown as
                    // Monday and the loop goes on to the next part.
                    int value = 1;
                    try {
                        value = Integer.parseInt(strs[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Values of zero or below are skipped entirely, and the separator is added
                    // only between names, never before the first.
                    if (value > 0) {
                        if (sb.length() > 0) {
                            sb.append(week);
                        }
                        String dayName = getDateName(value);
                        sb.append(dayName);
                    }
                }
            }
            return sb.toString();
        }
    }

    /**
     * Maps 1 to 7 onto Monday through Sunday; 0 and any value outside 1 to 7 give an empty string.
     */
    private String getDateName(int value) {
        String result = "";
        switch (value) {
            case 0:
                break;
            case 1:
                result = getString(R.string.monday);
                break;
            case 2:
                result = getString(R.string.tuesday);
                break;
            case 3:
                result = getString(R.string.wednesday);
                break;
            case 4:
                result = getString(R.string.thursday);
                break;
            case 5:
                result = getString(R.string.friday);
                break;
            case 6:
                result = getString(R.string.saturday);
                break;
            case 7:
                result = getString(R.string.sunday);
                break;
        }
        return result;
    }
}
