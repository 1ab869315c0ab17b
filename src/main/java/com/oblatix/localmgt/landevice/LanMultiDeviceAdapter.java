/*
 * Shows a list of cameras as RecyclerView rows, each displaying the camera's name, and hands a
 * tapped row's camera to a registered listener. The list is held by reference and read both when a
 * row is bound and when a row is clicked. The click listener is optional and may be set at any
 * time.
 */
package com.oblatix.localmgt.landevice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;

import java.util.List;

public class LanMultiDeviceAdapter extends RecyclerView.Adapter<LanMultiDeviceAdapter.ItemViewHolder>{
    private Context mContext;
    private List<CameraInfoEx> mCameraInfoList;
    private LayoutInflater mLayoutInflater;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public LanMultiDeviceAdapter(@NonNull Context context, @NonNull List<CameraInfoEx> cameraInfos){
        mContext = context;
        mCameraInfoList = cameraInfos;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only the reference is replaced and the adapter is not notified, so rows already on screen
     * keep their old content until something tells the adapter to refresh.
     */
    public void setData(List<CameraInfoEx> cameraInfos){
        mCameraInfoList = cameraInfos;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.lan_device_camera_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        CameraInfoEx cameraInfo = mCameraInfoList.get(position);
        holder.titleName.setText(cameraInfo.getCameraName());

        // Each bind installs a fresh listener on the row, replacing the one from the row's
        // previous position. A tap looks up the camera at the position captured when the row was
        // bound, and does nothing if no listener is registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(mCameraInfoList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setData can pass in, counts as zero rows, so onBindViewHolder is
        // never asked for an element of it.
        return mCameraInfoList == null? 0 : mCameraInfoList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.myContent)
        ImageView myContent;

        @BindView(R.id.offLineBg)
        TextView offLineBg;

        @BindView(R.id.title_name)
        TextView titleName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    interface OnItemClickListener{
        void onItemClick(CameraInfoEx cameraInfo);
    }
}
