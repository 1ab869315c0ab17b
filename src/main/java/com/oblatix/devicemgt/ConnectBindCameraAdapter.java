/*
 * Builds one list with up to two sections: bound cameras, then connected cameras, each under its
 * own title row. A section whose list is null or empty is left out, along with its title.
 * getCount, getItem and getItemViewType all use the same position arithmetic to map a row to its
 * section, and getView uses the type to choose the title text or the row icon. A tap on an item's
 * icon reports its sub-serial through OnBindListener, with type 1 for a connected camera and type
 * 2 for a bound one.
 */
package com.oblatix.devicemgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.bean.resp.ConnectCameraItem;

import java.util.List;

/**
 * 连接和绑定设备适配器
 */
public class ConnectBindCameraAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Either list may be null or empty, and that section is then omitted.
     */
    private List<ConnectCameraItem> mConnectCameras;
    private List<BindCameraItem> mBindCameras;

    /**
     * TYPE_MAX_COUNT is 4, which lets the list recycle a row only into a position of the same
     * type.
     */
    private static final int TYPE_BIND_TITLE = 0;
    private static final int TYPE_CONNECT_TITLE = 1;
    private static final int TYPE_BIND_ITEM = 2;
    private static final int TYPE_CONNECT_ITEM = 3;
    private static final int TYPE_MAX_COUNT = TYPE_CONNECT_ITEM + 1;

    public ConnectBindCameraAdapter(Context context, OnBindListener listener) {
        mContext = context;
        mOnBindListener = listener;
    }

    /**
     * The lists are stored as passed and nothing is refreshed here; the caller must notify the
     * adapter afterwards.
     */
    public void setCameraList(List<ConnectCameraItem> connectCameraList, List<BindCameraItem> bindCameraList) {
        mConnectCameras = connectCameraList;
        mBindCameras = bindCameraList;
    }

    @Override
    public int getCount() {
        // Each non-empty section adds its size plus one title, e.g. 2 bound and 3 connected
        // cameras give 3 + 4 = 7 rows.
        int count = 0;
        if (mBindCameras != null && mBindCameras.size() > 0) {
            //需要增加绑定摄像机标题
            count += mBindCameras.size() + 1;
        }

        if (mConnectCameras != null && mConnectCameras.size() > 0) {
            //需要增加连接摄像机标题
            count += mConnectCameras.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // With 2 bound and 3 connected cameras: row 0 is the bind title, rows 1 to 2 are bound
        // items, row 3 is the connect title, and rows 4 to 6 are connected items, so row 5 maps to
        // mConnectCameras.get(5 - 1 - 3) = get(1).
        if (mBindCameras != null && mBindCameras.size() > 0) {
            if (i == 0) {
                //绑定摄像机标题
                return null;
            }

            if (i <= mBindCameras.size()) {
                return mBindCameras.get(i - 1);
            }

            if (mConnectCameras != null && mConnectCameras.size() > 0) {
                if (i == (mBindCameras.size() + 1)) {
                    //连接摄像机标题
                    return null;
                }

                if (i <= (mBindCameras.size() + 1 + mConnectCameras.size())) {
                    return mConnectCameras.get(i - 1 - (mBindCameras.size() + 1));
                }
            }

        } else {
            if (mConnectCameras != null && mConnectCameras.size() > 0) {
                if (i == 0) {
                    //连接摄像机标题
                    return null;
                }
                if (i <= mConnectCameras.size()) {
                    return mConnectCameras.get(i - 1);
                }
            }

        }
        // Title rows and positions past the end both yield null.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // This must match getItem's arithmetic exactly, or rows would get the wrong layout and
        // click action.
        if (mBindCameras != null && mBindCameras.size() > 0) {
            if (position == 0) {
                //绑定摄像机标题
                return TYPE_BIND_TITLE;
            }

            if (position <= mBindCameras.size()) {
                return TYPE_BIND_ITEM;
            }

            if (mConnectCameras != null && mConnectCameras.size() > 0) {
                if (position == (mBindCameras.size() + 1)) {
                    //连接摄像机标题
                    return TYPE_CONNECT_TITLE;
                }

                if (position <= (mBindCameras.size() + 1 + mConnectCameras.size())) {
                    return TYPE_CONNECT_ITEM;
                }
            }

        } else {
            if (mConnectCameras != null && mConnectCameras.size() > 0) {
                if (position == 0) {
                    //连接摄像机标题
                    return TYPE_CONNECT_TITLE;
                }
                if (position <= mConnectCameras.size()) {
                    return TYPE_CONNECT_ITEM;
                }
            }

        }
        // Positions that match no section fall back to the bind-title type.
        return TYPE_BIND_TITLE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = null;

        int type = getItemViewType(position);
        ViewHolder viewHolder;
        // A fresh row is inflated for each type. Title rows get fixed text and a hidden icon;
        // bound items get the delete icon and connected items get the add icon.
        if (view == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_BIND_TITLE:
                    v = LayoutInflater.from(mContext).inflate(R.layout.connect_bind_camere_list_item, viewGroup, false);
                    viewHolder.cameraTv = (TextView) v.findViewById(R.id.camera_name);
                    viewHolder.bindIv = (ImageView) v.findViewById(R.id.bind_iv);

                    viewHolder.cameraTv.setText(R.string.bind_camera);
                    viewHolder.bindIv.setVisibility(View.GONE);
                    break;
                case TYPE_CONNECT_TITLE:
                    v = LayoutInflater.from(mContext).inflate(R.layout.connect_bind_camere_list_item, viewGroup, false);
                    viewHolder.cameraTv = (TextView) v.findViewById(R.id.camera_name);
                    viewHolder.bindIv = (ImageView) v.findViewById(R.id.bind_iv);

                    viewHolder.cameraTv.setText(R.string.connect_camera);
                    viewHolder.bindIv.setVisibility(View.GONE);
                    break;
                case TYPE_BIND_ITEM:
                    Object item = getItem(position);
                    v = LayoutInflater.from(mContext).inflate(R.layout.connect_bind_camere_list_item, viewGroup, false);
                    viewHolder.cameraTv = (TextView) v.findViewById(R.id.camera_name);
                    viewHolder.bindIv = (ImageView) v.findViewById(R.id.bind_iv);

                    // The instanceof check leaves the name unset if the lists do not line up with
                    // the computed type.
                    if (item != null && item instanceof BindCameraItem) {
                        BindCameraItem bindItem = (BindCameraItem) item;
                        viewHolder.cameraTv.setText(bindItem.getDevSubSerial());
                    }
                    viewHolder.bindIv.setImageResource(R.drawable.del_sel);
                    viewHolder.bindIv.setOnClickListener(mOnClickListener);
                    break;
                case TYPE_CONNECT_ITEM:
                    item = getItem(position);
                    v = LayoutInflater.from(mContext).inflate(R.layout.connect_bind_camere_list_item, viewGroup, false);
                    viewHolder.cameraTv = (TextView) v.findViewById(R.id.camera_name);
                    viewHolder.bindIv = (ImageView) v.findViewById(R.id.bind_iv);

                    if (item != null && item instanceof ConnectCameraItem) {
                        ConnectCameraItem connectItem = (ConnectCameraItem) item;
                        viewHolder.cameraTv.setText(connectItem.getDeviceSubSerial());
                    }
                    viewHolder.bindIv.setImageResource(R.drawable.add_camera);
                    viewHolder.bindIv.setOnClickListener(mOnClickListener);
                    break;
                default:
                    break;
            }
            v.setTag(viewHolder);
        } else {
            // A recycled row already has its type's title text and icon, so only the name is
            // refreshed; title rows return a null item and are left as they are.
            v = view;
            viewHolder = (ViewHolder) v.getTag();
            // 复用的视图需要刷新名称
            Object item = getItem(position);
            if (item instanceof BindCameraItem) {
                viewHolder.cameraTv.setText(((BindCameraItem) item).getDevSubSerial());
            } else if (item instanceof ConnectCameraItem) {
                viewHolder.cameraTv.setText(((ConnectCameraItem) item).getDeviceSubSerial());
            }
        }

        // The tag is reset on every bind, so the shared click handler reads the row's current
        // position.
        viewHolder.bindIv.setTag(position);
        return v;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The type and item are looked up again from the current lists at click time, so a
            // stale position that no longer maps to an item of the right type does nothing.
            int position = (int) v.getTag();
            int type = getItemViewType(position);

            switch (type) {
                case TYPE_CONNECT_ITEM:
                    //绑定设备
                    Object item = getItem(position);
                    if (item == null || !(item instanceof ConnectCameraItem)) {
                        return;
                    }

                    ConnectCameraItem connectItem = (ConnectCameraItem) item;
                    // Type 1 asks to bind this connected camera.
                    mOnBindListener.onBind(connectItem.getDeviceSubSerial(), 1);
                    break;
                case TYPE_BIND_ITEM:
                    //解绑设备
                    item = getItem(position);
                    if (item == null || !(item instanceof BindCameraItem)) {
                        return;
                    }

                    BindCameraItem bindItem = (BindCameraItem) item;
                    // Type 2 asks to unbind this bound camera.
                    mOnBindListener.onBind(bindItem.getDevSubSerial(), 2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set only through the constructor and called without a null check, so it must be non-null.
     */
    private OnBindListener mOnBindListener;

    public interface OnBindListener {
        void onBind(String subSerial, int type);
    }

    /**
     * Caches the name and icon views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView cameraTv;
        public ImageView bindIv;
    }
}
