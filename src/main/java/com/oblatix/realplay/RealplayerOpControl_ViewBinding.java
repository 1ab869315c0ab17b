/*
 * Binds the views of a RealplayerOpControl layout to its fields and routes six clickable views to
 * three handlers. The play, sound and share views go to onClick, the enlarge tip layout goes to
 * enLargeTipLayoutOnClick, and the narrow and amplify buttons go to
 * VerticalHorizontalScreenOnClick. Lookups throw when a required id is missing or a view has the
 * wrong type. unbind clears every field and removes the six listeners; a second call throws
 * IllegalStateException.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.sdk.Gallery;

public class RealplayerOpControl_ViewBinding implements Unbinder {
  private RealplayerOpControl target;

  /**
   * The six private view fields keep each clickable view so unbind can remove its listener after
   * the target's own fields are nulled.
   */
  private View playBtnView;

  private View soundBtnView;

  private View enlargeLayoutView;

  private View shareButtonView;

  private View narrowBtnView;

  private View amplifyBtnView;

  @UiThread
  public RealplayerOpControl_ViewBinding(final RealplayerOpControl target, View source) {
    this.target = target;

    // One local variable is reused for each clickable view: look it up, cast it if the field is
    // typed, store it, then attach the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
    playBtnView = view;
    // Debounced, so a second tap that arrives before the first is handled on the main thread is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_btn, "field 'mSoundBtn' and method 'onClick'");
    target.mSoundBtn = Utils.castView(view, R.id.sound_btn, "field 'mSoundBtn'", TextView.class);
    soundBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSoundBtnDivider = Utils.findRequiredView(source, R.id.sound_btn_divider, "field 'mSoundBtnDivider'");
    target.multiRealPlayPageGalleryLayout = Utils.findRequiredView(source, R.id.multi_realplay_pages_gallery_ly, "field 'multiRealPlayPageGalleryLayout'");
    // The enlarge tip layout is stored as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.enlarge_tip_layout, "field 'mEnlargeLayout' and method 'enLargeTipLayoutOnClick'");
    target.mEnlargeLayout = view;
    enlargeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enLargeTipLayoutOnClick(v);
      }
    });
    target.mVericalOperatorLayout = Utils.findRequiredView(source, R.id.realplay_operate_bar, "field 'mVericalOperatorLayout'");
    target.mHistoryLayout = Utils.findRequiredView(source, R.id.history_layout, "field 'mHistoryLayout'");
    target.mRealPlayExpandLy = Utils.findRequiredView(source, R.id.multirealplay_expand_ly, "field 'mRealPlayExpandLy'");
    // The cast is checked against the SDK Gallery class and throws on a layout mismatch.
    target.mPagesGallery = Utils.findRequiredViewAsType(source, R.id.multi_realplay_pages_gallery, "field 'mPagesGallery'", Gallery.class);
    target.mRealplayOpLayout = Utils.findRequiredView(source, R.id.realplay_operate_ly, "field 'mRealplayOpLayout'");
    target.mFullScreenHistoryLayout = Utils.findRequiredViewAsType(source, R.id.full_screen_history_layout, "field 'mFullScreenHistoryLayout'", LinearLayout.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mPlayControlLayout = Utils.findRequiredView(source, R.id.multi_play_control_layout, "field 'mPlayControlLayout'");
    target.simplifyOperationBar = Utils.findRequiredView(source, R.id.multi_simplify_operation_bar, "field 'simplifyOperationBar'");
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.multiPopupLayout = Utils.findRequiredView(source, R.id.multi_popup_control, "field 'multiPopupLayout'");
    view = Utils.findRequiredView(source, R.id.device_share, "field 'shareButton' and method 'onClick'");
    target.shareButton = view;
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Narrow and amplify share one handler, which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.narrow_btn, "field 'mNarrowBtn' and method 'VerticalHorizontalScreenOnClick'");
    target.mNarrowBtn = Utils.castView(view, R.id.narrow_btn, "field 'mNarrowBtn'", Button.class);
    narrowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.VerticalHorizontalScreenOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.amplify_btn, "field 'mAmplifyBtn' and method 'VerticalHorizontalScreenOnClick'");
    target.mAmplifyBtn = Utils.castView(view, R.id.amplify_btn, "field 'mAmplifyBtn'", TextView.class);
    amplifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.VerticalHorizontalScreenOnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealplayerOpControl target = this.target;
    // This guard makes unbind one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first; the listeners are then removed through the private copies, since
    // the target fields are already null.
    target.mPlayBtn = null;
    target.mSoundBtn = null;
    target.mSoundBtnDivider = null;
    target.multiRealPlayPageGalleryLayout = null;
    target.mEnlargeLayout = null;
    target.mVericalOperatorLayout = null;
    target.mHistoryLayout = null;
    target.mRealPlayExpandLy = null;
    target.mPagesGallery = null;
    target.mRealplayOpLayout = null;
    target.mFullScreenHistoryLayout = null;
    target.mTitleLayout = null;
    target.mPlayControlLayout = null;
    target.simplifyOperationBar = null;
    target.mainLayout = null;
    target.multiPopupLayout = null;
    target.shareButton = null;
    target.mNarrowBtn = null;
    target.mAmplifyBtn = null;

    // Removing each listener stops these views from holding the control object through the
    // anonymous classes.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    soundBtnView.setOnClickListener(null);
    soundBtnView = null;
    enlargeLayoutView.setOnClickListener(null);
    enlargeLayoutView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    narrowBtnView.setOnClickListener(null);
    narrowBtnView = null;
    amplifyBtnView.setOnClickListener(null);
    amplifyBtnView = null;
  }
}
