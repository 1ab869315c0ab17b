/*
 * Adapts the list of bound terminals for a ListView and tracks which rows the user has checked for
 * deletion. Check states live in a map keyed by the terminal object, so they survive row
 * recycling. The map is cleared whenever edit mode is switched. Row taps and checkbox changes both
 * end in mOnCheckedChangeListener, which records the state and notifies the owning activity. The
 * activity reads the result through getCheckedNum and getCheckedSigns, then calls
 * deleteCheckedTerminal and setEditMode(false) after a delete succeeds.
 */
package com.oblatix.localmgt.accountsecurity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.util.LocalInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTerminalAdapter extends BaseAdapter {
    private Context mContext;
    private boolean mIsEditMode = false;
    /**
     * The caller's list is kept by reference, so deleteCheckedTerminal also removes entries from
     * it.
     */
    private List<BindTerminal> mBindTerminalList;
    /**
     * Only rows the user has touched have entries; a missing entry counts as unchecked.
     */
    private Map<BindTerminal, Boolean> mCheckStates = new HashMap<>();
    private OnUserTerminalCheckedListener mOnUserTerminalCheckedListener = null;

    public UserTerminalAdapter(Context context, List<BindTerminal> bindTerminalList, OnUserTerminalCheckedListener listener) {
        this.mContext = context;
        this.mBindTerminalList = bindTerminalList;
        this.mOnUserTerminalCheckedListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.mIsEditMode = editMode;
        this.mCheckStates.clear();
    }

    @Override
    public int getCount() {
        return this.mBindTerminalList != null ? this.mBindTerminalList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.mBindTerminalList != null ? this.mBindTerminalList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Recycled rows reuse their Holder, so every field is reset below for the new position.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.user_terminal_item, null);
            holder.terminalLy = (LinearLayout) convertView.findViewById(R.id.terminal_ly);
            holder.terminalCheck = (CheckBox) convertView.findViewById(R.id.terminal_check);
            holder.loginDevice = (TextView) convertView.findViewById(R.id.login_device);
            holder.deviceBind = (TextView) convertView.findViewById(R.id.device_bind);
            holder.loginTime = (TextView) convertView.findViewById(R.id.login_time);
            holder.terminalImage = (ImageView) convertView.findViewById(R.id.terminal_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BindTerminal bindTerminal = this.mBindTerminalList.get(position);
        // The first entry is the current terminal when its sign matches the locally stored one
        boolean isLocalTerminal = (position == 0 && TextUtils.equals(bindTerminal.getSign(), LocalInfo.getInstance().getHardwareCode()));
        // Uses the last modify time, or the add time when that is empty.
        holder.loginTime.setText(String.format(
                this.mContext.getString(R.string.login_time_desc),
                !TextUtils.isEmpty(bindTerminal.getLastModifytime()) ? bindTerminal.getLastModifytime() : bindTerminal.getAddTime()));
        holder.loginDevice.setText(bindTerminal.getName());
        holder.terminalImage.setImageResource(this.getDeviceResId(bindTerminal.getType()));
        holder.deviceBind.setVisibility(isLocalTerminal || "Bind".equals(bindTerminal.getSignType()) ? View.VISIBLE : View.GONE);
        holder.deviceBind.setText(isLocalTerminal ? R.string.your_phone : R.string.bind_txt);
        holder.terminalCheck.setVisibility(this.mIsEditMode && !isLocalTerminal ? View.VISIBLE : View.GONE);
        // The local terminal gets the common background and every other row explicit white, so a
        // recycled row never keeps the wrong color.
        holder.terminalLy.setBackgroundColor(isLocalTerminal ? this.mContext.getResources().getColor(R.color.common_bg) : 0xffffffff);
        // Listeners and tags are set only on checkable rows. Other rows drop the row click listener
        // a recycled view may keep from an earlier row.
        if (this.mIsEditMode && !isLocalTerminal) {
            // The tag and listener are set before setChecked. setChecked can fire the listener,
            // which reads the tag, so the restored state is written back under this row's item and
            // not under the item the recycled view showed before.
            holder.terminalCheck.setTag(bindTerminal);
            holder.terminalCheck.setOnCheckedChangeListener(this.mOnCheckedChangeListener);
            Boolean temp = this.mCheckStates.get(bindTerminal);
            holder.terminalCheck.setChecked(temp != null ? temp : false);
            holder.terminalCheck.setEnabled(!isLocalTerminal);
            holder.terminalLy.setTag(holder.terminalCheck);
            holder.terminalLy.setEnabled(!isLocalTerminal);
            holder.terminalLy.setOnClickListener(this.mOnClickListener);
        } else {
            holder.terminalLy.setOnClickListener(null);
        }
        return convertView;
    }

    private int getDeviceResId(String type) {
        // Only these two type strings get the phone icon; any other type, including null, gets the
        // computer icon.
        return (TextUtils.equals(type, "iPhone") || TextUtils.equals(type, "Android")) ? R.drawable.phone_ico : R.drawable.computer_ico;
    }

    public String getCheckedSigns() {
        // Returns the checked signs joined by commas, e.g. two checked signs a and b give "a,b" or
        // "b,a", since HashMap order is unspecified. Returns an empty string when nothing is
        // checked.
        StringBuffer signs = null;
        for (Map.Entry<BindTerminal, Boolean> entry : this.mCheckStates.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                if (signs == null) {
                    signs = new StringBuffer();
                } else {
                    signs.append(",");
                }
                signs.append(entry.getKey().getSign());
            }
        }
        return signs != null ? signs.toString() : "";
    }

    public int getCheckedNum() {
        int accNum = 0;
        for (Map.Entry<BindTerminal, Boolean> entry : this.mCheckStates.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                ++accNum;
            }
        }
        return accNum;
    }

    public void deleteCheckedTerminal() {
        // Removes each checked item from the list but leaves the map untouched; callers follow
        // with setEditMode(false), which clears it.
        for (Map.Entry<BindTerminal, Boolean> entry : this.mCheckStates.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                this.mBindTerminalList.remove(entry.getKey());
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BindTerminal bindTerminal = (BindTerminal) buttonView.getTag();
            if (bindTerminal != null) {
                // Recording the state before notifying lets the listener read an up-to-date
                // getCheckedNum.
                mCheckStates.put(bindTerminal, isChecked);
                if (mOnUserTerminalCheckedListener != null) {
                    mOnUserTerminalCheckedListener.onUserTerminalChecked(bindTerminal);
                }
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.terminal_ly:
                    // Each clickable row's tag is its checkbox (set in getView), so a tap anywhere
                    // on the row toggles it and fires mOnCheckedChangeListener.
                    CheckBox check = (CheckBox) v.getTag();
                    check.setChecked(!check.isChecked());
                    break;
                default:
                    break;
            }
        }
    };

    public interface OnUserTerminalCheckedListener {
        void onUserTerminalChecked(BindTerminal terminal);
    }

    /**
     * Caches a row's views in its tag so getView skips repeated findViewById lookups.
     */
    static class Holder {
        public LinearLayout terminalLy;
        public CheckBox terminalCheck;
        public TextView loginDevice;
        public TextView deviceBind;
        public TextView loginTime;
        public ImageView terminalImage;

        private Holder() {}
    }
}
