/*
 * The constructor binds views from a source hierarchy to HistoryManager's fields. It finds each
 * view by id, casts it to the field's type and assigns it, and routes clickable views to
 * target.onClick. It also keeps its own reference to each clickable view so unbind can detach the
 * listeners later. unbind clears every field it set and every listener it attached. It may run
 * only once.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.widget.HistoryView;
import com.oblatix.widget.TimeShaftView;
import com.videogo.remoteplayback.RemoteFileTimeBar;
import com.videogo.widget.TimeBarHorizontalScrollView;

public class HistoryManager_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and also serves as the already-unbound flag checked there.
   */
  private HistoryManager target;

  /**
   * Clicked views are stored here as well as in target, because unbind nulls target's fields
   * before it detaches listeners, and the full capture button has no target field at all.
   */
  private View listTabView;
  private View timeTabView;
  private View previewDeviceTextView;
  private View settingsBtnView;
  private View pauseBtnView;
  private View fullPauseBtnView;
  private View deleteBtnView;
  private View fullDeleteBtnView;
  private View soundBtnView;
  private View fullSoundBtnView;
  private View fecBtnView;
  private View fullFecBtnView;
  private View recordBtnView;
  private View downloadBtnView;
  private View fullDownloadBtnView;
  private View downLayoutView;
  private View fullCaptureBtnView;

  @UiThread
  public HistoryManager_ViewBinding(final HistoryManager target, View source) {
    this.target = target;

    target.historyIncludeView = Utils.findRequiredViewAsType(source, R.id.history_include, "field 'historyIncludeView'", HistoryView.class);
    // view is reused for each clickable lookup in the same sequence: find, cast into the target
    // field, keep for unbind, attach the listener.
    View view;
    // The description names both the field and the method, so an exception for a missing id says
    // what needed it.
    view = Utils.findRequiredView(source, R.id.history_list_tab, "field 'historyListTab' and method 'onClick'");
    target.historyListTab = Utils.castView(view, R.id.history_list_tab, "field 'historyListTab'", LinearLayout.class);
    listTabView = view;
    // Every bound click goes to the single onClick(v), so HistoryManager must tell the clicks
    // apart by v's id. The debouncing wrapper drops a click that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_time_tab, "field 'historyTimeTab' and method 'onClick'");
    target.historyTimeTab = Utils.castView(view, R.id.history_time_tab, "field 'historyTimeTab'", LinearLayout.class);
    timeTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a listener are found and typed in one call and are not kept for unbind.
    target.expandedIv = Utils.findRequiredViewAsType(source, R.id.expanded_iv, "field 'expandedIv'", ImageView.class);
    // No cast is made here, so the field receives a plain View.
    target.shareButton = Utils.findRequiredView(source, R.id.device_share, "field 'shareButton'");
    target.expandedLayout = Utils.findRequiredViewAsType(source, R.id.expanded_layout, "field 'expandedLayout'", LinearLayout.class);
    // Bound to target.previewDeviceView and stored locally as previewDeviceTextView, so both must
    // be renamed together with the description text.
    view = Utils.findRequiredView(source, R.id.preview_device_text, "field 'previewDeviceView' and method 'onClick'");
    target.previewDeviceView = Utils.castView(view, R.id.preview_device_text, "field 'previewDeviceView'", TextView.class);
    previewDeviceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTv'", TextView.class);
    target.historyTitleTv = Utils.findRequiredViewAsType(source, R.id.history_title_text, "field 'historyTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_settings, "field 'settingBtn' and method 'onClick'");
    target.settingBtn = Utils.castView(view, R.id.device_settings, "field 'settingBtn'", Button.class);
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // historyTabLayout and titleLayout are taken as plain Views without a type check.
    target.historyTabLayout = Utils.findRequiredView(source, R.id.history_tab_layout, "field 'historyTabLayout'");
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    // The normal and full-screen pause buttons have separate fields but share the same onClick
    // handler, as do the delete, sound and fec pairs below.
    view = Utils.findRequiredView(source, R.id.remote_playback_pause_btn, "field 'pauseBtn' and method 'onClick'");
    target.pauseBtn = Utils.castView(view, R.id.remote_playback_pause_btn, "field 'pauseBtn'", ImageButton.class);
    pauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.full_remote_playback_pause_btn, "field 'fullPauseBtn' and method 'onClick'");
    target.fullPauseBtn = Utils.castView(view, R.id.full_remote_playback_pause_btn, "field 'fullPauseBtn'", ImageButton.class);
    fullPauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_playback_delete_btn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = Utils.castView(view, R.id.remote_playback_delete_btn, "field 'deleteBtn'", ImageButton.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description string and unbind both use the name mFullDeleteBtn, so any rename must touch
    // all three places.
    view = Utils.findRequiredView(source, R.id.full_remote_playback_delete_btn, "field 'mFullDeleteBtn' and method 'onClick'");
    target.mFullDeleteBtn = Utils.castView(view, R.id.full_remote_playback_delete_btn, "field 'mFullDeleteBtn'", ImageButton.class);
    fullDeleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_playback_sound_btn, "field 'soundBtn' and method 'onClick'");
    target.soundBtn = Utils.castView(view, R.id.remote_playback_sound_btn, "field 'soundBtn'", ImageButton.class);
    soundBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.full_remote_playback_sound_btn, "field 'fullSoundBtn' and method 'onClick'");
    target.fullSoundBtn = Utils.castView(view, R.id.full_remote_playback_sound_btn, "field 'fullSoundBtn'", ImageButton.class);
    fullSoundBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the stub itself, not its inflated content. Once the stub has been inflated it leaves
    // the hierarchy, and this reference no longer points at a displayed view.
    target.timePhotoStub = Utils.findRequiredViewAsType(source, R.id.time_photo_stub, "field 'timePhotoStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.remote_playback_fec_btn, "field 'remoteFecBtn' and method 'onClick'");
    target.remoteFecBtn = Utils.castView(view, R.id.remote_playback_fec_btn, "field 'remoteFecBtn'", ImageButton.class);
    fecBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.full_remote_playback_fec_btn, "field 'fullRemoteFecBtn' and method 'onClick'");
    target.fullRemoteFecBtn = Utils.castView(view, R.id.full_remote_playback_fec_btn, "field 'fullRemoteFecBtn'", ImageButton.class);
    fullFecBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.fileSizeTv = Utils.findRequiredViewAsType(source, R.id.file_size_text, "field 'fileSizeTv'", TextView.class);
    target.fullFileSizeTv = Utils.findRequiredViewAsType(source, R.id.full_file_size_text, "field 'fullFileSizeTv'", TextView.class);
    // recordBtn is bound to the full-screen recording id. No normal-mode recording button is bound
    // here.
    view = Utils.findRequiredView(source, R.id.full_remote_playback_video_recording_btn, "field 'recordBtn' and method 'onClick'");
    target.recordBtn = Utils.castView(view, R.id.full_remote_playback_video_recording_btn, "field 'recordBtn'", ImageButton.class);
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Assigned without castView, so the download buttons stay plain Views.
    view = Utils.findRequiredView(source, R.id.vertical_remote_playback_download_btn, "field 'downloadBtn' and method 'onClick'");
    target.downloadBtn = view;
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.full_remote_playback_download_btn, "field 'fullDownloadBtn' and method 'onClick'");
    target.fullDownloadBtn = view;
    fullDownloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // downLayout is a RelativeLayout container and is itself clickable.
    view = Utils.findRequiredView(source, R.id.history_down_layout, "field 'downLayout' and method 'onClick'");
    target.downLayout = Utils.castView(view, R.id.history_down_layout, "field 'downLayout'", RelativeLayout.class);
    downLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.controlArea = Utils.findRequiredView(source, R.id.multi_play_control_layout, "field 'controlArea'");
    target.remoteListPage = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'remoteListPage'", RelativeLayout.class);
    target.downloadingNumber = Utils.findRequiredViewAsType(source, R.id.downloading_number, "field 'downloadingNumber'", TextView.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", ImageView.class);
    // findOptionalViewAsType returns null when the id is absent, so these two time shaft fields
    // may be null and their users must check. Every other lookup here throws instead.
    target.mTimeShaftView = Utils.findOptionalViewAsType(source, R.id.time_shaft_view, "field 'mTimeShaftView'", TimeShaftView.class);
    target.mFullTimeShaftView = Utils.findOptionalViewAsType(source, R.id.full_time_shaft_view, "field 'mFullTimeShaftView'", TimeShaftView.class);
    target.fullTimeBarHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.full_remoteplayback_timebar, "field 'fullTimeBarHorizontalScrollView'", TimeBarHorizontalScrollView.class);
    target.fullRemoteFileTimeBar = Utils.findRequiredViewAsType(source, R.id.full_remoteplayback_file_time_bar, "field 'fullRemoteFileTimeBar'", RemoteFileTimeBar.class);
    // captureBtn and videoBtn get no listener in this binding, unlike the other buttons.
    target.captureBtn = Utils.findRequiredViewAsType(source, R.id.simplify_time_screenshot_iv, "field 'captureBtn'", ImageButton.class);
    target.videoBtn = Utils.findRequiredViewAsType(source, R.id.simplify_time_video_iv, "field 'videoBtn'", ImageButton.class);
    target.timeExceptionLayout = Utils.findRequiredView(source, R.id.time_exception_layout, "field 'timeExceptionLayout'");
    target.exceptionImage = Utils.findRequiredViewAsType(source, R.id.exception_btn, "field 'exceptionImage'", ImageView.class);
    target.failReasonTv = Utils.findRequiredViewAsType(source, R.id.reason_tv, "field 'failReasonTv'", TextView.class);
    // The speed controls are TextViews and get no listener here.
    target.mHistorySpeedBtn = Utils.findRequiredViewAsType(source, R.id.history_speed_btn, "field 'mHistorySpeedBtn'", TextView.class);
    target.mFullHistorySpeedBtn = Utils.findRequiredViewAsType(source, R.id.full_remote_playback_speed_btn, "field 'mFullHistorySpeedBtn'", TextView.class);
    // Only a listener is attached. No target field holds this view, so fullCaptureBtnView is the
    // binding's only reference to it.
    view = Utils.findRequiredView(source, R.id.full_remote_playback_capture_btn, "method 'onClick'");
    fullCaptureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Marked CallSuper, so a subclass overriding unbind must call this method.
   */
  @CallSuper
  @Override
  public void unbind() {
    // target is copied to a local and the field cleared first, so a second call fails at the null
    // check below.
    HistoryManager target = this.target;
    // A repeated unbind throws IllegalStateException with "Bindings already cleared.".
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, including the optional time shaft views, so
    // HistoryManager keeps no view references afterwards.
    target.historyIncludeView = null;
    target.historyListTab = null;
    target.historyTimeTab = null;
    target.expandedIv = null;
    target.shareButton = null;
    target.expandedLayout = null;
    target.previewDeviceView = null;
    target.titleTv = null;
    target.historyTitleTv = null;
    target.settingBtn = null;
    target.historyTabLayout = null;
    target.titleLayout = null;
    target.pauseBtn = null;
    target.fullPauseBtn = null;
    target.deleteBtn = null;
    target.mFullDeleteBtn = null;
    target.soundBtn = null;
    target.fullSoundBtn = null;
    target.timePhotoStub = null;
    target.remoteFecBtn = null;
    target.fullRemoteFecBtn = null;
    target.fileSizeTv = null;
    target.fullFileSizeTv = null;
    target.recordBtn = null;
    target.downloadBtn = null;
    target.fullDownloadBtn = null;
    target.downLayout = null;
    target.controlArea = null;
    target.remoteListPage = null;
    target.downloadingNumber = null;
    target.downloading = null;
    target.mTimeShaftView = null;
    target.mFullTimeShaftView = null;
    target.fullTimeBarHorizontalScrollView = null;
    target.fullRemoteFileTimeBar = null;
    target.captureBtn = null;
    target.videoBtn = null;
    target.timeExceptionLayout = null;
    target.exceptionImage = null;
    target.failReasonTv = null;
    target.mHistorySpeedBtn = null;
    target.mFullHistorySpeedBtn = null;

    // Each listener captures target, so leaving the listeners attached would keep HistoryManager
    // reachable from these views. Each is detached before its stored reference is dropped.
    listTabView.setOnClickListener(null);
    listTabView = null;
    timeTabView.setOnClickListener(null);
    timeTabView = null;
    previewDeviceTextView.setOnClickListener(null);
    previewDeviceTextView = null;
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    pauseBtnView.setOnClickListener(null);
    pauseBtnView = null;
    fullPauseBtnView.setOnClickListener(null);
    fullPauseBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    fullDeleteBtnView.setOnClickListener(null);
    fullDeleteBtnView = null;
    soundBtnView.setOnClickListener(null);
    soundBtnView = null;
    fullSoundBtnView.setOnClickListener(null);
    fullSoundBtnView = null;
    fecBtnView.setOnClickListener(null);
    fecBtnView = null;
    fullFecBtnView.setOnClickListener(null);
    fullFecBtnView = null;
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    fullDownloadBtnView.setOnClickListener(null);
    fullDownloadBtnView = null;
    downLayoutView.setOnClickListener(null);
    downLayoutView = null;
    // The full capture button is only cleared here, because the constructor gave it no target
    // field.
    fullCaptureBtnView.setOnClickListener(null);
    fullCaptureBtnView = null;
  }
}
