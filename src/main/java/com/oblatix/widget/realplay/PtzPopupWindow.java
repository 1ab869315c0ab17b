/*
 * Shows a full-width PTZ control panel as a popup under the live view and turns presses on its
 * four direction buttons into start and stop commands for the camera. The constructor inflates the
 * layout, wires the listeners, sizes the popup to the screen height left below the player area and
 * shows it at once. Each press and release calls controlPtz on the helper obtained from
 * RealPlayerControl and passes mHandler, so failures come back as messages that
 * handlePtzControlFail turns into error toasts. mPtzPopupWindow and mPtzControlLy are cleared when
 * the panel is dismissed or closed, while the touch handlers write to mPtzControlLy as long as the
 * panel is showing.
 */
package com.oblatix.widget.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.oblatix.realplay.RealPlayerControl;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

/**
 * mHandler is an anonymous inner Handler and so holds a reference to this object; the annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class PtzPopupWindow {
    
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * PTZ控制面板
     */
    private PopupWindow mPtzPopupWindow;
    /**
     * Back layout
     */
    private LinearLayout mPtzControlLy;
    /**
     * popup height
     */
    private int height;
    /**
     * realplay control interface
     */
    private RealPlayerControl mPlayerControl;
    /**
     * current interface height
     */
    private int parentHeight;

    /**
     * The constructor does all setup and shows the popup immediately, so creating an instance is
     * what opens the panel. The context must be an Activity, because it is cast to one for window
     * and display metrics and for the finishing check, and any other Context throws
     * ClassCastException.
     */
    @SuppressLint("InflateParams")
    public PtzPopupWindow(Context context, RelativeLayout beginLocationView, int parentHeight, RealPlayerControl realPlayerController) {
        this.mContext = context;
        this.mPlayerControl = realPlayerController;
        this.parentHeight = parentHeight;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect, and the returned view is the layout root
        // itself, later sized by the PopupWindow.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.realplay_ptz_wnd, null, true);

        mPtzControlLy = (LinearLayout) contentView.findViewById(R.id.ptz_control_ly);
        ImageButton btnClose = (ImageButton) contentView.findViewById(R.id.ptz_close_btn);
        // The close button uses a click listener, while the four direction buttons use touch
        // listeners because each needs both the press and the release.
        btnClose.setOnClickListener(new OnPtzPopClickListener());
        ImageButton btnPtzTop = (ImageButton) contentView.findViewById(R.id.ptz_top_btn);
        btnPtzTop.setOnTouchListener(new OnPtzTouchListener());
        ImageButton btnPtzBottom = (ImageButton) contentView.findViewById(R.id.ptz_bottom_btn);
        btnPtzBottom.setOnTouchListener(new OnPtzTouchListener());
        ImageButton btnPtzLeft = (ImageButton) contentView.findViewById(R.id.ptz_left_btn);
        btnPtzLeft.setOnTouchListener(new OnPtzTouchListener());
        ImageButton btnPtzRigth = (ImageButton) contentView.findViewById(R.id.ptz_right_btn);
        btnPtzRigth.setOnTouchListener(new OnPtzTouchListener());

        /*screen height */
        Rect frame = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup gets whatever the screen leaves below the player area and the status bar; for
        // example a 1920 px screen, parentHeight 600 and a 72 px status bar give 1920 - 600 - 72 =
        // 1248 px. The result is not clamped.
        height = dm.heightPixels - parentHeight - statusBarHeight;
        mPtzPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // A background drawable, even an empty BitmapDrawable, together with focusable and
        // outside-touchable, lets a tap outside or the back key dismiss the panel.
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);
        mPtzPopupWindow.setOutsideTouchable(true);
        // Below Android N the popup is placed at the bottom of the anchor's window with
        // showAtLocation; from N on it is shown as a dropdown under beginLocationView with bottom
        // gravity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mPtzPopupWindow.showAtLocation(beginLocationView, Gravity.BOTTOM, 0, 0);
        } else {
            mPtzPopupWindow.showAsDropDown(beginLocationView, 0, 0, Gravity.BOTTOM);
        }
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both fields are nulled before closePtzPopupWindow, so that call stops at its
                // null check and dismissal is not started again from inside this listener.
                mPtzPopupWindow = null;
                mPtzControlLy = null;
                closePtzPopupWindow();
            }
        });
        mPtzPopupWindow.update();
    }

    /**
     * Returns null once the panel has been dismissed or closed.
     */
    public PopupWindow getmPtzPopupWindow() {
        return mPtzPopupWindow;
    }

    /**
     * Recomputes the height with the constructor's formula, using the parentHeight given at
     * construction and the current display metrics, and resizes the showing popup; after the panel
     * is closed it does nothing.
     */
    public void updatePtzPopupWindow() {
        if (mPtzPopupWindow != null) {
            /*screen height*/
            Rect frame = new Rect();
            ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels - parentHeight - statusBarHeight;
            mPtzPopupWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    /**
     * PTZ control button touch event
     * direction codes: 0 up, 1 down, 2 left, 3 right
     */
    class OnPtzTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN starts moving in the button's direction and ACTION_UP stops it.
            // ACTION_CANCEL also stops it, so a cancelled gesture still sends the stop command.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            // The panel is drawn as one background image; pressing a direction
                            // swaps in the variant with that arrow highlighted, and the release
                            // branch restores ptz_bg.
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                            // The release branch below sends the same direction code with false
                            // for each button, so every start command is paired with a stop for
                            // that direction.
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 0, true);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 2, true);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 3, true);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 1, true);
                            break;
                        default:
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 0, false);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 2, false);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 3, false);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getmRealPlayerHelper().controlPtz(mPlayerControl.getmRealPlayMgr(), mHandler, 1, false);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the ImageButton's own touch handling
            // still runs and keeps its pressed state for the rest of the gesture.
            return false;
        }
    }

    /**
     * Button click listener
     */
    class OnPtzPopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ptz_close_btn:
                    closePtzPopupWindow();
                    break;
                case R.id.ptz_flip_btn:
                    setPtzFlip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ptz flip
     */
    private void setPtzFlip() {
        if (mPlayerControl.getmCameraInfoEx() != null) {
            if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                Utils.showToast(mContext, R.string.local_network_exception);
                return;
            }
            if (mPlayerControl.getmRealPlayMgr() != null) {
                RealPlayerHelper helper = mPlayerControl.getmRealPlayerHelper();
                RealPlayerManager manager = mPlayerControl.getmRealPlayMgr();
                helper.setPtzFlip(manager, mHandler);
            }

        } else {
            Utils.showToast(mContext, R.string.local_network_exception);
        }
    }

    /**
     * Dismissal is skipped while the activity is finishing, and any exception from dismiss is
     * swallowed so a failed dismiss does not propagate to the caller.
     */
    private void dismissPopWindow(PopupWindow popwindow) {
        if (popwindow != null) {
            if (((Activity)mContext).isFinishing()) {
                return;
            }
            try {
                popwindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * close Ptz popup
     */
    public void closePtzPopupWindow() {
        // The fields are cleared after the dismiss attempt, so later closes and
        // updatePtzPopupWindow calls do nothing; when the activity is finishing the popup is not
        // dismissed, but the fields are still cleared.
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
            mPtzControlLy = null;
        }
    }

    /**
     * handle PTZ fail result
     * @param msg message
     */
    private void handlePtzControlFail(Message msg) {
        // Maps the failure code in arg1 to a message string; codes that share a message fall
        // through together, and any unlisted code uses operational_fail. arg1 is passed to every
        // toast along with the string.
        switch (msg.arg1) {
            case 380450:
            case 380456:
                Utils.showErrorToast(mContext, R.string.camera_lens_too_busy, msg.arg1);
                break;
            case 380451:
                Utils.showErrorToast(mContext, R.string.ptz_control_timeout_sound_lacalization_failed, msg.arg1);
                break;
            case 380452:
                Utils.showErrorToast(mContext, R.string.ptz_control_timeout_cruise_track_failed, msg.arg1);
                break;
            case 380453:
                Utils.showErrorToast(mContext, R.string.ptz_preset_invalid_position_failed, msg.arg1);
                break;
            case 380454:
                Utils.showErrorToast(mContext, R.string.ptz_preset_current_position_failed, msg.arg1);
                break;
            case 380455:
                Utils.showErrorToast(mContext, R.string.ptz_preset_sound_localization_failed, msg.arg1);
                break;
            case 380457:
            case 380458:
            case 380462:
            case 380463:
                Utils.showErrorToast(mContext, R.string.ptz_operation_too_frequently, msg.arg1);
                break;
            case 380459:
                Utils.showErrorToast(mContext, R.string.operational_fail, msg.arg1);
                break;
            case 380460:
                Utils.showErrorToast(mContext, R.string.ptz_preset_exceed_maxnum_failed, msg.arg1);
                break;
            case 380461:
                Utils.showErrorToast(mContext, R.string.ptz_privacying_failed, msg.arg1);
                break;
            case 380464:
                Utils.showErrorToast(mContext, R.string.ptz_mirroring_failed, msg.arg1);
                break;
            default:
                switch (msg.arg2) {
                    case 9:
                        Utils.showErrorToast(mContext, R.string.operational_fail, msg.arg1);
                        break;
                    default:
                        Utils.showErrorToast(mContext, R.string.operational_fail, msg.arg1);
                        break;
                }
                break;
        }
    }

    /**
     * Created in the field initializer, before the constructor body runs, so it already exists
     * when the touch handlers pass it to controlPtz. The no-argument Handler constructor binds to
     * the Looper of the constructing thread, so this object must be built on a thread that has
     * one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // PTZ control failed
                case 123:
                    // Only what 123 is handled; its arg1 carries the failure code that
                    // handlePtzControlFail reads.
                    handlePtzControlFail(msg);
                    break;
                default:
                    break;
            }
        }
    };
}
