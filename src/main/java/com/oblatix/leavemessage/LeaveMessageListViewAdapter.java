/*
 * An Android list adapter shows leave-messages as one of two row layouts: video rows for items
 * whose content type is 2, and voice rows for all others. The item list lives in mList, and the
 * add, insert, remove and clear methods change it without calling notifyDataSetChanged, so the
 * caller must do that itself. getView stores each row's position as a tag on its clickable views.
 * The shared click listener reads that tag back and posts a Handler message: the action code in
 * what, the position in arg1 and the item in obj. The owning Handler does the actual playing,
 * sending, reading or saving. The user's avatar loads asynchronously from the constructor and is
 * only used by voice rows.
 */
package com.oblatix.leavemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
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
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 留言列表界面适配器
 */
public class LeaveMessageListViewAdapter extends BaseAdapter {

    private static final String TAG = "LeaveMessageListViewAdapter";
    /** 播放留言 **/
    public static final int MSG_PLAY_LEAVE_MESSAGE = 100;
    /** 发送留言 **/
    public static final int MSG_SEND_LEAVE_MESSAGE = 101;
    /** 读取视频留言 **/
    public static final int MSG_READ_LEAVE_MESSAGE = 102;
    /** 保存视频留言 **/
    public static final int MSG_SAVE_LEAVE_MESSAGE = 103;
    /** 停止留言 **/
    public static final int MSG_STOP_LEAVE_MESSAGE = 104;
    /** 语音留言(未读和已读用相同的布局) **/
    public static final int TYPE_VOICE_MAIL = 0;
    /** 视频留言 **/
    public static final int TYPE_VIDEO_MAIL = 1;
    /** 最多类型数量 **/
    private static final int TYPE_MAX_COUNT = 2;
    /** 上下文 **/
    private final Context mContext;
    /** handle **/
    private Handler mHandler = null;
    /** 消息列表 **/
    private List<LeaveMessageItem> mList = null;
    /** 事件监听器 **/
    private View.OnCreateContextMenuListener mOnCreateContextMenuListener = null;
    /** 屏幕宽度 **/
    private int mScreenWidth = 0;
    /** 用户头像 **/
    private Bitmap mUserAvater = null;

    /**
     * screenWidth is in pixels; getView subtracts a fixed margin from it to size voice bubbles.
     * handler may be null, in which case clicks post nothing.
     */
    public LeaveMessageListViewAdapter(Context context, Handler handler, int screenWidth) {
        super();
        mContext = context;
        mList = new ArrayList<LeaveMessageItem>();
        mHandler = handler;
        mScreenWidth = screenWidth;
        // Starts the avatar load last, so mContext is already set when Glide.with is called.
        getHeadshot();
    }

