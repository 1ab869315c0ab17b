/*
 * Supplies one gallery page per Image: a picture gets a full-size ZoomImageView, a video an
 * inflated layout with a play button. getView loads each page through one shared Glide request,
 * reading the video thumbnail or the picture's big-image file. For videos, a RequestListener
 * resizes the ImageView to fit the screen once the drawable arrives. Screen and status-bar sizes
 * must be set before video pages load, since the fit divides them by the image size. The play
 * listener is attached only when a video view is first created.
 */
package com.oblatix.filesmgt.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.oblatix.R;
import com.videogo.filesmgt.Image;
import com.videogo.util.LogUtil;
import com.videogo.widget.sdk.Gallery;
import com.videogo.widget.zoomgallery.ZoomImageView;

import java.util.List;

public class PreviewGalleryAdapter extends BaseAdapter {
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_MAX_COUNT = TYPE_VIDEO + 1;

    private List<Image> mImageList = null;
    private Context mContext = null;
    private View.OnClickListener mPlayClickListener = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mStatusBarHeight = 0;
    /**
     * -1 means no page hides its image or its play button.
     */
    private int mImageInvisiblePosition = -1;
    private int mButtonInvisiblePosition = -1;

    private RequestBuilder<Drawable> mRequestBuilder;

    /**
     * imagebtn stays null for picture pages.
     */
    static class ViewHolder {
        public ImageView imageview;
        public ImageButton imagebtn;
    }

    public PreviewGalleryAdapter(Context context, List<Image> imageList) {
        mImageList = imageList;
        mContext = context;
        // The cover drawable shows while a file loads and when loading fails.
        mRequestBuilder = Glide.with(mContext).asDrawable()
                .apply(new RequestOptions()
                        .error(R.drawable.my_cover620)
                        .placeholder(R.drawable.my_cover620));
    }
	
	public void setScreenWidthHeight(int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}
	
	public void setStatusBarHeight(int statusBarHeight) {
		mStatusBarHeight = statusBarHeight;
	}
	
	public void setInvisiblePosition(int selfPosition, int playBtnPosition) {
		mImageInvisiblePosition = selfPosition;
		mButtonInvisiblePosition = playBtnPosition;
	}

    public void setPlayClickListener(View.OnClickListener listener) {
        mPlayClickListener = listener;
    }

    @Override
    public int getCount() { 
        return (mImageList != null) ? mImageList.size() : 0;
    }

    @Override
    public Image getItem(int position) {
        return (mImageList != null && getCount() > position) ? mImageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if (convertView == null) {
            holder = new ViewHolder();
   
            View view = null;
            if (getItemViewType(position) == TYPE_VIDEO) {
                view = LayoutInflater.from(mContext).inflate(R.layout.image_detail_video_item,
                		parent, false);
                holder.imageview = (ImageView) view.findViewById(R.id.imagedetail_video_imageview);
                holder.imagebtn = (ImageButton) view.findViewById(R.id.imagedetail_playback_play_btn);
                // The listener is read at inflation, so setPlayClickListener must come before the
                // first video page is created.
                holder.imagebtn.setOnClickListener(mPlayClickListener);
            } else {
            	// A picture page is the ZoomImageView itself, filling the gallery cell, and it is
            	// also tagged under tag_key_zoom_imageview so it can be fetched from the page
            	// view.
            	ZoomImageView zoomImage =new ZoomImageView (mContext);
            	holder.imageview = zoomImage;
            	holder.imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            			ViewGroup.LayoutParams.MATCH_PARENT));
            	view = holder.imageview;
            	view.setTag(R.id.tag_key_zoom_imageview, holder.imageview);
            }
            
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Image image = mImageList.get(position);
        if (image != null) {
            loadDrawable(image, holder.imageview);
        }

        // Visibility is reapplied on every bind because a recycled view keeps whatever an earlier
        // position set.
        holder.imageview.setVisibility(position == mImageInvisiblePosition ?
            View.INVISIBLE : View.VISIBLE);
        if (getItemViewType(position) == TYPE_VIDEO) {
            holder.imagebtn.setVisibility(position == mButtonInvisiblePosition ?
                View.INVISIBLE : View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Does nothing for a null ImageView; a video loads its thumbnail and a picture its big-image
     * file.
     */
    public void loadDrawable(final Image image, final ImageView imageView){
       if(imageView != null){
           String path;
           if(image.type == 1){
            path = image.thumbnailPath;
           }else{
               path = image.bigImagePath;
           }
           
           Glide.with(mContext).clear(imageView); //先取消该控件原先加载
           mRequestBuilder.load("file://" + path).listener(new RequestListener<Drawable>(){
               @Override
               public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                   // Returning false lets Glide go on to show the error drawable as usual.
                   return false;
               }

               @Override
               public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                   // Fit-inside scale: the smaller of screen width over image width and usable
                   // height over image height, e.g. 640 x 360 on 1080 x 1860 gives 1080 x 607;
                   // with screen sizes still 0, the view is sized 0 x 0.
                   if (image.type == 1) {
                       //视频文件需要重设置Imageview的layout参数
                       int imageW = resource.getIntrinsicWidth();
                       int imageH = resource.getIntrinsicHeight();

                       float fw = (float) mScreenWidth / (float) imageW;
                       float fh = (float) (mScreenHeight - mStatusBarHeight) / (float) imageH;

                       float fScale = Math.min(fw, fh);

                       int w = (int) (imageW * fScale);
                       int h = (int) (imageH * fScale);

                       LogUtil.infoLog("PreviewGalleryAdapter", "onPostExecute w:" + w + ", h:" + h);
                       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                       params.alignWithParent = true;
                       params.addRule(RelativeLayout.CENTER_IN_PARENT);

                       imageView.setLayoutParams(params);
                   }
                   // Returning false lets Glide still put the drawable into the ImageView after
                   // the resize.
                   return false;
               }
           }).into(imageView);
       }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Positions past the end of the list count as pictures, because getItem returns null for them.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_PICTURE;
        Image image = getItem(position);
        if (image != null) {
            type = image.type == 1 ? TYPE_VIDEO : TYPE_PICTURE;
        }
        return type;
    }
}
