/*
 * Binds the door-bell call controls (status, description, device name, and the silent, answer and
 * hang-up buttons) from a root view and forwards button taps to a DoorVideoOperationListener. The
 * constructor runs ButterKnife.bind, so every bound field is set before any other method runs, and
 * taps do nothing until setOperationListener has supplied a listener. initDoorVideoInfo fills the
 * description and device name from a door-bell push alarm. talkSuccess animates the answer button
 * onto the hang-up spot and, when the animation ends, swaps the controls into their in-call
 * layout. The remaining player callbacks are empty in this holder.
 */
package com.oblatix.play.doorvideo.operation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.play.base.item.OperationInfo;
import com.oblatix.play.base.item.PlayStatus;
import com.oblatix.play.base.operation.PlayerOperationViewHolder;
import com.videogo.alarm.AnalysisData;
import com.videogo.alarm.DoorBellPushAlarm;

import java.util.List;

public final class DoorVideoOperationViewHolder implements View.OnClickListener,
        PlayerOperationViewHolder<DoorVideoOperationListener>, OperationViewHolder {

    @BindView(R.id.call_status)
    TextView status;
    @BindView(R.id.call_desc)
    TextView desc;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.answer_fl)
    FrameLayout answerLayout;

    @BindView(R.id.silent)
    ImageView silent;

    @BindView(R.id.answer)
    ImageView answer;
    @BindView(R.id.answer_mask)
    ImageView answerMask;

    @BindView(R.id.hang_up)
    ImageView hangUp;

    @BindView(R.id.answer_tv)
    TextView answerDesc;
    @BindView(R.id.hang_up_tv)
    TextView hangUpDesc;
    private Activity mActivity;
    /**
     * Local mute flag, starting false and flipped after each silent tap.
     */
    private boolean isSilent = false;

    private DoorVideoOperationListener operationListener;

    View root;

    public DoorVideoOperationViewHolder(Activity activity, View rootView) {
        this.root = rootView;
        this.mActivity = activity;
        // Fills the @BindView fields and routes the @OnClick ids to onClick; the views must exist
        // in rootView or binding throws.
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void setOperationListener(DoorVideoOperationListener listener) {
        this.operationListener = listener;
    }

    @Override
    public void releaseView() {

    }

    @Override
    public void playStatusChanged(PlayStatus playStatus) {

    }

    @Override
    public void updateOperationStatus(List<OperationInfo> infos) {

    }

    @Override
    public void updateOperationStatus(OperationInfo info) {

    }

    @Override
    public void updateSoundStatus(boolean isOpened) {

    }

    @Override
    public void updateFlowInfo(long flowInfo, long timeBuster) {

    }

    @Override
    public void changeLayoutFecMode(int fecMode) {

    }

    @Override
    public void showCaptureView(boolean isShow, Bitmap captureBitmap) {

    }

    @OnClick({R.id.silent, R.id.answer, R.id.hang_up})
    @Override
    public void onClick(View view) {

        // Taps are dropped until a listener is set, so the silent flag and icon stay unchanged
        // too.
        if (operationListener == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.answer) {
            operationListener.onAnswerClick();
        } else if (viewId == R.id.hang_up) {
            operationListener.onHangUpClick();
        } else if (viewId == R.id.silent) {
            // The listener gets the state before the flip: the first tap passes false, then
            // isSilent becomes true and the icon is shown selected.
            operationListener.onSilentClick(isSilent);
            isSilent = !isSilent;
            if (isSilent) {
                silent.setSelected(true);
            } else {
                silent.setSelected(false);
            }
        }
    }


    @Override
    public void talkSuccess() {
        status.setText(R.string.door_bell_talking);


        // Saved so the layout can be moved back to where it started once the animation finishes.
        final float startX = answerLayout.getTranslationX();

        // The mask is made visible first so its fade from 0 to 1 can be seen. The translation ends
        // where answerLayout's left edge meets hangUp's: with answerLayout at x 100, hangUp at x
        // 300 and no prior offset, translationX runs from 0 to 200.
        answerMask.setVisibility(View.VISIBLE);

        //动画
        ObjectAnimator translation = ObjectAnimator.ofFloat(answerLayout, "translationX",
                answerLayout.getTranslationX(), hangUp.getX() - answerLayout.getX());
        ObjectAnimator rotation = ObjectAnimator.ofFloat(answerLayout, "rotation", 0, 360);
        ObjectAnimator answerAlpha = ObjectAnimator.ofFloat(answer, "alpha", 1, 0);
        ObjectAnimator answerMaskAlpha = ObjectAnimator.ofFloat(answerMask, "alpha", 0, 1);
        ObjectAnimator hangUpAlpha = ObjectAnimator.ofFloat(hangUp, "alpha", 1, 0);

        // The hang-up fade takes 500 ms, so it is already invisible for the last 300 ms of the 800
        // ms move, spin and cross-fade.
        translation.setDuration(800);
        rotation.setDuration(800);
        answerAlpha.setDuration(800);
        answerMaskAlpha.setDuration(800);
        hangUpAlpha.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        // with() makes all five animators start together.
        set.play(translation).with(rotation).with(answerAlpha).with(answerMaskAlpha).with(hangUpAlpha);
        set.start();
        // The listener is added after start() but still gets onAnimationEnd, since the animators
        // run over later frames.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Only translation is reset: a 360 degree rotation looks the same as 0. hangUp's
                // alpha is set back to 1 because its fade left it at 0, and the labels switch to
                // hang-up and mute.
                answerLayout.setTranslationX(startX);
                silent.setVisibility(View.VISIBLE);
                answer.setVisibility(View.GONE);
                answerMask.setVisibility(View.GONE);
                hangUp.setAlpha(1f);
                hangUpDesc.setText(R.string.hang_up);
                answerDesc.setText(R.string.door_bell__mute);

            }
        });
    }

    /**
     * A null alarm returns at once and leaves the device name unchanged as well. The description
     * is shown only when analysis data carries a non-empty name, which is inserted into the
     * probably_someone format string.
     */
    public void initDoorVideoInfo(String device_name, DoorBellPushAlarm alarmMsg) {
        if (alarmMsg == null) {
            return;
        }
        AnalysisData analysisData = alarmMsg.getAnalysisData();
        if (analysisData != null && !TextUtils.isEmpty(analysisData.getBlName())) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(String.format(mActivity.getString(R.string.probably_someone), analysisData.getBlName()));
        } else {
            desc.setVisibility(View.GONE);
        }
        deviceName.setText(device_name);
    }
}
