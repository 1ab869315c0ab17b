/*
 * Acts as a list adapter that shows live-video pages and lets a paging view scroll through its
 * items without end by wrapping positions back onto the list. Each page is inflated once and its
 * child views are cached in a RealPlayHolder stored as the view's tag. The public set and update
 * methods take a page view returned by getView and switch overlays by changing visibility on the
 * holder's views. The overlays are loading, failure, privacy, encryption, sleep, power-save
 * countdown and capture preview. The holder's sleepMode flag is shared between the countdown,
 * timeout, dismiss and stop-loading methods to decide whether the play button appears.
 */
package com.oblatix.realplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblatix.R;
import com.videogo.util.LogUtil;
import com.videogo.widget.loading.LoadingTextView;

import java.util.List;

public class MultiRealPlayAdapter<T> extends BaseAdapter {

    /**
     * Holds the child views of one page so the state methods need not search the view tree again.
     * getView stores it as the page's tag, and every update method reads it back with getTag, so
     * those methods must be given a view that came from getView.
     */
    static class RealPlayHolder {
        public RelativeLayout itemLy;
        public TextView tipTv;
        public Button networkFix;
        public TextView helpTv;
        public ImageView playIv;
        public LoadingTextView loading;
        public LinearLayout privacyLy;
        public ImageView encryptIv;
        public ViewGroup deviceSleepBigLly;
        public Button closeSleepMode;
        public ImageView batteryImage;
        public View realplayCaptureView;
        public ImageView realplayCaptureIv;
        public ImageView realPlayCaptureWatermarkIv;
        public RelativeLayout powerSaveLayout;
        public TextView powerSaveHint;
        public Button continueButton;
        public Button stopButton;
        public Button restartButton;
        /**
         * Set to true only by overTimeStop and cleared by setPlayStopCountDown and
         * dismissPowerSaveLayout. While it is true, setStopLoading keeps the play button hidden
         * and leaves the power-save layout visible.
         */
        public boolean sleepMode = false;
        public TextView alarmTextView;
    }

    /**
     * Used for inflation, colors, strings and Glide, and it is also cast to the click listener for
     * every page button.
     */
    private Context mContext = null;
    private List<T> mItemList = null;
    private LayoutInflater mInflater = null;

    public MultiRealPlayAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here. Nothing is
     * notified, so the caller must refresh the view itself.
     */
    public void setItemList(List<T> itemList) {
        mItemList = itemList;
    }

    /**
     * Maps a virtual position onto a real index with modulo once it passes the end of the list.
     * For example, with 3 items, position 7 gives 7 % 3 = 1. Positions below the size, negative
     * positions, and any position when the list is null or empty come back unchanged.
     */
    public int checkPosition(int position) {
        if (null == mItemList) {
            return position;
        }

        if (position >= mItemList.size() && mItemList.size() != 0) {
            return position % mItemList.size();
        }
        return position;
    }

    @Override
    public int getCount() {
        // A single item reports a count of 1, so it does not wrap. Any other size, including an
        // empty list, reports Integer.MAX_VALUE so the pager can keep scrolling; getItem then
        // gives null for an empty list.
        if (null != mItemList)
            return (mItemList.size() == 1 ? 1 : Integer.MAX_VALUE);

        return 0;
    }

