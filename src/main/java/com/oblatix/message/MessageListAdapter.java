/*
 * Feeds a pinned-section list of alarm and leave messages grouped by day. setList parses each
 * item's time and inserts a Calendar header row whenever the day differs from the previous item.
 * mObjects therefore mixes header rows (view type 0, pinned) with message rows (type 1). Check
 * state is kept per message id in mCheckStates; getView reads it, while onCheckedChanged, checkAll
 * and uncheckAll change it. Row taps, checkbox taps and context-menu creation reach the
 * OnClickListener with the row position that getView stored as a view tag.
 */
package com.oblatix.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.oblatix.R;
import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmType;
import com.videogo.exception.GlideExtraException;
import com.videogo.glide.OblatixFileLoader;
import com.videogo.glide.decrypt.DecryptFileInfo;
import com.videogo.glide.progress.ProgressTarget;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.widget.PinnedSectionListView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener, View.OnCreateContextMenuListener,
        CompoundButton.OnCheckedChangeListener, PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Item ids of the delete and management entries that onCreateContextMenu adds.
     */
    public static final int MENU_DEL_ID = 2;

    public static final int MENU_MORE_ID = 3;

    /**
     * Parses item times in setList; a string not in this pattern raises ParseException, which ends
     * setList's loop.
     */
    private final DateFormat mDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, whose values 1 (Sunday) to 7 match this array's
     * indices, so index 0 is unused.
     */
    private final String[] mWeekdayNames = DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays();

    private Context mContext;

    /**
     * Header and message rows in display order, built only by setList; it stays null until setList
     * gets a non-null list, and getCount needs it set.
     */
    private List<Object> mObjects;

    private boolean mCheckMode;

    /**
     * Day of the latest header added in setList, compared with each next item to decide whether a
     * new header is needed.
     */
    private Calendar mLastDate;

    private boolean mDataSetChanged;

    private boolean mNoMenu;

    /**
     * Keyed by alarmLogId or leave-message id, not by position, so checks stay on the right item
     * when headers shift positions.
     */
    private Map<String, Boolean> mCheckStates = new HashMap<String, Boolean>();

    private OnClickListener mOnClickListener;

    private Drawable unReadDot;

    /**
     * Shared Glide request carrying the placeholder and error images; loadImage adds the
     * decryption option and URL for each row.
     */
    private RequestBuilder<Drawable> mRequestBuilder;

    /**
     * 列表点击回调
     */
    public interface OnClickListener {
        void onCheckClick(BaseAdapter adapter, View view, int position, boolean isChecked);

        void onItemClick(BaseAdapter adapter, View view, int position);

        void onItemLongClick(BaseAdapter adapter, View view, int position);
    }

    private MessageListAdapter(Context context) {
        mContext = context;
        mRequestBuilder = Glide.with(context).asDrawable().apply(new RequestOptions()
                        .placeholder(R.drawable.default_cover_02)
                        .error(R.drawable.event_list_fail_pic));

        unReadDot = mContext.getResources().getDrawable(R.drawable.message_item_unread_dot);
    }

    public MessageListAdapter(Context context, List<? extends Object> list) {
        this(context);
        setList(list);

        unReadDot = mContext.getResources().getDrawable(R.drawable.message_item_unread_dot);
    }

    /**
     * A null list does nothing and keeps the current rows. Every item must be a LeaveMessageItem
     * or an AlarmLogInfoEx, since any other type fails the cast. For example, three items, two on
     * one day and one on the next, give five rows: header, item, item, header, item.
     */
    public void setList(List<? extends Object> list) {
        if (null != list) {
            List<Object> objects = new ArrayList<Object>();
            // Only ids that were checked before and are still in the new list stay checked; checks
            // on removed ids are dropped.
            Map<String, Boolean> oldCheckStates = mCheckStates;
            mCheckStates = new HashMap<String, Boolean>();
            mLastDate = null;
            // One Calendar is reused for parsing, so the header stored below is a clone that later
            // setTime calls can't change.
            Calendar calendar = Calendar.getInstance();
            try {
                for (Object object : list) {
                    String id;
                    if (object instanceof LeaveMessageItem)
                        id = ((LeaveMessageItem) object).getMessageId();
                    else
                        id = ((AlarmLogInfoEx) object).alarmLogId;

                    String time;
                    if (object instanceof LeaveMessageItem)
                        time = (((LeaveMessageItem) object).getCreateTime());
                    else
                        time = (((AlarmLogInfoEx) object).alarmOccurTime);
                    calendar.setTime(mDateFormat.parse(time));
                    // Only neighbouring items are compared, so the list must be sorted by time;
                    // otherwise the same day can get two headers.
                    if (mLastDate == null || !isSameDate(mLastDate, calendar)) {
                        mLastDate = (Calendar) calendar.clone();
                        objects.add(mLastDate);
                    }
                    objects.add(object);

                    Boolean state = oldCheckStates.get(id);
                    if (state != null && state) {
                        mCheckStates.put(id, true);
                    }
                }
            } catch (ParseException e) {
            }
            mObjects = objects;
        }
    }

    /**
     * Both day of year and year must match, so the same day of year in different years is a
     * different date.
     */
    private boolean isSameDate(Calendar lhs, Calendar rhs) {
        return lhs.get(Calendar.DAY_OF_YEAR) == rhs.get(Calendar.DAY_OF_YEAR)
                && lhs.get(Calendar.YEAR) == rhs.get(Calendar.YEAR);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setNoMenu(boolean menu) {
        mNoMenu = menu;
    }

    /**
     * Leaving check mode clears all checks, entering it keeps existing state, and a call with the
     * current mode does nothing.
     */
    public void setCheckMode(boolean checkMode) {
        if (mCheckMode != checkMode) {
            mCheckMode = checkMode;
            if (!mCheckMode) {
                uncheckAll();
            }
        }
    }

    /**
     * Header rows give no id and are skipped, so a list with no messages counts as all checked.
     */
    public boolean isCheckAll() {
        for (Object object : mObjects) {
            String id = null;
            if (object instanceof AlarmLogInfoEx)
                id = ((AlarmLogInfoEx) object).alarmLogId;
            else if (object instanceof LeaveMessageItem)
                id = (((LeaveMessageItem) object).getMessageId());

            if (null == id)
                continue;

            Boolean state = mCheckStates.get(id);
            if (state == null || !state) {
                return false;
            }
        }
        return true;
    }

    public void checkAll() {
        for (Object object : mObjects) {
            String id = null;
            if (object instanceof AlarmLogInfoEx)
                id = ((AlarmLogInfoEx) object).alarmLogId;
            else if (object instanceof LeaveMessageItem)
                id = (((LeaveMessageItem) object).getMessageId());

            if (null != id)
                mCheckStates.put(id, true);
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        mCheckStates.clear();
        notifyDataSetChanged();
    }

    /**
     * Order follows HashMap iteration, not list order; ids stored as false by onCheckedChanged are
     * left out.
     */
    public List<String> getCheckedIds() {
        List<String> list = new ArrayList<String>();

        for (Map.Entry<String, Boolean> entry : mCheckStates.entrySet()) {
            if (entry.getValue() != null) {
                if (entry.getValue()) {
                    list.add(entry.getKey());
                }
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: 0 for Calendar header rows and 1 for message rows; getView and
        // isItemViewTypePinned rely on these values.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mObjects.get(position) instanceof Calendar ? 0 : 1;
    }

    // ---- For PinnedSectionListView ----
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the day headers stay pinned at the top while scrolling.
        return viewType == 0;
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever setList adds or removes rows above.
        return position;
    }

    class ViewHolder {
        TextView timeText;
        CheckBox check;
        ViewGroup layout;
        TextView fromTip;
        TextView type;
        TextView from;
        ImageView unreadDot;
        ImageView image;
        ProgressBar imageProgress;

        private ViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        int type = getItemViewType(position);

        // With two view types the ListView only passes back a convertView of the same type, so the
        // recycled tag always holds a ViewHolder of the matching row kind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (type == 0) {
                view = LayoutInflater.from(mContext).inflate(R.layout.message_list_section, parent, false);
                viewHolder.timeText = (TextView) view.findViewById(R.id.message_time);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent, false);
                viewHolder.check = (CheckBox) view.findViewById(R.id.message_check);
                viewHolder.timeText = (TextView) view.findViewById(R.id.message_time);
                viewHolder.layout = (ViewGroup) view.findViewById(R.id.message_layout);
                viewHolder.image = (ImageView) view.findViewById(R.id.message_image);
                viewHolder.fromTip = (TextView) view.findViewById(R.id.message_from_tip);
                viewHolder.from = (TextView) view.findViewById(R.id.message_from);
                viewHolder.type = (TextView) view.findViewById(R.id.message_type);
                viewHolder.imageProgress = (ProgressBar) view.findViewById(R.id.message_image_progress);
                viewHolder.unreadDot = (ImageView) view.findViewById(R.id.message_unread);
                viewHolder.image.setDrawingCacheEnabled(false);
                viewHolder.image.setWillNotCacheDrawing(true);
                // Listeners are attached once, when the row is created; the position they need is
                // refreshed on every bind through tag_key_position.
                viewHolder.layout.setOnCreateContextMenuListener(this);
                viewHolder.layout.setOnClickListener(this);
                viewHolder.check.setOnClickListener(this);
                viewHolder.check.setOnCheckedChangeListener(this);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        String dateTip;

        if (type == 0) {
            Calendar calendar = (Calendar) getItem(position);
            // Today's header shows the today string; other days show year-month-day without zero
            // padding and the weekday name, with Calendar.MONTH index 2 shown as 3 because months
            // count from zero.
            if (isSameDate(calendar, Calendar.getInstance())) {
                dateTip = mContext.getString(R.string.today);
            } else {
                dateTip = calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH) + " "
                        + "(" + mWeekdayNames[calendar.get(Calendar.DAY_OF_WEEK)] + ")";
            }
            viewHolder.timeText.setText(dateTip);
        } else {
            viewHolder.layout.setTag(R.id.tag_key_position, position);
            // Set before setChecked below: setChecked fires onCheckedChanged, which uses this tag
            // to store state under the current item's id, not the one a recycled row last showed.
            viewHolder.check.setTag(R.id.tag_key_position, position);
            viewHolder.check.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);

            Object object = getItem(position);
            if (object instanceof AlarmLogInfoEx) {
                AlarmLogInfoEx info = (AlarmLogInfoEx) object;
                if (mCheckMode) {
                    Boolean state = mCheckStates.get(info.alarmLogId);
                    viewHolder.check.setChecked(state == null ? false : state);
                }

                AlarmType alarmType = info.getAlarmType();
                // Doorbell rows show the device's message text; flow-exceed and keypad-lock rows
                // fill the type string's placeholder with the agreed flow or lock count; other
                // types show their plain string.
                switch (alarmType) {
                    case DOORBELL_ALARM:
                        viewHolder.type.setText(info.doorbellMessage);
                        break;
                    case FLOW_EXCEED_ALARM:
                        String agreementFlows = info.getAgreementFlows();
                        viewHolder.type.setText(String.format(mContext.getString(alarmType.getTextResId()), agreementFlows));
                        break;
                    case KEYBOARD_LOCK_ALARM:
                        String number = info.getLockNumber();
                        int count = Integer.parseInt(number);
                        viewHolder.type.setText(String.format(mContext.getString(alarmType.getTextResId()), count));
                        break;
                    default:
                        viewHolder.type.setText(mContext.getString(alarmType.getTextResId()));
                        break;
                }
                // readStatus 0 shows the unread dot; INVISIBLE rather than GONE keeps the row
                // layout the same either way.
                viewHolder.unreadDot.setVisibility(info.readStatus == 0 ? View.VISIBLE : View.INVISIBLE);

                viewHolder.from.setText(info.deviceName);
                // alarmStartTime is split on a space and its second part, the time of day, is
                // shown, since the day is in the header; with no second part the text is cleared.
                if (!TextUtils.isEmpty(info.alarmStartTime) && info.alarmStartTime.split(" ").length > 1)
                    viewHolder.timeText.setText(info.alarmStartTime.split(" ")[1]);
                else
                    viewHolder.timeText.setText(null);
                // The bar is reset and shown first, and each branch below hides it when there is
                // nothing to download or when loading ends.
                viewHolder.imageProgress.setProgress(0);
                viewHolder.imageProgress.setVisibility(View.VISIBLE);

                final AlarmLogInfo alarmLogInfo = info.linkedAlarmInfo;
                // A linked detector-camera alarm shows the linked record's picture instead of this
                // record's own.
                if (alarmLogInfo != null && alarmLogInfo.getAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
                    if (!mDataSetChanged) {
                        loadImage(viewHolder, alarmLogInfo);
                    }
                } else if (!TextUtils.isEmpty(info.alarmPicUrl)) {
                    if (!mDataSetChanged) {
                        loadImage(viewHolder, info);
                    }
                } else {
                    // Clearing cancels any Glide load still aimed at this recycled ImageView, so
                    // an earlier row's picture can't arrive late and cover the type icon.
                    Glide.with(mContext).clear(viewHolder.image);
                    viewHolder.image.setBackgroundResource(R.drawable.message_a1_bg);
                    viewHolder.image.setImageResource(alarmType.getDrawableResId());
                    viewHolder.imageProgress.setVisibility(View.GONE);
                }
            } else if (object instanceof LeaveMessageItem) {
                LeaveMessageItem message = (LeaveMessageItem) object;
                if (mCheckMode) {
                    Boolean state = mCheckStates.get(message.getMessageId());
                    viewHolder.check.setChecked(state == null ? false : state);
                }

                viewHolder.type.setText(R.string.receice_leave_msg_video);
                viewHolder.unreadDot.setVisibility(message.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
                viewHolder.from.setText(message.getDeviceName());
                // As with alarms, only the time part after the space is shown, since the day sits
                // in the header.
                if (message.getCreateTime() != null)
                    viewHolder.timeText.setText(message.getCreateTime().split(" ")[1]);
                else
                    viewHolder.timeText.setText(null);
                // Cancels any pending alarm-picture load on this recycled view before the fixed
                // leave-message image is set.
                Glide.with(mContext).clear(viewHolder.image);

                viewHolder.image.setImageResource(R.drawable.message_f1);
                viewHolder.imageProgress.setVisibility(View.GONE);

            }
        }

        return view;
    }

    /**
     * Shows notify_bg at once, then loads alarmPicUrl with the device serial and checksum passed
     * as decryption info through OblatixFileLoader.EXTRA_OPTION.
     */
    private void loadImage(final ViewHolder viewHolder, AlarmLogInfo info) {
        viewHolder.image.setBackgroundDrawable(null);
        viewHolder.image.setImageResource(R.drawable.notify_bg);
        DecryptFileInfo decryptFileInfo = new DecryptFileInfo(info.deviceSerial, info.checkSum);

        mRequestBuilder.apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, decryptFileInfo))
                .load(info.alarmPicUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        // A decryption failure sets the encrypted-image icon and returns true so
                        // Glide does not draw its error image over it; other failures return false
                        // and the error image is shown.
                        boolean hasExtraError = GlideExtraException.hasExtraError(e);
                        // 解密失败
                        if (hasExtraError) {
                            viewHolder.image.setImageResource(R.drawable.alarm_encrypt_image_mid);
                        }
                        viewHolder.imageProgress.setVisibility(View.GONE);
                        return hasExtraError;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Returning false lets Glide set the drawable on the target as usual.
                        viewHolder.imageProgress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(new ProgressTarget<Drawable>(info.alarmPicUrl, viewHolder.image) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        viewHolder.imageProgress.setProgress(0);
                        viewHolder.imageProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone, View view) {
                    }
                });
    }

    /**
     * Row taps in check mode toggle the checkbox, which runs onCheckedChanged to update
     * mCheckStates, then report the new state; outside check mode they report an item click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_layout:
                int position = (Integer) view.getTag(R.id.tag_key_position);

                if (mCheckMode) {
                    // Searched inside the tapped view, so message_check must be a child of
                    // message_layout.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.message_check);
                    checkBox.toggle();
                    if (mOnClickListener != null) {
                        mOnClickListener.onCheckClick(this, checkBox,
                                position, checkBox.isChecked());
                    }
                } else if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(this, view, position);
                }

                break;
            case R.id.message_check:
                position = (Integer) view.getTag(R.id.tag_key_position);

                // A direct checkbox tap has already flipped its state, so this is the new value.
                boolean isChecked = ((CheckBox) view).isChecked();
                if (mOnClickListener != null) {
                    mOnClickListener.onCheckClick(this, view, position, isChecked);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // In check mode, or after setNoMenu(true), no menu is built and no long-click callback is
        // sent.
        if (!mCheckMode && !mNoMenu) {

            menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.delete));
            int position = (Integer) view.getTag(R.id.tag_key_position);
            menu.add(0, MENU_MORE_ID, 0, mContext.getString(R.string.localmgt_management_txt));
            if (mOnClickListener != null) {
                mOnClickListener.onItemLongClick(this, view, position);
            }
        }
    }

    /**
     * Stores false as well, which getCheckedIds filters out; header rows have no checkbox, so they
     * never reach here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = (Integer) buttonView.getTag(R.id.tag_key_position);
        Object item = getItem(pos);
        if (item instanceof AlarmLogInfoEx) {
            mCheckStates.put(((AlarmLogInfoEx) item).alarmLogId, isChecked);
        } else if (item instanceof LeaveMessageItem) {
            mCheckStates.put(((LeaveMessageItem) item).getMessageId(), isChecked);
        }
    }

}
