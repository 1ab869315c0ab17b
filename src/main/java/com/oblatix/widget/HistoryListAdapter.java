/*
 * Backs a ListView whose rows are HistoryCloudFile groups, each with an optional date header, an
 * optional hour header and a horizontal RecyclerView of CloudFile thumbnails bound by the inner
 * HistoryGridAdapter. The outer adapter holds the shared state (edit flag, selected file ids,
 * expanded dates, the highlighted position flag and the cell size), and the inner adapter reads it
 * each time a cell is bound. Every click and checkbox change is forwarded to one
 * OnHistoryItemClickListener. Cover images go through a single Glide request builder, with URLs
 * built from a password matched against the DeviceInfoEx given to setDeviceInfoEx.
 */
package com.oblatix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 回放适配器
 */
public class HistoryListAdapter extends BaseAdapter {
    private Context mContext ;
    private List<HistoryCloudFile> list ;
    private boolean iEdit = false ;
    private boolean iPlayback ;
    /**
     * Used as a set of file ids (key and value are both the id); filled and emptied by
     * OnHikCheckedChangeListener and cleared by setEdit(false).
     */
    private ArrayMap<String,String> selectedCloudFiles = new ArrayMap<> ();
    /**
     * Used as a set of head dates whose expand arrow has been toggled on; getView reads it for the
     * arrow's selected state and the strip background.
     */
    private ArrayMap<String,String> expandDate = new ArrayMap<> ();
    /**
     * Compared with CloudFile.getPositionFlag() to highlight a cell outside edit mode and, when
     * isTimePhoto is set, to choose where each strip scrolls.
     */
    private String selPosition = "";
    private int width ;
    private int height ;
    /**
     * Only the value 69 makes getView show the expand arrow on dated rows; the default 70 hides
     * it.
     */
    private int expandStatus = 70 ;
    private boolean isTimePhoto = false ;
    private OnHistoryItemClickListener onHistoryItemClickListener ;
    private DeviceInfoEx mDeviceInfoEx ;
    /**
     * Built once in the constructor and reused by loadCoverPic for every cover URL, so all covers
     * share the placeholder, error image, priority and disk-cache settings.
     */
    private RequestBuilder<Drawable> mRequestBuilder;

    public HistoryListAdapter ( Context context, List<HistoryCloudFile> list, boolean iPlayback){
        mContext = context ;
        this.list = list ;
        this.iPlayback = iPlayback ;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Cell width is a third of the shorter screen side and height keeps 16:9; e.g. a 1080x1920
        // screen gives 1080/3 = 360 and 360*9/16 = 202 after integer division.
        width = Math.min( dm.widthPixels, dm.heightPixels) / 3 ;
        height = width * 9 / 16 ;

        mRequestBuilder = Glide.with(mContext)
                .asDrawable()
                .apply(new RequestOptions()
                        .error(R.drawable.playback_cover2)
                        .placeholder(R.drawable.playback_cover2)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                );
    }

    public void setTimePhoto ( boolean isTimePhoto ){
        this.isTimePhoto = isTimePhoto ;
    }

    public void setSelPosition ( String position ){
        selPosition = position ;
    }

    public void clearExpandData ( ){
        expandDate.clear();
    }

    public  ArrayMap<String,String> getExpandDate ( ){
        return expandDate ;
    }

    /**
     * Leaving edit mode drops every selection; entering it keeps any existing ones. No notify is
     * sent here, so the caller must refresh the list for cells to pick up the new flag.
     */
    public void setEdit ( boolean edit ){
        if ( !edit ){
            selectedCloudFiles.clear();
        }
        iEdit = edit ;
    }

    public boolean getEdit ( ){
        return iEdit ;
    }

