/*
 * A list adapter that shows FileInfo rows with name, size, date and thumbnail, plus an action
 * button. The button's text, colour, background and enabled state follow the file's upload state.
 * Unlike the grid adapter, it keeps the caller's list reference, so removeItem changes that list.
 * Each row's button carries its FileInfo as tag and passes clicks to the listener given to
 * setListener, letting the owner act on that row's file.
 */
package com.oblatix.fileupdate.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.fileupdate.entity.FileInfo;
import com.oblatix.fileupdate.entity.ThumbCallback;
import com.oblatix.fileupdate.util.ThumbManager;

import java.util.ArrayList;
import java.util.List;

public class ListThumbnailAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater inflater; // 视图容器
    /**
     * After setFileList this is the caller's own list and may be null; every accessor checks for
     * that.
     */
    private List<FileInfo> list = new ArrayList<FileInfo>();// 存储了文件列表
    private ThumbManager thumdStore; // 本地缩略图存储
    private ThumbCallback call; // 异步显示图片
    private Context context;
    private View.OnClickListener listener = null;
    private Resources resources;

    /**
     * 构造
     * 
     * @param context
     * @param thumdStore
     *            缓存机制
     * @param callback
     *            回调
     */
    public ListThumbnailAdapter(Context context, ThumbManager thumdStore, ThumbCallback callback) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumdStore = thumdStore;
        this.call = callback;
        this.context = context;
        this.resources = context.getResources();
    }

    public synchronized void setFileList(List<FileInfo> list) {
        // No copy is made and the view is not notified; the caller's later changes appear here.
        this.list = list;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        // Same bound as getCount: position must be below the size, otherwise null is returned.
        return list == null ? null : ((position + 1) <= getCount() ? list.get(position) : null);
    }

    public synchronized boolean removeItem(FileInfo f) {
        if (list != null) {
            // Removal uses equals; returns false when the item is absent or no list is set.
            return list.remove(f);
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (null == convertView) {
            v = inflater.inflate(R.layout.list_item, null);
        } else {
            v = convertView;
        }
        // An out-of-range position returns the view without updating it.
        if ((list != null) && (position < list.size())) {
            FileInfo f = list.get(position);
            v.setTag(f);
            updateView(f, v);
        }
        return v;
    }

    public void updateView(FileInfo f, View v) {
        // Rows whose FileInfo has no upload record, or null arguments, are left as they are.
        if ((f != null) && (v != null)&&f.uploadFile!=null)   {
        	  synchronized(f){
            // 先隐藏播放图标
            View s = v.findViewById(R.id.play_icon);
            // Hidden first because views are reused; it is shown again only for type 3 below.
            s.setVisibility(View.INVISIBLE);
            
            ImageView img = (ImageView)v.findViewById(R.id.image);
            Button b = (Button) v.findViewById(R.id.button);
            // The adapter is set as the listener on every update because rows are reused.
            b.setOnClickListener(this);
            // The tag is replaced with the current file, so a click identifies this row rather
            // than the one the view showed earlier.
            b.setTag(f);
            
            ProgressBar pb = (ProgressBar) v.findViewById(R.id.list_uploading);
            TextView tv = (TextView) v.findViewById(R.id.list_upload_wait);
            
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView size = (TextView) v.findViewById(R.id.fileSize);
            TextView date = (TextView) v.findViewById(R.id.fileDate);
        
            name.setText(f.getName());
            size.setText(f.getDisplaySize());
            date.setText(f.getDisplayDate());
            
            // Each state block below sets the button, progress bar and wait text together.
            if(f.uploadFile.uploadState == 0){
                tv.setText(R.string.waiting_for_updading);

                b.setEnabled(true);
                b.setText(R.string.cancel);
                b.setTextColor(resources.getColor(R.color.auto_wifi_blue));
                b.setBackgroundResource(R.drawable.btn_r1_retry_selector);
                pb.setVisibility(View.INVISIBLE);
                tv.setVisibility(View.VISIBLE);
            }                                                                                       
            
            if(f.uploadFile.uploadState == 2 || f.uploadFile.uploadState==1){
                // While uploading, the cancel button is enabled only when the upload record allows
                // cancelling.
                if(f.uploadFile.isCancelAble()){
                    b.setEnabled(true);
                    
                }else{
                    b.setEnabled(false);
                }

                b.setText(R.string.cancel);
                b.setTextColor(resources.getColor(R.color.auto_wifi_blue));
                b.setBackgroundResource(R.drawable.btn_r1_retry_selector);
                pb.setVisibility(View.VISIBLE);
                tv.setVisibility(View.INVISIBLE);
                pb.setProgress(f.uploadFile.getUploadPercent());    
            }                                                                                      
            
            // State 3 disables the button, shows the finished label and removes its background.
            if(f.uploadFile.uploadState == 3){

                b.setEnabled(false);
                b.setText(R.string.finished);
                b.setTextColor(resources.getColor(R.color.gray_text));
                b.setBackgroundDrawable(null);
                pb.setVisibility(View.INVISIBLE);
                tv.setVisibility(View.INVISIBLE);
            }   
            
            // State 4 re-enables the button with a refresh label and shows the failure text.
            if(f.uploadFile.uploadState == 4){

                b.setEnabled(true);
                b.setText(R.string.refresh);
                b.setTextColor(resources.getColor(R.color.white));
                b.setBackgroundResource(R.drawable.btn_r1_upload_selector);
                pb.setVisibility(View.INVISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(R.string.r1_upload_failed);
            }                                                                                    
            
            // State 5 disables the button and shows a cancelling label with both indicators
            // hidden.
            if(f.uploadFile.uploadState == 5){

                b.setEnabled(false);
                b.setBackgroundResource(R.drawable.btn_r1_upload_selector);
                b.setText(R.string.r1_cancel_ing);
                b.setTextColor(context.getResources().getColor(R.color.color_r1_cancel_color));
                pb.setVisibility(View.INVISIBLE);
                tv.setVisibility(View.INVISIBLE);
             
                
            }    
            
            if (f.getType() == 1) {
                ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.music);
            } else if (f.getType() == 2 || f.getType() == 3) {
                // 从缩略图管理器获取
                Bitmap bitmap = thumdStore.getThumb(f.getPath(), f.getType(), f, call);           

                if (bitmap != null) {
                    // On a null thumbnail the default image is shown instead.
                    img.setImageBitmap(bitmap);
                } else {
                    img.setImageResource(R.drawable.default_img);
                }
                if(f.getType() == 3){
               	 	v.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
                }
            } else {                                                              
                img.setImageResource(R.drawable.default_img);
            }
        	  }
        }
    }

    @Override
    public void onClick(View v) {
        // v is the button whose tag is the row's FileInfo; clicks are dropped if no listener is
        // set.
        if(listener != null){
            listener.onClick(v);
        }
    }
}
