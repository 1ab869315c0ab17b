/*
 * Shows doorbell call records as a day-grouped RecyclerView list. setList flattens the records
 * into one list in which a Calendar entry marks the start of each day, and getItemViewType
 * separates header rows from record rows by each entry's class. Header rows show a today label or
 * a month-day-weekday label. Record rows show status, time, message and a thumbnail loaded through
 * one reused Glide builder with decryption details, cropped around a detected face when one
 * exists. setList only rebuilds the list; refreshing the RecyclerView is left to the caller.
 */
package com.oblatix.devicemgt.cateye;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.videogo.alarm.AnalysisData;
import com.videogo.alarm.FaceRect;
import com.videogo.glide.OblatixFileLoader;
import com.videogo.glide.decrypt.DecryptFileInfo;
import com.videogo.glide.decrypt.DecryptPasswordInfo;
import com.videogo.restful.bean.resp.BellCallRecordInfo;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.Utils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BellCallRecordAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type values are returned by getItemViewType and switched on when creating and
     * binding holders.
     */
    private static final int ITEM_TITLE = 0;
    private static final int ITEM_VIEW = 1;
    /**
     * Created once per adapter and reused for every row; each bind supplies its own options
     * through apply before loading.
     */
    private final RequestBuilder<Bitmap> mGlide;

    /**
     * Selects the thumbnail size set at bind time: 48 by 64 dp when true, 114 by 64 dp otherwise.
     */
    private boolean isDoorBellResolution = false;

    public interface OnItemClickListener {
        void onItemClick(BellCallRecordInfo bellCallRecordInfo);
    }

    private Activity mContext;
    /**
     * Mixed list: a Calendar entry is a day header and a BellCallRecordInfo entry is a record row;
     * positions in this list are the adapter positions.
     */
    private List<Object> objectList = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;
    private String mDeviceSerial;
    /**
     * Captured once at construction, so the today label and the year comparison refer to the day
     * the adapter was created.
     */
    private Calendar mToDayCalendar;
    /**
     * Indexed directly with Calendar.DAY_OF_WEEK values (1 for Sunday through 7 for Saturday) in
     * the default locale's language.
     */
    private String[] mWeekdayNames = DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays();


    public BellCallRecordAdapter(Activity activity, String deviceSerial) {
        this.mContext = activity;
        this.mDeviceSerial = deviceSerial;

        mLayoutInflater = LayoutInflater.from(activity);
        mToDayCalendar = Calendar.getInstance();
        mToDayCalendar.setTimeInMillis(System.currentTimeMillis());

        mGlide = Glide.with(activity).asBitmap();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list just empties the adapter, and elements that are not BellCallRecordInfo are
     * skipped. A header is added whenever a record's day differs from the previous record's day,
     * so grouping depends on input order. For example, records ordered day A, day A, day B give
     * [A, r1, r2, B, r3], while A, B, A gives three headers.
     */
    public void setList(List<?> list) {
        objectList.clear();
        if (list != null) {
            Calendar lastDayCalendar = null;

            // One Calendar is reused to parse every record; each header stores a clone, so later
            // setTimeInMillis calls do not shift headers already added.
            Calendar calendar = Calendar.getInstance();
            for (Object o : list) {
                if (o instanceof BellCallRecordInfo) {
                    BellCallRecordInfo bellCallRecordInfo = (BellCallRecordInfo) o;
                    Date d = DateTimeUtil.parseDate(bellCallRecordInfo.getCallingTime(),
                            "yyyy-MM-dd HH:mm:ss");
                    calendar.setTimeInMillis(d.getTime());

                    // a day header precedes the first record of each day
                    if (lastDayCalendar == null || !DateTimeUtil.isSameDay(lastDayCalendar, calendar)) {
                        lastDayCalendar = (Calendar) calendar.clone();
                        objectList.add(lastDayCalendar);
                    }
                    objectList.add(bellCallRecordInfo);
                }
            }
        }
    }

    public void setResolution(boolean isDoorBellResolution) {
        this.isDoorBellResolution = isDoorBellResolution;
    }

    class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.date)
        TextView date;

        public ItemTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.call_layout)
        ConstraintLayout callLayout;
        @BindView(R.id.face)
        ImageView face;
        @BindView(R.id.call_time)
        TextView callTime;
        @BindView(R.id.call_status)
        TextView callStatus;
        @BindView(R.id.call_msg)
        TextView callMsg;
        @BindView(R.id.line)
        View line;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, but getItemViewType only ever
        // yields those two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TITLE:
                viewHolder = new ItemTitleViewHolder(
                        mLayoutInflater.inflate(R.layout.adapter_bell_call_item_0, parent, false));
                break;

            case ITEM_VIEW:
                viewHolder = new ItemViewHolder(
                        mLayoutInflater.inflate(R.layout.adapter_bell_call_item_1, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TITLE:
                ItemTitleViewHolder itemTitleViewHolder = (ItemTitleViewHolder) holder;
                // The cast holds because this branch runs only when getItemViewType found a
                // Calendar at this position.
                Calendar calendar = (Calendar) objectList.get(position);
                if (calendar != null) {
                    if (DateTimeUtil.isSameDay(calendar, mToDayCalendar)) {
                        itemTitleViewHolder.date.setText(R.string.today);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // The year is prefixed only when it differs from today's year. MONTH is
                        // zero-based, hence the plus one: a Friday on the fifth day of month index
                        // 2 renders as "3-5 Friday", or with the year and a dash in front for
                        // another year.
                        if (calendar.get(Calendar.YEAR) != mToDayCalendar.get(Calendar.YEAR)) {
                            sb.append(calendar.get(Calendar.YEAR)).append("-");
                        }
                        sb.append(calendar.get(Calendar.MONTH) + 1)
                                .append("-")
                                .append(calendar.get(Calendar.DAY_OF_MONTH))
                                .append(" ")
                                .append(mWeekdayNames[calendar.get(Calendar.DAY_OF_WEEK)]);
                        itemTitleViewHolder.date.setText(String.valueOf(sb));
                    }
                }

                break;

            case ITEM_VIEW:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final BellCallRecordInfo bellCallRecordInfo =
                        (BellCallRecordInfo) objectList.get(position);

                // The divider is hidden on the last record of each day, where the next entry is a
                // header. The very last record in the list has no following entry, so it keeps its
                // divider.
                if (position + 1 < objectList.size()
                        && objectList.get(position + 1) instanceof Calendar) {
                    itemViewHolder.line.setVisibility(View.GONE);
                } else {
                    itemViewHolder.line.setVisibility(View.VISIBLE);
                }

                itemViewHolder.callMsg.setText(bellCallRecordInfo.getCallingMessage());

                int status;
                // Status code 1 shows missed, 2 received and 3 canceled, each with its own
                // background. Any other code falls back to the missed text and background.
                switch (bellCallRecordInfo.getCallingStatus()) {
                    case 1:
                        status = R.string.missed_call;
                        itemViewHolder.callStatus.setBackgroundResource(R.drawable.bell_call_text_bg_01);
                        break;
                    case 2:
                        status = R.string.received_call;
                        itemViewHolder.callStatus.setBackgroundResource(R.drawable.bell_call_text_bg_02);
                        break;
                    case 3:
                        status = R.string.cancel_call;
                        itemViewHolder.callStatus.setBackgroundResource(R.drawable.bell_call_text_bg_03);
                        break;
                    default:
                        status = R.string.missed_call;
                        itemViewHolder.callStatus.setBackgroundResource(R.drawable.bell_call_text_bg_01);
                        break;
                }
                itemViewHolder.callStatus.setText(status);

                Date date = DateTimeUtil.parseDate(bellCallRecordInfo.getCallingTime(),
                        "yyyy-MM-dd HH:mm:ss");
                itemViewHolder.callTime.setText(DateTimeUtil.formatDate(date, "HH:mm:ss"));

                Object decryptInfo;
                // Crypt value 2 selects password-based decryption from the record checksum; any
                // other value decrypts using the device serial plus the checksum. The chosen
                // object travels to the custom file loader through the EXTRA_OPTION request
                // option.
                if (bellCallRecordInfo.getCrypt() == 2) {
                    decryptInfo = new DecryptPasswordInfo(bellCallRecordInfo.getChecksum(), (byte) 0);
                } else {
                    decryptInfo = new DecryptFileInfo(mDeviceSerial, bellCallRecordInfo.getChecksum());
                }

                AnalysisData analysisData = bellCallRecordInfo.getAnalysisData();
                // Face cropping is used only when the analysis type is nonzero and a face
                // rectangle exists; otherwise the picture loads untransformed with the
                // placeholder.
                if (bellCallRecordInfo.getAnalysisType() == 0 || analysisData == null
                        || analysisData.getFaceRect() == null) {
                    mGlide.apply(new RequestOptions()
                            .set(OblatixFileLoader.EXTRA_OPTION, decryptInfo)
                            .placeholder(R.drawable.default_cover_02)
                            .dontTransform())
                            .load(bellCallRecordInfo.getPicUrl())
                            .into(itemViewHolder.face);
                } else {
                    FaceRect faceRect = analysisData.getFaceRect();
                    // The transform receives the face rectangle, the picture url and a 16 / 9
                    // ratio (about 1.78) along with the context.
                    mGlide.apply(new RequestOptions()
                            .set(OblatixFileLoader.EXTRA_OPTION, decryptInfo)
                            .transform(new DynamicImagTransform(mContext, faceRect,
                                    bellCallRecordInfo.getPicUrl(),
                                    16F / 9F))
                            .placeholder(R.drawable.default_cover_02))
                            .load(bellCallRecordInfo.getPicUrl())
                            .into(itemViewHolder.face);
                }


                // Holders are recycled between rows, so both dimensions are reassigned on every
                // bind instead of relying on earlier values.
                ViewGroup.LayoutParams layoutParams = itemViewHolder.face.getLayoutParams();
                if (isDoorBellResolution) {
                    layoutParams.width = Utils.dip2px(mContext, 48.0F);
                    layoutParams.height = Utils.dip2px(mContext, 64.0F);
                } else {
                    layoutParams.width = Utils.dip2px(mContext, 114.0F);
                    layoutParams.height = Utils.dip2px(mContext, 64.0F);
                }
                itemViewHolder.face.setLayoutParams(layoutParams);

                // A fresh listener each bind captures this row's record, replacing the one left
                // from whatever record the recycled holder showed before. The null check lets rows
                // be tapped before any listener is registered.
                itemViewHolder.callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(bellCallRecordInfo);
                        }
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry's class alone, so setList's ordering of Calendar and
        // record entries decides where headers appear.
        if (objectList.get(position) instanceof Calendar) {
            return ITEM_TITLE;
        } else {
            return ITEM_VIEW;
        }
    }
}
