/*
 * A grid adapter that shows FileInfo items as tiles with a thumbnail and either a selection mark
 * or an upload status. It keeps its own copy of the list, filled by setFileList. getView reuses or
 * inflates a grid_item view and hands it to updateView, which can also be called directly to
 * refresh one tile. List access is synchronized on the adapter, and updateView holds the
 * FileInfo's lock while reading its state.
 */
package com.oblatix.fileupdate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.fileupdate.entity.FileInfo;
import com.oblatix.fileupdate.entity.ThumbCallback;
import com.oblatix.fileupdate.util.ThumbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * grid视图的adapter
 */
public class GridAdapter extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    /**
     * A copy owned by the adapter; callers' lists are never kept.
     */
    private ArrayList<FileInfo> list = new ArrayList<FileInfo>();// 存储了文件列表
    private ThumbManager thumdStore; // 本地缩略图存储

    private ThumbCallback call; // 异步显示图片
    /**
     * 构造
     * 
     * @param context
     * @param thumdStore
     *            缓存机制
     * @param callback
     *            回调
     */
    public GridAdapter(Context context, ThumbManager thumdStore, ThumbCallback callback) {

        this.list = new ArrayList<FileInfo>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumdStore = thumdStore;
        this.call = callback;
    }

    /**
     * 设置文件列表
     * 
     * @param list
     *            文件列表
     */
    public synchronized void setFileList(List<FileInfo> list) {
        // Copies the items, so later changes to the caller's list do not affect the grid; null
        // leaves it empty. It does not notify the view, so the caller must.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        } else {
            this.list.clear();
        }
    }
    @Override
    public synchronized int getCount() {
    	    return list == null ? 0 : list.size();
    }
    @Override
    public synchronized Object getItem(int position) {
        // position + 1 <= count means position < count; with 5 items, position 5 gives null
        // instead of throwing.
        return list == null ? null : ((position + 1) <= getCount() ? list.get(position) : null);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {

        // 复用控件
        View v;
        if (convertView != null) {
            // The cast assumes the grid_item root is a RelativeLayout.
            v = (RelativeLayout) convertView;
        } else {
            v = (RelativeLayout) inflater.inflate(R.layout.grid_item, null);
        }
        // For an out-of-range position the view is returned without being updated.
        if ((list != null) && (position < list.size())) {
            FileInfo f = list.get(position);
            // The tag carries the FileInfo so later code holding only the view can find its file.
            v.setTag(f);
          updateView(f, v);    
        }
        return v;
    }

    /*
     * 更新显示
     */
    public void updateView(FileInfo f, View v) {
        if ((f != null)&&(v!=null)) {
        	   
        	   // Holding f's monitor keeps code that also locks f from changing it part way
        	   // through this update.
        	   synchronized(f){
	            // 先隐藏播放图标
	            View s = v.findViewById(R.id.play_icon);
	            // Hidden first because views are reused; it is shown again only for type 3 below.
	            s.setVisibility(View.INVISIBLE);
	
	            // 更新上传状态
	            View tv = v.findViewById(R.id.tag);
	            TextView tw = (TextView)v.findViewById(R.id.wait_tag);
	            
	            View pb = v.findViewById(R.id.uploading_bar);
	            
	            // A file with an upload record shows its upload state; otherwise the tile shows
	            // the selection mark.
	            if (f.uploadFile != null) {
	                // All three indicators are hidden first, so each state below turns on only
	                // what it needs.
	                tv.setVisibility(View.INVISIBLE);
	                tw.setVisibility(View.INVISIBLE);
	            	pb.setVisibility(View.INVISIBLE);
	            	
	            	// For example, state 1 or 2 at 40 percent shows only the progress bar at 40;
	            	// state 5 leaves all three hidden.
	            	if(f.uploadFile.uploadState == 2 || f.uploadFile.uploadState == 1){
	            		pb.setVisibility(View.VISIBLE);
	            		((ProgressBar)pb).setProgress(f.uploadFile.getUploadPercent());                                             
	            	} 
	            	
	            	if(f.uploadFile.uploadState == 0){                             
	            		tw.setVisibility(View.VISIBLE);
	            		tw.setText(R.string.waiting_for_updading);
	            	}  
	            	
	            	if(f.uploadFile.uploadState == 3){
	            		tv.setVisibility(View.INVISIBLE);
	            		tw.setVisibility(View.VISIBLE);
	            		tw.setText(R.string.r1_upload_success);
	            	} 
	            	
	            	if(f.uploadFile.uploadState == 4){
	            		tw.setVisibility(View.VISIBLE);
	            		tw.setText(R.string.r1_upload_failed);
	            	} 
	                if(f.uploadFile.uploadState == 5){
	                    tv.setVisibility(View.INVISIBLE);
	                }
                    
	            } else {
	            	pb.setVisibility(View.INVISIBLE);
		            tw.setVisibility(View.INVISIBLE);
	                // The selection icon is shown in both cases; only its image differs.
	                if (f.isSelected()) {
	                	tv.setVisibility(View.VISIBLE);                                                                                                                  
	                	((ImageView)tv).setImageResource(R.drawable.icn_select_sel);                    
	                } else {
	                	tv.setVisibility(View.VISIBLE);
	                	((ImageView)tv).setImageResource(R.drawable.icn_select);
	                }                   
	            } 
	            
	
	            // is type ，显示类型
	            if (f.getType() == 1) {
	                ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.music);
	            } else if (f.getType() == 2 || f.getType() == 3) {
	                // 从缩略图管理器获取
	                Bitmap bitmap = thumdStore.getThumb(f.getPath(), f.getType(), f, call);
	                // On a null thumbnail the default image is shown.
	                if (bitmap != null) {
	                    ((ImageView) v.findViewById(R.id.image)).setImageBitmap(bitmap);
	                } else {
	                    ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.default_img);
	                }
	                if(f.getType() == 3){
	                	 v.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
	                }
	                
	            } else {
	                ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.default_img);
	            }
        	   }
        }
    }

 
}
