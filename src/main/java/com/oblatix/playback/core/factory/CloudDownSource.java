/*
 * Sizes the playback view and its texture and cover children, then returns a ratio. ratio means
 * height over width. In landscape (orientation 2, ORIENTATION_LANDSCAPE) everything fills its
 * parent and 1 is returned. In portrait the height comes from screen width times ratio, and widths
 * are left as they were. The multiplier label is always hidden.
 */
package com.oblatix.playback.core.factory;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.playback.core.PlaybackView;

public class CloudDownSource implements PlaybackSource {
    @Override
    public float updateWindowSize(PlaybackView view, float ratio, int recheight) {
        if (view.getContext().getResources().getConfiguration().orientation == 2) {

            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.mPlayView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.mPlayView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            view.mCoverImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.mCoverImageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            ratio = 1f;

        } else {
            DisplayMetrics metric = view.getContext().getResources().getDisplayMetrics();

            // Example: on a 1080×1920 screen with ratio 0.5625 and recheight 300, the height is
            // 607. 607 + 300 fits, so the children get 607. Because 607 < 1080, the container
            // becomes 1920 − 300 = 1620, capped to 1080, and 1 is returned.
            int heightPixels = (int) (metric.widthPixels * ratio);
            if (heightPixels + recheight > metric.heightPixels) {
                //超出屏幕高度
                heightPixels = metric.heightPixels - recheight;
                // Only the container is capped here. The children keep their old heights, and the
                // input ratio is returned unchanged.
                view.getLayoutParams().height = heightPixels;
            } else {
                view.mPlayView.getLayoutParams().height = heightPixels;

                view.mCoverImageView.getLayoutParams().height = heightPixels;
                if (heightPixels < metric.widthPixels) {
                    heightPixels = metric.heightPixels - recheight;
                    if (metric.widthPixels <= heightPixels) {
                        heightPixels = metric.widthPixels;
                    }
                }
                view.getLayoutParams().height = heightPixels;
                ratio = 1f;
            }

        }
        return ratio;
    }

    @Override
    public void updatePlayRegion(TextView textView, float ratio) {
        textView.setVisibility(View.GONE);
    }
}
