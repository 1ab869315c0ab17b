/*
 * Turns a list of ImagesManagerActivity.Item groups into ListView rows. Each group gives one date
 * row, then its images packed three per row, so a group takes 1 + ceil(images / 3) rows. getCount,
 * getView and getItemViewType each walk the groups the same way to map a flat row position back to
 * a group and a first image index, so the three must change together. Image cells load thumbnails
 * through one shared Glide request. They overlay the download state that DownloadHelper reports
 * for the image's big-image path. setList must come before addItem, and the image click listener
 * reaches only rows inflated after it is set.
 */
package com.oblatix.filesmgt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.videogo.filesmgt.Image;
import com.videogo.localmgt.download.DownloadHelper;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.RoundProgressBar;

import java.util.List;

public class ListViewAdapter extends BaseAdapter{

	private static final String TAG = "ListViewAdapter";

	/**
	 * Two view types, so ListView recycles date rows only into date rows and image rows only into
	 * image rows; TYPE_MAX_COUNT is what getViewTypeCount reports.
	 */
	private static final int TYPE_DATE = 0;
	private static final int TYPE_IMAGE = 1;
	private static final int TYPE_MAX_COUNT = TYPE_IMAGE + 1;

	/**
	 * Groups to show, held by the reference passed to setList, so clear() empties the caller's
	 * list as well.
	 */
	private List<ImagesManagerActivity.Item> mList = null;
	/**
	 * One LayoutParams object shared by every image cell of every row, built once in the
	 * constructor.
	 */
	private LinearLayout.LayoutParams mItemLp = null;
	private View.OnClickListener mImageViewOnClickListener;
	private final Context mContext;

	/**
	 * Glide builder reused for every thumbnail load, with the cache background as placeholder,
	 * error and fallback image.
	 */
	private RequestBuilder<Drawable> mRequestBuilder;
	private DownloadHelper downloadHelper;
	private OnDownloadItemClickListener onDownloadItemClickListener;

	/**
	 * Child views of one row: an image row fills temRl, temR2 and temR3 and leaves day null, while
	 * a date row fills only day.
	 */
	static class ViewHolder{
		public RelativeLayout temRl; /* 第一张图片 */
        public RelativeLayout temR2; /* 第二张图片 */
        public RelativeLayout temR3; /* 第三张图片 */
        public TextView day;
	}

	public ListViewAdapter(Context context) {

		mContext = context;

		mRequestBuilder = Glide.with(mContext).asDrawable()
				.apply(new RequestOptions()
						.error(R.drawable.images_cache_bg)
						.fallback(R.drawable.images_cache_bg)
						.placeholder(R.drawable.images_cache_bg));

		// Each cell is a third of the screen width with a 16:9 height, e.g. a 1080 px screen gives
		// 360 x 202 (202.5 truncated).
		int width = LocalInfo.getInstance().screenWidth / 3;
		int height = (int)(width * 0.5625f);

		mItemLp = new LinearLayout.LayoutParams(width, height);
		downloadHelper = DownloadHelper.getInstance();
	}

	public List<ImagesManagerActivity.Item> getList() {
		return mList;
	}

	public void setList(List<ImagesManagerActivity.Item> list){
		mList = list;
	}

	/**
	 * Needs setList to have been called first, since mList starts out null.
	 */
	public void addItem(ImagesManagerActivity.Item item){
		mList.add(item);
	}

	/**
	 * Each group releases its own data before the list is emptied; the list object itself stays,
	 * so later addItem calls still work.
	 */
	public void clear(){
		if(mList != null){
			int size = mList.size();
			for(int i=0; i < size; i++){
				ImagesManagerActivity.Item tmpItem = mList.get(i);
				tmpItem.clear();
			}
			mList.clear();
		}
	}

   @Override
    public int getCount() {
        // Worked count: groups holding 5 and 3 images give 2 date rows plus 2 and 1 image rows, 5
        // in total; a group whose mImageList is null adds only its date row.
        int nCount = 0;
        if (mList != null) {
            nCount = mList.size();
            for (int i = 0; i < mList.size(); i++) {
                ImagesManagerActivity.Item item = mList.get(i);
                if (item.mImageList != null) {
                    int nImageSize = item.mImageList.size();
                    nCount += nImageSize / 3 + (nImageSize % 3 > 0 ? 1 : 0);
                }
            }
        }
        return nCount;
    }

