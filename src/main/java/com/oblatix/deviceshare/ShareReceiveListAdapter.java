/*
 * Renders the received shares, one row per NewShareInfo showing the device name, owner and share
 * time, with accept and reject buttons. setShareReceiveInfoList replaces the internal copy of the
 * list as a whole. A button tap finds its item through the button's tag and is forwarded to the
 * single OnShareOperationListener, which must be set before any row is tapped.
 */
package com.oblatix.deviceshare;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.restful.bean.resp.share.NewShareInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareReceiveListAdapter extends BaseAdapter implements View.OnClickListener {

    /** 分享时间中日期部分(yyyy-MM-dd)的长度 **/
    private static final int SHARETIME_MINE_LENGTH = 10;
    private Context context;
    /**
     * Never null. Callers' lists are copied in, so later changes to them do not reach the rows
     * until they are set again.
     */
    private List<NewShareInfo> shareReceiveInfoList = new ArrayList<>();
    private OnShareOperationListener onShareOperationListener;

    @Override
    public int getCount() {
        return shareReceiveInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public ShareReceiveListAdapter(Context context) {
        this.context = context;
    }

    public void setShareReceiveInfoList(List<NewShareInfo> shareReceiveInfoList) {
        // A null list is ignored, and the previous rows stay.
        if (shareReceiveInfoList != null) {
            this.shareReceiveInfoList.clear();
            this.shareReceiveInfoList.addAll(shareReceiveInfoList);
        }
    }

    public void setOnShareOperationListener(@NonNull OnShareOperationListener onShareOperationListener) {
        this.onShareOperationListener = onShareOperationListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with the parent but attachToRoot false applies its layout params without
            // adding the view to it.
            view = LayoutInflater.from(context).inflate(R.layout.share_receive_list_item_1, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NewShareInfo shareReceiveInfo = shareReceiveInfoList.get(i);

        holder.name.setText(shareReceiveInfo.getDeviceName());
        // The owner is appended directly after the "from" label with no separator.
        holder.from.setText(context.getResources().getString(R.string.from) + shareReceiveInfo.getOwner());
        String shareTime = shareReceiveInfo.getShareTime();
        // Only times longer than the 10-character date part are rewritten. For a time shaped
        // "yyyy-MM-dd HH:mm:ss", the first 10 characters become the today label when they match
        // the current date. The part from index 10, " HH:mm:ss" with its leading space, is kept.
        if (!TextUtils.isEmpty(shareTime) && shareTime.length() > SHARETIME_MINE_LENGTH) {
            shareTime = transformDate(shareTime.substring(0, SHARETIME_MINE_LENGTH)) + shareTime.substring(SHARETIME_MINE_LENGTH);
        }
        holder.time.setText(shareTime);
        // Listeners and tags are reset on each bind, so recycled buttons point at the current
        // item.
        holder.reject.setOnClickListener(this);
        holder.accept.setOnClickListener(this);
        holder.reject.setTag(shareReceiveInfo);
        holder.accept.setTag(shareReceiveInfo);
        return view;
    }

    /**
     * Formats the current date in the default time zone as yyyy-MM-dd. It returns the today string
     * on an exact match, and the input unchanged otherwise.
     */
    private String transformDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        String cur = sdf.format(curDate);
        boolean isCurDay = cur.equals(time);
        if (isCurDay) {
            return context.getResources().getString(R.string.playback_video_today);
        }
        return time;
    }

    /**
     * 接受和拒绝
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The tag holds the item set in getView. The view id picks the listener method, and any
        // other id is ignored.
        NewShareInfo shareReceiveInfo = (NewShareInfo) view.getTag();
        switch (view.getId()) {
            case R.id.reject:
                onShareOperationListener.onReject(shareReceiveInfo);
                break;
            case R.id.accept:
                onShareOperationListener.onAccept(shareReceiveInfo);
                break;
            default:
                break;
        }
    }

    static class ViewHolder {
        final View rootView;
        final ImageView cover;
        final TextView name;
        final TextView from;
        final TextView time;
        final TextView accept;
        final TextView reject;

        public ViewHolder(View view) {
            rootView = view;
            this.cover = (ImageView) view.findViewById(R.id.cover);
            this.name = (TextView) view.findViewById(R.id.name);
            this.from = (TextView) view.findViewById(R.id.from);
            this.time = (TextView) view.findViewById(R.id.time);
            this.accept = (TextView) view.findViewById(R.id.accept);
            this.reject = (TextView) view.findViewById(R.id.reject);

            // The cover image is hidden on every row.
            cover.setVisibility(View.GONE);
        }
    }

    public interface OnShareOperationListener {
        void onReject(NewShareInfo shareInfo);

        void onAccept(NewShareInfo shareInfo);
    }
}
