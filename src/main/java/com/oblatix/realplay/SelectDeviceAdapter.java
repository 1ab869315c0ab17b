/*
 * Feeds a ListView with one row per camera, showing its name, a cached capture image or a default
 * cover, and an offline, sleep or privacy mark. The adapter keeps the list it is given by
 * reference, so changes the owner makes to that list show up after the view is refreshed. getView
 * inflates the row layout only when no recycled view is passed in and stores its child views in a
 * Holder kept as the view's tag. It then sets every shown field again on each call, and for online
 * cameras it looks up the device record by serial to choose the mark.
 */
package com.oblatix.realplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CaptureManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;

import java.util.List;

public class SelectDeviceAdapter extends BaseAdapter {
    private List<CameraInfoEx> mCameraInfoList;
    private Context mContext;
    
    public SelectDeviceAdapter(Context context, List<CameraInfoEx> cameraInfoList){
        this.mContext = context;
        this.mCameraInfoList = cameraInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getItem or getView for a
        // position in that case.
        return (null == mCameraInfoList) ? 0 : mCameraInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCameraInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means layout parameters from the row's root element are
            // not applied against the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_device_adapter, null);
            holder.mCameraCover = (ImageView) convertView.findViewById(R.id.image_view);
            holder.mCameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
            holder.mCameraOffLineTv = (TextView) convertView.findViewById(R.id.camera_offline_tv);
            holder.mPrivacyLly = convertView.findViewById(R.id.privacy_lly);

            holder.mDeviceSleep = convertView.findViewById(R.id.device_sleep);
            
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        final CameraInfoEx cameraInfoEx = mCameraInfoList.get(position);
        holder.mCameraNameTv.setText(cameraInfoEx.getCameraName());

        // Both marks are hidden first because a recycled row may still show one from the camera it
        // held before; only the branches below turn one back on.
        holder.mDeviceSleep.setVisibility(View.GONE);
        holder.mPrivacyLly.setVisibility(View.GONE);
        
        Bitmap bitmap = CaptureManager.getInstance().loadCaptureBitmap(cameraInfoEx);
        if(null != bitmap) {
            holder.mCameraCover.setImageBitmap(bitmap);
        }else {
            // With no cached capture the default cover is set explicitly, so a reused row never
            // keeps another camera's picture.
            holder.mCameraCover.setImageResource(R.drawable.my_cover620);
        }
        if(cameraInfoEx.isOnline()){
            holder.mCameraOffLineTv.setVisibility(View.GONE);
            DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(cameraInfoEx.getDeviceSerial());
            // Sleep wins over privacy: with sleepStatus 1 the privacy check is never reached. The
            // privacy mark needs both support_privacy equal to 1 and privacyStatus equal to 1.
            if(deviceInfoEx.sleepStatus == 1){
                holder.mDeviceSleep.setVisibility(View.VISIBLE);
            }else if(deviceInfoEx.getSupportValue("support_privacy") == 1){
                if(deviceInfoEx.privacyStatus == 1){
                    holder.mPrivacyLly.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // Offline cameras show only the offline label; sleep and privacy stay hidden from the
            // reset above.
            holder.mCameraOffLineTv.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class Holder {
        ImageView mCameraCover;
        TextView mCameraNameTv;
        TextView mCameraOffLineTv;


        View mPrivacyLly;
        View mDeviceSleep;
    }
}
