/*
 * Abstract base for the operation view in the player's view/presenter contract. It holds the
 * activity, a view holder and a presenter, and forwards page lifecycle, rotation and UI requests
 * to the view holder or presenter. Item views are created lazily per slot through the subclass
 * hooks getItemViewIndex and initItemViewController, then cached in a SparseArray. Camera add and
 * remove events from PlayerOperationListener are passed on to the presenter. Dialogs live in
 * fields so they can be reused and dismissed in pageDestroy. The presenter must be supplied
 * through setOperationPresenter, which also runs its init.
 */
package com.oblatix.play.base.operation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.play.base.item.OperationInfo;
import com.oblatix.play.base.item.PlayStatus;
import com.oblatix.play.base.item.PlayerItemContract;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.SingleEditText;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayerOperationViewController<IV extends PlayerItemContract.ItemView,
        VH extends PlayerOperationViewHolder, OP extends PlayerOperationContract.OperationPresenter>
        implements PlayerOperationContract.OperationView<IV, VH, OP>, PlayerOperationListener {
    private BasePlayerActivity mActivity;
    private OP operationPresenter;
    private VH operationViewHolder;
    /**
     * Keyed by the slot index returned from getItemViewIndex; an entry exists only after that slot
     * was first requested.
     */
    private SparseArray<IV> itemViewArray;

    /**
     * Dialog fields are kept so repeat calls can reuse or detect an open dialog and pageDestroy
     * can close each one.
     */
    private AlertDialog mPwdDialog = null;
    private AlertDialog mSdcardFormatDialog = null;
    private WaitDialog mWaitDialog = null;
    private AlertDialog limitFlowDialog = null;

    public BasePlayerOperationViewController(@NonNull BasePlayerActivity activity, @NonNull VH viewHolder) {
        operationViewHolder = viewHolder;
        mActivity = activity;
        itemViewArray = new SparseArray<>();
    }

    @Override
    public final VH getOperationViewHolder() {
        return operationViewHolder;
    }

    @Override
    public final OP getOperationPresenter() {
        return operationPresenter;
    }

    @Override
    public final void setOperationPresenter(OP presenter) {
        operationPresenter = presenter;
        // Passing null stores null without calling init; the null-checked paths below then do
        // nothing.
        if (operationPresenter != null) {
            operationPresenter.init();
        }
    }

    @Override
    public final IV getPlayerItemView(int index) {
        // The caller's index is first mapped to a slot, so different indexes that map to the same
        // slot share one cached view.
        int itemViewIndex = getItemViewIndex(index);
        PlayerItemContract.ItemView itemView = itemViewArray.get(itemViewIndex);
        if (itemView == null) {
            // A newly built view is stored under the mapped slot so later calls return the same
            // instance; the raw cast lets the ItemView-typed result go into the IV-typed array.
            itemView = initItemViewController(itemViewIndex);
            ((SparseArray) itemViewArray).put(itemViewIndex, itemView);
        }
        return (IV) itemView;
    }

    @Override
    public final List<IV> getPlayerItemViewList() {
        // Builds a new list in ascending slot-key order, so callers can change it without touching
        // the cache; it is empty until some item view has been requested.
        List<IV> list = new ArrayList<>();
        for (int i = 0; i < itemViewArray.size(); i++) {
            list.add(itemViewArray.valueAt(i));
        }
        return list;
    }

    @Override
    public void swapItemView(int position1, int position2, int mode) {
        int index1 = getItemViewIndex(position1);
        int index2 = getItemViewIndex(position2);
        IV itemView1 = itemViewArray.get(index1);
        IV itemView2 = itemViewArray.get(index2);
        // The swap happens only when the two slots differ and both already hold views. For
        // example, if positions 0 and 3 map to slots 0 and 3 and both are cached, the two views
        // trade places; otherwise nothing changes.
        if (index1 != index2 && itemView1 != null && itemView2 != null) {
            itemViewArray.put(index1, itemView2);
            itemViewArray.put(index2, itemView1);
        }
    }

    @Override
    public final Activity getActivity() {
        return mActivity;
    }

    /**
     * The page hooks below are empty defaults for subclasses to override.
     */
    @Override
    public void pageStart() {
        //ignore
    }

    @Override
    public void pageRestart() {
        //ignore
    }

    @Override
    public void pageStop() {
        //ignore
    }

    @Override
    public boolean backPress() {
        //ignore
        return false;
    }

    @Override
    public void pageScreenChanged(int orientation) {
        if (getOperationPresenter() != null) {
            getOperationPresenter().changeScreen(orientation);
        }
    }

    @Override
    public void quitPlay() {
        if (getOperationPresenter() != null) {
            // The presenter is released before the activity finishes; pageDestroy also calls
            // release when the activity is destroyed, so release can run twice.
            getOperationPresenter().release();
        }
        getActivity().finish();
    }

    /**
     * Subclasses overriding this must call super so the presenter, view holder and every dialog
     * get released.
     */
    @CallSuper
    @Override
    public void pageDestroy() {
        if (getOperationPresenter() != null) {
            getOperationPresenter().release();
        }
        if (getOperationViewHolder() != null) {
            getOperationViewHolder().releaseView();
        }
        if (mPwdDialog != null) {
            mPwdDialog.dismiss();
        }
        if (mSdcardFormatDialog != null) {
            mSdcardFormatDialog.dismiss();
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        if (limitFlowDialog != null) {
            limitFlowDialog.dismiss();
        }
    }

    protected abstract int getItemViewIndex(int i);

    protected abstract IV initItemViewController(int i);

    @Override
    public void showWaitingDialog(String str) {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(mActivity);
        }
        // Each call resets the text and non-cancelable state; unlike the resource-id overload,
        // show() is called even if the dialog is already visible.
        mWaitDialog.setCancelable(false);
        mWaitDialog.setWaitText(str);
        mWaitDialog.show();
    }

    @Override
    public void showWaitingDialog(int strId) {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(mActivity);
        }
        mWaitDialog.setCancelable(false);
        mWaitDialog.setWaitText(getActivity().getResources().getString(strId));
        // Only shows when not already visible, so repeated calls just update the text.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    @Override
    public void dismissWaitingDialog() {
        // Dismissal is skipped while the activity is finishing.
        if (mWaitDialog != null && !mActivity.isFinishing()) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(@StringRes int resId) {
        Utils.showToast(mActivity, resId);
    }

    @Override
    public void showToast(String str) {
        // The casts select the Context and CharSequence overload of Utils.showToast.
        Utils.showToast((Context) mActivity, (CharSequence) str);
    }

    @Override
    public void updatePlayStatus(PlayStatus status) {
        operationViewHolder.playStatusChanged(status);
    }

    @Override
    public void showDecryptDialog(boolean usePwdWrong, boolean attemptsLimit, String safetyTip, boolean forgetPwdEnable) {
        // Zero means no text, and the matching TextView is hidden below. For example, a wrong
        // password without the attempt limit gives message3 plus hint message1. Reaching the limit
        // gives message4 alone, whether or not the password was wrong. Otherwise the
        // encrypt-password message is shown alone.
        int hintMessage = 0;
        int wrongMessage = 0;
        if (usePwdWrong) {
            if (attemptsLimit) {
                wrongMessage = R.string.realplay_password_error_message4;
            } else {
                wrongMessage = R.string.realplay_password_error_message3;
                hintMessage = R.string.realplay_password_error_message1;
            }
        } else {
            if (attemptsLimit) {
                wrongMessage = R.string.realplay_password_error_message4;
            } else {
                wrongMessage = R.string.realplay_encrypt_password_error_message;
            }
        }

        // A new dialog is built only when none is showing; while one is open, the new arguments
        // are ignored.
        if (mPwdDialog == null || !mPwdDialog.isShowing()) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.password_error_layout, null);
            final SingleEditText newPassword = (SingleEditText) view.findViewById(R.id.new_password);
            // Password input is capped at 16 characters.
            newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            TextView hintMessage1 = (TextView) view.findViewById(R.id.message1);
            TextView hintMessage2 = (TextView) view.findViewById(R.id.message2);
            TextView mForgetPwd = (TextView) view.findViewById(R.id.forget_pwd);
            if (!forgetPwdEnable) {
                mForgetPwd.setVisibility(View.GONE);
            } else {
                mForgetPwd.setVisibility(View.VISIBLE);
            }
            if (wrongMessage != 0) {
                hintMessage1.setText(wrongMessage);
            } else {
                hintMessage1.setVisibility(View.GONE);
            }

            if (hintMessage != 0) {
                hintMessage2.setText(hintMessage);
            } else {
                hintMessage2.setVisibility(View.GONE);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            mForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPwdDialog != null && mPwdDialog.isShowing() && !mActivity.isFinishing()) {
                        // The dialog is closed first, then the presenter starts SMS decryption.
                        mPwdDialog.dismiss();
                    }
                    getOperationPresenter().startSmsDecrypt();
                }
            });

            builder.setTitle(R.string.realplay_encrypt_password_error_title);
            builder.setView(view);
            builder.setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The soft keyboard belonging to the password field's window is hidden
                            // before the password is passed on, so it does not stay open after the
                            // dialog closes.
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
                            if (operationPresenter != null) {
                                // The text from the inner edit field is passed as is, including an
                                // empty string.
                                operationPresenter.decryptToPlay(newPassword.editText.getText().toString());
                            }

                        }
                    });
            // Cancelling by back or outside touch only hides the keyboard; the presenter is not
            // told.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
                }
            });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);

                        }
                    });

            mPwdDialog = builder.show();

        }
    }

    @Override
    public void showStorageFormatDialog(boolean isFormatErr, String sdStatus) {
        if (mSdcardFormatDialog == null) {
            // Built once with an empty message and reused on later calls; the cancel button just
            // closes it.
            mSdcardFormatDialog = new AlertDialog.Builder(mActivity)
                    .setMessage("")
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.storage_format,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // The statistics event is recorded before the presenter starts
                                    // formatting.
                                    HikStat.onEvent(HikAction.ACTION_initialize);
                                    getOperationPresenter().startStorageFormat();
                                    dialog.dismiss();
                                }
                            }).create();
        }
        mSdcardFormatDialog.show();
    }

    @Override
    public void updateOperationStatus(List<OperationInfo> info) {
        getOperationViewHolder().updateOperationStatus(info);
    }

    @Override
    public void updateOperationStatus(OperationInfo info) {
        getOperationViewHolder().updateOperationStatus(info);
    }

    @Override
    public void updateSoundStatus(boolean isOpen) {
        getOperationViewHolder().updateSoundStatus(isOpen);
    }

    @Override
    public void changeLayoutFecMode(int fecMode) {
        getOperationViewHolder().changeLayoutFecMode(fecMode);
    }

    @Override
    public void updatePtzEndView(int mode) {

    }

    @Override
    public void showCaptureContentView(boolean success, Bitmap captureBitmap) {
        getOperationViewHolder().showCaptureView(success, captureBitmap);
    }

    @Override
    public void updateFlow(long ePTZFlow, long realFlow) {
        getOperationViewHolder().updateFlowInfo(ePTZFlow, realFlow);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void showFlowWarnDialog(int count) {
        // For example, count 5 with the dialog open replaces its message with the warning plus the
        // stop-in-seconds text for 5. Count 0 or less closes the dialog and stops playback through
        // flowWarnStop. A positive count with no open dialog builds a new one showing only the
        // warning text.
        if (count <= 0) {
            if (limitFlowDialog != null && limitFlowDialog.isShowing()) {
                limitFlowDialog.dismiss();
            }
            getOperationPresenter().flowWarnStop();
        } else if (limitFlowDialog != null && limitFlowDialog.isShowing()) {
            limitFlowDialog.setMessage(getActivity().getString(R.string.realplay_net_warn) + getActivity().getString(R.string.stop_in_seconds, String.valueOf(count)));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.realplay_net_warn);
            builder.setPositiveButton(R.string.realplay_stop,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Stop asks the presenter to end playback, and Continue asks it to go
                            // on despite the flow warning.
                            getOperationPresenter().flowWarnStop();
                        }
                    });
            builder.setNegativeButton(R.string.realplay_continue,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getOperationPresenter().flowWarnContinue();
                        }
                    });
            limitFlowDialog = builder.show();
        }
    }


    @Override
    public void onAllCameraRemove() {
        // The presenter drops all items first, then each cached item view is reset; the views
        // themselves stay in the cache.
        getOperationPresenter().removeAllPlayItem();
        for (IV itemContract : getPlayerItemViewList()) {
            itemContract.initView();
        }
    }

    @Override
    public void onCameraAdd(int playIndex, boolean isSelect) {
        getOperationPresenter().addPlayItem(playIndex, isSelect);
    }

    @Override
    public void onCameraRemove(int playIndex) {
        getOperationPresenter().removePlayItem(playIndex);
        // After the presenter drops the item, the matching item view is reset; getPlayerItemView
        // builds one if missing, so the null check only covers initItemViewController returning
        // null.
        IV itemContract = getPlayerItemView(getItemViewIndex(playIndex));
        if (itemContract != null) {
            itemContract.initView();
        }
    }

    @Override
    public void updateCamera(List<Integer> cameraIndexList, int selectPlayIndex) {
        // The index list and selected index are forwarded unchanged.
        getOperationPresenter().updatePlayItem(cameraIndexList, selectPlayIndex);
    }
}
