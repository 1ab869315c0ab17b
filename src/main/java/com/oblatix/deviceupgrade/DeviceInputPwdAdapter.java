/*
 * Builds one list row per DeviceInfoEx, each with a logo, the device name and a masked password
 * field, and stores what the user types back into the item's inputPwd. getView loads the logo
 * through the shared Glide builder and shows the icon only after it arrives. A touch on a field
 * records its position in mIndex, and a later getView for that position attaches a watcher that
 * copies typed text into the item while mKeyboardStatus is true. Typing is therefore saved only
 * after the touched row has been rebuilt.
 */
package com.oblatix.deviceupgrade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;

import java.util.List;

/**
 * 输入密码adapter。
 */
public class DeviceInputPwdAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so typed passwords land in the caller's own DeviceInfoEx
     * objects.
     */
    private List<DeviceInfoEx> mInputPwdDeviceList = null;
    private final Context mContext;
    /**
     * Built once in the constructor and reused for every row's logo request.
     */
    private RequestBuilder<Drawable> mRequestBuilder;
    /**
     * 键盘状态。
     */
    private boolean mKeyboardStatus = false;
    /**
     * 获取最后个获取焦点的输入框索引。
     */
    private int mIndex = -1;

    public DeviceInputPwdAdapter(Context context) {
        this.mContext = context;
        mRequestBuilder = Glide.with(mContext).asDrawable();
    }

    public void setList(List<DeviceInfoEx> deviceList) {
        mInputPwdDeviceList = deviceList;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (null != mInputPwdDeviceList) {
            ret = mInputPwdDeviceList.size();
        }
        return ret;
    }

    @Override
    public DeviceInfoEx getItem(int position) {
        DeviceInfoEx ret = null;
        // Out-of-range positions such as -1 or size() yield null instead of throwing, so callers
        // must handle a null item.
        if (null != mInputPwdDeviceList && position >= 0 && position < mInputPwdDeviceList.size()) {
            ret = mInputPwdDeviceList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // convertView is ignored and a new row is inflated on every call, so listeners from
        // earlier calls never pile up on a recycled EditText.
        convertView= LayoutInflater.from(mContext).inflate(R.layout.device_input_pwd_item,parent,false);
        holder.itemIv = (ImageView) convertView.findViewById(R.id.item_icon);
        holder.nameTv = (TextView) convertView.findViewById(R.id.device_name_tv);
        holder.inputPwdEt = (EditText) convertView.findViewById(R.id.new_password_et);

        holder.inputPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Input is capped at 16 characters, and longer pasted text is truncated to that length.
        holder.inputPwdEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        convertView.setTag(holder);
        // The icon starts hidden and any earlier Glide request on it is cleared; with an empty URL
        // or a failed load it stays invisible but still takes up space.
        holder.itemIv.setVisibility(View.INVISIBLE);
        holder.itemIv.setImageDrawable(null);
        Glide.with(mContext).clear(holder.itemIv);
        DeviceInfoEx deviceInfo = getItem(position);
        holder.inputPwdEt.setTag(position);
        if (null != deviceInfo) {
            holder.nameTv.setText(deviceInfo.getName());
            // 获取设备logo url
            String url = deviceInfo.getLogoUrl();

            if (!TextUtils.isEmpty(url)) {
                mRequestBuilder.load(url).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false afterwards lets Glide set the drawable itself; this
                        // callback only makes the view visible.
                        if (null != target && target instanceof ImageViewTarget) {
                            ImageView imageView = (ImageView) ((ImageViewTarget) target).getView();
                            imageView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                }).into(holder.itemIv);
            }
        }
        holder.inputPwdEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger-up event records the position, and it does not rebuild the row,
                // so no write-back watcher exists until the next getView.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mIndex = position;
                }
                return false;
            }
        });

        holder.inputPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The text is restored before any write-back watcher is attached, so this setText never
        // writes into inputPwd. The cursor goes to the end, so for "abcd" the selection is 4.
        if (null != deviceInfo && null != deviceInfo.inputPwd) {
            String pwdText=deviceInfo.inputPwd;
            holder.inputPwdEt.setText(pwdText);
            holder.inputPwdEt.setSelection(pwdText.length());
        } else {
            holder.inputPwdEt.setText("");
            holder.inputPwdEt.setSelection(0);
        }
        holder.inputPwdEt.clearFocus();
        // Only the row whose position equals the last touched index gets the write-back watcher
        // and focus; if mIndex is 2, rows 0 and 1 stay read-only for storage.
        if (mIndex != -1 && mIndex == position) {
            holder.inputPwdEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text changes made while mKeyboardStatus is false are dropped, and the item
                    // is looked up by the current mIndex at change time, not by this row's
                    // position.
                    if (mKeyboardStatus) {
                        DeviceInfoEx deviceInfo = getItem(mIndex);
                        if (null != deviceInfo) {
                            deviceInfo.inputPwd = s.toString();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            holder.inputPwdEt.requestFocus();
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView itemIv;
        TextView nameTv;
        EditText inputPwdEt;
    }

    /**
     * 设置键盘状态.
     */
    public void setKeyboardStatus(boolean keyboardStatus) {
        // Gates whether the focused row's watcher stores typed text.
        mKeyboardStatus = keyboardStatus;
    }

    /**
     * @return mKeyboardStatus 键盘状态。
     */
    public boolean getKeyboardStatus() {
        return mKeyboardStatus;
    }
}
