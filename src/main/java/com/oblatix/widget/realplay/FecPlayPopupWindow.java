/*
 * Shows a focusable popup menu for choosing how a fisheye stream is corrected and how the camera
 * is placed, and reports each choice to a listener. The constructor inflates the layout, hides
 * options that do not fit the camera, marks the current selections and measures the content once
 * so show can position it. Clicks arrive in onClick, which changes the two mode fields and calls
 * updateViews; updateViews syncs the place selection and then notifies the listener with the pair
 * (place, correct). Correction choices close the popup, while placement choices leave it open so a
 * correction can still be picked.
 */
package com.oblatix.widget.realplay;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.util.Utils;

public class FecPlayPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * When true, the place section and the 180 and four-PTZ options are hidden, and fisheye and
     * 360 map to the codes 8 and 3 instead of -1 and 2.
     */
    private boolean mHorizontalPanoramic;
    private boolean mSupport4Ptz;
    /**
     * Current correction code, passed as the second argument to the listener; onClick sets it to
     * 0, 1, 2, 3, -1 or 8.
     */
    private int mFecCorrectMode;
    /**
     * Current placement code: 3 is ceiling and 1 is well; any other value leaves both place icons
     * unselected.
     */
    private int mFecPlaceMode;
    private OnFecModeChangedListener mListener;

    @BindView(R.id.panorama_180_btn)
    ViewGroup mPanorama180Btn;
    @BindView(R.id.panorama_360_btn)
    ViewGroup mPanorama360Btn;
    @BindView(R.id.fisheye_btn)
    ViewGroup mFisheyeBtn;
    @BindView(R.id.ptz_4_btn)
    ViewGroup mPtz4Btn;
    @BindView(R.id.ceiling_btn)
    ViewGroup mCeilingBtn;
    @BindView(R.id.ceiling_btn_iv)
    ImageView mCeilingImageView;
    @BindView(R.id.ceiling_btn_tv)
    TextView mCeilingTextView;
    @BindView(R.id.well_btn)
    ViewGroup mWellBtn;
    @BindView(R.id.well_btn_iv)
    ImageView mWellImageView;
    @BindView(R.id.well_btn_tv)
    TextView mWellTextView;

    @BindView(R.id.fec_play_popup_layout)
    ViewGroup mFecPlayPopupLayout;
    @BindView(R.id.fec_place_layout)
    ViewGroup mFecPlaceLayout;

    /**
     * Root of the inflated content; ButterKnife binds the fields above against it, and it becomes
     * the popup's content view.
     */
    ViewGroup mLayout;

    /**
     * Measured once in the constructor; show uses these to decide where the popup goes.
     */
    private int mContentHeight, mContentWidth;

    public FecPlayPopupWindow(Context context, boolean horizontalPanoramic, boolean support4Ptz, int fecCorrectMode, int fecPlaceMode) {
        mContext = context;
        mHorizontalPanoramic = horizontalPanoramic;
        mSupport4Ptz = support4Ptz;
        mFecCorrectMode = fecCorrectMode;
        mFecPlaceMode = fecPlaceMode;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        // With a null root the attach flag has no effect and the root's layout params are dropped,
        // so the popup's WRAP_CONTENT size set below governs sizing.
        mLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.live_player_fec_popup_layout, null, true);
        // Must run before any bound field is touched, since every step below uses them.
        ButterKnife.bind(this, mLayout);

        if (mHorizontalPanoramic) {
            mFecPlayPopupLayout.setBackgroundResource(R.drawable.pop_up_menu_bg_3_2x);
            mFecPlaceLayout.setVisibility(View.GONE);
            mPanorama180Btn.setVisibility(View.GONE);
            mPtz4Btn.setVisibility(View.GONE);
        }
        // Runs whether or not the camera is panoramic, so four-PTZ only shows when support is
        // reported and the camera is not horizontal panoramic.
        if (!support4Ptz) {
            mPtz4Btn.setVisibility(View.GONE);
        }
        // correct mode: 0 four PTZ, 1 180 panorama, 2/3 360 panorama, anything else fisheye
        switch (mFecCorrectMode) {
            case 0:
                mPtz4Btn.setSelected(true);
                break;
            case 1:
                mPanorama180Btn.setSelected(true);
                break;
            case 2:
            case 3:
                mPanorama360Btn.setSelected(true);
                break;
            default:
                mFisheyeBtn.setSelected(true);
                break;
        }
        // place mode: 3 ceiling, 1 well
        if (mCeilingImageView != null && mWellImageView != null) {
            if (mFecPlaceMode == 3) {
                mCeilingImageView.setSelected(true);
                mWellImageView.setSelected(false);
            } else if (mFecPlaceMode == 1) {
                mWellImageView.setSelected(true);
                mCeilingImageView.setSelected(false);
                mPanorama180Btn.setVisibility(View.GONE);
            }
        }

        setContentView(mLayout);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is needed together with setOutsideTouchable for taps outside the
        // content to dismiss the popup on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());

        // Passing 0 for both specs means UNSPECIFIED, so the content reports its natural size; the
        // result is cached and not recomputed when views later change visibility.
        mLayout.measure(0, 0);
        mContentHeight = mLayout.getMeasuredHeight();
        mContentWidth = mLayout.getMeasuredWidth();

    }

    /**
     * With no listener set, clicks still update the views but no change is reported.
     */
    public void setOnFecModeChangedListener(OnFecModeChangedListener l) {
        mListener = l;
    }

    @OnClick()
    @Override
    public void onClick(View v) {
        // Fisheye is 8 for horizontal panoramic cameras and -1 otherwise; 360 below likewise is 3
        // or 2.
        if (v.getId() == R.id.fisheye_btn) {
            mFecCorrectMode = mHorizontalPanoramic ? 8 : -1;
            updateViews();
            this.dismiss();
        } else if (v.getId() == R.id.panorama_180_btn) {
            mFecCorrectMode = 1;
            updateViews();
            this.dismiss();
        } else if (v.getId() == R.id.panorama_360_btn) {
            mFecCorrectMode = mHorizontalPanoramic ? 3 : 2;
            updateViews();
            this.dismiss();
        } else if (v.getId() == R.id.ptz_4_btn) {
            mFecCorrectMode = 0;
            updateViews();
            this.dismiss();
        } else if (v.getId() == R.id.ceiling_btn) {
            // Place clicks do not dismiss, so the user can pick a correction next in the same
            // popup.
            mFecPlaceMode = 3;
            updateViews();
        } else if (v.getId() == R.id.well_btn) {
            // 180 panorama is not available for well placement, fall back to 360
            if (mFecCorrectMode == 1) {
                mPanorama180Btn.setSelected(false);
                mPanorama360Btn.setSelected(true);
                mFecCorrectMode = 2;
            }
            mFecPlaceMode = 1;
            updateViews();
        }
    }

    /**
     * Only the place icons and the 180 option's visibility change here; correction button
     * selection stays as set in the constructor or the well branch.
     */
    private void updateViews() {
        if (mFecPlaceMode == 1) {
            mCeilingImageView.setSelected(false);
            mWellImageView.setSelected(true);
            mPanorama180Btn.setVisibility(View.GONE);
        } else if (mFecPlaceMode == 3) {
            mCeilingImageView.setSelected(true);
            mWellImageView.setSelected(false);
            mPanorama180Btn.setVisibility(View.VISIBLE);
        }
        if (mListener != null) {
            mListener.onChanged(mFecPlaceMode, mFecCorrectMode);
        }
    }

    /**
     * Positions the popup relative to anchor v in window coordinates: centred on screen unless the
     * content is narrower than three fifths of the screen, in which case it aligns with the
     * anchor's left edge. Example: screen 1080, content 600; 600 < 648, so x is the anchor's left.
     * It opens 10 dp below the anchor when there is room, otherwise directly above it.
     */
    public void show(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int offset = (mScreenWidth - mContentWidth) / 2;
        if (mContentWidth < mScreenWidth * 3 / 5) {
            offset = location[0];
        }
        // Example: screen 1920, anchor top 1500 and height 100 gives 320, so a 400-pixel-high
        // popup opens above at y = 1100.
        int spaceBottom = mScreenHeight - location[1] - v.getHeight();
        if (spaceBottom < mContentHeight) {
            showAtLocation(v, Gravity.NO_GRAVITY, offset, location[1] - mContentHeight);
        } else {
            showAtLocation(v, Gravity.NO_GRAVITY, offset, location[1] + v.getHeight() + Utils.dip2px(mContext, 10.0f));
        }
    }

    /**
     * Called after every click, with the place code first and the correction code second.
     */
    public interface OnFecModeChangedListener {
        void onChanged(int place, int correct);
    }
}
