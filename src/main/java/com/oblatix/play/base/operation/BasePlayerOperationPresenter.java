/*
 * Coordinates a set of camera play items, each driven by an item presenter stored in a sparse
 * array keyed by slot index, and routes actions from the operation view to whichever item is
 * selected. Most action methods check canOperate, call the selected item presenter, then refresh
 * the view from that item's data holder. Item presenters report back through the callback methods
 * at the end, and those update the view only when the reporting item is still selected. Rx
 * subscriptions go into one composite so release can end them together, and release clears a
 * validity flag that makes later calls return early. Subclasses supply item presenters through
 * initItemPlayerPresenter.
 */
package com.oblatix.play.base.operation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.oblatix.R;
import com.oblatix.login.DeviceVerifyCodeActivity;
import com.oblatix.play.base.interceptor.NotCheck;
import com.oblatix.play.base.interceptor.OperationCheck;
import com.oblatix.play.base.item.GeneralCameraInfo;
import com.oblatix.play.base.item.OperationInfo;
import com.oblatix.play.base.item.OperationStatus;
import com.oblatix.play.base.item.OperationType;
import com.oblatix.play.base.item.PlayStatus;
import com.oblatix.play.base.item.PlayerItemContract;
import com.oblatix.play.base.item.PlayerItemDataHolder;
import com.oblatix.xrouter.XRouter;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.AudioPlayUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.xrouter.navigator.DeviceNavigator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * DH is the data shared across all slots, IP the per-item presenter and OV the view. Because the
 * class also implements PlayerOperationCallBack, item presenters report their results back to this
 * same object.
 */
public abstract class BasePlayerOperationPresenter<DH extends PlayerOperationDataHolder, IP extends PlayerItemContract.ItemPresenter, OV extends PlayerOperationContract.OperationView> implements PlayerOperationCallBack<IP>, PlayerOperationContract.OperationPresenter<DH, IP, OV> {
    /**
     * The selected item. Every operation method acts on it, and callbacks from other items only
     * refresh the view when they come from it. It is null when nothing is selected, after its slot
     * is replaced or removed, and after release.
     */
    private IP currentPresenter = null;
    /**
     * Shared by all items. It holds the flow baseline, flow limit and warning countdown, the
     * multi-mode flag and camera info per slot, and it is saved on release.
     */
    private DH operationDataHolder = null;
    private OV operationView;
    /**
     * Handle of the one-second flow ticker started by startUpdateFlow. It is kept so a restart can
     * dispose the previous ticker before creating another.
     */
    private Disposable flowSubscriber;
    /**
     * Cleared only by release. Many methods check it through isValid or canOperate and return
     * early once it is false.
     */
    private boolean valid = true;
    /**
     * Collects the disposable of every subscription made through subscribe, so release can end
     * them all in one call.
     */
    private CompositeDisposable mCompositeSubscription;
    /**
     * Maps slot index to item presenter, and slots may be sparse, for example keys 0, 2 and 5 with
     * nothing at 1. Iterating by position follows ascending key order, which SparseArray
     * maintains.
     */
    private SparseArray<IP> itemPresenterArray;

    @Override
    @NotCheck
    @NonNull
    public final DH getOperationDataHolder() {
        return operationDataHolder;
    }

    @Override
    @NotCheck
    @Nullable
    public final <ID extends PlayerItemDataHolder> ID getItemDataHolder(@NonNull IP itemPresenter) {
        // Returns the item's data holder cast to whatever ID the caller expects. The cast is
        // unchecked, so a wrong type surfaces as a ClassCastException where the result is
        // assigned, not here. A null item gives null.
        if (itemPresenter != null) {
            return (ID) itemPresenter.getPlayerDataHolder();
        }
        return null;
    }

    @Override
    @NotCheck
    @Nullable
    public final IP getCurrentPresenter() {
        return currentPresenter;
    }

    @Override
    @NotCheck
    @Nullable
    public final IP getItemPresenter(int index) {
        // Null when the slot is empty, because SparseArray.get returns null for an absent key.
        return itemPresenterArray.get(index);
    }

