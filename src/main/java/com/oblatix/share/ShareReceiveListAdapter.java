/*
 * Binds received invites to list rows: each row shows the channel name, a description and the time
 * the invite was modified, plus accept and reject buttons. The adapter keeps the list reference
 * passed in rather than a copy, so remove deletes from the caller's list as well. Each button's
 * tag holds the position the row was last bound to; onClick reads it back and passes it to the
 * registered OnClickListener.
 */
package com.oblatix.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.widget.AnimatedDismissAdapter;

import java.util.Calendar;
import java.util.List;

/**
 * The adapter acts as the click listener itself, so one instance serves the buttons in every row.
 */
public class ShareReceiveListAdapter extends AnimatedDismissAdapter implements View.OnClickListener {

    private List<InviteInfo> mInviteInfos;
    private OnClickListener mListener;
    private RequestBuilder<Drawable> mRequestBuilder;

    public ShareReceiveListAdapter(Context context, ListView listView, List<InviteInfo> inviteInfos) {
        super(context, listView);
        // Only the reference is stored; changes the caller makes to the list show up at the next
        // notifyDataSetChanged.
        this.mInviteInfos = inviteInfos;

        // A Glide drawable request is prepared once per adapter, with a placeholder and an error
        // drawable.
        mRequestBuilder =  Glide.with(context)
                .asDrawable()
                .apply(new RequestOptions()
                        .error(R.drawable.event_list_fail_pic)
                        .placeholder(R.drawable.head_shot));
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return mInviteInfos == null ? 0 : mInviteInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInviteInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows above are removed.
        return position;
    }

    @Override
    public Object remove(int position) {
        // Removes the row from the shared list and returns the removed InviteInfo.
        return mInviteInfos.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are stored in a ViewHolder; recycled rows
        // reuse the holder from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_receive_list_item, parent, false);
            holder.imageLayout = (ViewGroup) convertView.findViewById(R.id.share_image_layout);
            holder.imageProgress = (ProgressBar) convertView.findViewById(R.id.share_image_progress);
            holder.image = (ImageView) convertView.findViewById(R.id.share_image);
            holder.name = (TextView) convertView.findViewById(R.id.share_name);
            holder.from = (TextView) convertView.findViewById(R.id.share_from);
            holder.time = (TextView) convertView.findViewById(R.id.share_time);
            holder.accept = (Button) convertView.findViewById(R.id.accept_button);
            holder.reject = (Button) convertView.findViewById(R.id.reject_button);
            holder.image.setDrawingCacheEnabled(false);
            holder.image.setWillNotCacheDrawing(true);
            holder.accept.setOnClickListener(this);
            holder.reject.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are set again on every bind because a recycled view may now show a different
        // position.
        holder.imageLayout.setTag(position);
        holder.accept.setTag(position);
        holder.reject.setTag(position);

        InviteInfo inviteInfo = (InviteInfo) getItem(position);

        holder.image.setImageResource(R.drawable.notify_bg);
        holder.name.setText(inviteInfo.getChannelName());
        holder.from.setText(inviteInfo.getMyDesc());

        // gmtModified is read as epoch milliseconds; a value that is not a whole number makes
        // Long.parseLong throw NumberFormatException.
        long time = Long.parseLong(inviteInfo.getGmtModified());
        holder.time.setText(formatTime(time));

        return convertView;
    }

    /**
     * Shows the today string plus the time when the year, month and day match the current date;
     * otherwise it gives the full date and time. For example, an invite from earlier today at
     * 14:05:09 gives the today string followed by " 14:05:09".
     */
    private String formatTime(long time) {
        Calendar eventTime = Calendar.getInstance();
        eventTime.setTimeInMillis(time);
        Calendar nowTime = Calendar.getInstance();
        if (nowTime.get(Calendar.YEAR) == eventTime.get(Calendar.YEAR)
                && nowTime.get(Calendar.MONTH) == eventTime.get(Calendar.MONTH)
                && nowTime.get(Calendar.DATE) == eventTime.get(Calendar.DATE)) {
            return getContext().getString(R.string.today)
                    + DateFormat.format(" kk:mm:ss", eventTime).toString();
        } else {
            return DateFormat.format("yyyy-MM-dd kk:mm:ss", eventTime).toString();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener has been set; other view ids fall through the
        // switch.
        if (mListener != null) {
            int position;
            switch (view.getId()) {
                case R.id.accept_button:
                    // The position comes from the tag set in the last getView for this row.
                    position = (Integer) view.getTag();
                    mListener.onAcceptButtonClick(this, view, position);
                    break;
                case R.id.reject_button:
                    position = (Integer) view.getTag();
                    mListener.onRejectButtonClick(this, view, position);
                    break;
            }
        }
    }

    public interface OnClickListener {
        void onRejectButtonClick(BaseAdapter adapter, View view, int position);
        void onAcceptButtonClick(BaseAdapter adapter, View view, int position);
    }

    private class ViewHolder {
        ViewGroup imageLayout;
        ProgressBar imageProgress;
        ImageView image;
        TextView name;
        TextView from;
        TextView time;
        Button accept;
        Button reject;
    }
}
