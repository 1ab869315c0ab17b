/*
 * Feeds a ListView with the access points a device reported, one row per NET_DVR_AP_INFO, and
 * forwards row taps to the hosting Context, which must implement WifiItemListener. setWifiList
 * supplies the list, the row count and the phone's SSID. getView then decodes each SSID as UTF-8
 * or GB2312 using isUtf8, marks the row that matches the phone's network, and draws the lock,
 * signal, progress and connected icons. setSetWifi and setWifiSuccess only record row positions,
 * which getView reads, so the list has to be redrawn after calling them.
 */
package com.oblatix.devicemgt.wificonfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.hikvision.netsdk.NET_DVR_AP_INFO;
import com.videogo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private static final String TAG = "WifiListAdapter";
    /**
     * Held by reference. getView indexes it by position up to mCount - 1, so it must hold at least
     * mCount entries.
     */
    private List<NET_DVR_AP_INFO> mNetDvrApInfoList = null;

    private LayoutInflater mInflater = null;
    private Context mContext = null;
    /**
     * 密码设置的position
     */
    private int mSetPosition = -1;

    /**
     * Row that shows the connected tick. The starting value -2, like -1, matches no row because
     * positions start at 0.
     */
    private int mSucessPosition = -2;
    /**
     * 搜索到的Wifi数量
     */
    private int mCount = -1;

    /**
     * The phone's current SSID with double quotes removed. It is compared case-insensitively with
     * each trimmed, decoded row name.
     */
    private String mPhoneSsid = null;

    /**
     * Caches a row's child views. position is rewritten on every bind, so a recycled row reports
     * its current index to the click listener.
     */
    static class ViewHolder {
        TextView mWifiNameTv;
        TextView mPhoneWifiName;
        ProgressBar mProgressBar;
        ImageView mEncryptIv;
        ImageView mSignalStrengthIv;
        RelativeLayout mItemRlt;
        ImageView mWifiConnectOkIv;
        int position;
    }

    /**
     * The context is cast to WifiItemListener, so a Context that does not implement it throws
     * ClassCastException here.
     */
    public WifiListAdapter(Context context) {
        mContext = context;
        wifiListener = (WifiItemListener) mContext;
    }

    /**
     * phoneSsid must not be null because replaceAll is called on it. A value of "\"Home\"" is
     * stored as Home.
     */
    public void setWifiList(List<NET_DVR_AP_INFO> list, int count, String phoneSsid) {
        this.mNetDvrApInfoList = list;
        this.mCount = count;
        mPhoneSsid = phoneSsid;
        mPhoneSsid = mPhoneSsid.replaceAll("\"", "");
    }

    @Override
    public int getCount() {
        // Returns mCount rather than the list size. It returns 0 while no count has been set (-1)
        // or when the list is null or empty.
        if (mCount == -1 || mNetDvrApInfoList == null || mNetDvrApInfoList.size() <= 0) {
            LogUtil.debugLog(TAG, "getCount-> camera list is null");
            return 0;
        } else {
            return mCount;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mNetDvrApInfoList == null || mNetDvrApInfoList.size() <= 0) {
            LogUtil.debugLog(TAG, "getItem-> camera list is null || smaller than 1");
            return null;
        } else {
            return mNetDvrApInfoList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the holder from the tapped view's tag and passes its position to the listener. The
     * position is current because getView rewrites it on each bind.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            int position = viewHolder.position;
            wifiListener.onWifiItemClicked(position);
        }
    };

    private WifiItemListener wifiListener;

    public interface WifiItemListener {
        public abstract void onWifiItemClicked(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // kept in its tag, and the click listener is attached once, here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.wifi_list_item, null);

            viewHolder.mWifiNameTv = (TextView) convertView.findViewById(R.id.wifi_name_tv);
            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            viewHolder.mEncryptIv = (ImageView) convertView.findViewById(R.id.encrypt_iv);
            viewHolder.mSignalStrengthIv = (ImageView) convertView.findViewById(R.id.signal_iv);
            viewHolder.mItemRlt = (RelativeLayout) convertView.findViewById(R.id.item_rlt);
            viewHolder.mWifiConnectOkIv = (ImageView) convertView.findViewById(R.id.wifi_ok);
            viewHolder.mPhoneWifiName = (TextView) convertView.findViewById(R.id.phone_wifi_name_tv);
            viewHolder.mItemRlt.setOnClickListener(mOnClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set before anything else so that a tap on a recycled row reports this position, not the
        // one the row showed last.
        viewHolder.position = position;
        String wifiNamesString = null;
        NET_DVR_AP_INFO apInfo = mNetDvrApInfoList.get(position);
        byte[] ssidBytes = apInfo.sSsid;
        /* ssid按utf-8解码，不是utf-8时按GB2312解码 */
        if (isUtf8(ssidBytes)) {
            try {
                wifiNamesString = new String(ssidBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                wifiNamesString = new String(ssidBytes, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debugLog(TAG, "wifiNamesString:" + wifiNamesString);
        // If neither decoding succeeded, the name stays null. The label is then not set, and the
        // phone tag below is hidden.
        if (null != wifiNamesString) {
            viewHolder.mWifiNameTv.setText(wifiNamesString.trim());
        }

        /* 判断是否与手机所在的wifi一致 */
        if ((wifiNamesString != null) && wifiNamesString.trim().equalsIgnoreCase(mPhoneSsid)) {
            viewHolder.mPhoneWifiName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mPhoneWifiName.setVisibility(View.GONE);
        }

        /* 判断wifi是否加密 */
        if (0 != apInfo.dwSecurity) {
            // Any non-zero security value shows the lock. INVISIBLE rather than GONE keeps the
            // icon's layout space.
            viewHolder.mEncryptIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mEncryptIv.setVisibility(View.INVISIBLE);
        }

        /* 判断wifi信号强度 */
        int strength = apInfo.dwSignalStrength;
        // Below 30 gives one bar, 30 to 59 gives two, and 60 and up gives three. For example,
        // strength 45 fails the first test and passes strength < 60, so it gets wifi_connected2.
        if (strength < 30) {
            viewHolder.mSignalStrengthIv.setBackgroundResource(R.drawable.wifi_connected1);
        } else if (strength < 60) {
            viewHolder.mSignalStrengthIv.setBackgroundResource(R.drawable.wifi_connected2);
        } else {
            viewHolder.mSignalStrengthIv.setBackgroundResource(R.drawable.wifi_connected3);
        }
        /* 如果是最后一个，则隐藏信号图标 */
        if (position == (mCount - 1)) {
            // With mCount 5, only the row at position 4 hides its signal icon.
            viewHolder.mSignalStrengthIv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mSignalStrengthIv.setVisibility(View.VISIBLE);
        }

        /* 当相应位置的wifi处于配置状态时则显示进度条 */
        if ((mSetPosition != -1) && mSetPosition == position) {
            // A value of -1 means no row is being configured.
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mProgressBar.setVisibility(View.GONE);
        }
        // Shows the tick only on the row passed to setWifiSuccess. If both recorded positions
        // match the same row, the progress bar and the tick are both visible.
        if ((mSucessPosition != -1) && mSucessPosition == position) {
            viewHolder.mWifiConnectOkIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mWifiConnectOkIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Runs a small state machine over every byte, checking UTF-8 lead and continuation patterns
     * and counting violations. It returns true only when none are found, false for null, and true
     * for an empty array. Java bytes are signed, so (byte) 0xC0..0xDF is -64..-33 and (byte)
     * 0x80..0xBF is -128..-65. These ranges compare correctly as signed values, and any byte >= 0
     * is plain ASCII.
     */
    private boolean isUtf8(byte[] data) {
        if (data != null) {
            int count = 0;
            int state = 0;
            for (int i = 0; i < data.length; i++) {
                byte ch = data[i];
                switch (state) {
                case 0: // 判断最高位是否为0 (最高位为0就是 0xxxxxxx)
                    // An ASCII byte leaves the state at 0 and moves on to the next byte.
                    if (ch >= 0)
                        continue;

                    // 判断110xxxxx 字节的起始字节的标志位
                    if (ch >= (byte) 0xC0 && ch <= (byte) 0xDF) {
                        state = 2;
                        continue;
                    }
                    // 判断1110xxxx 字节的起始字节的标志位
                    if ((int) ch >= (byte) 0xE0 && (int) ch <= (byte) 0xEF) {
                        state = 4;
                        continue;
                    }
                    // 判断11110xxx 字节的起始字节的标志位
                    if ((int) ch >= (byte) 0xF0 && (int) ch <= (byte) 0xF7) {
                        state = 7;
                        continue;
                    }
                    // In state 0, any byte not matched above counts as one error. This covers a
                    // stray continuation byte (0x80-0xBF) and 0xF8-0xFF.
                    count++;
                    break;
                case 2: // 如果是110xxxxx 判断第二个字节是否是10xxxxxx
                    if (ch >= (byte) 0x80 && ch <= (byte) 0xBF) {
                        // 是 则继续判断下一个字节
                        state = 0;
                        continue;
                    }
                    // 不是 则多加上本字节和前面的字节
                    count += 2;
                    // A bad second byte is consumed, not re-read as a new lead byte. For example,
                    // with GB2312 bytes D6 D0, D6 enters state 2 and D0 falls outside 80..BF.
                    // count becomes 2, isUtf8 returns false, and the name is decoded as GB2312.
                    state = 0;
                    break;
                // Three-byte example: E4 B8 AD moves through states 4, 5 and back to 0 with count
                // still 0, so the bytes are accepted as UTF-8.
                case 4: // 如果是1110xxxx 判断第二个字节是否是10xxxxxx
                    if (ch >= (byte) 0x80 && ch <= (byte) 0xBF) {
                        // 是 则再判断第三个字节
                        state = 5;
                        continue;
                    }
                    // 不是 则多加上本字节和前面的字节
                    count += 2;
                    state = 0;
                    break;
                case 5: // 如果是1110xxxx 判断第三个字节是否是10xxxxxx
                    if (ch >= (byte) 0x80 && ch <= (byte) 0xBF) {
                        // 是 则继续判断下一个字节
                        state = 0;
                        continue;
                    }
                    // 不是 则多加上本字节和前面两个字节
                    count += 3;
                    state = 0;
                    break;
                case 7: // 如果是11110xxx 判断第二个字节是否是10xxxxxx
                    if (ch >= (byte) 0x80 && ch <= (byte) 0xBF) {
                        // 是 则再判断第三个字节
                        state = 8;
                        continue;
                    }
                    // 不是 则多加上本字节和前面的字节
                    count += 2;
                    state = 0;
                    break;
                case 8: // 如果是11110xxx 判断第三个字节是否是10xxxxxx
                    if (ch >= (byte) 0x80 && ch <= (byte) 0xBF) {
                        // 是 则再判断第四字节
                        state = 9;
                        continue;
                    }
                    // 不是 则多加上本字节和前面两个字节
                    count += 3;
                    state = 0;
                    break;
                case 9: // 如果是11110xxx 判断第4个字节是否是10xxxxxx
                    if (ch >= (byte) 0x80 && ch <= (byte) 0xBF) {
                        // 是 则继续判断下一个字节
                        state = 0;
                        continue;
                    }
                    // 不是 则计入一个错误
                    count++;
                    state = 0;
                    break;
                default:
                    break;
                }
            }
            if (count == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Records the row being configured, where -1 clears it. Only getView reads the value, so call
     * notifyDataSetChanged afterwards.
     */
    public void setSetWifi(int position) {
        mSetPosition = position;
    }

    /**
     * Records the row that gets the connected tick. The change becomes visible on the next getView
     * pass.
     */
    public void setWifiSuccess(int position) {
        mSucessPosition = position;
    }
}