    @Override
    public Object getItem(int position) {
        position = checkPosition(position);

        // The bounds check is still needed after wrapping, because checkPosition passes negative
        // positions and empty-list positions through unchanged.
        if (null != mItemList && position >= 0 && position < mItemList.size()) {
            return mItemList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the wrapped index, so virtual positions that land on the same item share an
        // id. For example, with 3 items, positions 1 and 4 both give id 1.
        return checkPosition(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for a new view. A recycled view is returned as is, with whatever
        // overlay state it last had, because nothing here binds data by position.
        if (convertView == null) {
            RealPlayHolder holder = new RealPlayHolder();
            // Inflated against the gallery (not attached), so the page keeps the size its layout
            // gives it: the whole video window.
            convertView = mInflater.inflate(R.layout.multi_realplay_item, parent, false);

            holder.itemLy = (RelativeLayout) convertView.findViewById(R.id.realplay_item_ly);
            holder.tipTv = (TextView) convertView.findViewById(R.id.realplay_tip_tv);
            holder.networkFix = (Button) convertView.findViewById(R.id.network_fix);
            holder.helpTv = (TextView) convertView.findViewById(R.id.realplay_help_tv);
            holder.playIv = (ImageView) convertView.findViewById(R.id.realplay_play_iv);
            holder.loading = (LoadingTextView) convertView.findViewById(R.id.realplay_loading);
            holder.privacyLy = (LinearLayout) convertView.findViewById(R.id.realplay_privacy_ly);
            holder.encryptIv = (ImageView) convertView.findViewById(R.id.realplay_encrypt_iv);
            holder.deviceSleepBigLly = (ViewGroup) convertView.findViewById(R.id.device_sleep_big_lly);
            holder.closeSleepMode = (Button) convertView.findViewById(R.id.close_sleep_mode);
            holder.batteryImage = (ImageView) convertView.findViewById(R.id.battery_image);
            holder.realplayCaptureView = convertView.findViewById(R.id.realplay_capture_rl_1);
            holder.realplayCaptureIv = (ImageView) convertView.findViewById(R.id.realplay_capture_iv);
            holder.realPlayCaptureWatermarkIv = (ImageView) convertView
                    .findViewById(R.id.realplay_capture_watermark_iv);
            holder.powerSaveLayout = (RelativeLayout) convertView.findViewById(R.id.power_save_layout);
            holder.powerSaveHint = (TextView) convertView.findViewById(R.id.power_save_hint);
            holder.continueButton = (Button) convertView.findViewById(R.id.continue_btn);
            holder.stopButton = (Button) convertView.findViewById(R.id.stop_btn);
            holder.restartButton = (Button) convertView.findViewById(R.id.restart_btn);
            holder.alarmTextView = (TextView) convertView.findViewById(R.id.realplay_alarm_ly);
            // Each of these casts needs the context to implement View.OnClickListener, or the
            // first inflation throws ClassCastException. The listener can tell clicks apart by
            // view and by the tags that the state methods set on helpTv and the continue, stop and
            // restart buttons.
            holder.realplayCaptureView.setOnClickListener((View.OnClickListener) mContext);
            holder.playIv.setOnClickListener((View.OnClickListener) mContext);
            holder.helpTv.setOnClickListener((View.OnClickListener) mContext);
            holder.encryptIv.setOnClickListener((View.OnClickListener) mContext);
            holder.closeSleepMode.setOnClickListener((View.OnClickListener) mContext);
            holder.networkFix.setOnClickListener((View.OnClickListener) mContext);
            holder.continueButton.setOnClickListener((View.OnClickListener) mContext);
            holder.stopButton.setOnClickListener((View.OnClickListener) mContext);
            holder.restartButton.setOnClickListener((View.OnClickListener) mContext);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * 截图画面更新
     *
     * @param realplayCapture
     * @param visibility
     * @param captureImgPath
     * @param showWaterMark
     */
    public void updateRealplayCapture(View realplayCapture, int visibility, String captureImgPath, boolean showWaterMark, int position) {
        // Shows the capture preview at the requested visibility and always hides the power-save
        // layout. The image is loaded and the watermark toggled only when the path is non-empty,
        // so a null or empty path keeps the previous picture and watermark state.
        if (null != realplayCapture) {
            RealPlayHolder holder = (RealPlayHolder) realplayCapture.getTag();
            holder.realplayCaptureView.setVisibility(visibility);
            holder.powerSaveLayout.setVisibility(View.GONE);
            if (null != captureImgPath && !captureImgPath.equals("")) {
                Glide.with(mContext).load("file://" + captureImgPath).into(holder.realplayCaptureIv);
                holder.realPlayCaptureWatermarkIv.setVisibility(showWaterMark ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void updateLoadingProgress(View realplayLoadingView, int progress, int position) {
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            // Stores the raw progress as the loading view's tag so it can be read back, and
            // displays it as a percentage; for example, 45 becomes "45%".
            holder.loading.setTag(progress);
            holder.loading.setLoadingText(progress + "%");
        }
    }

    /**
     * Switches the page to the loading state: the loading indicator is shown on a black background
     * and every other overlay is hidden, including the power-save layout.
     */
    public void setStartloading(View realplayLoadingView, int batteryImg) {
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.itemLy.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.GONE);
            holder.networkFix.setVisibility(View.GONE);
            holder.helpTv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.VISIBLE);
            holder.playIv.setVisibility(View.GONE);
            holder.privacyLy.setVisibility(View.GONE);
            holder.encryptIv.setVisibility(View.GONE);
            holder.deviceSleepBigLly.setVisibility(View.GONE);
            holder.itemLy.setBackgroundColor(mContext.getResources().getColor(R.color.black_bg));
            // batteryImg is treated as a drawable resource id. Any value of 0 or below hides the
            // battery icon instead of setting an image, and the same rule applies in the other
            // state methods.
            if (batteryImg > 0) {
                holder.batteryImage.setImageResource(batteryImg);
                holder.batteryImage.setVisibility(View.VISIBLE);
            } else {
                holder.batteryImage.setVisibility(View.GONE);
            }
            holder.powerSaveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the page to its idle stopped state. The play button appears only when not in
     * sleepMode; after a timeout the power-save layout stays up so the restart prompt is kept.
     */
    public void setStopLoading(View realplayLoadingView, int batteryImg) {
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.itemLy.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.GONE);
            holder.networkFix.setVisibility(View.GONE);
            holder.helpTv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            if (!holder.sleepMode) {
                holder.playIv.setVisibility(View.VISIBLE);
                holder.powerSaveLayout.setVisibility(View.GONE);
            } else {
                holder.playIv.setVisibility(View.GONE);
            }
            holder.privacyLy.setVisibility(View.GONE);
            holder.encryptIv.setVisibility(View.GONE);
            holder.deviceSleepBigLly.setVisibility(View.GONE);
            holder.itemLy.setBackgroundColor(mContext.getResources().getColor(R.color.black_bg));
            if (batteryImg > 0) {
                holder.batteryImage.setImageResource(batteryImg);
                holder.batteryImage.setVisibility(View.VISIBLE);
            } else {
                holder.batteryImage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 播放失败
     *
     * @param realplayLoadingView
     * @param tipTxt
     * @param helpRes
     * @param batteryImg
     */
    public void setLoadingFail(View realplayLoadingView, String tipTxt, int helpRes, int batteryImg, boolean showFixBtn) {
        // Shows the failure tip in white, with an optional network-fix button. The help link
        // appears only when helpRes is positive, and that id is stored as its tag for the click
        // handler to read.
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.powerSaveLayout.setVisibility(View.GONE);
            holder.itemLy.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.VISIBLE);
            holder.tipTv.setText(tipTxt);
            holder.tipTv.setTextColor(mContext.getResources().getColor(R.color.white));
            if (showFixBtn) {
                holder.networkFix.setVisibility(View.VISIBLE);
            } else {
                holder.networkFix.setVisibility(View.GONE);
            }
            if (helpRes > 0) {
                holder.helpTv.setVisibility(View.VISIBLE);
                holder.helpTv.setTag(helpRes);
            } else {
                holder.helpTv.setVisibility(View.GONE);
            }
            holder.loading.setVisibility(View.GONE);
            holder.playIv.setVisibility(View.GONE);
            holder.privacyLy.setVisibility(View.GONE);
            holder.encryptIv.setVisibility(View.GONE);
            holder.deviceSleepBigLly.setVisibility(View.GONE);
            holder.itemLy.setBackgroundColor(mContext.getResources().getColor(R.color.black_bg));
            if (batteryImg > 0) {
                holder.batteryImage.setImageResource(batteryImg);
                holder.batteryImage.setVisibility(View.VISIBLE);
            } else {
                holder.batteryImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设备隐私
     *
     * @param realplayLoadingView
     * @param batteryImg
     */
    public void setPrivacy(View realplayLoadingView, int batteryImg) {
        // Shows only the privacy overlay on a black background and hides loading, play, error and
        // sleep views. The power-save layout is left as it was.
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.itemLy.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.GONE);
            holder.networkFix.setVisibility(View.GONE);
            holder.helpTv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            holder.playIv.setVisibility(View.GONE);
            holder.privacyLy.setVisibility(View.VISIBLE);
            holder.encryptIv.setVisibility(View.GONE);
            holder.deviceSleepBigLly.setVisibility(View.GONE);
            holder.itemLy.setBackgroundColor(mContext.getResources().getColor(R.color.black_bg));
            if (batteryImg > 0) {
                holder.batteryImage.setImageResource(batteryImg);
                holder.batteryImage.setVisibility(View.VISIBLE);
            } else {
                holder.batteryImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加密播放界面
     *
     * @param realplayLoadingView
     * @param batteryImg
     */
    public void setEncrypt(View realplayLoadingView, int batteryImg) {
        // Same as the privacy state, except that the encryption icon is the only overlay shown.
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.itemLy.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.GONE);
            holder.networkFix.setVisibility(View.GONE);
            holder.helpTv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            holder.playIv.setVisibility(View.GONE);
            holder.privacyLy.setVisibility(View.GONE);
            holder.encryptIv.setVisibility(View.VISIBLE);
            holder.deviceSleepBigLly.setVisibility(View.GONE);
            holder.itemLy.setBackgroundColor(mContext.getResources().getColor(R.color.black_bg));
            if (batteryImg > 0) {
                holder.batteryImage.setImageResource(batteryImg);
                holder.batteryImage.setVisibility(View.VISIBLE);
            } else {
                holder.batteryImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the whole overlay layer INVISIBLE instead of GONE, so it keeps its layout space while
     * the video behind it shows through. Unlike the overload, this version leaves the privacy and
     * sleep panels and the background untouched.
     */
    public void setLoadingSuccess(View realplayLoadingView) {
        if (null != realplayLoadingView) {
            LogUtil.debugLog("MultiAdapter", "success");
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.itemLy.setVisibility(View.INVISIBLE);
            holder.tipTv.setVisibility(View.GONE);
            holder.networkFix.setVisibility(View.GONE);
            holder.helpTv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            holder.playIv.setVisibility(View.GONE);
            holder.encryptIv.setVisibility(View.GONE);
            holder.batteryImage.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the single-argument version, but it also hides the sleep panel, resets the
     * background and applies the battery icon rule.
     */
    public void setLoadingSuccess(View realplayLoadingView, int batteryImg) {
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.itemLy.setVisibility(View.INVISIBLE);
            holder.tipTv.setVisibility(View.GONE);
            holder.networkFix.setVisibility(View.GONE);
            holder.helpTv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            holder.playIv.setVisibility(View.GONE);
            holder.encryptIv.setVisibility(View.GONE);
            holder.deviceSleepBigLly.setVisibility(View.GONE);
            holder.itemLy.setBackgroundColor(mContext.getResources().getColor(R.color.black_bg));
            if (batteryImg > 0) {
                holder.batteryImage.setImageResource(batteryImg);
                holder.batteryImage.setVisibility(View.VISIBLE);
            } else {
                holder.batteryImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设备休眠模式
     *
     * @param realplayLoadingView
     * @param batteryImg
     */
    public void setDeviceSleepMode(View realplayLoadingView, int batteryImg) {
        // Shows the sleep panel, whose close button sends its clicks to the context listener, and
        // hides the other overlays.
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.itemLy.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.GONE);
            holder.networkFix.setVisibility(View.GONE);
            holder.helpTv.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            holder.playIv.setVisibility(View.GONE);
            holder.privacyLy.setVisibility(View.GONE);
            holder.encryptIv.setVisibility(View.GONE);
            holder.itemLy.setBackgroundColor(mContext.getResources().getColor(R.color.black_bg));
            holder.deviceSleepBigLly.setVisibility(View.VISIBLE);
            if (batteryImg > 0) {
                holder.batteryImage.setImageResource(batteryImg);
                holder.batteryImage.setVisibility(View.VISIBLE);
            } else {
                holder.batteryImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 报警计数显示
     *
     * @param realplayLoadingView
     * @param alarmN
     */
    public void setAlarmCount(View realplayLoadingView, long alarmN) {
        // Any nonzero count shows the label, including a negative one. The text is a space, then
        // the device_alarming string, then the number, so a count of 3 ends in "3". A count of
        // zero hides the label.
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            if (alarmN != 0) {
                holder.alarmTextView.setVisibility(View.VISIBLE);
                String sss = " " + mContext.getString(R.string.device_alarming) + alarmN;
                holder.alarmTextView.setText(sss);
            } else {
                holder.alarmTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type 1 为开始play中~的倒计时；type 4为开始talk中~的倒计时
     *
     * @param realplayLoadingView
     * @param type
     * @param second
     */
    public void setPlayStopCountDown(View realplayLoadingView, int type, int second) {
        // Opens the power-save prompt with a countdown. Type 1 formats the play hint and type 4
        // formats the talk hint with the given seconds. Any other type leaves the hint and button
        // text as they were but still shows both buttons.
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.powerSaveLayout.setVisibility(View.VISIBLE);
            holder.restartButton.setVisibility(View.GONE);
            if (type == 1) {
                holder.powerSaveHint.setText(String.format(mContext.getResources().getString(R.string.power_save_play_hint), second));
                holder.continueButton.setText(R.string.play_continue);
            } else if (type == 4) {
                holder.powerSaveHint.setText(String.format(mContext.getResources().getString(R.string.power_save_talk_hint), second));
                holder.continueButton.setText(R.string.talk_continue);
            }
            // The type is stored on both buttons so the click handler knows whether the prompt is
            // about playing or talking.
            holder.continueButton.setTag(type);
            holder.stopButton.setTag(type);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.VISIBLE);
            holder.sleepMode = false;
        }
    }

    /**
     * Closes the power-save prompt. Type 0 hides the play button. Any other type shows it only if
     * overTimeStop had put the page into sleepMode. The flag is cleared either way.
     */
    public void dismissPowerSaveLayout(View realplayLoadingView, int type) {
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            if (type == 0) {
                holder.playIv.setVisibility(View.GONE);
            } else {
                if (holder.sleepMode) {
                    holder.playIv.setVisibility(View.VISIBLE);
                }
            }
            holder.sleepMode = false;
            holder.powerSaveLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 播放超时后 显示播放按钮
     *
     * @param realplayLoadingView
     * @param type
     */
    public void overTimeStop(View realplayLoadingView, int type) {
        // Replaces the continue and stop buttons with a single restart button. Type 4 shows the
        // restart-talk text and every other type shows restart-play.
        if (null != realplayLoadingView) {
            RealPlayHolder holder = (RealPlayHolder) realplayLoadingView.getTag();
            holder.powerSaveLayout.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
            holder.restartButton.setVisibility(View.VISIBLE);
            if (type == 4) {
                holder.restartButton.setText(R.string.restart_talk);
            } else {
                holder.restartButton.setText(R.string.restart_play);
            }
            // Marks the page as timed out, so setStopLoading keeps the play button hidden and
            // dismissPowerSaveLayout brings it back later.
            holder.sleepMode = true;
            holder.restartButton.setTag(type);
            holder.powerSaveHint.setText(R.string.device_on_sleep);

        }
    }

    public void initView(View converView) {

    }

}