    /**
     * Puts dots after the fourth and sixth characters, e.g. 12345678 becomes 1234.56.78; any other
     * length yields null.
     */
    private String transToShowString(String timeStamp) {
        if (timeStamp.length() != 8) {
            return null;
        }

        return timeStamp.subSequence(0, 4) + "." + timeStamp.substring(4, 6) + "." + timeStamp.substring(6, 8);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* 重组item */
        int nItemIndex = -1;
        // nIndex counts the rows used up so far; nItemIndex stays -1 for a date row and otherwise
        // becomes the index of the first of up to three images on the row.
        int nIndex = 0;
        ImagesManagerActivity.Item item = null;

        /* 初始化Item与日期 */
        for (int i = 0; i < mList.size(); i++) {
            item = mList.get(i);
            // Counts this group's date row; if that is the requested row, the loop stops with item
            // set and nItemIndex still -1.
            nIndex++;
            if (nIndex == position + 1) {
                break;
            }
            if (item.mImageList != null) {
                /* 这个item有m个图片 */
                int nImageSize = item.mImageList.size();
                int nItemSize = nImageSize / 3 + (nImageSize % 3 > 0 ? 1 : 0);
                // The position lies in this group's image rows: with 5 images and position 2,
                // nIndex is 1 and nItemIndex = (2 - 1) * 3 = 3, so the row shows images 3 and 4
                // and an empty third cell.
                if (nIndex + nItemSize >= position + 1) {
                    nItemIndex = (position + 1 - nIndex - 1) * 3;
                    break;
                }

                nIndex += nItemSize;
            }
        }

        final ViewHolder holder;
        // A recycled convertView already has the matching layout because getItemViewType walks the
        // groups the same way, so only new views choose between the two layouts.
        if (convertView == null) {
            holder = new ViewHolder();

            View view = null;
            if (nItemIndex >= 0) {/* 图片行 */
                /* inflate the row images_manager_infoitem.xml. */
                view = LayoutInflater.from(mContext).inflate(R.layout.images_manager_infoitem, parent, false);

                holder.temRl = (RelativeLayout) view.findViewById(R.id.imageview_layout1);
                holder.temRl.setLayoutParams(mItemLp);

                holder.temR2 = (RelativeLayout) view.findViewById(R.id.imageview_layout2);
                holder.temR2.setLayoutParams(mItemLp);

                holder.temR3 = (RelativeLayout) view.findViewById(R.id.imageview_layout3);
                holder.temR3.setLayoutParams(mItemLp);
                // Click listeners are attached only here, at inflation, so rows created before
                // setOnImageClickListener never get one.
                if (null != mImageViewOnClickListener) {
                    holder.temRl.findViewById(R.id.imageview1).setOnClickListener(mImageViewOnClickListener);
                    holder.temR2.findViewById(R.id.imageview1).setOnClickListener(mImageViewOnClickListener);
                    holder.temR3.findViewById(R.id.imageview1).setOnClickListener(mImageViewOnClickListener);
                }
            } else {
                /* 日期行 */
                view = LayoutInflater.from(mContext).inflate(R.layout.images_manager_dateitem, parent, false);
                holder.day = (TextView) view.findViewById(R.id.day);
            }

            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setId(position);
        if (item != null && nItemIndex >= 0) {
            /* 图片行 */
            int nImageSize = item.mImageList.size();
            // Slots past the end of the group's images pass null, which itemRefresh turns into a
            // hidden cell.
            Image myImage = nImageSize > nItemIndex ? item.mImageList.get(nItemIndex) : null;
            itemRefresh(myImage, holder.temRl, item);

            myImage = nImageSize > nItemIndex + 1 ? item.mImageList.get(nItemIndex + 1) : null;
            itemRefresh(myImage, holder.temR2, item);

            myImage = nImageSize > nItemIndex + 2 ? item.mImageList.get(nItemIndex + 2) : null;
            itemRefresh(myImage, holder.temR3, item);
        } else if (holder != null && item != null) {
            /* 日期行 */
            String sDate = transToShowString(item.mName);
            if (holder.day != null) {
                holder.day.setText(sDate);
            }
        }
        return convertView;
    }

    /**
     * Binds one cell. It shows the thumbnail and, when DownloadHelper has a task for the image's
     * big-image path, an overlay for that task's state. A null image hides the cell and clears its
     * ImageView. The cell's tag ends up as the task's local path or an empty string.
     */
    private void itemRefresh(final Image myImage, View view, final ImagesManagerActivity.Item myItem) {

        ImageView image = (ImageView) view.findViewById(R.id.imageview1);
        ImageView video = (ImageView) view.findViewById(R.id.video_file_watermark1);
        RoundProgressBar pbRound = (RoundProgressBar) view.findViewById(R.id.pbRound1);
        View llyDownload = view.findViewById(R.id.llyDownload1);
        View imgRetry = view.findViewById(R.id.imgRetry1);
        TextView tvDownloadInfo = (TextView) view.findViewById(R.id.tvDownloadInfo1);

        if (myImage != null) {
            view.setVisibility(View.VISIBLE);
            final TaskBean bean = downloadHelper.findTaskByPath(myImage.bigImagePath);
            image.setTag(myImage.thumbnailPath);

            Glide.with(mContext).clear(image);//先取消该控件原先加载,防止闪烁
            // Loaded as a file URI built from the thumbnail path, the same path stored as the
            // ImageView's tag.
            mRequestBuilder.load("file://" + myImage.thumbnailPath).into(image);
            image.setVisibility(View.VISIBLE);

            video.setVisibility(myImage.type == 1 ? View.VISIBLE : View.INVISIBLE);

            // No download task: the overlay is hidden and the method returns before any overlay
            // listener is set.
            if (bean == null) {
                llyDownload.setVisibility(View.GONE);
                view.setTag("");
                return;
            }

            video.setVisibility(View.INVISIBLE);
            view.setTag(bean.localPath);
            LogUtil.debugLog(TAG, "bean.getFilePath()" + bean.localPath);

            // Colors are reset to white on every bind because the waiting state below turns them
            // gray and a recycled cell may come back in another state.
            pbRound.progressColor = mContext.getResources().getColor(R.color.white);
            pbRound.invalidate();
            tvDownloadInfo.setTextColor(mContext.getResources().getColor(R.color.white));

            if (bean.state == 3) {/* 已下载 */
                llyDownload.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
            } else if (bean.state == 1) {/* 下载中 */
                llyDownload.setVisibility(View.VISIBLE);
                pbRound.setVisibility(View.VISIBLE);
                imgRetry.setVisibility(View.GONE);
                // Percent from bytes: 512 of 2048 bytes gives 25, and a zero file size gives 0
                // instead of dividing by zero.
                int progress = bean.cloudFile.getFileSize() == 0 ? 0 : (int) ((bean.completeSize * 1.0f) / bean.cloudFile.getFileSize() * 100);
                pbRound.setProgress(progress);
                tvDownloadInfo.setText(R.string.dowloading);
            } else if(bean.state == 5){/* 等待下载  */
                llyDownload.setVisibility(View.VISIBLE);
                imgRetry.setVisibility(View.GONE);
                pbRound.setVisibility(View.VISIBLE);
                tvDownloadInfo.setText(R.string.wait_to_download);
                pbRound.setProgress(0);

                pbRound.progressColor = mContext.getResources().getColor(R.color.upgrade_gray);
                pbRound.invalidate();
                tvDownloadInfo.setTextColor(mContext.getResources().getColor(R.color.upgrade_gray));
            } else {/* 下载失败 */
                llyDownload.setVisibility(View.VISIBLE);
                imgRetry.setVisibility(View.VISIBLE);
                pbRound.setVisibility(View.GONE);
                tvDownloadInfo.setText(R.string.dowload_failed);
            }

            //处理长按删除事件
            llyDownload.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Requires setOnDownloadItemClickListener to have been called; the task, image
                    // and group passed are the ones captured by this bind.
                    onDownloadItemClickListener.onClick(bean, myImage, myItem);
                    return true;
                }
            });