    public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx){
        mDeviceInfoEx = deviceInfoEx ;
    }

    public void setExpandStatus ( int expandType ){
        expandStatus = expandType ;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty list.
        return ( list==null ? 0 : list.size() );
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder ;
        if ( null == view ) {
            holder = new Holder();
            // First use of a row view: the strip height is fixed at cell height plus 20dp, and
            // onCreateViewHolder splits the spare height into equal top and bottom margins.
            view = LayoutInflater.from(mContext).inflate(R.layout.history_listview_adapter, null);
            holder.dateLayout = (LinearLayout) view.findViewById(R.id.date_layout);
            holder.timeLayout = (RelativeLayout) view.findViewById(R.id.time_layout);
            holder.timeTv = (TextView) view.findViewById(R.id.time_tv);
            holder.dateTv = (TextView) view.findViewById(R.id.date_tv);
            holder.historyRecyclerView = (RecyclerView) view.findViewById(R.id.history_recycler_view);
            holder.historyRecyclerView.getLayoutParams().height = height+ Utils.dip2px(mContext,20);
            holder.historyExpandedIv = (ImageView) view.findViewById(R.id.history_expand_iv);
            holder.historyTimePlayIv = (ImageView) view.findViewById(R.id.history_time_play_iv);
            holder.historyTimeStopIv = (ImageView) view.findViewById(R.id.history_time_stop_iv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.historyRecyclerView.setLayoutManager(linearLayoutManager);
            holder.historyRecyclerView.setHasFixedSize(true);

            // The inner adapter is created once per row view with this row's files; when the view
            // is recycled the else branch points the same adapter at the new row's files.
            List<CloudFile> cloudFileList = list.get(position).getCloudFileList();
            HistoryGridAdapter adapter = new HistoryGridAdapter(mContext,holder.historyRecyclerView, cloudFileList, iEdit);
            holder.historyRecyclerView.setAdapter(adapter);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            HistoryGridAdapter adapter = (HistoryGridAdapter)holder.historyRecyclerView.getAdapter();
            // setCloudList notifies on its own; the edit flag has to be copied in because the
            // inner adapter keeps its own copy rather than reading iEdit.
            adapter.setCloudList(list.get(position).getCloudFileList());
            adapter.setEdit(iEdit);
            adapter.notifyDataSetChanged();
        }

        if ( expandDate.containsKey(list.get(position).getHeadDate())){
            holder.historyExpandedIv.setSelected(true);
        }else{
            holder.historyExpandedIv.setSelected(false);
        }

        // Listeners are rebuilt on every bind so they capture this row's head date and files, not
        // those of the row the recycled view last showed.
        holder.historyExpandedIv.setOnClickListener(new OnHistoryExpandClickListener(holder.historyExpandedIv, list.get(position).getHeadDate()));
        holder.historyTimePlayIv.setOnClickListener(new HistoryTimePlayClickListener( list.get(position).getHeadDate(), list.get(position).getCloudFileList(),holder.historyTimePlayIv,holder.historyTimeStopIv));
        holder.historyTimeStopIv.setOnClickListener(new HistoryTimeStopClickListener(list.get(position).getHeadDate()));
        holder.historyRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift is logged; returning false leaves the event to the
                // RecyclerView, so scrolling still works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        HikStat.onEvent(mContext,HikAction.ACTION_REAL_slip);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        holder.dateTv.setText(transformDate(list.get(position).getHeadDate()));
        holder.timeTv.setText(list.get(position).getHeadHour());

        if (isTimePhoto) {
            // getScrollPosition returns -1 when no file in the row matches selPosition, and the
            // strip is then left where it was.
            int scrollPostion = getScrollPosition(list.get(position).getCloudFileList());
            if (scrollPostion != -1) {

                LogUtil.debugLog("scrollPosition","scrollPosition"+scrollPostion);

                holder.historyRecyclerView.scrollToPosition(scrollPostion);
            }
        }

        // The play button appears only in playback mode outside edit mode; canTimePlay then
        // decides whether it is enabled.
        if (!iEdit && iPlayback) {
            holder.historyTimePlayIv.setVisibility(View.VISIBLE);
        } else {
            holder.historyTimePlayIv.setVisibility(View.GONE);
        }

        if ( canTimePlay(list.get(position))){
            holder.historyTimePlayIv.setEnabled(true);
        }else{
            holder.historyTimePlayIv.setEnabled(false);
        }

        // A row with no head date belongs to the last dated row above it (canTimePlay groups them
        // the same way), so it hides the date header and has a transparent strip background.
        if (list.get(position).getHeadDate() == null || list.get(position).getHeadDate().equals("")) {
            holder.dateLayout.setVisibility(View.GONE);
            holder.historyRecyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        } else {
            holder.dateLayout.setVisibility(View.VISIBLE);
            // Expanded dates get a transparent strip; collapsed ones keep the video_bg2x drawable.
            if (expandDate.containsKey(list.get(position).getHeadDate())) {
                holder.historyRecyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            } else {
                holder.historyRecyclerView.setBackgroundResource(R.drawable.video_bg2x);
            }

            if ( expandStatus == 69 ){
                holder.historyExpandedIv.setVisibility(View.VISIBLE);
            }else{
                holder.historyExpandedIv.setVisibility(View.GONE);
            }
        }

        if (list.get(position).getHeadHour() == null || list.get(position).getHeadHour().equals("")) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            holder.timeLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private boolean canTimePlay ( HistoryCloudFile historyCloudFile ){
        // Counts every file filed under this row's date across the whole list, not just this row,
        // and allows timed playback only for more than one. Rows without a head date always get
        // false.
        boolean canTimePlayback = false ;
        if ( !TextUtils.isEmpty(historyCloudFile.getHeadDate())){
            List<CloudFile> list = new ArrayList<> ();
            String headDate = historyCloudFile.getHeadDate();
            String currentDate = null ;
            // Walks the list in order, with currentDate holding the last non-empty head date seen.
            // Example: rows A("d1", 1 file), B("", 1 file), C("d2", 2 files); for A, A's and B's
            // files are collected, giving 2, so it returns true.
            for ( int index = 0; index<this.list.size(); index++){
                HistoryCloudFile item = this.list.get(index);
                if ( item.getHeadDate() == null || item.getHeadDate().equals("")) {
                    // Before the first dated row currentDate is null, so leading rows without a
                    // date count toward no date.
                    if ( headDate.equals(currentDate)){
                        list.addAll(item.getCloudFileList());
                    }
                }else {
                    currentDate = item.getHeadDate();
                    if ( currentDate.equals(headDate)){
                        list.addAll(item.getCloudFileList());
                    }
                }
            }

            if ( list.size() > 1 ){
                canTimePlayback = true ;
            }
        }

        return canTimePlayback ;
    }

    private String transformDate(String date) {
        // Only a head date equal to today's or yesterday's yyyy-MM-dd string is swapped for the
        // localized label; any other value is returned as given.
        Date curDate = new Date();
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
        Date yesterday = reduceDate(curDate);
        String yesterdayDate = new SimpleDateFormat("yyyy-MM-dd").format(yesterday);

        if (nowDate.equals(date)) {
            date = mContext.getResources().getString(R.string.playback_video_today);
        } else if (yesterdayDate.equals(date)) {
            date = mContext.getResources().getString(R.string.playback_video_yesterday);
        }
        return date;
    }

    /**
     * Returns the start (midnight) of the previous day, reached by formatting to yyyy-MM-dd and
     * parsing back; it returns null if that parse fails.
     */
    private Date reduceDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar is lenient by default, so day 0 rolls back into the previous month: 1 March
        // becomes the last day of February.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DATE) - 1);
        Date d = null;
        try {
            d = sdf.parse(sdf.format(c.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    class Holder {
        RecyclerView historyRecyclerView;
        LinearLayout dateLayout;
        RelativeLayout timeLayout;
        ImageView historyExpandedIv;
        ImageView historyTimePlayIv;
        ImageView historyTimeStopIv;
        TextView dateTv;
        TextView timeTv;
    }

    /**
     * Finds the first file whose position flag equals selPosition, then targets up to two items
     * past it so scrollToPosition aims beyond the selected cell.
     */
    private int getScrollPosition(List<CloudFile> cloudFileList) {
        int scrollPosition = -1;
        int size = cloudFileList.size();
        for (int i = 0; i < size; i++) {
            if (cloudFileList.get(i).getPositionFlag().equals(selPosition)) {
                scrollPosition = i;
                break;
            }
        }
        // Index 0 and -1 (no match) come back unchanged. Example with 10 files: a match at 3 gives
        // 5, at 8 gives 9, and at 9 stays 9.
        if (scrollPosition != 0) {
            if (scrollPosition + 2 < size && scrollPosition != -1) {
                scrollPosition += 2;
            } else if (scrollPosition + 1 < size && scrollPosition != -1) {
                scrollPosition += 1;
            }
        }
        return scrollPosition;
    }

    /**
     * 初始化回放图片的适配器
     */
    public class HistoryGridAdapter extends RecyclerView.Adapter<HistoryGridAdapter.HistoryViewHolder> {
        /**
         * Binds one row's CloudFile list to fixed-size thumbnail cells; selection, expanded dates,
         * selPosition and cell size come from the enclosing adapter.
         */
        private Context mContext;
        private List<CloudFile> cloudList;
        private RecyclerView historyRecyclerView;
        private boolean isEdit = false;

        public HistoryGridAdapter(Context mContext, RecyclerView recyclerView, List<CloudFile> list, boolean isEdit) {
            this.mContext = mContext;
            this.cloudList = list;
            this.historyRecyclerView = recyclerView;
            this.isEdit = isEdit;
        }

        /**
         * Sends no notify; the caller in getView follows up with notifyDataSetChanged.
         */
        public void setEdit ( boolean iEdit){
            isEdit = iEdit ;
        }

        public void setCloudList(List<CloudFile> cloudList) {
            this.cloudList = cloudList;
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.history_gridview_layout, parent, false);
            // Centres each cell vertically in the strip, e.g. a strip measured at 232 px with cell
            // height 202 gets 15 px above and below. This relies on the parent having been
            // measured.
            int parentHeight = parent.getMeasuredHeight();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
            layoutParams.topMargin = ( parentHeight - height ) / 2 ;
            layoutParams.bottomMargin = ( parentHeight - height ) / 2 ;
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // Shows the clip's start time as HH:mm, using the Calendar parsed from the start time.
            holder.timeTv.setText(getDate(DateTimeUtil.parseCalendar(cloudList.get(position).getStartTime())));
            holder.coverImage.setOnClickListener(new OnHistoryBackItemClickListener(historyRecyclerView,cloudList.get(position),holder.selectCheck,isEdit,holder.coverImage));

            // Cancels any Glide load still aimed at this recycled ImageView and resets the
            // placeholder, so an earlier file's cover cannot appear on this one.
            Glide.with(mContext).clear(holder.coverImage);
            holder.coverImage.setImageResource(R.drawable.playback_cover2);
            // Only cloud files load a cover and can show a checkbox, and only in edit mode; other
            // files never show one.
            if ( cloudList.get(position).isCloud() ){
                loadCoverPic(cloudList.get(position),holder.coverImage);
                if (isEdit) {
                    holder.selectCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.selectCheck.setVisibility(View.GONE);
                }
            }else{
                holder.selectCheck.setVisibility(View.GONE);
            }

            if ( cloudList.get(position).getPositionFlag().equals(selPosition) && !isEdit){
                holder.coverImage.setSelected(true);
            }else{
                holder.coverImage.setSelected(false);
            }

            // The new listener must be attached before setChecked. CompoundButton fires the
            // listener only when the state changes, so resetting a recycled checkbox updates this
            // file's entry rather than the previous file's. The containsKey guards make repeated
            // adds and removes harmless.
            holder.selectCheck.setOnCheckedChangeListener(new OnHikCheckedChangeListener(cloudList.get(position)));
            if ( selectedCloudFiles.containsKey(cloudList.get(position).getFileId())){
                holder.selectCheck.setChecked(true);
            }else{
                holder.selectCheck.setChecked(false);
            }
        }

        private String getDate ( Calendar calendar ){
            // Zero-pads hour and minute, e.g. 9:05 gives "09:05" and 14:30 gives "14:30".
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            StringBuilder buffer = new StringBuilder();

            if ( hour < 10 ){
                buffer.append("0").append(hour);
            }else{
                buffer.append(hour);
            }

            buffer.append(":");

            if ( minute < 10 ){
                buffer.append("0").append(minute);
            }else{
                buffer.append(minute);
            }
            return buffer.toString();
        }

        @Override
        public int getItemCount() {
            return (cloudList == null ? 0 : cloudList.size());
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            TextView timeTv;
            ImageView coverImage;
            CheckBox selectCheck;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                // Forces every cell to the width and height computed in the outer constructor.
                itemView.getLayoutParams().height = height ;
                itemView.getLayoutParams().width = width ;
                timeTv = (TextView) itemView.findViewById(R.id.time_tv);
                coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
                selectCheck = (CheckBox) itemView.findViewById(R.id.check_cloud);
            }
        }

        class OnHikCheckedChangeListener implements CheckBox.OnCheckedChangeListener {
            private CloudFile cloudFile ;

            public OnHikCheckedChangeListener ( CloudFile cloudFile ){
                this.cloudFile = cloudFile ;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps selectedCloudFiles in step with the checkbox, then reports the new
                // selection count whether or not the map changed.
                if ( isChecked ){
                    if ( !selectedCloudFiles.containsKey(cloudFile.getFileId())){
                        selectedCloudFiles.put(cloudFile.getFileId(),cloudFile.getFileId());
                    }
                }else{
                    if ( selectedCloudFiles.containsKey(cloudFile.getFileId())){
                        selectedCloudFiles.remove(cloudFile.getFileId());
                    }
                }


                if ( onHistoryItemClickListener != null ){
                    onHistoryItemClickListener.onSelectedChangeListener(selectedCloudFiles.size());
                }
            }
        }
    }

    /**
     * 批量删除事件
     * 当选中或者取消选中的时候
     */
    public interface OnHistoryItemClickListener {
        /**
         * Receives the size of selectedCloudFiles after each checkbox change.
         */
        void onSelectedChangeListener(int selectedSize);

        /**
         * 回放事件
         */
        void onHistoryBackItemClickListener(RecyclerView recyclerView, CloudFile cloudFile, ImageView coverImage);

        /**
         * 定点回放初始点击事件
         */
        void onHistoryPlayItemClickListener(String headDate, List<CloudFile> cloudFileList, ImageView historyTimePlayIv, ImageView historyTimeStopIv);

        /**
         * 定点回放停止事件
         */
        void onHistoryStopItemClickListener(String headDate);


        /**
         * isExpanded is true when the date has just been added to the expanded set and false when
         * it has been removed.
         */
        void onHistoryExpandItemClickListener(boolean isExpanded, String dateHeader);
    }

    /**
     * 设置点击事件回调接口
     */
    public void setOnHistoryItemClickListener(OnHistoryItemClickListener onHistoryItemClickListener) {
        this.onHistoryItemClickListener = onHistoryItemClickListener;
    }

    /**
     * Returns the live map rather than a copy; it is emptied by setEdit(false).
     */
    public ArrayMap<String,String> getSelectedCloudFiles (){
        return selectedCloudFiles ;
    }

    /**
     * 回放单个cloudFile
     */
    class OnHistoryBackItemClickListener implements View.OnClickListener {
        private CloudFile cloudFile;
        private RecyclerView historyRecyclerView;
        private ImageView coverImage ;
        /**
         * The edit flag is captured when the cell is bound, so a click follows the mode the cell
         * was last bound in.
         */
        private boolean iEdit;
        private CheckBox selectCheck;

        public OnHistoryBackItemClickListener(RecyclerView recyclerView, CloudFile cloudFile, CheckBox selectCheck, boolean iEdit, ImageView coverImage ) {
            this.cloudFile = cloudFile;
            this.historyRecyclerView = recyclerView;
            this.iEdit = iEdit;
            this.selectCheck = selectCheck;
            this.coverImage = coverImage ;
        }

        @Override
        public void onClick(View view) {
            // In edit mode a tap toggles the checkbox, and the change reaches selectedCloudFiles
            // through OnHikCheckedChangeListener; otherwise the tap is passed to the listener as a
            // playback request.
            if (iEdit) {
                if (selectCheck.isChecked()) {
                    selectCheck.setChecked(false);
                } else {
                    selectCheck.setChecked(true);
                }
            } else {
                if (onHistoryItemClickListener != null) {
                    onHistoryItemClickListener.onHistoryBackItemClickListener(historyRecyclerView, cloudFile,coverImage);
                }
            }
        }
    }

    class HistoryTimePlayClickListener implements View.OnClickListener {
        private String headDate;
        private List<CloudFile> cloudFileList ;
        private ImageView timePlayIv ;
        private ImageView timeStopIv ;

        public HistoryTimePlayClickListener(String headDate, List<CloudFile> cloudFileList, ImageView historyTimePlayIv,ImageView historyTimeStopIv) {
            this.headDate = headDate;
            this.timePlayIv = historyTimePlayIv ;
            this.timeStopIv = historyTimeStopIv ;
            // Holds only this row's files, while canTimePlay counts every row under the same date.
            this.cloudFileList = cloudFileList ;
        }

        @Override
        public void onClick(View view) {
            if (onHistoryItemClickListener != null) {
                onHistoryItemClickListener.onHistoryPlayItemClickListener(headDate, cloudFileList,timePlayIv,timeStopIv);
            }
        }
    }

    class HistoryTimeStopClickListener implements View.OnClickListener {
        private String headDate;

        public HistoryTimeStopClickListener(String headDate) {
            this.headDate = headDate;
        }

        @Override
        public void onClick(View view) {
            // Logs the stop action before forwarding, so it is logged even when no listener is
            // set.
            HikStat.onEvent(mContext,HikAction.ACTION_REAL_fast_play_stop);
            if (onHistoryItemClickListener != null) {
                onHistoryItemClickListener.onHistoryStopItemClickListener(headDate);
            }
        }
    }

    class OnHistoryExpandClickListener implements View.OnClickListener {
        private ImageView historyExpandedIv;
        private String headDate;

        public OnHistoryExpandClickListener(ImageView historyExpandedIv, String headDate) {
            this.historyExpandedIv = historyExpandedIv;
            this.headDate = headDate;
        }

        @Override
        public void onClick(View view) {
            // Toggles the date's membership in expandDate, logging a different event each way and
            // updating the arrow directly. The strip backgrounds change only on the next getView.
            if (!expandDate.containsKey(headDate)) {
                HikStat.onEvent(mContext,HikAction.ACTION_REAL_playback_display_single);//相册,回放界面单天收缩展开
                expandDate.put(headDate, headDate);
                historyExpandedIv.setSelected(true);
                if (onHistoryItemClickListener != null) {
                    onHistoryItemClickListener.onHistoryExpandItemClickListener(true, headDate);
                }
            } else {
                HikStat.onEvent(mContext,HikAction.ACTION_REAL_playback_display_more);//相册,回放界面全部收缩展开
                expandDate.remove(headDate);
                historyExpandedIv.setSelected(false);
                if (onHistoryItemClickListener != null) {
                    onHistoryItemClickListener.onHistoryExpandItemClickListener(false, headDate);
                }
            }
        }
    }

    private void loadCoverPic(CloudFile cloudFile,ImageView coverImageView) {
        // The password is matched from mDeviceInfoEx by the file's key checksum, so
        // setDeviceInfoEx must run first for covers that need one.
        String pwd = RemoteListUtil.getMatchedDevicePwd(mDeviceInfoEx, cloudFile.getKeyChecksum());
        if (coverImageView != null) {
            Glide.with(mContext).clear(coverImageView);
        }
        if (needImageLoader(cloudFile.getCoverPic(), cloudFile.getKeyChecksum(), pwd)) {
            final String url = RemoteListUtil.buildPlayUrl(cloudFile.getCoverPic(), cloudFile.getKeyChecksum(), pwd);
            // With no target view the image is only preloaded into Glide's cache.
            if (coverImageView != null) {
                mRequestBuilder.load(url).into(coverImageView);
            }else {
                mRequestBuilder.load(url).preload();
            }
        }
    }


    private boolean needImageLoader(String coverPic, String keyChecksum, String pwd) {
        // Loads only when a cover path exists and either the file has no key checksum or a
        // matching password was found; an empty cover path always returns false.
        if (!TextUtils.isEmpty(coverPic)) {
            if (TextUtils.isEmpty(keyChecksum)) {
                return true;
            }
            if (!TextUtils.isEmpty(pwd)) {
                return true;
            }
        }
        return false;
    }
}
