package com.videogo.widget;

import android.content.Context;

import com.oblatix.R;

/**
 * Footer of the history (recording) lists: pulling up loads more recordings.
 */
public class HistoryPullToRefreshFooter extends PullToRefreshFooter {

    public HistoryPullToRefreshFooter(Context context) {
        super(context, Style.MORE);
    }

    @Override
    public void reset() {
        super.reset();
        mHintView.setText(R.string.more_video);
    }
}