            // Listeners are replaced on every bind, so a recycled cell reports its current task
            // rather than an earlier one.
            imgRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadItemClickListener.onRetry(bean);
                }
            });

            imgRetry.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onDownloadItemClickListener.onClick(bean, myImage, myItem);
                    return true;
                }
            });

        } else {
            // Empty trailing slot of a row: the cell leaves the layout and its image and tag are
            // cleared, so a recycled cell shows nothing from before.
            view.setVisibility(View.GONE);
            image.setVisibility(View.INVISIBLE);
            video.setVisibility(View.INVISIBLE);
            image.setTag(null);
            image.setImageBitmap(null);
        }
    }

	@Override
	public Object getItem(int position) {
		// item已自订义显示位置，非position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Repeats getView's walk: a position on a group's image rows is TYPE_IMAGE, and every other
     * position, including one past the last row, stays TYPE_DATE.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_DATE;
        int nItemIndex = -1;
        for (int i = 0, nIndex = 0; i < mList.size(); i++) {
            ImagesManagerActivity.Item item = mList.get(i);
            nIndex++;
            if (nIndex == position + 1) {
                break;
            }

            if (item.mImageList != null) {
                int nImageSize = item.mImageList.size();
                int nItemSize = nImageSize / 3 + (nImageSize % 3 > 0 ? 1 : 0);
                if (nIndex + nItemSize >= position + 1) {
                    nItemIndex = (position + 1 - nIndex - 1) * 3;
                    break;
                }
                nIndex += nItemSize;
            }
        }

        if (nItemIndex >= 0) {
            type = TYPE_IMAGE;
        }
        return type;
    }

	 public void setOnImageClickListener(View.OnClickListener listener) {
        mImageViewOnClickListener = listener;
    }

	public OnDownloadItemClickListener getOnDownloadItemClickListener() {
		return onDownloadItemClickListener;
	}

	public void setOnDownloadItemClickListener(OnDownloadItemClickListener onDownloadItemClickListener) {
		this.onDownloadItemClickListener = onDownloadItemClickListener;
	}

	/**
	 * Callbacks from a cell's download overlay: onClick for a long press on the overlay or the
	 * retry icon, onRetry for a tap on the retry icon.
	 */
	public interface OnDownloadItemClickListener {
		public void onClick(TaskBean taskBean, Image myImage, ImagesManagerActivity.Item item);

		public void onRetry(TaskBean taskBean);
	}
}
