/*
 * Binds one nullable AboutDeviceInfo object to the text and visibility of the views in the
 * activity_about_device_info layout. Changes are tracked in a bitmask, mDirtyFlags.
 * setAboutDeviceInfo and the object's field-change callbacks set bits, then request a rebind.
 * executeBindings later takes a snapshot of the mask, clears it, calls only the getters whose bits
 * are set, and writes those results into the views. Instances come from the static inflate and
 * bind factories; the constructor finds all 19 views and then calls invalidateAll so that the
 * first pass writes every bound view.
 */
package com.oblatix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.BR;
import com.oblatix.R;
import com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo;
import com.videogo.widget.TitleBar;

public class ActivityAboutDeviceInfoBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by their android id instead of a binding tag, mapped to their slots 15 to 18 in
     * the bindings array; none of these four views is written by executeBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 15);
        sViewsWithIds.put(R.id.line1, 16);
        sViewsWithIds.put(R.id.line4, 17);
        sViewsWithIds.put(R.id.line7, 18);
    }
    @NonNull
    public final TextView deviceIpAddress;
    @NonNull
    public final TextView deviceMacAddress;
    @NonNull
    public final TextView deviceModel;
    @NonNull
    public final TextView deviceOldTradeName;
    @NonNull
    public final TextView deviceSerialNo;
    @NonNull
    public final TextView deviceTradeName;
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final View line3;
    @NonNull
    public final View line4;
    @NonNull
    public final View line5;
    @NonNull
    public final View line6;
    @NonNull
    public final View line7;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView13;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    public final TitleBar titleBar;
    /**
     * May stay null; executeBindings then skips every getter and writes default values, which are
     * null text and GONE.
     */
    @Nullable
    private AboutDeviceInfo mAboutDeviceInfo;
    /**
     * Bit layout: 0x1 is the whole object; 0x2 through 0x400 are its single properties in the
     * order onChangeAboutDeviceInfo tests them; 0x800 is a full invalidate. Reads and writes
     * happen under the lock on this. The starting value of all ones lasts only until the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityAboutDeviceInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, index 0, which setAboutDeviceInfo registers and
        // onFieldChange dispatches on.
        super(bindingComponent, root, 1);
        // Fills an array of 19 slots, 0 to 18, from the root view; the index used for each field
        // below must match that view's slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.deviceIpAddress = (TextView) bindings[14];
        // Clears the binding tag once the view has been resolved; views resolved through
        // sViewsWithIds (line1, line4, line7, titleBar) skip this step.
        this.deviceIpAddress.setTag(null);
        this.deviceMacAddress = (TextView) bindings[11];
        this.deviceMacAddress.setTag(null);
        this.deviceModel = (TextView) bindings[7];
        this.deviceModel.setTag(null);
        this.deviceOldTradeName = (TextView) bindings[5];
        this.deviceOldTradeName.setTag(null);
        this.deviceSerialNo = (TextView) bindings[8];
        this.deviceSerialNo.setTag(null);
        this.deviceTradeName = (TextView) bindings[2];
        this.deviceTradeName.setTag(null);
        this.line1 = (View) bindings[16];
        this.line2 = (View) bindings[3];
        this.line2.setTag(null);
        this.line3 = (View) bindings[6];
        this.line3.setTag(null);
        this.line4 = (View) bindings[17];
        this.line5 = (View) bindings[9];
        this.line5.setTag(null);
        this.line6 = (View) bindings[12];
        this.line6.setTag(null);
        this.line7 = (View) bindings[18];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView13 = (TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.titleBar = (TitleBar) bindings[15];
        // Marks the root view with this binding so the binding can be found from the view again.
        setRootTag(root);
        // Forces the first executeBindings to fill every bound view, because no object has been
        // set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x800 is part of every mask in executeBindings, so this
                // one bit makes the next pass recompute and write every view.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a set or invalidate until executeBindings clears the mask, which happens
            // at the start of that pass, not at its end.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.aboutDeviceInfo is known. Any other id returns false and leaves the binding
        // unchanged.
        boolean variableSet = true;
        if (BR.aboutDeviceInfo == variableId) {
            setAboutDeviceInfo((AboutDeviceInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAboutDeviceInfo(@Nullable AboutDeviceInfo AboutDeviceInfo) {
        // Moves observation in slot 0 from the previous object to the new one; passing null only
        // stops the observation. Later property changes on the object arrive through onFieldChange
        // with localFieldId 0.
        updateRegistration(0, AboutDeviceInfo);
        this.mAboutDeviceInfo = AboutDeviceInfo;
        synchronized(this) {
            // Bit 0x1 appears in every mask, so replacing the object refreshes all text and
            // visibility.
            mDirtyFlags |= 0x1L;
        }
        // BR.aboutDeviceInfo is the variable id also accepted by setVariable.
        notifyPropertyChanged(BR.aboutDeviceInfo);
        super.requestRebind();
    }
    @Nullable
    public AboutDeviceInfo getAboutDeviceInfo() {
        return mAboutDeviceInfo;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; any other slot returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeAboutDeviceInfo((AboutDeviceInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a property id to its own dirty bit and returns true so that a rebind is scheduled. For
     * example, BR.deviceIp sets 0x400, which later refreshes only the IP text.
     */
    private boolean onChangeAboutDeviceInfo(AboutDeviceInfo AboutDeviceInfo, int fieldId) {
        // BR._all means the whole object changed, so it takes bit 0x1, the same bit that
        // setAboutDeviceInfo uses.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.isShowDeviceTradeName) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.deviceTradeName) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.showDeviceOldTradeName) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.deviceOldTradeName) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.fullModel) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.deviceId) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.isShowDeviceMac) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.deviceMacAddress) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.showDeviceIp) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.deviceIp) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // Property ids with no binding in this layout return false, leaving the mask unchanged.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the clear happen together under the lock. A change that arrives while
        // views are being written therefore sets fresh bits and triggers another pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int boolean1VisibleInvisibleGone = 0;
        boolean showDeviceOldTradeName = false;
        boolean showDeviceIp = false;
        java.lang.String aboutDeviceInfoDeviceTradeName = null;
        java.lang.String aboutDeviceInfoFullModel = null;
        java.lang.String aboutDeviceInfoDeviceOldTradeName = null;
        boolean isShowDeviceTradeName = false;
        int aboutDeviceInfoIsShowDeviceMacViewVISIBLEViewGONE = 0;
        java.lang.String aboutDeviceInfoDeviceMacAddress = null;
        java.lang.String aboutDeviceInfoDeviceId = null;
        java.lang.String aboutDeviceInfoDeviceIp = null;
        int aboutDeviceInfoShowDeviceOldTradeNameViewVISIBLEViewGONE = 0;
        boolean IsShowDeviceMac = false;
        // Read once into a local, so the whole pass works on one object even if setAboutDeviceInfo
        // runs at the same time.
        AboutDeviceInfo aboutDeviceInfo = mAboutDeviceInfo;
        int aboutDeviceInfoDeviceTradeNameAndroidDatabindingViewGoneViewVISIBLEAndroidDatabindingViewGoneViewInvisible = 0;

        // 0xfff covers bits 0x1 to 0x800; with none of them set, every read is skipped.
        if ((dirtyFlags & 0xfffL) != 0) {
            // 0xa01 is 0x800, 0x200 (showDeviceIp) and 0x1. A change to deviceIp alone (0x400)
            // fails this test, so the visibility of the IP row is neither read nor written again.
            if ((dirtyFlags & 0xa01L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.showDeviceIp
                        showDeviceIp = aboutDeviceInfo.isShowDeviceIp();
                    }
                if((dirtyFlags & 0xa01L) != 0) {
                    if(showDeviceIp) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read showDeviceIp ? View.VISIBLE : View.GONE
                    boolean1VisibleInvisibleGone = ((showDeviceIp) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x809L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.showDeviceOldTradeName
                        showDeviceOldTradeName = aboutDeviceInfo.isShowDeviceOldTradeName();
                    }
                if((dirtyFlags & 0x809L) != 0) {
                    if(showDeviceOldTradeName) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read showDeviceOldTradeName ? View.VISIBLE : View.GONE
                    aboutDeviceInfoShowDeviceOldTradeNameViewVISIBLEViewGONE = ((showDeviceOldTradeName) ? (View.VISIBLE) : (View.GONE));
            }
            // 0x821 is full invalidate, whole object, or fullModel (0x20). Every value-only
            // property has a mask of the same shape: 0x800, 0x1 and its own bit.
            if ((dirtyFlags & 0x821L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.fullModel
                        aboutDeviceInfoFullModel = aboutDeviceInfo.getFullModel();
                    }
            }
            if ((dirtyFlags & 0xc01L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.deviceIp
                        aboutDeviceInfoDeviceIp = aboutDeviceInfo.getDeviceIp();
                    }
            }
            // 0x881 combines 0x80, the isShowDeviceMac flag, with the two global bits. The MAC
            // text itself is driven separately by 0x901.
            if ((dirtyFlags & 0x881L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.isShowDeviceMac
                        IsShowDeviceMac = aboutDeviceInfo.getIsShowDeviceMac();
                    }
                if((dirtyFlags & 0x881L) != 0) {
                    if(IsShowDeviceMac) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read aboutDeviceInfo.isShowDeviceMac ? View.VISIBLE : View.GONE
                    aboutDeviceInfoIsShowDeviceMacViewVISIBLEViewGONE = ((IsShowDeviceMac) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x841L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.deviceId
                        aboutDeviceInfoDeviceId = aboutDeviceInfo.getDeviceId();
                    }
            }
            if ((dirtyFlags & 0x811L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.deviceOldTradeName
                        aboutDeviceInfoDeviceOldTradeName = aboutDeviceInfo.getDeviceOldTradeName();
                    }
            }
            if ((dirtyFlags & 0x805L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.deviceTradeName
                        aboutDeviceInfoDeviceTradeName = aboutDeviceInfo.getDeviceTradeName();
                    }
            }
            // 0x803 combines 0x2 (isShowDeviceTradeName) with the global bits. A change to
            // deviceTradeName (0x4) alone only refreshes the text through 0x805.
            if ((dirtyFlags & 0x803L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.isShowDeviceTradeName
                        isShowDeviceTradeName = aboutDeviceInfo.getIsShowDeviceTradeName();
                    }
                if((dirtyFlags & 0x803L) != 0) {
                    if(isShowDeviceTradeName) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read isShowDeviceTradeName ? View.VISIBLE : View.GONE
                    aboutDeviceInfoDeviceTradeNameAndroidDatabindingViewGoneViewVISIBLEAndroidDatabindingViewGoneViewInvisible = ((isShowDeviceTradeName) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x901L) != 0) {
                    if (aboutDeviceInfo != null) {
                        // read aboutDeviceInfo.deviceMacAddress
                        aboutDeviceInfoDeviceMacAddress = aboutDeviceInfo.getDeviceMacAddress();
                    }
            }
        }
        // The write phase tests the same masks as the read phase. A view is written only when its
        // value was computed in this pass, so a local left at its default is never pushed by
        // mistake.
        if ((dirtyFlags & 0xc01L) != 0) {

            // The binding adapter receives the string as is, including null when the object is
            // absent.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceIpAddress, aboutDeviceInfoDeviceIp);
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            // One visibility value is shared by three views, so the IP text, line6 and
            // mboundView13 always show or hide together.
            this.deviceIpAddress.setVisibility(boolean1VisibleInvisibleGone);
            this.line6.setVisibility(boolean1VisibleInvisibleGone);
            this.mboundView13.setVisibility(boolean1VisibleInvisibleGone);
        }
        if ((dirtyFlags & 0x901L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceMacAddress, aboutDeviceInfoDeviceMacAddress);
        }
        if ((dirtyFlags & 0x881L) != 0) {

            // The MAC row follows the same pattern: deviceMacAddress, line5 and mboundView10 share
            // a single value.
            this.deviceMacAddress.setVisibility(aboutDeviceInfoIsShowDeviceMacViewVISIBLEViewGONE);
            this.line5.setVisibility(aboutDeviceInfoIsShowDeviceMacViewVISIBLEViewGONE);
            this.mboundView10.setVisibility(aboutDeviceInfoIsShowDeviceMacViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x821L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceModel, aboutDeviceInfoFullModel);
        }
        if ((dirtyFlags & 0x811L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceOldTradeName, aboutDeviceInfoDeviceOldTradeName);
        }
        if ((dirtyFlags & 0x809L) != 0) {

            // The old trade name row (deviceOldTradeName, line3 and mboundView4) is shown only
            // while showDeviceOldTradeName is true.
            this.deviceOldTradeName.setVisibility(aboutDeviceInfoShowDeviceOldTradeNameViewVISIBLEViewGONE);
            this.line3.setVisibility(aboutDeviceInfoShowDeviceOldTradeNameViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(aboutDeviceInfoShowDeviceOldTradeNameViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x841L) != 0) {

            // The deviceSerialNo view displays the value of getDeviceId; no other view uses that
            // property.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceSerialNo, aboutDeviceInfoDeviceId);
        }
        if ((dirtyFlags & 0x805L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceTradeName, aboutDeviceInfoDeviceTradeName);
        }
        if ((dirtyFlags & 0x803L) != 0) {

            // deviceTradeName, line2 and mboundView1 take the VISIBLE or GONE value computed from
            // isShowDeviceTradeName.
            this.deviceTradeName.setVisibility(aboutDeviceInfoDeviceTradeNameAndroidDatabindingViewGoneViewVISIBLEAndroidDatabindingViewGoneViewInvisible);
            this.line2.setVisibility(aboutDeviceInfoDeviceTradeNameAndroidDatabindingViewGoneViewVISIBLEAndroidDatabindingViewGoneViewInvisible);
            this.mboundView1.setVisibility(aboutDeviceInfoDeviceTradeNameAndroidDatabindingViewGoneViewVISIBLEAndroidDatabindingViewGoneViewInvisible);
        }

    }

    @NonNull
    public static ActivityAboutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAboutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding from it; the root and
        // attachToRoot arguments behave as they do in LayoutInflater.
        return (ActivityAboutDeviceInfoBinding) DataBindingUtil.inflate(inflater, R.layout.activity_about_device_info, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAboutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAboutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then hands the view to bind, which checks its
        // tag.
        return bind(inflater.inflate(R.layout.activity_about_device_info, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityAboutDeviceInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAboutDeviceInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binding only proceeds when the root carries the exact layout tag string; any other view,
        // or a view with no tag, throws a RuntimeException before a binding is created.
        if (!"layout/activity_about_device_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAboutDeviceInfoBinding(bindingComponent, view);
    }
}