    /**
     * Returns quietly when there is no cached user or no avatar path; voice rows then keep
     * whatever owner image their layout or a recycled view already shows.
     */
    private void getHeadshot() {
        AccountMgtCtrl.getInstance();
        UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
        if (userInfo == null) {
            return;
        }
        String avatarPath = userInfo.getAvatarPath();
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }
        LogUtil.debugLog(TAG, "getAvaterPath:" + avatarPath);
        // The bitmap arrives later on Glide's callback. Rows bound before that show no adapter
        // avatar until getView runs for them again, because nothing here refreshes the list.
        Glide.with(mContext).asBitmap().load(avatarPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mUserAvater = resource;
            }
        });
    }

    /**
     * Returns the live backing list rather than a copy, so callers' changes also bypass
     * notifyDataSetChanged.
     */
    public List<LeaveMessageItem> getList() {
        return mList;
    }

    /**
     * 追加数据到尾部
     */
    public void addItem(LeaveMessageItem item) {
        // Like every mutator here, this changes only the data; the caller must notify the ListView
        // afterwards.
        mList.add(item);
    }

    /**
     * 在指定位置加一条记录
     */
    public void insertItem(int index, LeaveMessageItem item) {
        mList.add(index, item);
    }

    /**
     * 移除一条记录
     */
    public void removeItem(LeaveMessageItem item) {
        mList.remove(item);
    }

    /**
     * 删除元素
     *
     * @param messageId 消息ID
     */
    public void removeItem(String messageId) {
        // Returns at the first case-insensitive ID match. The loop breaks right after removing, so
        // the shrinking size never makes it skip or overrun an index. If nothing matches, the list
        // is unchanged.
        if (messageId == null || mList == null) {
            return;
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            LeaveMessageItem item = mList.get(i);
            if (item.getMessageId().equalsIgnoreCase(messageId)) {
                mList.remove(item);
                break;
            }
        }
    }

    /**
     * 清除列表数据
     */
    public void clear() {
        if (mList != null) {
            mList.clear();

        }
    }

    @Override
    public int getCount() {

        // The null check guards the count, although the constructor always creates mList.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 点击事件监听器
     **/
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // The view tag must be the Integer position that getView set on this view. A stale tag
        // would resolve to the wrong item, or to null past the end.
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            LeaveMessageItem item = getItem(position);
            // Dispatches on which widget was tapped. Each branch maps the item's playMode,
            // sourceType or status to one of the MSG_ codes, and only the Handler acts on it.
            switch (view.getId()) {
            case R.id.tip_imageview:
                // The tip icon is visible only for playModes 2, 6 and 10 (see getView). They map
                // to send, play and save messages respectively.
                switch (item.playMode) {
                case 2:
                    sendMessage(MSG_SEND_LEAVE_MESSAGE, position, item);
                    break;
                case 6:
                    sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                    break;
                case 10:
                    sendMessage(MSG_SAVE_LEAVE_MESSAGE, position, item);
                    break;
                default:
                    break;
                }
                break;
            case R.id.voice_mail_content_ly:
                // Any non-zero sourceType ends the click with a stop message. For sourceType 1 or
                // 2, a play message is posted first, so the Handler receives play and then stop in
                // that order.
                if (item.sourceType == 1 || item.sourceType == 2) {
                    sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                }
                if (item.sourceType != 0) {
                    sendMessage(MSG_STOP_LEAVE_MESSAGE, position, item);
                    return;
                }
                // Only items with status 0 and sourceType 0 reach this point. Case 6 has no break
                // but falls into the empty default, so each listed mode posts exactly one play
                // message.
                if (item.getStatus() == 0) {
                    switch (item.playMode) {
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 10:
                        sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                    default:
                        break;
                    }
                }
                break;
            // Tapping a video bubble posts a read message only while status is 0, the same status
            // that shows the "new" marker.
            case R.id.video_mail_content_ly:
                if (item.getStatus() == 0) {
                    sendMessage(MSG_READ_LEAVE_MESSAGE, position, item);
                }
                break;
            // The play button acts only for playModes 4, 6 and 7; taps in any other mode are
            // ignored.
            case R.id.video_play_imageview:
                switch (item.playMode) {
                case 4:
                case 6:
                case 7:
                    sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 设置事件监听器
     */
    public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener onCreateContextMenuListener) {
        mOnCreateContextMenuListener = onCreateContextMenuListener;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        // Returns the recycled view unchanged (possibly null) for an out-of-range position, since
        // getItem yields null there.
        LeaveMessageItem item = getItem(position);
        if (item == null) {
            return view;
        }
        // 获取间隔item
        LeaveMessageItem lastItem = getItem(position - 1);
        // lastItem is null for the first row, and that forces the time label to show.
        switch (getItemViewType(position)) {
        case TYPE_VOICE_MAIL:
            // 1.1 如果是声音留言的ViewHolder为空，创建缓存ViewHolder
            VoiceMailViewHolder voiceMailViewHolder = null;
            // A new row is inflated only when there is nothing to recycle. The listeners are
            // attached once here, and reused rows only get their tags refreshed below.
            if (view == null) {

                voiceMailViewHolder = new VoiceMailViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.voice_mail_list_item, arg2, false);

                voiceMailViewHolder.createDataTv = (TextView) view.findViewById(R.id.create_data_tv);
                voiceMailViewHolder.tipIv = (ImageView) view.findViewById(R.id.tip_imageview);
                voiceMailViewHolder.sendingPb = (ProgressBar) view.findViewById(R.id.sending_pb);
                voiceMailViewHolder.contentLy = (RelativeLayout) view.findViewById(R.id.voice_mail_content_ly);
                voiceMailViewHolder.contentDurationTv = (TextView) view.findViewById(R.id.content_duration_tv);
                voiceMailViewHolder.playStatusIv = (ImageView) view.findViewById(R.id.play_status_imageview);
                voiceMailViewHolder.ownerIv = (ImageView) view.findViewById(R.id.owner_imageview);
                // 设置点击事件监听者
                voiceMailViewHolder.contentLy.setOnClickListener(mOnClickListener);
                // This tag is set again near the end of the method. A recycled row must carry its
                // current position, not the one it was created for.
                voiceMailViewHolder.contentLy.setTag(position);
                voiceMailViewHolder.contentLy.setOnCreateContextMenuListener(mOnCreateContextMenuListener);

                voiceMailViewHolder.tipIv.setOnClickListener(mOnClickListener);
                voiceMailViewHolder.tipIv.setTag(position);

                view.setTag(voiceMailViewHolder);
            } else {
                voiceMailViewHolder = (VoiceMailViewHolder) view.getTag();
            }
            // When the avatar has not loaded yet, a recycled row keeps its previous image.
            if (mUserAvater != null) {
                voiceMailViewHolder.ownerIv.setImageBitmap(mUserAvater);
            }
            // 设置条目宽度
            // 最大宽度除去左右图片剩下的宽度
            int maxWidth = Math.max(0, mScreenWidth - Utils.dip2px(mContext, 190.0F));

            // For example, with maxWidth at 600 px and minWidth at 140 px, a 5-second message gets
            // 600*5/15 + 140 = 340 px. Integer division truncates. A full 15 seconds gives 740 px,
            // and longer durations keep growing past maxWidth.
            int minWidth = Utils.dip2px(mContext, 70.0F);
            // 按时长(15秒为满)均分宽度
            int itemWidth = maxWidth * item.getDuration() / 15;
            // 加上最小宽度
            itemWidth += minWidth;

            // The bubble height is fixed at 50 dp; only its width tracks duration.
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, Utils.dip2px(mContext, 50.0F));
            voiceMailViewHolder.contentLy.setLayoutParams(itemParam);
            // 实现间隔1分钟显示时间功能
            boolean isDisplayDate = false;
            // stamp is today's date as yyyy-MM-dd. It decides whether the label shows only the
            // time or the full date.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            String stamp = (String) DateFormat.format("yyyy-MM-dd", c);
            String createTime = item.getCreateTime();
            if (createTime == null) {
                isDisplayDate = false;
            } else if (lastItem == null || lastItem.getCreateTime() == null) {
                isDisplayDate = true;
            } else {
                // The gap is measured in either direction, so a row shows its time when it is more
                // than 60000 ms from the row above. A 90-second gap shows the label; a 30-second
                // gap hides it.
                long lastMill = DateTimeUtil.toTimeMillis(lastItem.getCreateTime());
                long nowMill = DateTimeUtil.toTimeMillis(createTime);
                long diffMill = Math.abs(lastMill - nowMill);
                long maxStep = 1 * 60 * 1000;
                isDisplayDate = diffMill > maxStep;
            }
            if (isDisplayDate) {
                // A 19-character time containing today's date is cut at its last colon to 16
                // characters. Characters 11 to 16 are then shown, leaving just the hour and
                // minute. Other times show the date plus hour and minute.
                if (createTime.contains(stamp) && createTime.length() == 19) {
                    if (createTime.contains(":")) {
                        createTime = TextUtils.substring(createTime, 0, createTime.lastIndexOf(":"));
                    }
                    String substring = TextUtils.substring(createTime, 11, createTime.length());
                    voiceMailViewHolder.createDataTv.setText(substring);
                } else {
                    // 如果当前时分秒毫秒存在，需要舍弃
                    if (createTime.contains(":")) {
                        createTime = TextUtils.substring(createTime, 0, createTime.lastIndexOf(":"));
                    }
                    voiceMailViewHolder.createDataTv.setText(createTime);
                }
                voiceMailViewHolder.createDataTv.setVisibility(View.VISIBLE);
            } else {
                voiceMailViewHolder.createDataTv.setVisibility(View.GONE);
            }
            int playMode = item.playMode;
            // Both indicators are hidden before the switch because rows are recycled. Without this
            // reset, a progress bar or tip icon from an earlier item would linger.
            voiceMailViewHolder.tipIv.setVisibility(View.GONE);
            voiceMailViewHolder.sendingPb.setVisibility(View.GONE);
            // The progress bar shows for playModes 1, 5 and 9, and the tip icon for 2, 6 and 10.
            // No other mode shows either.
            switch (playMode) {
            case 1:
            case 5:
            case 9:
                voiceMailViewHolder.sendingPb.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 6:
            case 10:
                voiceMailViewHolder.tipIv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }

            // sourceFlags picks the icon only for sourceType 2 or 3: below 20 gives volume1, 20 to
            // 59 gives volume2, and 60 or more gives volume3. Every other source shows volume3.
            int source = item.sourceType;
            int level = item.sourceFlags;
            switch (source) {
            case 2:
            case 3:
                if (level < 20) {
                    voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume1);
                } else if (level < 60) {
                    voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume2);
                } else {
                    voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume3);
                }
                break;
            default:
                voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume3);
                break;
            }
            voiceMailViewHolder.contentDurationTv.setText(item.getDuration() + "\"");
            // Refreshes position tags on every bind so the click listener resolves the row's
            // current item.
            voiceMailViewHolder.contentLy.setTag(position);
            voiceMailViewHolder.tipIv.setTag(position);
            view.setTag(voiceMailViewHolder);
            break;
        case TYPE_VIDEO_MAIL:
            // 2.1 如果是视频留言的ViewHolder为空，创建缓存ViewHolder
            VideoMailViewHolder videoMailViewHolder = null;
            // The video layout has no duration or progress views. Its clickable parts are the
            // content area and the play button.
            if (view == null) {
                videoMailViewHolder = new VideoMailViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.video_mail_list_item, arg2, false);

                videoMailViewHolder.createDataTv = (TextView) view.findViewById(R.id.create_data_tv);
                videoMailViewHolder.ownerNameTv = (TextView) view.findViewById(R.id.owner_name_tv);
                videoMailViewHolder.contentLy = (RelativeLayout) view.findViewById(R.id.video_mail_content_ly);
                videoMailViewHolder.playIv = (ImageView) view.findViewById(R.id.video_play_imageview);
                videoMailViewHolder.contentNewIv = (ImageView) view.findViewById(R.id.content_new_imageview);
                // 设置按钮监听者
                videoMailViewHolder.contentLy.setOnClickListener(mOnClickListener);
                videoMailViewHolder.contentLy.setTag(position);
                videoMailViewHolder.contentLy.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
                videoMailViewHolder.playIv.setOnClickListener(mOnClickListener);
                videoMailViewHolder.playIv.setTag(position);
                view.setTag(videoMailViewHolder);
            } else {
                videoMailViewHolder = (VideoMailViewHolder) view.getTag();
            }
            // 实现间隔1分钟显示时间功能
            isDisplayDate = false;

            // Same time-label rule as voice rows, except the gap below is not taken as an absolute
            // value. The label shows only when the previous item is more than a minute later than
            // this one.
            c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            stamp = (String) DateFormat.format("yyyy-MM-dd", c);
            createTime = item.getCreateTime();
            if (createTime == null) {
                isDisplayDate = false;
            } else if (lastItem == null || lastItem.getCreateTime() == null) {
                isDisplayDate = true;
            } else {
                long lastMill = DateTimeUtil.toTimeMillis(lastItem.getCreateTime());
                long nowMill = DateTimeUtil.toTimeMillis(createTime);
                long diffMill = lastMill - nowMill;
                long maxStep = 1 * 60 * 1000;
                isDisplayDate = (diffMill > maxStep);
            }
            if (isDisplayDate) {
                // Formatting is identical to voice rows: hour and minute for today's 19-character
                // times, otherwise the date with the seconds dropped.
                if (createTime.contains(stamp) && createTime.length() == 19) {
                    if (createTime.contains(":")) {
                        createTime = TextUtils.substring(createTime, 0, createTime.lastIndexOf(":"));
                    }
                    String substring = TextUtils.substring(createTime, 11, createTime.length());
                    videoMailViewHolder.createDataTv.setText(substring);
                } else {
                    // 如果当前时分秒毫秒存在，需要舍弃
                    if (createTime.contains(":")) {
                        createTime = TextUtils.substring(createTime, 0, createTime.lastIndexOf(":"));
                    }
                    videoMailViewHolder.createDataTv.setText(createTime);
                }
                videoMailViewHolder.createDataTv.setVisibility(View.VISIBLE);
            } else {
                videoMailViewHolder.createDataTv.setVisibility(View.GONE);
            }
            // 判断消息状态
            if (item.getStatus() == 0) {
                // Status 0 marks an unread item. The same value lets a content tap post a read
                // message.
                videoMailViewHolder.contentNewIv.setVisibility(View.VISIBLE);
            } else {
                videoMailViewHolder.contentNewIv.setVisibility(View.GONE);
            }
            // The sender name comes from the camera matching the item's serial and channel. When
            // none is found, a recycled row keeps its previous name text.
            CameraInfoEx camera = CameraManager.getInstance().getCamera(item.getDeviceSerial(), item.channelNo);
            if (camera != null && (camera.getCameraName() != null)) {
                videoMailViewHolder.ownerNameTv.setText(camera.getCameraName());
            }
            // Position tags are refreshed on every bind, as in the voice branch.
            videoMailViewHolder.contentLy.setTag(position);
            videoMailViewHolder.playIv.setTag(position);
            view.setTag(videoMailViewHolder);
            break;
        default:
            break;
        }

        return view;
    }

    @Override
    public LeaveMessageItem getItem(int arg0) {
        // Yields null for negative or too-large positions instead of throwing. getView relies on
        // this for position - 1 of the first row.
        return ((arg0 >= 0 && getCount() > arg0) ? mList.get(arg0) : null);
    }

    @Override
    public long getItemId(int arg0) {
        // The stable ID is just the position, so it changes whenever items are inserted or removed
        // before it. The log line runs on every call.
        LogUtil.debugLog(TAG, "getItemId arg0:" + arg0);
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {

        // Must agree with getViewTypeCount. ListView only recycles views into getView with the
        // same type, so the casts of view.getTag() hold.
        return isVideoMail(position) ? TYPE_VIDEO_MAIL : TYPE_VOICE_MAIL;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: TYPE_VOICE_MAIL (0) and TYPE_VIDEO_MAIL (1). Both values lie below this
        // count, as ListView requires.
        return TYPE_MAX_COUNT;
    }

    /**
     * 判断是否是视频留言(内容类型为2)
     */
    private boolean isVideoMail(int position) {
        // Content type 2 means video, and every other value renders as voice. The position must be
        // in range, because getItem returns null otherwise.
        return 2 == getItem(position).getContentType();
    }

    /**
     * Does nothing when no Handler was supplied. Otherwise it takes a pooled Message from the
     * Handler and queues it, so the click returns before the action runs.
     */
    private void sendMessage(int what, int position, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = position;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 语音留言缓存
     */
    static class VoiceMailViewHolder {
        /** 时间标签 **/
        public TextView createDataTv;
        /**
         * The tip icon and progress bar are toggled by playMode in getView; at most one of them is
         * visible.
         */
        public ImageView tipIv;
        public ProgressBar sendingPb;
        public RelativeLayout contentLy;
        public TextView contentDurationTv;
        public ImageView playStatusIv;
        public ImageView ownerIv;
    }

    /**
     * 视频留言缓存
     */
    static class VideoMailViewHolder {
        /** 时间标签 **/
        public TextView createDataTv;
        /** 发送者 **/
        public TextView ownerNameTv;
        /** 新留言标识 **/
        public ImageView contentNewIv;
        /** 播放按钮 **/
        public ImageView playIv;
        /**
         * Carries the click listener, the position tag and the context-menu listener for the row.
         */
        public RelativeLayout contentLy;
    }

}
