/*
 * Feeds a ListView with one row per camera, showing its name, a cached capture image or a default
 * cover, and an offline label. Rows are inflated only when no recycled view is supplied, and their
 * child views are kept in a Holder stored as the view's tag. Each bind sets every field again, so
 * a reused row carries nothing over from the camera it showed before. The list is held by
 * reference, so the owner's later changes appear after the view is refreshed.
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

import java.util.List;

public class SelectFullDeviceAdapter extends BaseAdapter {
    private List<CameraInfoEx> mCameraInfoList;
    private Context mContext;
    
    public SelectFullDeviceAdapter(Context context, List<CameraInfoEx> cameraInfoList){
        this.mContext = context;
        this.mCameraInfoList = cameraInfoList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never calls getItem or getView with a
        // position.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_full_device_adapter, null);
            holder.mCameraCover = (ImageView) convertView.findViewById(R.id.image_view);
            holder.mCameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
            holder.mCameraOffLineTv = (TextView) convertView.findViewById(R.id.camera_offline_tv);
            
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        final CameraInfoEx cameraInfoEx = mCameraInfoList.get(position);
        holder.mCameraNameTv.setText(cameraInfoEx.getCameraName());
        
        // When CaptureManager has no capture for this camera, the default cover is set explicitly,
        // so a recycled row never keeps another camera's image.
        Bitmap bitmap = CaptureManager.getInstance().loadCaptureBitmap(cameraInfoEx);
        if(null != bitmap) {
            holder.mCameraCover.setImageBitmap(bitmap);
        }else {
            holder.mCameraCover.setImageResource(R.drawable.my_cover620);
        }
        
        // Visibility is set in both branches because a recycled row may still show the label from
        // a previous offline camera.
        if(cameraInfoEx.isOnline()){
            holder.mCameraOffLineTv.setVisibility(View.GONE);
        }else{
            holder.mCameraOffLineTv.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    class Holder {
        ImageView mCameraCover;
        TextView mCameraNameTv;
        TextView mCameraOffLineTv;
    }
}
