/*
 * Feeds a list view with voice and video message rows built from an in-memory list of
 * LeaveMessageItem objects. getView picks one of two layouts from the item's content type and
 * reuses recycled rows through view holders. It maps each item's playMode, sourceType and status
 * codes onto the visibility of progress bars, icons, an animation and a playback surface. Clicks
 * are not acted on here: the shared click listener reads the row position from the view's tag and
 * posts a MSG_* message carrying that position and the item to the caller's Handler. The list
 * mutators never call notifyDataSetChanged, so callers must.
 */
package com.oblatix.leavemessage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.oblatix.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeaveMessageAdapter extends BaseAdapter {

    private final static String TAG = "LeaveMessageAdapter";

    /**
     * View type values returned by getItemViewType; they must stay within 0 to
     * getViewTypeCount()-1.
     */
    public final static int TYPE_LEAVE_VOICE = 0;
    public final static int TYPE_LEAVE_VIDEO = 1;

    /**
     * getView casts this to View.OnCreateContextMenuListener, so the Activity passed in must
     * implement that interface.
     */
    private final Context mContext;
    private Handler mHandler = null;
    private List<LeaveMessageItem> mList = null;
    private int mScreenWidth = 0;
    private LinearLayout.LayoutParams mVideoContentLyLp = null;
    /**
     * Stays null until the Glide load started in the constructor completes.
     */
    private Bitmap mUserAvater = null;
    private LeaveMessageHelper mLeaveMessageHelper = null;

    /**
     * what codes posted to mHandler; arg1 carries the row position and obj the LeaveMessageItem.
     */
    public static final int MSG_PLAY_LEAVE_MESSAGE=100;
    public static final int MSG_SEND_LEAVE_MESSAGE=101;
    public static final int MSG_READ_LEAVE_MESSAGE=102;
    public static final int MSG_SAVE_LEAVE_MESSAGE=103;
    public static final int MSG_STOP_LEAVE_MESSAGE=104;
    public LeaveMessageAdapter(Activity context, Handler handler, int screenWidth){
        mContext = context;
        mLeaveMessageHelper = LeaveMessageHelper.getInstance(context.getApplication());
        mList = new ArrayList<LeaveMessageItem>();
        mHandler = handler;
        mScreenWidth = screenWidth;
        // Full-width params at a 9:16 height ratio of the width minus 72 dp. For example, with a
        // 1080 px width and 72 dp converting to 216 px, the height is (1080 - 216) * 0.5625 = 486
        // px.
        mVideoContentLyLp = new LinearLayout.LayoutParams(mScreenWidth, (int)((mScreenWidth - Utils.dip2px(mContext, 72)) * 0.5625f));
        mVideoContentLyLp.weight = 1;
        getHeadshot();
    }

    /**
     * Loads the cached user's avatar asynchronously. Nothing refreshes the list when it arrives,
     * so the avatar shows only on rows bound after the load completes.
     */
    private void getHeadshot() {
        UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        if (null != userInfo) {
            String avaterPath = userInfo.getAvatarPath();
            if (!TextUtils.isEmpty(avaterPath)) {
                LogUtil.infoLog(TAG, "getAvaterPath:" + avaterPath);
                Glide.with(mContext).asBitmap().load(avaterPath).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mUserAvater = resource;
                    }
                });
            }
        }
    }

    public List<LeaveMessageItem> getList() {
        return mList;
    }

    public void addItem(LeaveMessageItem item){
        mList.add(item);
    }

    public void insertItem(int index, LeaveMessageItem item){
        mList.add(index, item);
    }

    public void removeItem(LeaveMessageItem item){
        mList.remove(item);
    }

    /**
     * Matches the id case-insensitively and removes only the first match. The break also stops the
     * loop before its cached size runs past the shortened list.
     */
    public void removeItem(String msgId){
        if(null == msgId || null == mList){
            return;
        }
        int size = mList.size();
        for(int i=0; i<size; ++i){
            LeaveMessageItem item = mList.get(i);
            if(item.getMessageId().equalsIgnoreCase(msgId)){
                mList.remove(item);
                break;
            }
        }
    }

    /**
     * Sets every item's sourceType to 0, which getView renders as idle: a static voice icon, or a
     * video row with the surface hidden and the play icon shown.
     */
    public void clearPlayStatus() {
        if(null == mList){
            return;
        }
        int size = mList.size();
        for(int i=0; i<size; ++i){
            mList.get(i).sourceType=0;
        }
    }

    public void clear(){
        if (null != mList) {
            mList.clear();
        }
    }

    @Override
    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    /**
     * Returns null for a position outside the list; getView relies on this.
     */
    @Override
    public LeaveMessageItem getItem(int arg0) {
        LeaveMessageItem ret = null;
        if(arg0 >= 0 && getCount() > arg0){
            ret = mList.get(arg0);
        }
        return ret;
    }

    /**
     * Returns 0 both when the id is null, when it is not found and when it matches the first row,
     * so callers cannot tell these cases apart.
     */
    public int getItemPosition(String msgId) {
        int position = 0;
        if(null == msgId || null == mList){
            return position;
        }
        int size = mList.size();
        for(int i=0; i<size; ++i){
            LeaveMessageItem item = mList.get(i);
            if(item.getMessageId().equalsIgnoreCase(msgId)){
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public long getItemId(int arg0) {
        LogUtil.infoLog(TAG, "getItemId arg0:"+arg0);
        return arg0;
    }

    // 两种 view 的判断依据：语音留言消息 or 视频留言消息
    @Override
    public int getItemViewType(int position) {
        // Content type 2 selects the video layout; every other value falls back to the voice
        // layout.
        LeaveMessageItem item = getItem(position);
        int type = TYPE_LEAVE_VOICE;
        if (2 == item.getContentType()) {
            type = TYPE_LEAVE_VIDEO;
        }
        return type;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns. The list view hands
     * getView only a convertView inflated for the same type, which keeps the holder casts below
     * valid.
     */
    private static final int TYPE_MAX_COUNT = 2;

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An out-of-range position returns the recycled view unchanged.
        LeaveMessageItem item = getItem(position);
        if (null == item) {
            return convertView;
        }
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_LEAVE_VOICE:
                LeaveVoiceViewHolder leaveVoiceViewHolder = null;
                if (convertView == null) {
                    leaveVoiceViewHolder = new LeaveVoiceViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.leavemessage_voice_item, parent, false);
                    leaveVoiceViewHolder.createTimeTv = (TextView) convertView.findViewById(R.id.create_time_tv);
                    leaveVoiceViewHolder.sendTipIv = (ImageView) convertView.findViewById(R.id.send_tip_iv);
                    leaveVoiceViewHolder.sendingPb = (ProgressBar) convertView.findViewById(R.id.sending_pb);
                    leaveVoiceViewHolder.contentLy = (RelativeLayout) convertView.findViewById(R.id.voice_content_ly);
                    leaveVoiceViewHolder.durationTv = (TextView)convertView.findViewById(R.id.duration_tv);
                    leaveVoiceViewHolder.statusIv = (ImageView) convertView.findViewById(R.id.status_iv);
                    leaveVoiceViewHolder.ownerIv = (ImageView) convertView.findViewById(R.id.owner_iv);
                    // Shared params set once at inflation; they are replaced on every bind by the
                    // duration-based width computed below.
                    leaveVoiceViewHolder.contentLy.setLayoutParams(mVideoContentLyLp);
                    leaveVoiceViewHolder.contentLy.setOnClickListener(mOnClickListener);
                    leaveVoiceViewHolder.contentLy.setTag(position);
                    leaveVoiceViewHolder.contentLy.setOnCreateContextMenuListener((View.OnCreateContextMenuListener)mContext);
                    leaveVoiceViewHolder.sendTipIv.setOnClickListener(mOnClickListener);
                    leaveVoiceViewHolder.sendTipIv.setTag(position);
                    convertView.setTag(leaveVoiceViewHolder);
                } else {
                    leaveVoiceViewHolder = (LeaveVoiceViewHolder)convertView.getTag();
                }
                // When the avatar has not loaded yet, the image is left as inflated or as last
                // bound.
                if (null != mUserAvater) {
                    leaveVoiceViewHolder.ownerIv.setImageBitmap(mUserAvater);
                }

                // The bubble grows linearly with duration in integer pixels, multiplying before
                // dividing. For example, with a 1080 px screen and 208 dp converting to 624 px,
                // contentLyW is 456, and a duration of 10 gives 456 * 10 / 20 = 228 px added to
                // the 70 dp base; the height is fixed at 50 dp.
                int contentLyW = Math.max(0, (mScreenWidth - Utils.dip2px(mContext, 208)));
                int w = Utils.dip2px(mContext, 70);
                w = contentLyW * item.getDuration() / 20 + w;
                LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(w, Utils.dip2px(mContext, 50));
                leaveVoiceViewHolder.contentLy.setLayoutParams(lp1);

                Calendar calendar= Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Today's date as yyyy-MM-dd, matched against the item's creation time.
                CharSequence c = DateFormat.format(DATA_FORMAT, calendar);
                String todayStr =(String)c;
                String createTime = item.getCreateTime();
                // A 19-character time stamp dated today drops everything from its last colon and
                // shows from index 11, so a value ending in 14:05:33 displays as 14:05. Any other
                // value only loses the part after its last colon and keeps its date; a value
                // without a colon is shown as is.
                if(createTime.contains(todayStr) && 19==createTime.length()) {
                    if(createTime.contains(":")) {
                        createTime = TextUtils.substring(createTime, 0, createTime.lastIndexOf(":"));
                    }
                    leaveVoiceViewHolder.createTimeTv.setText(TextUtils.substring(createTime, 11,
                            createTime.length()));
                } else {
                    if(createTime.contains(":")) {
                        createTime = TextUtils.substring(createTime, 0, createTime.lastIndexOf(":"));
                    }
                    leaveVoiceViewHolder.createTimeTv.setText(createTime);
                }
                leaveVoiceViewHolder.createTimeTv.setVisibility(View.VISIBLE);

                // Both indicators are hidden first because a recycled row keeps the visibility set
                // for its previous item.
                leaveVoiceViewHolder.sendTipIv.setVisibility(View.GONE);
                leaveVoiceViewHolder.sendingPb.setVisibility(View.GONE);
                // playMode 1, 5 and 9 show the sending progress bar, and 2, 6 and 10 show the tip
                // icon; every other mode leaves both hidden.
                switch(item.playMode){
                    case 1:
                    case 5:
                    case 9:
                        leaveVoiceViewHolder.sendingPb.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                    case 6:
                    case 10:
                        leaveVoiceViewHolder.sendTipIv.setVisibility(View.VISIBLE);
                        break;
                }
                // sourceType 2 or 3 runs the frame animation, and any other value shows a static
                // frame.
                switch (item.sourceType){
                    case 2:
                    case 3:
                        leaveVoiceViewHolder.statusIv.setBackgroundResource(R.anim.leavemessage_dialog_anim);
                        final AnimationDrawable animDrawable = (AnimationDrawable) leaveVoiceViewHolder.statusIv.getBackground();
                        if (null != animDrawable) {
                            // Starting is posted to the view's queue so it runs after this bind
                            // returns rather than inside getView.
                            leaveVoiceViewHolder.statusIv.post(new Runnable() {
                                @Override
                                public void run() {
                                    animDrawable.start();
                                }
                            });
                        }
                        break;
                    default:
                        leaveVoiceViewHolder.statusIv.setBackgroundResource(R.drawable.leave_message_dialog3);
                        break;
                }
                // Duration followed by a double-quote mark.
                leaveVoiceViewHolder.durationTv.setText(item.getDuration()+"\"");
                // Tags are reset to the current position on every bind because a recycled row
                // still carries the position of the item it last showed, and the click listener
                // reads it.
                leaveVoiceViewHolder.contentLy.setTag(position);
                leaveVoiceViewHolder.sendTipIv.setTag(position);
                convertView.setTag(leaveVoiceViewHolder);
                break;
            case TYPE_LEAVE_VIDEO:

                LeaveVideoViewHolder leaveVideoViewHolder = null;
                // One callback is created per inflated video row and kept as the surface's tag, so
                // recycled rows reuse it instead of adding another callback.
                LeaveMessageSurfaceHolderCallback surfaceHolderCallback = null;
                if (convertView == null) {
                    leaveVideoViewHolder = new LeaveVideoViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.leavemessage_video_item, parent, false);
                    leaveVideoViewHolder.createTimeTv = (TextView) convertView.findViewById(R.id.create_time_tv);
                    leaveVideoViewHolder.contentLy = (RelativeLayout) convertView.findViewById(R.id.video_content_ly);
                    leaveVideoViewHolder.playSv = (SurfaceView)convertView.findViewById(R.id.play_sv);
                    leaveVideoViewHolder.waitingPb = (ProgressBar)convertView.findViewById(R.id.watting_pb);
                    leaveVideoViewHolder.playIv = (ImageView)convertView.findViewById(R.id.play_iv);
                    leaveVideoViewHolder.newIv = (ImageView)convertView.findViewById(R.id.new_iv);
                    leaveVideoViewHolder.durationTv = (TextView)convertView.findViewById(R.id.duration_tv);
                    surfaceHolderCallback = new LeaveMessageSurfaceHolderCallback();
                    // The callback starts at position -1, so this first call always differs and
                    // clears any surface registered for the item at this position.
                    surfaceHolderCallback.setPosition(position);
                    leaveVideoViewHolder.playSv.getHolder().addCallback(surfaceHolderCallback);
                    leaveVideoViewHolder.playSv.setTag(surfaceHolderCallback);
                    leaveVideoViewHolder.contentLy.setOnClickListener(mOnClickListener);
                    leaveVideoViewHolder.contentLy.setTag(position);
                    leaveVideoViewHolder.contentLy.setOnCreateContextMenuListener((View.OnCreateContextMenuListener)mContext);
                    leaveVideoViewHolder.playIv.setOnClickListener(mOnClickListener);
                    leaveVideoViewHolder.playIv.setTag(position);
                    convertView.setTag(leaveVideoViewHolder);
                } else {
                    leaveVideoViewHolder = (LeaveVideoViewHolder) convertView.getTag();
                    surfaceHolderCallback = (LeaveMessageSurfaceHolderCallback)leaveVideoViewHolder.playSv.getTag();
                }

                Calendar calendarV= Calendar.getInstance();
                calendarV.setTimeInMillis(System.currentTimeMillis());
                CharSequence cV = DateFormat.format(DATA_FORMAT, calendarV);
                String todayStrV = (String) cV;
                String createTimeV = item.getCreateTime();
                if (createTimeV.contains(todayStrV) && 19 == createTimeV.length()) {
                    if (createTimeV.contains(":")) {
                        createTimeV = TextUtils.substring(createTimeV, 0, createTimeV.lastIndexOf(":"));
                    }
                    leaveVideoViewHolder.createTimeTv.setText(TextUtils.substring(createTimeV, 11,
                            createTimeV.length()));
                } else {
                    if (createTimeV.contains(":")) {
                        createTimeV = TextUtils.substring(createTimeV, 0, createTimeV.lastIndexOf(":"));
                    }
                    leaveVideoViewHolder.createTimeTv.setText(createTimeV);
                }
                leaveVideoViewHolder.createTimeTv.setVisibility(View.VISIBLE);

                // Status 0 shows the new badge; any other status hides it.
                if (0 == item.getStatus()) {
                    leaveVideoViewHolder.newIv.setVisibility(View.VISIBLE);
                } else {
                    leaveVideoViewHolder.newIv.setVisibility(View.GONE);
                }

                leaveVideoViewHolder.durationTv.setText(item.getDuration()+"\"");
                leaveVideoViewHolder.contentLy.setTag(position);
                leaveVideoViewHolder.playIv.setTag(position);
                leaveVideoViewHolder.playSv.setTag(surfaceHolderCallback);
                // Rebinds the surface callback to the row's current item before visibility changes
                // can create or destroy the surface.
                surfaceHolderCallback.setPosition(position);
                // 1 shows the surface and waiting spinner, 2 only the surface, and 3 the surface
                // with the play icon; any other value hides the surface and shows the play icon.
                switch (item.sourceType){
                    case 1:
                        leaveVideoViewHolder.playSv.setVisibility(View.VISIBLE);
                        leaveVideoViewHolder.waitingPb.setVisibility(View.VISIBLE);
                        leaveVideoViewHolder.playIv.setVisibility(View.GONE);
                        break;
                    case 2:
                        leaveVideoViewHolder.playSv.setVisibility(View.VISIBLE);
                        leaveVideoViewHolder.waitingPb.setVisibility(View.GONE);
                        leaveVideoViewHolder.playIv.setVisibility(View.GONE);
                        break;
                    case 3:
                        leaveVideoViewHolder.playSv.setVisibility(View.VISIBLE);
                        leaveVideoViewHolder.waitingPb.setVisibility(View.GONE);
                        leaveVideoViewHolder.playIv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        leaveVideoViewHolder.playSv.setVisibility(View.GONE);
                        leaveVideoViewHolder.waitingPb.setVisibility(View.GONE);
                        leaveVideoViewHolder.playIv.setVisibility(View.VISIBLE);
                        break;
                }
                convertView.setTag(leaveVideoViewHolder);
                break;
            default:
                break;
        }
        return convertView;
    }

    class LeaveMessageSurfaceHolderCallback implements SurfaceHolder.Callback{

        /**
         * Position of the item whose surface this callback manages; -1 until the first
         * setPosition.
         */
        private int position = -1;
        /**
         * On a change of position, clears the surface registered for the item at the new position
         * before storing it; the same position does nothing.
         */
        public void setPosition(int position){
            if(this.position != position) {
                LeaveMessageItem tItem = getItem(position);
                if (null != tItem) {
                    mLeaveMessageHelper.setPlaySurface(tItem.getMessageId(), null);
                }
            }
            this.position = position;
        }

        /**
         * Registers the new surface for the item at the stored position; a position with no item
         * is ignored.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LeaveMessageItem tItem = getItem(position);
            if(null != tItem) {
                mLeaveMessageHelper.setPlaySurface(tItem.getMessageId(), holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * Unregisters the surface so the helper stops using a destroyed holder.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LeaveMessageItem tItem = getItem(position);
            if(null != tItem) {
                mLeaveMessageHelper.setPlaySurface(tItem.getMessageId(), null);
            }
        }
    }

    /**
     * Views of one voice row, looked up once at inflation and stored as the row's tag.
     */
    static class LeaveVoiceViewHolder {
        public TextView createTimeTv;
        public ImageView sendTipIv;
        public ProgressBar sendingPb;
        public RelativeLayout contentLy;
        public TextView durationTv;
        public ImageView statusIv;
        public ImageView ownerIv;
    }

    /**
     * Views of one video row; playSv's tag separately holds that row's surface callback.
     */
    static class LeaveVideoViewHolder {
        public TextView createTimeTv;
        public RelativeLayout contentLy;
        public SurfaceView playSv;
        public ProgressBar waitingPb;
        public ImageView playIv;
        public ImageView newIv;
        public TextView durationTv;
    }

    /**
     * Shared by every row; it posts a message per view id and item state and changes no state
     * itself.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be the Integer position set in getView; the item is looked up fresh
            // from the list.
            int position = (Integer)v.getTag();
            LeaveMessageItem item = getItem(position);
            switch(v.getId()){
                // Tip icon: playMode 6 posts play, 2 posts send and 10 posts save; other modes do
                // nothing.
                case R.id.send_tip_iv:
                    switch(item.playMode){
                        case 6:
                            sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                            break;
                        case 2:
                            sendMessage(MSG_SEND_LEAVE_MESSAGE, position, item);
                            break;
                        case 10:
                            sendMessage(MSG_SAVE_LEAVE_MESSAGE, position, item);
                            break;
                    }
                    break;
                // A video row with any non-zero sourceType posts stop; an idle row posts read only
                // while its status is 0.
                case R.id.video_content_ly:
                    if(0 != item.sourceType){
                        sendMessage(MSG_STOP_LEAVE_MESSAGE, position, item);
                    }else{
                        if(0 != item.getStatus()) {
                            break;
                        }
                        sendMessage(MSG_READ_LEAVE_MESSAGE, position, item);
                    }
                    break;
                // A voice row with any non-zero sourceType posts stop; an idle row posts play only
                // for playMode 2, 3, 4, 6, 7, 8 or 10.
                case R.id.voice_content_ly:
                    if(0 != item.sourceType){
                        sendMessage(MSG_STOP_LEAVE_MESSAGE, position, item);
                    }else{
                        switch(item.playMode){
                            case 2:
                            case 3:
                            case 4:
                            case 6:
                            case 7:
                            case 8:
                            case 10:
                                sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                                break;
                        }
                    }
                    break;
                // The play icon posts play only for playMode 4 to 8.
                case R.id.play_iv:
                    switch(item.playMode){
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Posts to the handler's thread; nothing is sent when no handler was given.
     */
    private void sendMessage(int what, int arg1, Object obj) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Pattern for today's date used in getView's creation time check.
     */
    private static final String DATA_FORMAT = "yyyy-MM-dd";
}