    @Override
    @NotCheck
    public final List<IP> getAllPresenters() {
        // Builds a fresh list on each call, in ascending slot order, so callers may change the
        // array while walking the result.
        List<IP> presenters = new ArrayList<>();
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            presenters.add(itemPresenterArray.valueAt(i));
        }
        return presenters;
    }

    @Override
    @NotCheck
    public final List<Integer> getAllItemIndex() {
        // Copy of the keys in ascending order. updatePlayItem relies on this copy to remove slots
        // while it loops.
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            result.add(itemPresenterArray.keyAt(i));
        }
        return result;
    }

    @Override
    @NotCheck
    public final int getItemIndex(IP itemPresenter) {
        // Matches by identity, not equals. When the presenter isn't held, the method returns 0,
        // the same value a presenter in slot 0 gets.
        int index = 0;
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            if (itemPresenterArray.valueAt(i) == itemPresenter) {
                index = itemPresenterArray.keyAt(i);
                break;
            }
        }
        return index;
    }

    @Override
    @NotCheck
    public final OV getOperationView() {
        return operationView;
    }

    @Override
    public final <T> void subscribeAsync(Observable<T> observable, Observer<T> subscriber) {
        // Upstream work runs on the io scheduler and results arrive on the Android main thread, so
        // the observer may touch views. The subscription is tracked through subscribe like any
        // other.
        subscribe(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), subscriber);
    }

    @Override
    public final <T> void subscribe(Observable<T> observable, Observer<T> subscriber) {
        // Wraps the caller's observer only to register the disposable in the composite before
        // forwarding it; every other event passes through unchanged. Once release has disposed the
        // composite, a disposable added later is disposed at once, so subscriptions made after
        // release end immediately.
        observable.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mCompositeSubscription.add(d);
                subscriber.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull T t) {
                subscriber.onNext(t);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }
        });
    }

    @Override
    @NotCheck
    public final RealPlayerManager[] getRealPlayerManagers() {
        // Items whose manager is null are skipped, so the array can be shorter than the item
        // count. For example, three items of which one returns null give an array of length 2,
        // ordered by slot.
        List<RealPlayerManager> managerList = new ArrayList<>();
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            IP itemPresenter = itemPresenterArray.valueAt(i);
            if (itemPresenter.getRealPlayerManager() != null) {
                managerList.add(itemPresenter.getRealPlayerManager());
            }
        }
        RealPlayerManager[] arrays = new RealPlayerManager[managerList.size()];
        for (int i = 0; i < managerList.size(); i++) {
            arrays[i] = managerList.get(i);
        }
        return arrays;
    }

    public BasePlayerOperationPresenter(@NonNull DH operationDataHolder, @NonNull OV operationView) {
        // Both are required up front because the other methods use them without null checks. A
        // null argument throws IllegalArgumentException.
        if (operationDataHolder == null || operationView == null) {
            throw new IllegalArgumentException("dataHolder and view cannot be null");
        }
        mCompositeSubscription = new CompositeDisposable();
        itemPresenterArray = new SparseArray<>();
        this.operationView = operationView;
        this.operationDataHolder = operationDataHolder;
    }

    /**
     * Empty by default; subclasses may override it for setup after construction.
     */
    @Override
    public void init() {

    }

    @Override
    @NotCheck
    public final void release() {
        // A second call does nothing, so release runs its steps at most once.
        if (!isValid()) {
            return;
        }
        // Order matters. Data is saved and the dialog closed first, then all subscriptions
        // including the flow ticker are cut, then each item is released.
        getOperationDataHolder().saveOperationData();
        getOperationView().dismissWaitingDialog();
        mCompositeSubscription.dispose();
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            itemPresenterArray.valueAt(i).release();
        }
        // Runs while currentPresenter is still set, because the canOperate check inside it needs
        // the selection. It does nothing if the selected item already reports itself invalid.
        stopAllOperation();
        currentPresenter = null;
        itemPresenterArray.clear();
        // Checked first so release works whether or not a subclass registered this object with the
        // default EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Set last, so the steps above that rely on isValid, such as stopAllOperation, still pass
        // their guard.
        valid = false;
    }

    @Override
    @NotCheck
    public final boolean isValid() {
        return valid;
    }

    @Override
    @NotCheck
    public final boolean canOperate() {
        // True only when this presenter is live, an item is selected and that item is itself
        // valid. Operation methods use it as their guard.
        return isValid() && currentPresenter != null && currentPresenter.isValid();
    }

    @Override
    public void addPlayItem(int index, IP itemPresenter, boolean isSelect) {
        if (!isValid()) {
            return;
        }
        PlayerItemDataHolder dataHolder = itemPresenter.getPlayerDataHolder();
        // 未切换鱼眼模式才需要适应屏幕比例
        int mode = dataHolder.getLastFecCorrectMode();
        if (dataHolder.supportFishEyeMode()) {
            if (getOperationDataHolder().isMultiMode() && (mode == -1 || mode == 0)) {
                dataHolder.updateFecMode(dataHolder.getLastFecPlaceMode(), 2);
            }
        }

        // 全景模式下如果为水平模式才自适应大小
        if (dataHolder.supportHorizontalPanoramic()) {
            if (getOperationDataHolder().isMultiMode() && mode == 8) {
                dataHolder.updateFecMode(dataHolder.getLastFecPlaceMode(), 3);
            }
        }

        // Replacing an occupied slot releases the old presenter first and drops the selection if
        // it pointed there, so the selection doesn't keep referring to the released item.
        IP oldItemPresenter = itemPresenterArray.get(index);
        if (oldItemPresenter != null) {
            oldItemPresenter.release();
        }
        if (oldItemPresenter == currentPresenter) {
            currentPresenter = null;
        }
        itemPresenterArray.put(index, itemPresenter);
        // Selecting goes through setSelectPlayItem, so the previous item is muted and the view is
        // refreshed for the new one.
        if (isSelect) {
            setSelectPlayItem(itemPresenter);
        }
    }

    @Override
    public void addPlayItem(IP itemPresenter) {
        if (!isValid()) {
            return;
        }
        // Single-item shortcut: fills slot 0 and selects it.
        addPlayItem(0, itemPresenter, true);
    }

    @Override
    public void addPlayItem(String deviceSerial, int channelNo) {
        if (!isValid()) {
            return;
        }
        // The subclass factory builds the presenter. Index 0 is passed because this variant always
        // fills slot 0.
        IP itemPresenter = initItemPlayerPresenter(0, deviceSerial, channelNo);
        addPlayItem(itemPresenter);
    }

    @Override
    public void addPlayItem(int index, String deviceSerial, int channelNo, boolean isSelect) {
        if (!isValid()) {
            return;
        }
        IP itemPresenter = initItemPlayerPresenter(index, deviceSerial, channelNo);
        addPlayItem(index, itemPresenter, isSelect);
    }

    @Override
    public void addPlayItem(int index, boolean isSelect) {
        GeneralCameraInfo info = getOperationDataHolder().getCameraInfo(index);
        if (info != null) {
            // Here the local flag means the slot needs a new presenter. It stays true when the
            // slot is empty, has no data holder, or shows another serial or channel. It turns
            // false only when the existing item already shows this camera, and then the item is
            // kept and just selected if asked.
            boolean isValid = true;
            if (getItemPresenter(index) != null) {
                PlayerItemDataHolder itemDataHolder = getItemPresenter(index).getPlayerDataHolder();
                if (itemDataHolder == null || !TextUtils.equals(itemDataHolder.getDeviceSerial(), info.getDeviceSerial()) || itemDataHolder.getChannelNo() != info.getChannelNo()) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            }
            if (!isValid) {
                if (isSelect) {
                    setSelectPlayItem(index);
                }
                return;
            }
            // A new item is created and started at once. For example, if slot 2 held serial A
            // channel 1 and the info now says serial B channel 1, addPlayItem releases the old
            // item and the new one starts playing.
            addPlayItem(index, info.getDeviceSerial(), info.getChannelNo(), isSelect);
            getItemPresenter(index).startPlay();
        } else {
            // When no camera is configured for the slot, an item is still created with a null
            // serial and channel -1 so the slot is occupied, but it isn't started.
            addPlayItem(index, null, -1, isSelect);
        }
    }

    @Override
    public void updatePlayItem(List<Integer> indexList, int selectIndex) {
        // Works in two passes: first it drops slots missing from the new list, then it adds or
        // reuses each listed slot. Example: with slots {0,1,2}, list [1,3] and selectIndex 3,
        // slots 0 and 2 are removed, 1 is kept if it shows the same camera, and 3 is created and
        // selected.
        Set<Integer> validSet = new HashSet<>();
        for (Integer item : indexList) {
            validSet.add(item);
        }
        for (Integer item : getAllItemIndex()) {
            if (!validSet.contains(item)) {
                removePlayItem(item);
            }
        }
        for (Integer index : indexList) {
            // index is an Integer and selectIndex an int, so == unboxes and compares values, not
            // references.
            addPlayItem(index, index == selectIndex);
        }

    }

    @Override
    public void setSelectPlayItem(IP itemPresenter) {
        // Reselecting the current item returns at once, which also skips the view refresh.
        if (!isValid() || getCurrentPresenter() == itemPresenter) {
            return;
        }
        if (currentPresenter != null) {
            // The old item is muted so only the selected item plays sound. The new item's saved
            // sound choice is then reapplied through changeSoundStatus, which also updates the
            // sound control.
            currentPresenter.setSoundStatus(false, false);
        }
        currentPresenter = itemPresenter;
        // Passing null clears the selection and leaves the view as it was.
        if (currentPresenter != null) {
            changeSoundStatus(currentPresenter.getPlayerDataHolder().isOpenSound());
            operationView.updatePlayStatus(currentPresenter.getPlayerDataHolder().getPlayStatus());
            operationView.updateOperationStatus(currentPresenter.getPlayerDataHolder().getOperationInfoList());
        }
    }

    @Override
    public void setSelectPlayItem(int index) {
        if (!isValid()) {
            return;
        }
        IP presenter = getItemPresenter(index);
        setSelectPlayItem(presenter);
    }

    @Override
    public void removePlayItem(int index) {
        if (!isValid()) {
            return;
        }
        // Clearing the selection after release keeps operation methods, through canOperate, from
        // reaching a released presenter.
        IP itemPresenter = getItemPresenter(index);
        if (itemPresenter != null) {
            itemPresenter.release();
            itemPresenterArray.remove(index);
        }
        if (currentPresenter == itemPresenter) {
            currentPresenter = null;
        }
    }

    @Override
    public void removeAllPlayItem() {
        if (!isValid()) {
            return;
        }
        // Releases every item but, unlike release, leaves this presenter valid and its
        // subscriptions running, so items can be added again afterwards.
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            IP itemPresenter = itemPresenterArray.valueAt(i);
            if (itemPresenter != null) {
                itemPresenter.release();
            }
        }
        currentPresenter = null;
        itemPresenterArray.clear();
    }

    @Override
    public void swapPosition(int fromIndex, int toIndex, int type) {
        // The data holder is swapped first and decides whether the move is allowed; on false
        // nothing else changes. Presenters are exchanged only when both slots are occupied, but
        // the view is told to swap either way. For example, moving slot 0 to an empty slot 3 swaps
        // the data and the views but leaves the presenter at key 0.
        if (fromIndex != toIndex) {
            // swap the data first
            if (!operationDataHolder.swapPosition(fromIndex, toIndex)) {
                return;
            }
            IP fromPresenter = itemPresenterArray.get(fromIndex);
            IP toPresenter = itemPresenterArray.get(toIndex);
            if (fromPresenter != null && toPresenter != null) {
                itemPresenterArray.put(fromIndex, toPresenter);
                itemPresenterArray.put(toIndex, fromPresenter);
            }
            // operation view refresh
            operationView.swapItemView(fromIndex, toIndex, type);
        }
    }

    @OperationCheck
    @Override
    public void stopAllOperation() {
        if (!canOperate()) {
            return;
        }
        // Only the selected item's operations are stopped; other items keep theirs.
        currentPresenter.stopAllOperation();
    }

    @OperationCheck
    @Override
    public void stopOperation(OperationType operationType) {
        if (!canOperate()) {
            return;
        }
        currentPresenter.stopOperation(operationType);
    }

    @Override
    public void startPlayItem(int index, String password) {
        if (!isValid()) {
            return;
        }
        // Targets a slot directly, whether or not it is selected. An empty slot is ignored.
        IP itemPresenter = itemPresenterArray.get(index);
        if (itemPresenter != null) {
            itemPresenter.startPlay(password);
        }
    }

    @OperationCheck
    @Override
    public void startPlayItem(String password) {
        if (!canOperate()) {
            return;
        }
        currentPresenter.startPlay(password);
    }

    @OperationCheck
    @Override
    public void startPlayItem(String password, boolean isFromUser) {
        if (!canOperate()) {
            return;
        }
        currentPresenter.startPlay(password, isFromUser);
    }

    @OperationCheck
    @Override
    public void decryptToPlay(String password) {
        // Restarts the selected item with the given password, flagged as a user start, by way of
        // startPlayItem.
        startPlayItem(password, true);
    }

    @Override
    public void stopPlayItem(int index) {
        if (!isValid()) {
            return;
        }
        IP itemPresenter = itemPresenterArray.get(index);
        if (itemPresenter != null) {
            itemPresenter.stopRealPlay();
        }
    }

    @OperationCheck
    @Override
    public void stopPlayItem() {
        if (!canOperate()) {
            return;
        }
        currentPresenter.stopRealPlay();
    }

    @Override
    public void startAllPlayItem(boolean isFromLocal, boolean isFromUser) {
        if (!isValid()) {
            return;
        }
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            IP itemPresenter = itemPresenterArray.valueAt(i);
            // When isFromLocal is false, items whose data holder reports a pause are left alone;
            // when it is true, every item restarts. Each start passes a null password.
            if (!isFromLocal && itemPresenter.getPlayerDataHolder().isPause()) {
                continue;
            }
            itemPresenter.startPlay(null, isFromUser);
        }
    }

    @Override
    public void startAllPlayByLifeCycle() {
        if (!isValid()) {
            return;
        }
        // Restarts only items that are stopped and were flagged by stopAllPlayByLifeCycle, so
        // items stopped for other reasons stay stopped. The flag isn't cleared here.
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            IP itemPresenter = itemPresenterArray.valueAt(i);
            PlayerItemDataHolder dataHolder = itemPresenter.getPlayerDataHolder();
            if (dataHolder.getPlayStatus() == PlayStatus.STATUS_STOP && dataHolder.isStopByLifeCycle()) {
                itemPresenter.startPlay();
            }
        }
    }

    @Override
    public void stopAllPlayItem() {
        if (!isValid()) {
            return;
        }
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            IP itemPresenter = itemPresenterArray.valueAt(i);
            itemPresenter.stopRealPlay();
        }
    }

    @Override
    public void stopAllPlayByLifeCycle() {
        if (!isValid()) {
            return;
        }
        // Only items playing at this moment are flagged. Every item is then stopped and its
        // operations ended, so startAllPlayByLifeCycle later brings back just the flagged ones.
        for (int i = 0; i < itemPresenterArray.size(); i++) {
            IP itemPresenter = itemPresenterArray.valueAt(i);
            PlayerItemDataHolder dataHolder = itemPresenter.getPlayerDataHolder();
            if (dataHolder.getPlayStatus() == PlayStatus.STATUS_PLAY) {
                dataHolder.setStopByLifeCycle(true);
            }
            itemPresenter.stopRealPlay();
            itemPresenter.stopAllOperation();
        }
    }

    /**
     * Empty by default; subclasses may override it.
     */
    @Override
    public void changeScreen(int landscapeMode) {

    }

    @OperationCheck
    @Override
    public void setVideoLevel(int videoLevel) {
        if (!canOperate()) {
            return;
        }
        // The waiting dialog opened here is closed in onSetVideoLevelFinished.
        operationView.showWaitingDialog(null);
        currentPresenter.setVideoLevel(videoLevel, false);
    }

    @OperationCheck
    @Override
    public void changeSoundStatus(boolean isOn) {
        if (!canOperate()) {
            return;
        }
        // The item takes the new state and the view's sound control follows. setSelectPlayItem
        // uses this to reapply an item's saved sound choice.
        currentPresenter.setSoundStatus(isOn, true);
        operationView.updateSoundStatus(isOn);
    }

    @OperationCheck
    @Override
    public void startTalk() {
        if (!canOperate()) {
            return;
        }
        // The managers of all items are passed, not only the selected one's.
        currentPresenter.startTalk(getRealPlayerManagers());
    }

    @OperationCheck
    @Override
    public void stopTalk() {
        if (!canOperate()) {
            return;
        }
        currentPresenter.stopTalk(getRealPlayerManagers());
    }

    @OperationCheck
    @Override
    public void setVoiceTalkMicrophone(boolean start) {
        if (!canOperate()) {
            return;
        }
        if (start) {
            currentPresenter.openTalkMicrophone();
        } else {
            currentPresenter.closeTalkMicrophone();
        }
    }

    @OperationCheck
    @Override
    public void setTalkTransportMode(boolean isTransport) {
        if (!canOperate()) {
            return;
        }
        currentPresenter.setTalkStatus(isTransport);
    }

    @OperationCheck
    @Override
    public void startPtzDrag(int type) {
        if (!canOperate()) {
            return;
        }
        // Maps the drag type to a PTZ command: 1 to 2, 2 to 3, 3 to 0 and 4 to 1. Any other type
        // leaves -1, which means no command.
        int newCommand = -1;
        switch (type) {
            case 1:
                newCommand = 2;
                break;
            case 2:
                newCommand = 3;
                break;
            case 3:
                newCommand = 0;
                break;
            case 4:
                newCommand = 1;
                break;
        }
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo info = dataHolder.getOperationInfo(OperationType.PTZ);
        // The last command is kept in the PTZ operation info, with -1 as idle. A change of
        // direction stops the old command before starting the new one, repeating the running
        // command sends nothing, and an unknown type only stops. Example: type 1 starts 2, then
        // type 3 stops 2 and starts 0, and type 3 again does nothing.
        int oldCommand = info.getLastPtzCommand();
        boolean isSameOperation = oldCommand == newCommand;
        // stop
        if (oldCommand != -1 && !isSameOperation) {
            currentPresenter.setPtzCommand(oldCommand, 5, false);
            info.setLastPtzCommand(-1);
        }

        if (newCommand != -1 && !isSameOperation) {
            info.setLastPtzCommand(newCommand);
            currentPresenter.setPtzCommand(newCommand, 5, true);
        }
    }

    @OperationCheck
    @Override
    public void stopPtzDrag() {
        if (!canOperate()) {
            return;
        }
        // Stops whatever command is recorded and resets it to -1. The view is refreshed even when
        // nothing was running.
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo info = dataHolder.getOperationInfo(OperationType.PTZ);
        int oldCommand = info.getLastPtzCommand();
        if (oldCommand != -1) {
            currentPresenter.setPtzCommand(oldCommand, 5, false);
            info.setLastPtzCommand(-1);
        }
        // refresh
        getOperationView().updateOperationStatus(info);
    }

    @OperationCheck
    @Override
    public void startPtzZoom(float ptzPercent) {
        if (!canOperate()) {
            return;
        }
        // The requested scale is reduced to a bucket: above 1.01 is sent as command 5 and anything
        // else as command 6. A stored scale of 0 means no zoom is running.
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo info = dataHolder.getOperationInfo(OperationType.PTZ);
        float operatePercent = ptzPercent > 1.01 ? 1 : 0;
        float percent = info.getZoomScale();
        float opState = percent > 1.01 ? 1 : 0;
        // Example: with stored 0, a ptzPercent of 1.5 sends start 5 and stores 1.5. A following
        // 0.8 falls in the other bucket, so stop 5 is sent, the scale is reset, start 6 is sent
        // and 0.8 is stored. A following 0.7 shares the running bucket and sends nothing.
        boolean isSameOperation = opState == operatePercent;
        // stop
        if (percent != 0 && !isSameOperation) {
            currentPresenter.setPtzCommand(percent > 1.01 ? 5 : 6, 5, false);
            info.setZoomScale(0);
        }
        // move
        if (ptzPercent != 0 && (percent == 0 || !isSameOperation)) {
            info.setZoomScale(ptzPercent);
            currentPresenter.setPtzCommand(ptzPercent > 1.01 ? 5 : 6, 5, true);
        }
    }

    @OperationCheck
    @Override
    public void stopPtzZoom() {
        if (!canOperate()) {
            return;
        }
        // The stop command is chosen from the stored scale, so it matches the command that was
        // started.
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo info = dataHolder.getOperationInfo(OperationType.PTZ);
        float percent = info.getZoomScale();
        if (percent != 0) {
            currentPresenter.setPtzCommand(percent > 1.01 ? 5 : 6, 5, false);
            info.setZoomScale(0);
        }
    }

    @OperationCheck
    @Override
    public void scale(float screenPercent, RectF displayRect, RectF visibleRect) {
        if (!canOperate()) {
            return;
        }
        // Zoom regions are applied only while the selected item is playing; in any other state the
        // gesture is ignored.
        if (getCurrentPresenter().getPlayerDataHolder().getPlayStatus() == PlayStatus.STATUS_PLAY) {
            getCurrentPresenter().setScaleRegion(screenPercent, displayRect, visibleRect);
        }
    }

    @OperationCheck
    @Override
    public void initFecMode() {
        if (!canOperate()) {
            return;
        }
        // Every item is walked, but only the selected one drives the layout. A selected item with
        // neither fish-eye nor horizontal panoramic support sends -2 to the view. Supported items
        // in multi mode with mode 8, 0 or -1 are forced to a new mode before the selected one's
        // mode goes to the view.
        boolean isMultiMode = getOperationDataHolder().isMultiMode();
        for (IP presenter : getAllPresenters()) {
            PlayerItemDataHolder dataHolder = presenter.getPlayerDataHolder();
            if (!dataHolder.supportHorizontalPanoramic() && !dataHolder.supportFishEyeMode()) {
                if (presenter == getCurrentPresenter()) {
                    getOperationView().changeLayoutFecMode(-2);
                }
                continue;
            }
            int mode = dataHolder.getLastFecCorrectMode();
            if (isMultiMode && (mode == 8 || mode == 0 || mode == -1)) {
                // Fish-eye support wins when an item supports both, giving 2; otherwise the mode
                // becomes 3.
                mode = dataHolder.supportFishEyeMode() ? 2 : 3;
                dataHolder.updateFecMode(dataHolder.getLastFecPlaceMode(), mode);
            }
            if (presenter == getCurrentPresenter()) {
                getOperationView().changeLayoutFecMode(mode);
            }
        }
    }

    @OperationCheck
    @Override
    public void changeFecMode(int placeMode, int correctMode) {
        if (!canOperate()) {
            return;
        }
        // After the modes are applied, the view is refreshed from the fish-eye info for fish-eye
        // items and from the horizontal panoramic info for all others.
        getCurrentPresenter().setFecMode(placeMode, correctMode);
        PlayerItemDataHolder dataHolder = getCurrentPresenter().getPlayerDataHolder();
        OperationType operationType = dataHolder.supportFishEyeMode() ? OperationType.FISH_EYE : OperationType.HORIZONTAL_PANORAMIC;
        OperationInfo operationInfo = dataHolder.getOperationInfo(operationType);
        operationView.updateOperationStatus(operationInfo);
    }

    @OperationCheck
    @Override
    public void changeSoundLocalization() {
        if (!canOperate()) {
            return;
        }
        // Returns with a toast when there is no network. Otherwise it shows a waiting dialog and
        // sends operation type 8 with the flipped status: a stored 0 becomes 1 and anything else
        // becomes 0. deviceCommandFinished closes the dialog.
        if (ConnectionDetector.isNetworkUnavailable(operationView.getActivity())) {
            operationView.showToast(R.string.realplay_set_fail_network);
            return;
        }
        operationView.showWaitingDialog(null);
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        int status = dataHolder.getSoundLocalizationStatus() == 0 ? 1 : 0;
        currentPresenter.switchOperateStatus(8, status);
    }

    @OperationCheck
    @Override
    public void microscopeOperation(boolean clear, int x, int y) {
        if (!canOperate()) {
            return;
        }
        // clear selects mode 1 and otherwise 2; the mode is passed on with the coordinates.
        currentPresenter.configMicroscope(clear ? 1 : 2, x, y);
    }

    @Override
    public void startSmsDecrypt() {
        // Requests an SMS code for the selected item's device. On success it opens
        // DeviceVerifyCodeActivity for a result, with the device serial and the response attached.
        // On failure it picks a toast from the error code, falling back to a generic one that is
        // given the code. The data holder is captured now, so the serial comes from the item
        // selected when the request began.
        final PlayerItemDataHolder itemDataHolder = currentPresenter.getPlayerDataHolder();
        GetDeviceOpSmsCodeTask mGetVerifyCodeTask = new GetDeviceOpSmsCodeTask(operationView.getActivity(), new GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener() {
            @Override
            public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo data) {
                operationView.getActivity().startActivityForResult(new Intent(operationView.getActivity(), DeviceVerifyCodeActivity.class)
                                .putExtra("com.homeldlc.EXTRA_DEVICE_ID", itemDataHolder.getDeviceSerial())
                                .putExtra("smsinfo", data),
                        DeviceVerifyCodeActivity.GET_DEVICE_PASSWORD);
                operationView.getActivity().overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }

            @Override
            public void onGetDeviceOpSmsCodeFail(int error, String errMsg) {
                switch (error) {
                    case 101010:
                        Utils.showToast(operationView.getActivity(), R.string.obtain_verify_code_fail);
                        break;
                    case 101013:
                        Utils.showToast(operationView.getActivity(), R.string.login_user_name_error);
                        break;
                    case 101014:
                        Utils.showToast(operationView.getActivity(), R.string.password_error);
                        break;
                    default:
                        Utils.showErrorToast(operationView.getActivity(), R.string.register_get_verify_code_fail, error);
                        break;
                }
            }
        });
        mGetVerifyCodeTask.execute();
    }

    @OperationCheck
    @Override
    public void startStorageFormat() {
        if (!canOperate()) {
            return;
        }
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        final String deviceSerial = dataHolder.getDeviceSerial();
        // Opens the storage screen for the selected device through the router, passing its serial
        // and true.
        XRouter.getRouter().create(DeviceNavigator.class).toDeviceStorageActivity(deviceSerial, true);
    }

    @Override
    public void startUpdateFlow() {
        // Only one ticker runs: the previous one is disposed before a new subscription replaces
        // flowSubscriber.
        if (flowSubscriber != null) {
            flowSubscriber.dispose();
        }
        Observer<Boolean> subscriber = new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Stored so the next startUpdateFlow can cancel this ticker. The same disposable
                // also sits in the composite, so release ends it too.
                flowSubscriber = d;
            }

            @Override
            public void onNext(@NonNull Boolean isMobileNetwork) {
                // Each tick first checks whether any item is playing. If none is, the baseline is
                // reset to 0 and the view shows 0 for both figures, so the first playing tick
                // afterwards reports the whole total as its delta.
                boolean isPlaying = false;
                for (IP presenter : getAllPresenters()) {
                    if (presenter.getPlayerDataHolder().getPlayStatus() == PlayStatus.STATUS_PLAY) {
                        isPlaying = true;
                        break;
                    }
                }
                if (!isPlaying) {
                    getOperationDataHolder().setLastFlowCount(0);
                    getOperationView().updateFlow(0, 0);
                } else {
                    RealPlayerManager[] managers = getRealPlayerManagers();
                    long totalFlow = 0;
                    for (RealPlayerManager manager : managers) {
                        // the stream flow, bytes received so far (MediaPlayer.getStreamFlow)
                        totalFlow += manager.getStreamFlow();
                    }
                    // Delta since the previous tick, one second earlier. For example, a baseline
                    // of 3,000,000 and a total of 3,500,000 shows 500,000 against the total
                    // 3,500,000. A total below the baseline gives 0 rather than a negative number.
                    long currentFlow = totalFlow - getOperationDataHolder().getLastFlowCount();
                    if (currentFlow < 0) {
                        currentFlow = 0;
                    }
                    getOperationView().updateFlow(currentFlow, totalFlow);
                    getOperationDataHolder().setLastFlowCount(totalFlow);
                    // 流量提醒
                    if (isMobileNetwork && LocalInfo.getInstance().flowRemindEnabled) {
                        // 显示流量告警框
                        if (((float) totalFlow) / (1024 * 1024) > getOperationDataHolder().getLimitFlow()) {
                            // The condition above divides the byte total by 1024*1024 before
                            // comparing it with the limit. For example, 52,428,800 bytes gives
                            // 50.0, so with a limit of 40 the dialog shows on every tick, each
                            // time with a countdown one lower than the last.
                            getOperationView().showFlowWarnDialog(getOperationDataHolder().getFlowWarnCountDown());
                            getOperationDataHolder().setFlowWarnCountDown(getOperationDataHolder().getFlowWarnCountDown() - 1);
                        }
                        // 显示使用移动网络toast
                        if (!getOperationDataHolder().netTipShown()) {
                            // The mobile-data tip is shown once; after that the data holder's flag
                            // keeps it from repeating.
                            getOperationDataHolder().setNetTipFlag(true);
                            getOperationView().showToast(R.string.use_data_network_tip);
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        // Ticks at 0 s and then every second. The network check in map runs on the io scheduler
        // and onNext runs on the main thread, as subscribeAsync arranges.
        subscribeAsync(Observable.interval(0, 1, TimeUnit.SECONDS).map(new Function<Long, Boolean>() {
            @Override
            public Boolean apply(@NonNull Long aLong) {
                return ConnectionDetector.isMobileNetwork(getOperationView().getActivity());
            }
        }), subscriber);
    }

    @Override
    public void flowWarnStop() {
        // Stopping resets the flow baseline, puts the limit back to the configured flowLimit and
        // the countdown back to 10, then stops every item.
        getOperationDataHolder().setLastFlowCount(0);
        getOperationDataHolder().setLimitFlow(LocalInfo.getInstance().flowLimit);
        getOperationDataHolder().setFlowWarnCountDown(10);
        stopAllPlayItem();
    }

    @Override
    public void flowWarnContinue() {
        // Continuing raises the limit by one more flowLimit step; for example, with flowLimit 20 a
        // limit of 20 becomes 40, so the warning stays quiet until the total passes 40. The
        // countdown goes back to 10.
        getOperationDataHolder().setLimitFlow(getOperationDataHolder().getLimitFlow() + LocalInfo.getInstance().flowLimit);
        getOperationDataHolder().setFlowWarnCountDown(10);
    }

    @Override
    @OperationCheck
    public void performPlay() {
        // Acts as a toggle. An item that is neither playing nor starting is started as a user
        // request with no password; otherwise it is stopped through stopPlayAfterCaptureCover.
        PlayerItemDataHolder dataHolder = getCurrentPresenter().getPlayerDataHolder();
        if (dataHolder.getPlayStatus() != PlayStatus.STATUS_PLAY && dataHolder.getPlayStatus() != PlayStatus.STATUS_START) {
            getCurrentPresenter().startPlay(null, true);
        } else {
            getCurrentPresenter().stopPlayAfterCaptureCover();
        }
    }

    @OperationCheck
    @Override
    public void performSound() {
        PlayerItemDataHolder dataHolder = getCurrentPresenter().getPlayerDataHolder();
        // Inverts the selected item's sound state through changeSoundStatus, which applies the
        // canOperate guard.
        changeSoundStatus(!dataHolder.isOpenSound());
    }

    @OperationCheck
    @Override
    public void performPrivacy() {
        if (!canOperate()) {
            return;
        }
        if (ConnectionDetector.isNetworkUnavailable(operationView.getActivity())) {
            operationView.showToast(R.string.realplay_set_fail_network);
            return;
        }
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo info = dataHolder.getOperationInfo(OperationType.PRIVACY);
        // A new request is sent only when more than 10,000 ms have passed since the info's last
        // operation time; a press 4 s after the last one is ignored without feedback. The status
        // flips 0 to 1 and anything else to 0, and is sent as operation type 7, the type whose
        // failures deviceCommandFinished turns into toasts.
        if (System.currentTimeMillis() - info.getLastOperationTime() > 10 * 1000) {
            int status = dataHolder.getPrivacyStatus() == 0 ? 1 : 0;
            currentPresenter.switchOperateStatus(7, status);
        }
    }

    @OperationCheck
    @Override
    public void performCapture() {
        if (!canOperate()) {
            return;
        }
        currentPresenter.capturePicture();
    }

    @OperationCheck
    @Override
    public void performRecord() {
        if (!canOperate()) {
            return;
        }
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo recordInfo = dataHolder.getOperationInfo(OperationType.RECORD);
        // Toggles recording according to the record info's status, then refreshes the view with
        // that same info object. recordStatusChanged refreshes it again when the item reports.
        if (recordInfo.getOperationStatus() == OperationStatus.OPERATING) {
            currentPresenter.stopRecord();
        } else {
            currentPresenter.startRecord();
        }
        operationView.updateOperationStatus(recordInfo);
    }

    @OperationCheck
    @Override
    public void performTalk() {
        if (!canOperate()) {
            return;
        }
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo talkInfo = dataHolder.getOperationInfo(OperationType.TALK);
        // Stopping passes null rather than the list of managers.
        if (talkInfo.getOperationStatus() == OperationStatus.OPERATING) {
            currentPresenter.stopTalk(null);
        } else {
            // Before talk starts, a fish-eye item with correction -1 or 0 is switched to 2, and a
            // horizontal panoramic item at 8 is switched to 3. Both go through changeFecMode so
            // the view follows, and an info whose status is NOT_SUPPORT is skipped.
            OperationInfo fishEyeInfo = dataHolder.getOperationInfo(OperationType.FISH_EYE);
            OperationInfo panoramaInfo = dataHolder.getOperationInfo(OperationType.HORIZONTAL_PANORAMIC);
            // 如有模式是未开状态，需要打开标识已开
            if ((fishEyeInfo.getOperationStatus() != OperationStatus.NOT_SUPPORT && (fishEyeInfo.getFecCorrect() == -1 || fishEyeInfo.getFecCorrect() == 0))) {
                changeFecMode(fishEyeInfo.getFecPlace(), 2);
            }
            if ((panoramaInfo.getOperationStatus() != OperationStatus.NOT_SUPPORT && panoramaInfo.getFecCorrect() == 8)) {
                changeFecMode(panoramaInfo.getFecPlace(), 3);
            }
            currentPresenter.startTalk(getRealPlayerManagers());
        }
        operationView.updateOperationStatus(talkInfo);
    }

    @OperationCheck
    @Override
    public void performMessage() {
        if (!canOperate()) {
            return;
        }
    }

    @OperationCheck
    @Override
    public void performPassenger() {
        if (!canOperate()) {
            return;
        }
    }

    @OperationCheck
    @Override
    public void performAlarm() {
        if (!canOperate()) {
            return;
        }
        // setAlarmFinished closes the waiting dialog opened here. The switch goes opposite to the
        // alarm info's current status.
        operationView.showWaitingDialog(null);
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        OperationInfo alarmInfo = dataHolder.getOperationInfo(OperationType.ALARM);
        if (alarmInfo.getOperationStatus() == OperationStatus.OPERATING) {
            currentPresenter.setAlarmStatus(false);
        } else {
            currentPresenter.setAlarmStatus(true);
        }
        operationView.updateOperationStatus(alarmInfo);
    }

    @OperationCheck
    @Override
    public void performPtz() {
        if (!canOperate()) {
            return;
        }
        PlayerItemDataHolder dataHolder = getCurrentPresenter().getPlayerDataHolder();
        OperationInfo pInfo = dataHolder.getOperationInfo(OperationType.PTZ);
        // Turning PTZ on only marks the info as operating and refreshes the view. Turning it off
        // goes through stopOperation, so the item presenter handles the stop.
        if (pInfo.getOperationStatus() == OperationStatus.OPERATING) {
            stopOperation(OperationType.PTZ);
        } else {
            pInfo.setOperationStatus(OperationStatus.OPERATING);
            getOperationView().updateOperationStatus(pInfo);
        }
    }

    @OperationCheck
    @Override
    public void performMicroscope() {
        if (!canOperate()) {
            return;
        }
        PlayerItemDataHolder dataHolder = getCurrentPresenter().getPlayerDataHolder();
        OperationInfo info = dataHolder.getOperationInfo(OperationType.MICROSCOPE);
        // Only marks the mode as operating for the view, and nothing is sent to the device here.
        // playStatusChanged is one place that stops it, on stop or failure.
        info.setOperationStatus(OperationStatus.OPERATING);
        getOperationView().updateOperationStatus(info);
    }

    @OperationCheck
    @Override
    public void performMusic() {
        if (!canOperate()) {
            return;
        }
        PlayerItemDataHolder dataHolder = getCurrentPresenter().getPlayerDataHolder();
        OperationInfo info = dataHolder.getOperationInfo(OperationType.MUSIC);
        // Marks music as operating and refreshes the view; no device call is made here.
        info.setOperationStatus(OperationStatus.OPERATING);
        getOperationView().updateOperationStatus(info);
    }

    /**
     * ************************* back call
     */

    @Override
    public void playStatusChanged(IP itemPresenter, PlayStatus playStatus) {
        // Called by item presenters. Any item may report, whether it is selected or not.
        if (!isValid() || itemPresenter == null) {
            return;
        }
        if (playStatus == PlayStatus.STATUS_FAIL) {
            // A failure makes the reporting item update its battery operation with null and false.
            itemPresenter.updateBatteryOperation(null, false);
        }
        if (itemPresenter == currentPresenter) {
            operationView.updatePlayStatus(playStatus);
            // The full operation list is refreshed only for these four states; other states such
            // as STATUS_START update the play status alone.
            if (playStatus == PlayStatus.STATUS_PLAY || playStatus == PlayStatus.STATUS_STOP || playStatus == PlayStatus.STATUS_PAUSE || playStatus == PlayStatus.STATUS_FAIL) {
                operationView.updateOperationStatus(currentPresenter.getPlayerDataHolder().getOperationInfoList());
            }
        }
        // On stop or failure, PTZ, record, microscope and enlarge are each stopped if still marked
        // operating. This holds for the reporting item whether or not it is selected, so no mode
        // stays marked active on a stopped stream.
        if (playStatus == PlayStatus.STATUS_STOP || playStatus == PlayStatus.STATUS_FAIL) {
            PlayerItemDataHolder dataHolder = itemPresenter.getPlayerDataHolder();
            if (dataHolder.getOperationInfo(OperationType.PTZ).getOperationStatus() == OperationStatus.OPERATING) {
                itemPresenter.stopOperation(OperationType.PTZ);
            }
            if (dataHolder.getOperationInfo(OperationType.RECORD).getOperationStatus() == OperationStatus.OPERATING) {
                itemPresenter.stopOperation(OperationType.RECORD);
            }
            if (dataHolder.getOperationInfo(OperationType.MICROSCOPE).getOperationStatus() == OperationStatus.OPERATING) {
                itemPresenter.stopOperation(OperationType.MICROSCOPE);
            }
            if (dataHolder.getOperationInfo(OperationType.ENLARGE).getOperationStatus() == OperationStatus.OPERATING) {
                itemPresenter.stopOperation(OperationType.ENLARGE);
            }
        }
        // When play begins, the correction is reapplied. Fish-eye is checked first, then
        // horizontal panoramic, both using the last saved modes; vertical panoramic uses the fixed
        // pair 1 and 9. For vertical panoramic the view is refreshed from the horizontal panoramic
        // info.
        if (playStatus == PlayStatus.STATUS_PLAY) {
            PlayerItemDataHolder dataHolder = itemPresenter.getPlayerDataHolder();
            if (dataHolder.supportFishEyeMode()) {
                itemPresenter.setFecMode(dataHolder.getLastFecPlaceMode(), dataHolder.getLastFecCorrectMode());
                if (getCurrentPresenter() == itemPresenter) {
                    operationView.updateOperationStatus(dataHolder.getOperationInfo(OperationType.FISH_EYE));
                }
            } else if (dataHolder.supportHorizontalPanoramic()) {
                itemPresenter.setFecMode(dataHolder.getLastFecPlaceMode(), dataHolder.getLastFecCorrectMode());
                if (getCurrentPresenter() == itemPresenter) {
                    operationView.updateOperationStatus(dataHolder.getOperationInfo(OperationType.HORIZONTAL_PANORAMIC));
                }
            } else if (dataHolder.supportVerticalPanoramic()) {
                itemPresenter.setFecMode(1, 9);
                if (getCurrentPresenter() == itemPresenter) {
                    operationView.updateOperationStatus(dataHolder.getOperationInfo(OperationType.HORIZONTAL_PANORAMIC));
                }
            }
        }
    }

    @OperationCheck
    @Override
    public void operationStatusChanged(IP presenter, OperationType type) {
        // Reports from unselected items are dropped, because the view mirrors only the selected
        // item.
        if (currentPresenter == presenter) {
            OperationInfo info = currentPresenter.getPlayerDataHolder().getOperationInfo(type);
            getOperationView().updateOperationStatus(info);
        }
    }

    @OperationCheck
    @Override
    public void playDeviceEncrypt(IP itemPresenter, boolean needDecrypt, boolean errorFlag) {
        // The password dialog appears only when play was started by the user, with the device
        // serial passed as the verifyCode argument. The operation list is refreshed either way.
        if (itemPresenter == currentPresenter) {
            if (itemPresenter.getPlayerDataHolder().isPlayActiveByUser()) {
                boolean isSupportRandCode = currentPresenter.getPlayerDataHolder().supportRemoteAuthRandCode();
                String verifyCode = currentPresenter.getPlayerDataHolder().getDeviceSerial();
                operationView.showDecryptDialog(needDecrypt, errorFlag, verifyCode, isSupportRandCode);
            }
            operationView.updateOperationStatus(currentPresenter.getPlayerDataHolder().getOperationInfoList());
        }
    }

    @OperationCheck
    @Override
    public void talkStatusChanged(IP itemPresenter, OperationStatus operationStatus, int error) {
        if (!isValid() || itemPresenter != currentPresenter) {
            return;
        }
        // Failure codes are grouped by the string each one shows, and unlisted codes get the
        // generic talk failure string. The messages built with Utils.getErrorTip are also given
        // the code.
        if (operationStatus == OperationStatus.FAIL) {
            switch (error) {
                case 360001:
                case 360002:
                case 361001:
                case 361002:
                case 460001:
                case 460002:
                    operationView.showToast(Utils.getErrorTip(operationView.getActivity(), R.string.realplay_play_talkback_request_timeout, error, true));
                    break;
                case 360013:
                case 361013:
                case 380127:
                case 460013:
                    operationView.showToast(R.string.realplay_play_talkback_fail_privacy);
                    break;
                case 361010:
                case 380077:
                case 460010:
                    operationView.showToast(R.string.realplay_play_talkback_fail_ison);
                    break;
                case 361012:
                case 460012:
                    operationView.showToast(R.string.realplay_fail_device_not_exist);
                    break;
                case 380355:
                case 380356:
                case 380357:
                    operationView.showToast(Utils.getErrorTip(operationView.getActivity(), R.string.realplay_play_talkback_network_exception, error, true));
                    break;
                default:
                    operationView.showToast(Utils.getErrorTip(operationView.getActivity(), R.string.realplay_play_talkback_fail, error, true));
                    break;
            }
        }
        // The TALK info is refreshed after every report from the selected item, success or
        // failure.
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        operationView.updateOperationStatus(dataHolder.getOperationInfo(OperationType.TALK));
    }

    @OperationCheck
    @Override
    public void recordStatusChanged(final IP itemPresenter, OperationStatus status, int errorCode) {
        if (!isValid() || itemPresenter != currentPresenter) {
            return;
        }
        // The view is refreshed before any toast or thumbnail work.
        OperationInfo info = currentPresenter.getPlayerDataHolder().getOperationInfo(OperationType.RECORD);
        operationView.updateOperationStatus(info);
        if (status == OperationStatus.FAIL) {
            operationView.showToast(Utils.getErrorTip(operationView.getActivity(), R.string.remoteplayback_record_fail, errorCode));
        } else if (status == OperationStatus.STOPPED) {
            // When recording stops with a path, Glide loads a thumbnail from the file on the io
            // scheduler, where its blocking get is allowed. The thumbnail is shown on the main
            // thread only if the same item is still selected when it arrives. Load errors are
            // printed and then dropped by the empty onError.
            String filepath = itemPresenter.getPlayerDataHolder().getOperationInfo(OperationType.RECORD).getRecordPath();
            if (!TextUtils.isEmpty(filepath)) {
                Observer<Bitmap> subscriber = new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Bitmap bitmap) {
                        if (bitmap != null && currentPresenter == itemPresenter) {
                            operationView.showCaptureContentView(false, bitmap);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                };
                subscribeAsync(Observable.defer(new Callable<Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call() {
                        File file = new File(filepath);
                        try {
                            Bitmap bmp = Glide.with(operationView.getActivity()).asBitmap().load(file).submit().get();
                            return Observable.just(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                }), subscriber);
            }
        }
    }

    @OperationCheck
    @Override
    public void onCaptureFinished(final IP itemPresenter, boolean successful, int errorCode) {
        if (!isValid() || itemPresenter != currentPresenter) {
            return;
        }
        if (successful) {
            // A successful capture plays the shutter sound, then loads the saved picture the same
            // way as a record thumbnail, passing true to showCaptureContentView instead of false.
            // A failed capture shows nothing here.
            AudioPlayUtil.getInstance(LocalInfo.getInstance().context).playSound(AudioPlayUtil.SOUND_SHUTTER);
            String filepath = itemPresenter.getPlayerDataHolder().getOperationInfo(OperationType.CAPTURE).getCapturePath();
            if (!TextUtils.isEmpty(filepath)) {
                Observer<Bitmap> subscriber = new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Bitmap bitmap) {
                        if (bitmap != null && currentPresenter == itemPresenter) {
                            operationView.showCaptureContentView(true, bitmap);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                };
                subscribeAsync(Observable.defer(new Callable<Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call() {
                        File file = new File(filepath);
                        try {
                            Bitmap bmp = Glide.with(operationView.getActivity()).asBitmap().load(file).submit().get();
                            return Observable.just(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                }), subscriber);
            }
        }
    }

    @OperationCheck
    @Override
    public void onSetVideoLevelStart(IP presenter) {
        // Shows a labelled waiting dialog only for the selected item.
        if (presenter == currentPresenter && currentPresenter != null) {
            operationView.showWaitingDialog(getOperationView().getActivity().getString(R.string.setting_video_level));
        }
    }

    @OperationCheck
    @Override
    public void onSetVideoLevelFinished(IP presenter, boolean success, int errorCode) {
        if (!isValid()) {
            return;
        }
        // The dialog is closed for any item's report, before the selection check, so it isn't left
        // open if the selection changed in the meantime.
        operationView.dismissWaitingDialog();
        if (presenter == currentPresenter && currentPresenter != null) {
            // 提示失败信息
            if (!success) {
                operationView.showToast(Utils.getErrorTip(operationView.getActivity(), R.string.realplay_set_vediomode_fail, errorCode));
            } else {
                operationView.updateOperationStatus(currentPresenter.getPlayerDataHolder().getOperationInfo(OperationType.VIDEO_LEVEL));
            }
        }
    }

    @OperationCheck
    @Override
    public void deviceCommandFinished(IP presenter, int operaType, boolean success, int error) {
        // Closes any waiting dialog, such as the one changeSoundLocalization opens. Only failures
        // of operation type 7 produce toasts: 330011, 380451, 380459 and 380463 stay silent,
        // listed codes map to specific strings, and the rest fall to a generic one.
        if (!isValid() || currentPresenter != presenter) {
            return;
        }
        operationView.dismissWaitingDialog();
        if (!success) {
            if (operaType == 7) {
                switch (error) {
                    case 330011:
                    case 380451:
                    case 380459:
                    case 380463:
                        break;
                    case 380450:
                        operationView.showToast(R.string.camera_lens_too_busy);
                        break;
                    case 380452:
                        operationView.showToast(R.string.ptz_control_timeout_cruise_track_failed);
                        break;
                    case 380453:
                        operationView.showToast(R.string.ptz_preset_invalid_position_failed);
                        break;
                    case 380454:
                        operationView.showToast(R.string.ptz_preset_current_position_failed);
                        break;
                    case 380455:
                        operationView.showToast(R.string.ptz_preset_sound_localization_failed);
                        break;
                    case 380456:
                        operationView.showToast(R.string.ptz_is_preseting);
                        break;
                    case 380457:
                    case 380458:
                    case 380462:
                        operationView.showToast(R.string.ptz_operation_too_frequently);
                        break;
                    case 380460:
                        operationView.showToast(R.string.ptz_preset_exceed_maxnum_failed);
                        break;
                    case 380461:
                        operationView.showToast(R.string.ptz_privacying_failed);
                        break;
                    case 380464:
                        operationView.showToast(R.string.ptz_mirroring_failed);
                        break;
                    default:
                        operationView.showToast(R.string.operational_fail);
                }
            } else if (operaType == 8) {
                currentPresenter.getPlayerDataHolder();
            }
        } else if (operaType == 8) {
            currentPresenter.getPlayerDataHolder();
        }
    }

    @OperationCheck
    @Override
    public void onPtzFailed(IP presenter, int command, int errorCode) {
        if (!isValid() || presenter != currentPresenter) {
            return;
        }
        // Uses the same error table as deviceCommandFinished, plus four codes that send 0 to 3 to
        // updatePtzEndView. The default label sits mid-switch but still runs only when no case
        // matches, so those four codes reach their own cases. Inside default, only command 9 shows
        // a message.
        switch (errorCode) {
            case 330011:
            case 380451:
            case 380459:
            case 380463:
                break;
            case 380450:
                operationView.showToast(R.string.camera_lens_too_busy);
                break;
            case 380452:
                operationView.showToast(R.string.ptz_control_timeout_cruise_track_failed);
                break;
            case 380453:
                operationView.showToast(R.string.ptz_preset_invalid_position_failed);
                break;
            case 380454:
                operationView.showToast(R.string.ptz_preset_current_position_failed);
                break;
            case 380455:
                operationView.showToast(R.string.ptz_preset_sound_localization_failed);
                break;
            case 380456:
                operationView.showToast(R.string.ptz_is_preseting);
                break;
            case 380457:
            case 380458:
            case 380462:
                operationView.showToast(R.string.ptz_operation_too_frequently);
                break;
            case 380460:
                operationView.showToast(R.string.ptz_preset_exceed_maxnum_failed);
                break;
            case 380461:
                operationView.showToast(R.string.ptz_privacying_failed);
                break;
            case 380464:
                operationView.showToast(R.string.ptz_mirroring_failed);
                break;
            default:
                switch (command) {
                    case 9:
                        operationView.showToast(R.string.quickly_locate_set_fail);
                        break;
                }
                break;
            case 380515:
                operationView.updatePtzEndView(0);
                break;
            case 380516:
                operationView.updatePtzEndView(1);
                break;
            case 380517:
                operationView.updatePtzEndView(2);
                break;
            case 380518:
                operationView.updatePtzEndView(3);
                break;
        }
    }

    @OperationCheck
    @Override
    public void setMicroscopeFinished(IP presenter, boolean success, int command) {
        if (!canOperate() || presenter == currentPresenter) {

        }
    }

    @OperationCheck
    @Override
    public void setAlarmFinished(IP presenter, boolean success, String errorString) {
        // Closes the dialog opened by performAlarm. A failure shows the given error string if
        // there is one, and only success refreshes the alarm info.
        if (!canOperate() || presenter != currentPresenter) {
            return;
        }
        getOperationView().dismissWaitingDialog();
        if (!success && errorString != null) {
            getOperationView().showToast(errorString);
        }
        if (success) {
            OperationInfo info = getCurrentPresenter().getPlayerDataHolder().getOperationInfo(OperationType.ALARM);
            getOperationView().updateOperationStatus(info);
        }
    }

    @OperationCheck
    @Override
    public void storageNeedFormat(IP presenter) {
        if (!canOperate() || presenter != currentPresenter) {
            return;
        }
        // Asks the view for the format dialog, passing the selected item's disk type flag and
        // serial.
        PlayerItemDataHolder dataHolder = currentPresenter.getPlayerDataHolder();
        getOperationView().showStorageFormatDialog(dataHolder.isHardDisk(), dataHolder.getDeviceSerial());
    }

    @OperationCheck
    @Override
    public void onInfraredCovered(IP presenter) {
        if (!canOperate() || presenter == currentPresenter) {

        }
    }

    @Override
    @OperationCheck
    public void onShareCheckPermissionFail(IP presenter) {
        if (!canOperate() || presenter == currentPresenter) {

        }
    }

    /**
     * Empty by default; subclasses may override it to react when an item asks to be selected.
     */
    @Override
    public void itemRequestForSelected(IP itemPresenter) {

    }

    /**
     * Factory for a slot's presenter. It must not return null, because addPlayItem reads its data
     * holder right away. deviceSerial may be null and channelNo -1 when the slot has no camera
     * info.
     */
    protected abstract IP initItemPlayerPresenter(int index, String deviceSerial, int channelNo);
}
