/*
 * Landscape variant of the cloud playback controls: it inflates the landscape layout, binds it,
 * and then runs the shared setup in landscape mode. That order ensures the bound fields exist
 * before the shared code uses them. Clicks routed to onClick go to the plugin unchanged. A side
 * "more" menu slides in and out horizontally; any touch on its outer layout closes it, and it
 * starts closed.
 */
package com.oblatix.playback.cloud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;

class LandscapeViewHolder extends CommonViewHolder implements View.OnClickListener {

    @BindView(R.id.back_button)
    ImageButton mBackButton;
    @BindView(R.id.play)
    ImageButton mPlayButton;
    @BindView(R.id.sound_layout)
    ImageButton mSoundButton;      //声音控制按钮
    @BindView(R.id.speed_text)
    TextView    mSpeedTextView;

    @BindView(R.id.land_scape_more_btn)
    ImageButton mLandScapeMoreBtn;

    @BindView(R.id.layout_play_property_right)
    ViewGroup mPlayBackCloudLandRightLayout;
    @BindView(R.id.layout_play_property_left)
    ViewGroup mPlayBackCloudLandLeftLayout;
    @BindView(R.id.landscape_more_layout)
    ViewGroup mLandScapeMoreLayout;
    @BindView(R.id.landscape_more_animator_layout)
    ViewGroup mLandScapeMoreAnimatorLayout;

    @BindView(R.id.panorama_switch_button)
    ImageButton mPanoramaButton;   //全景/普通切换按钮
    @BindView(R.id.collect_button)
    ImageButton mCollectButton;    //收藏按钮
    @BindView(R.id.download_button)
    ImageButton mDownloadButton;   //下载按钮
    @BindView(R.id.delete_button)
    ImageButton mDeleteButton;     //删除按钮
    @BindView(R.id.share_button)
    ImageButton mShareButtom;      //分享按钮

    @BindView(R.id.time_text)
    TextView mTimeTextView;        //时间显示框

    /**
     * Inflated landscape root, not attached to viewGroup.
     */
    ViewGroup mLayout;
    /**
     * Same plugin the parent keeps privately, held again here so this class can forward clicks.
     */
    private CloudPlaybackPlugin mCloudPlaybackPlugin;

    public LandscapeViewHolder(CloudPlaybackPlugin cloudPlaybackPlugin, LayoutInflater inflater, ViewGroup
            viewGroup) {
        super(cloudPlaybackPlugin, inflater, viewGroup);
        mCloudPlaybackPlugin = cloudPlaybackPlugin;
        mLayout = (ViewGroup) inflater.inflate(R.layout.playback_cloud_landscape_layout,
                viewGroup, false);
        // Binding must come before initLandscapeView, which reads the bound views.
        ButterKnife.bind(this, mLayout);
        initLandscapeView(mLayout);

        mLandScapeMoreLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so a touch anywhere on the layout starts the
                // close animation.
                hideLandScapeMoreLayout();
                return true;
            }
        });
        // Starts hidden: the panel slides out to 150 and the layout is then set GONE.
        hideLandScapeMoreLayout();
    }

    private void initLandscapeView(View view) {
        initCommonView(mLayout, true);
    }

    public void setSoundButton(boolean isOpenSound) {
        // Chooses the sound-on or sound-off selector for the landscape button.
        mSoundButton.setImageResource(isOpenSound ? R.drawable.icn_sound_video_landscape_selector :
                R.drawable.icn_sound_off_video_landscape_selector);
    }

    @Override
    @OnClick({R.id.play_button, R.id.sound_button, R.id.delete_button, R.id.panorama_button, R.id.download_button, R.id.collect_button, R.id.speed_text, R.id.share_button, R.id.landscape_more_button, R.id.back_button})
    public void onClick(final View view) {
        // No handling is done here; the plugin decides by the view's id.
        mCloudPlaybackPlugin.onClick(view);
    }

    public void hideLandScapeMoreLayout() {
        // Slides the panel to translationX 150 over 500ms. The outer layout is set GONE only when
        // the animation ends, so it stays visible and touchable during the slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLandScapeMoreAnimatorLayout, "translationX", new
                float[]{150});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mLandScapeMoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    //显示选择菜单
    public void showLandScapeMoreLayout() {
        // The reverse of hiding: the outer layout becomes visible as the animation starts, then
        // the panel slides back to translationX 0 over 500ms.
        ObjectAnimator mAnim = ObjectAnimator.ofFloat(mLandScapeMoreAnimatorLayout, "translationX", new
                float[]{0});
        AnimatorSet mAnimSet = new AnimatorSet();
        mAnimSet.play(mAnim);
        mAnimSet.setDuration(500);
        mAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mLandScapeMoreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimSet.start();
    }
}
