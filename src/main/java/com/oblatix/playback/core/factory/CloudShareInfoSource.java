/*
 * Sizes the playback view and its texture and cover children for this source, and always hides the
 * multiplier label. Portrait works like the other sources: widths match the parent, and the height
 * is screen width times ratio, capped against recheight. Landscape narrows the children when ratio
 * ≥ 1. It divides the display's short side by ratio, so a tall frame is not stretched across the
 * screen. Every branch returns 1 except the portrait overflow case, which returns the input ratio.
 */
package com.oblatix.playback.core.factory;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.playback.core.PlaybackView;

public class CloudShareInfoSource implements PlaybackSource {
    @Override
    public float updateWindowSize(PlaybackView view, float ratio, int recheight) {
        if (view.getContext().getResources().getConfiguration().orientation == 2) {
            if (ratio >= 1f) {
                // In landscape, heightPixels is the screen's short side. Example: on 1920×1080
                // with ratio 1.5, the children become 1080 / 1.5 = 720 px wide and fill the
                // height.
                int width = view.getContext().getResources().getDisplayMetrics().heightPixels;
                int adjustWidth = (int) (width / ratio);

                view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                view.mPlayView.getLayoutParams().width = adjustWidth;
                view.mPlayView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                view.mCoverImageView.getLayoutParams().width = adjustWidth;
                view.mCoverImageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                ratio = 1f;

            } else {

                // A frame wider than tall fills the parent in both directions.
                view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.mPlayView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.mPlayView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                view.mCoverImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.mCoverImageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                ratio = 1f;
            }
        } else {
            DisplayMetrics metric = view.getContext().getResources().getDisplayMetrics();

            int heightPixels = (int) (metric.widthPixels * ratio);
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            view.mPlayView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.mCoverImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (heightPixels + recheight > metric.heightPixels) {
                //超出屏幕高度
                heightPixels = metric.heightPixels - recheight;
                view.getLayoutParams().height = heightPixels;
            } else {
                view.mPlayView.getLayoutParams().height = heightPixels;

                view.mCoverImageView.getLayoutParams().height = heightPixels;
                // For a wide frame the container grows to the space left, but never past the
                // screen width. Example: 1080 wide, 1920 high, recheight 300 gives 1620, capped to
                // 1080.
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
