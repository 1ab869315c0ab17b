/*
 * Lists locally stored pictures grouped by folder, as read from a content provider, and removes
 * database rows and files that no longer hold a usable picture. onCreate sets up views, then the
 * adapter, media receiver and download listener, then starts LoadImagesTask unless external
 * storage is unmounted. That task runs loadFolderList and then loadImageItemList off the UI
 * thread, and its onPostExecute fills the adapter. Download callbacks become Messages for handler,
 * which redraws the visible row tagged with the task's local path. Tapping a thumbnail runs
 * SaveData, which writes the image list to a file and opens ImageDetailActivity; paths deleted
 * there come back to onActivityResult, which prunes the list.
 */
package com.oblatix.filesmgt;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.filesmgt.preview.ImageDetailActivity;
import com.videogo.common.HikAsyncTask;
import com.videogo.filesmgt.Image;
import com.videogo.localmgt.download.DownloadHelper;
import com.videogo.localmgt.download.MyDownloadListener;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MemoryUtil;
import com.videogo.widget.RoundProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagesManagerActivity extends RootActivity implements View.OnClickListener{
	private static final String TAG = "ImagesManagerActivity";

	/**
	 * Base picture directory, set in initOther; loadImageItemList joins it with each folder name
	 * using "/" to find the folder on disk.
	 */
	private String mSDcardPicturePath = ""; 
	
	private RelativeLayout mNoImagesTipLayout = null;
	private ListView mListView = null;
	private ListViewAdapter mAdapter = null;
	private ImageButton mBackBtn = null;
	private Thread mLoadingDataThread = null;
	private LocalInfo mLocalInfo = null;
	
	private TextView tvMemory;
	
	/**
	 * Columns requested for each image row; the *_INDEX constants below are positions in this
	 * array, so reordering it means updating them too.
	 */
	private static final String[] PROJECTION = new String[] {
        "_id",
        "type",
        "filePath",
        "thumbPath",
        "downloadComplete"
    };
	private static final int ID_INDEX = 0;
    private static final int TYPE_INDEX = 1;
    private static final int FILE_PATH_INDEX = 2;
    private static final int THUMB_PATH_INDEX = 3;
    private static final int DOWNLOAD_COMPLETE_INDEX = 4;
	
	//判断SDcard是否卸载了
	private boolean mUnmounted;
	
    /**
     * One folder group: mName is the folder name as read from the provider, and mImageList holds
     * the images kept for that folder, newest first as queried.
     */
    public static class Item {
    	
		public String mName;
		public List<Image> mImageList;
		public Item(String path, List<Image> thumbnails)
		{    	
			mName = path;
	    	mImageList = thumbnails;
		}
		
		/**
		 * After clear the list reference is null, so the Item cannot take further images.
		 */
		public void clear(){
			if(mImageList != null)
			{
				mImageList.clear();
				mImageList = null;
			}
			mName = null;
		}
	}	
	
	/**
	 * Shared download helper; initOther installs this screen's listener on it and onDestroy sets
	 * that listener back to null so callbacks stop reaching a destroyed activity.
	 */
	private DownloadHelper mDownloadHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_manager_page);

		initView();
		initOther();
		initData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debugLog(TAG, "onActivityResult...." + requestCode);
		if(REQUEST_CODE == requestCode && data != null && mAdapter != null && mAdapter.getList() != null)
		{
			List<String> deleteImages = (List<String>) data.getSerializableExtra("deletData");
			if(deleteImages != null && !deleteImages.isEmpty())
			{
				for (String name : deleteImages) {
					boolean bFind = false;
					if(!TextUtils.isEmpty(name))
					{
						List<Item> list = mAdapter.getList();
						for(int i = 0;i < list.size();i++)
						{
							Item item = list.get(i);
							List<Image> images = item.mImageList;
							bFind = false;
							for(int j = 0;j < images.size();j++)
							{
								Image image = images.get(j);
								if(name.equalsIgnoreCase(image.bigImagePath))
								{
									images.remove(image);
									bFind = true;
									break;
								}
							}
							// Checked for every folder scanned, matched or not, so any empty
							// folder met before the match is dropped too; i-- makes the loop
							// revisit the same index, e.g. removing index 2 of 4 shifts the old
							// index 3 down to 2.
							if(images.size() == 0)
							{
								list.remove(i);
								i--;
							}
							if(bFind)
							{	
								break;
							}
						}
					}
				}
				if(mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
					// When the last folder has been removed, the empty tip replaces the list.
					if(mAdapter.getCount() == 0)
					{
						LogUtil.infoLog(TAG, "showNoImagesView");
						showNoImagesView();
					}
					else
					{
						hideNoImagesView();
						mAdapter.notifyDataSetChanged();
			    	}
				}				
			}
		}
	}	

	/**
	 * Reads mUnmounted, which initOther sets, so onCreate has to call initOther first.
	 */
	private void initData() {
		if(mUnmounted)
		{
			showToast(R.string.images_manager_no_SDCard);
			showNoImagesView();			
		}
		else
		{
			LoadImagesTask loadImageTask = new LoadImagesTask();
			loadImageTask.execute();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onStop(){
		super.onStop();
        LogUtil.infoLog(TAG, "onStop");
		abortWorker();	
	}

	@Override
	public void onDestroy() {
		// Removing the pending messages matters because mAdapter is set to null just below, and a
		// queued STATE_FINISH would call notifyDataSetChanged on it without a null check.
		unregisterReceiver(mReceiver);
		
		mDownloadHelper.downloadListener = null;
		handler.removeMessages(STATE_START);
		handler.removeMessages(STATE_PROGRESS_CHANGED);
		handler.removeMessages(STATE_FINISH);
		handler.removeMessages(STATE_ERROR);
		
		mAdapter = null;
		mListView.setAdapter(null);	
		super.onDestroy();
	}

	private void initView() {
		
		mBackBtn = (ImageButton) findViewById(R.id.imagesmgr_back_btn);
		mBackBtn.setOnClickListener(this);
		mBackBtn.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.listView);
		mNoImagesTipLayout = (RelativeLayout) findViewById(R.id.no_Images_tip_Layout);
		
		tvMemory = (TextView)findViewById(R.id.tvMemory); 
	}
	
	/**
	 * Formats the free size reported by MemoryUtil into the footer text; it runs at setup, on each
	 * progress message and when a download finishes.
	 */
	public void refreshMemorySize()
	{
		tvMemory.setText(getString(R.string.image_manage_botton, MemoryUtil.getAvailableSize()));	
	}
	
	/**
	 * Needs initView to have run first, because it attaches the adapter to mListView and the
	 * memory footer to tvMemory.
	 */
	private void initOther() {
		mLocalInfo = LocalInfo.getInstance();
		mSDcardPicturePath = LocalInfo.getPicturePath();
		mLocalInfo.setShowImageDot(false);
		mDownloadHelper = DownloadHelper.getInstance();
		mAdapter = new ListViewAdapter(this);
		mAdapter.setOnImageClickListener(mImageViewOnClickListener);
		mListView.setAdapter(mAdapter);
		registerMediaChanggeReceiver();
		// Storage state is read once here; later changes arrive only through mReceiver and rebake.
		mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        LogUtil.infoLog(TAG, "onStart mUnmounted:" + mUnmounted);
		// Callbacks may run on download threads, so each one only packs the task, and for errors
		// the code, into a Message; the views are then changed in handler, which was created with
		// the activity on the main thread.
		mDownloadHelper.downloadListener = new MyDownloadListener(){

			public void onCoverDownloadFinished(TaskBean task) {
				
			}

			public void started(TaskBean task) {
				Message msg = new Message();
				msg.what = STATE_START;
				msg.obj = task;
				handler.sendMessage(msg);
			}

			public void error(TaskBean task, int errorCode) {
				Message msg = new Message();
				msg.what = STATE_ERROR;
				msg.arg1 = errorCode;
				msg.obj = task;
				handler.sendMessage(msg);
			}

			public void ready(TaskBean task) {	
				
			}

			public void resumed(TaskBean task)
			{	
			}
			
			public void canceled(TaskBean task) {
				
			}

			public void paused(TaskBean task) {	
			}

			public void onProgressChanged(TaskBean task, long completeSize,long totalSize) {
				Message msg = new Message();
				msg.what = STATE_PROGRESS_CHANGED;
				msg.obj = task;
				handler.sendMessage(msg);
			}

			public void finished(TaskBean task) {
				Message msg = new Message();
				msg.what = STATE_FINISH;
				msg.obj = task;
				handler.sendMessage(msg);
			}		
		};
		
		// onRetry puts the task's visible row back into the waiting look (retry icon hidden, gray
		// ring at 0, waiting text) and then asks the helper to resume the task.
		mAdapter.setOnDownloadItemClickListener(new ListViewAdapter.OnDownloadItemClickListener() {
			
			public void onRetry(TaskBean task) {
				int visiblePosition = mListView.getFirstVisiblePosition();
				int lastVisiblePosition = mListView.getLastVisiblePosition();
				for(int i = visiblePosition;i <= lastVisiblePosition;i++)
				{
					// Looks for a descendant whose view id equals the position number i, then
					// inside it the view tagged with task.localPath; positions with no such view
					// are skipped.
					View view = mListView.findViewById(i);
					if(view != null)
					{
						View child = view.findViewWithTag(task.localPath);
						if(child != null)
						{
							child.findViewById(R.id.imgRetry1).setVisibility(View.GONE);
							RoundProgressBar pbRound = (RoundProgressBar)child.findViewById(R.id.pbRound1);
							TextView tvInfo = (TextView)child.findViewById(R.id.tvDownloadInfo1);
							pbRound.setVisibility(View.VISIBLE);
							pbRound.setProgress(0);
							pbRound.progressColor = getResources().getColor(R.color.upgrade_gray);
							pbRound.invalidate();
							
							
							tvInfo.setText(R.string.wait_to_download);
							tvInfo.setTextColor(getResources().getColor(R.color.upgrade_gray));
						}
					}
				}			
				mDownloadHelper.resumeTask(task);
			}
			
			// Asks for confirmation before deleting a download. On confirm it removes the task
			// from the helper, the image row from the database, the image from its Item and both
			// files, then refreshes the list; the Item stays in the list even if this empties it.
			public void onClick(final TaskBean task, final Image image, final Item item) {
				
				AlertDialog dialog = new AlertDialog.Builder(ImagesManagerActivity.this)
				.setTitle(R.string.delete)//设置标题
				.setMessage(R.string.clound_file_download_tip)//设置提示信息
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  

		              public void onClick(DialogInterface dialog, int which) { 
		            	  task.setState(4);
		            	  mDownloadHelper.removeTask(task);
		            	  DatabaseUtil.deleteImage(ImagesManagerActivity.this, task.localPath);
		            	  item.mImageList.remove(image);
		            	  File bigImagePath = new File(task.localPath);
		  					if(bigImagePath.exists())
		  					{
		  						bigImagePath.delete();
		  					}
		              	  	File thumbnailImagePath = new File(task.tempPath);
		  					if(thumbnailImagePath.exists())
		  					{
		  						thumbnailImagePath.delete();
		  					}
		              	    mAdapter.notifyDataSetChanged();
		            }  
		        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
		              
		              public void onClick(DialogInterface dialog, int which) {  
		                  dialog.dismiss();  
		              }  
		        }).create();
				dialog.show();						
			}
		});
		refreshMemorySize();
	}
	
	/**
	 * Acts only when the state really changes, so a mounted broadcast while already mounted does
	 * nothing; on unmount it shows the tip, and on mount it hides the tip and reloads.
	 */
	private void rebake(boolean unmount) {
        if (unmount != mUnmounted) {
        	abortWorker();
        	mUnmounted = unmount;
            LogUtil.infoLog(TAG, "rebake mUnmounted:" + mUnmounted);
            if(mUnmounted)
		    {
		    	showToast(R.string.images_manager_no_SDCard);
		    	showNoImagesView();		
		    }
		    else
		    {
		    	hideNoImagesView();
		    	LoadImagesTask loadImageTask = new LoadImagesTask();
    			loadImageTask.execute();
		    }
        }
    }
    
    /**
     * Also dismisses the wait dialog, so it ends the loading state that
     * LoadImagesTask.onPreExecute began.
     */
    private void showNoImagesView()
	{
		if(mNoImagesTipLayout != null)
		{
			mNoImagesTipLayout.setVisibility(View.VISIBLE);
		}
		if(mListView != null)
		{
			mListView.setVisibility(View.INVISIBLE);
		}
		dismissWaitDialog();
	}
	
	private void hideNoImagesView()
	{
		if(mNoImagesTipLayout != null)
		{
			mNoImagesTipLayout.setVisibility(View.INVISIBLE);
		}
		if(mListView != null)
		{
			mListView.setVisibility(View.VISIBLE);
		}
		dismissWaitDialog();
	}
	
	/**
	 * Written on the main thread and read inside the background loops of loadFolderList and
	 * loadImageItemList; volatile makes the write visible there, and when it is set the loops
	 * return the partly built list.
	 */
	volatile boolean mAbort = false;
	class LoadImagesTask extends HikAsyncTask<Void , Void, List<Item>>{
	
		List<Item> allItems = null;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mAbort = false;
			showWaitDialog();
		}

		@Override
		protected List<Item> doInBackground(Void... arg) {
			return workerRun();
		}

		@Override
		protected void onPostExecute(List<Item> list) {
			super.onPostExecute(list);
			allItems = list;
			dismissWaitDialog();
			if(mAdapter != null)
			{
				mAdapter.clear();
				mAdapter.setList(allItems);
				if(mAdapter.getCount() == 0)
				{
					LogUtil.infoLog(TAG, "showNoImagesView");
					showNoImagesView();
				}
		    	else
		    	{	
		    		hideNoImagesView();
			    	mAdapter.notifyDataSetChanged();
		    	}
			}
		}
		
		/**
		 * Folders must load first, because loadImageItemList fills and prunes exactly the Items
		 * that loadFolderList added.
		 */
		private List<Item> workerRun(){
			
			List<Item> Items = new ArrayList<Item>();
			loadFolderList(Items);
			if(mAbort)
			{
				return Items;
			}
			loadImageItemList(Items);
			if(mAbort)
			{
				return Items;	
			}
			LogUtil.infoLog(TAG, "workerRun done");	
			return Items;
		}

	}
	
	/**
	 * Runs on the main thread and receives the messages posted by the download listener; each case
	 * finds the visible row whose tag equals task.localPath.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void  handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case STATE_START:
				{
					//下载开始，更新可见条目的进度显示
					TaskBean task = (TaskBean)msg.obj;
					int visiblePosition = mListView.getFirstVisiblePosition();
					int lastVisiblePosition = mListView.getLastVisiblePosition();
					for(int i = visiblePosition;i <= lastVisiblePosition;i++)
					{
						View view = mListView.findViewById(i);
						if(view != null)
						{
							View child = view.findViewWithTag(task.localPath);
							if(child != null)
							{
								RoundProgressBar pbRound = (RoundProgressBar)child.findViewById(R.id.pbRound1);
								TextView tvInfo = (TextView)child.findViewById(R.id.tvDownloadInfo1);
								pbRound.setVisibility(View.VISIBLE);
								pbRound.progressColor = getResources().getColor(R.color.white);
								pbRound.invalidate();
								
								
								tvInfo.setText(R.string.dowloading);
								tvInfo.setTextColor(getResources().getColor(R.color.white));
							}
						}
					}
					break;
				}
				case STATE_PROGRESS_CHANGED:
				{
					TaskBean task = (TaskBean)msg.obj;
					int visiblePosition = mListView.getFirstVisiblePosition();
					int lastVisiblePosition = mListView.getLastVisiblePosition();
					for(int i = visiblePosition;i <= lastVisiblePosition;i++)
					{
						View view = mListView.findViewById(i);
						if(view != null)
						{
							View child = view.findViewWithTag(task.localPath);
							if(child != null)
							{
								RoundProgressBar pbRound = (RoundProgressBar)child.findViewById(R.id.pbRound1);
								// Percent done as a float ratio, e.g. 512 of 2048 bytes gives 0.25
								// times 100, which is 25; a file size of 0 gives 0 instead of
								// dividing.
								pbRound.setProgress(task.cloudFile.getFileSize()==0?0:(int)(task.completeSize*1.0f/task.cloudFile.getFileSize()*100));
								// Stops at the first matching row, unlike STATE_START, which
								// updates every match it finds.
								break;
							}
						}
					}
					refreshMemorySize();
					break;
				}
				case STATE_FINISH:
				{
					//本地缓存完毕
					refreshMemorySize();
					mAdapter.notifyDataSetChanged();
					break;
				}
				case STATE_ERROR:
				{
					//错误与网络问题
					TaskBean task = (TaskBean)msg.obj;
					int error = msg.arg1;
					int visiblePosition = mListView.getFirstVisiblePosition();
					int lastVisiblePosition = mListView.getLastVisiblePosition();
					for(int i = visiblePosition;i <= lastVisiblePosition;i++)
					{
						View view = mListView.findViewById(i);
						if(view != null)
						{
							View child = view.findViewWithTag(task.localPath);
							if(child != null)
							{
								child.findViewById(R.id.imgRetry1).setVisibility(View.VISIBLE);
								TextView tvInfo = (TextView)child.findViewById(R.id.tvDownloadInfo1);
								RoundProgressBar pbRound = (RoundProgressBar)child.findViewById(R.id.pbRound1);
								pbRound.setVisibility(View.GONE);
								pbRound.progressColor = getResources().getColor(R.color.white);
								pbRound.invalidate();
								
								tvInfo.setText(R.string.dowload_failed);
								
								tvInfo.setTextColor(getResources().getColor(R.color.white));
								break;
							}
						}
					}
					
					// 10002 selects the download_failed_space message, the six codes listed next
					// select the network message, 10003 the file-not-exist message, and any other
					// code the generic failure message.
					if(error == 10002)
					{
						showToast(R.string.download_failed_space);
					}else if(error == 10004 ||
							error == 380355 ||
							error == 380356 ||
							error == 380357 || 
							error == 380203 ||
							error == 380204){
						showToast(R.string.download_failed_net);
					}else if(error == 10003)
					{
						showToast(R.string.download_failed_file_not_exist);
					}
					else
					{
						showToast(R.string.download_failed_file_other);
					}
					
					break;
				}
				default:
					break;
			}
		}
	};
	
	
	/**
	 * Turns an eight-character folder name into a dotted form, e.g. "12345678" becomes
	 * "1234.56.78"; any other length returns null, and image.day then stays null.
	 */
	private String transToShowString(String path)
	{
		if(path.length() != 8)
		{
			return null;
		}
		return path.subSequence(0, 4) + "."
		+ path.substring(4,6) + "."
		+ path.substring(6,8);
	}
	
	/**
	 * Keeps the file name without its folder or extension, e.g. "/a/b/pic_01.jpg" gives "pic_01".
	 */
	private String getImagesName(String path) {
		int slashIndex = path.lastIndexOf("/");
		if (slashIndex == -1)
			slashIndex = 0;
		String fileName = TextUtils.substring(path, slashIndex + 1, path.length());
		
		int pointInex = fileName.lastIndexOf(".");
		fileName = TextUtils.substring(fileName, 0, pointInex).trim();

		return fileName;
	}

	/**
	 * Adds one empty Item per non-empty folder name, newest name first by the DESC sort. Any
	 * exception is only printed, leaving whatever was added so far, and the finally block closes
	 * the cursor on every path, the abort return included.
	 */
	private void loadFolderList(List<Item> all) {

		Cursor folderCursor = null;
		try {	
			folderCursor = getContentResolver().query(Image.ImageColumns.FOLDERS_URI,
                        new String[] {"folderName"},
                        null, null, "folderName DESC");
			if (folderCursor == null) {
				LogUtil.debugLog(TAG, "loadImageItemList folderCursor is null");
				return;
			}
			if(folderCursor.moveToFirst())
			{	
				while (!folderCursor.isAfterLast()) {
					if(mAbort)
					{
						return;
					}	
					List<Image> list = new ArrayList<Image>();
					String name = folderCursor.getString(0);
					LogUtil.infoLog(TAG, "loadImageItemList folderName:" + name);
					if(!TextUtils.isEmpty(name))
					{
						all.add(new Item(name, list));
					}
					folderCursor.moveToNext();//移到下一行
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (folderCursor != null) {
				folderCursor.close();
			}
		}
	}
	
	/**
	 * For each folder it keeps images whose big file is usable, deletes the files and rows of the
	 * others, and drops folders left with no valid image.
	 */
	private void loadImageItemList(List<Item> all) {
		
		int folderSize = all.size();
		LogUtil.infoLog(TAG, "loadImageItemList dateList.size:" + folderSize);
		
		if(folderSize == 0)
		{
			return;
		}
		Cursor imagesCursor = null;
		ContentResolver cr = getContentResolver();
		for(int i=0;i<folderSize;i++)
		{
			if(mAbort)
			{
				return;
			}
			
			Item folder = all.get(i);
			// A folder that is missing on disk does not lose its Item; only its database rows are
			// deleted, in the else branch below.
			String folderPath = mSDcardPicturePath+"/"+folder.mName;
			File dir = new File(folderPath);
			if (dir.exists())
			{
		    	StringBuffer whereClause = new StringBuffer();
		    	
		    	int validImage = 0;
		    	
				String showName = transToShowString(folder.mName);
				
				try {			 
				 	String where = "folderName=?";
				 	imagesCursor = cr.query(Image.ImageColumns.IMAGES_URI, PROJECTION, 
									where, new String[] {folder.mName},
									"createdTime DESC");
			
					if (imagesCursor != null && imagesCursor.moveToFirst() ) {
						while (!imagesCursor.isAfterLast()) {
							if(mAbort)
							{
								return;
							}											
							String tempBigImage = imagesCursor.getString(FILE_PATH_INDEX);
							String tempThumbnailImage = imagesCursor.getString(THUMB_PATH_INDEX);
							File tempBigImagePath = new File(tempBigImage);
							File tempThumbnailImagePath = new File(tempThumbnailImage);
							boolean downloadComplete = imagesCursor.getInt(DOWNLOAD_COMPLETE_INDEX) != 0;
							// A row is kept if the big file exists and is either marked complete
							// or non-empty, e.g. an incomplete row with a 10-byte file is kept,
							// while one with a 0-byte file is deleted.
							if(tempBigImagePath.exists() && (downloadComplete || tempBigImagePath.length() > 0))
							{
								int type = imagesCursor.getInt(TYPE_INDEX);
								String name = getImagesName(tempThumbnailImage);
								Image image = new Image();
								image.bigImagePath = tempBigImage;
								image.name = name;
								image.thumbnailPath = tempThumbnailImage;
								image.type = type;
								image.day = showName;	
								// selected is true exactly for images whose download is not marked
								// complete.
								image.selected = !downloadComplete;
								validImage++;
								folder.mImageList.add(image);
							}
							else
							{
								if(tempBigImagePath.exists())
								{
									boolean ret = tempBigImagePath.delete();
									LogUtil.infoLog(TAG, "tempBigImage delete ret:" + ret);
								}
								if(tempThumbnailImagePath.exists())
								{
									boolean ret = tempThumbnailImagePath.delete();
									LogUtil.infoLog(TAG, "tempThumbnailImage delete ret:" + ret);
								}
								// Collects the ids of rejected rows into one clause, e.g. "_id
								// in(3,7,9)", so a single delete per folder runs after the cursor
								// is closed.
								if(whereClause.length() == 0)
								{
									whereClause.append("_id in(");
									whereClause.append(imagesCursor.getInt(ID_INDEX));
								}
								else
								{
									whereClause.append(",");
									whereClause.append(imagesCursor.getInt(ID_INDEX));
								}
							}							
							
							imagesCursor.moveToNext();
						}
					}
				} finally {
				    if (imagesCursor != null) {
				        imagesCursor.close();
				        imagesCursor = null;
				    }
				}			
				
				if(whereClause.length() > 0)
				{
					whereClause.append(")");
					int n = cr.delete(Image.ImageColumns.IMAGES_URI, whereClause.toString(), null);
					LogUtil.infoLog(TAG, "loadImageItemList delete image:" + n);
				}
				
				// Removes the emptied folder and decrements both folderSize and i, so the loop
				// neither skips the next folder nor reads past the end; File.delete only removes
				// the directory if it is empty.
				if(validImage == 0)
				{
					boolean delete = dir.delete();
					all.remove(folder);
					folderSize --;
					i--;
					LogUtil.infoLog(TAG, "loadImageItemList delete empty path:" + folder.mName + " " + delete);	
				}
			}
			else
			{
				int n = cr.delete(Image.ImageColumns.IMAGES_URI, "folderName=?", new String[] {folder.mName});
				//清除无效的相册
				LogUtil.infoLog(TAG, "loadImageItemList empty folder:"+ n);
			}
		}	
	}
	
	 /**
	  * A mounted broadcast reloads through rebake(false), the four removal actions hide the list
	  * through rebake(true), and any other action is ignored.
	  */
	 private BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
	                rebake(false);
	            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
	                    || action.equals(Intent.ACTION_MEDIA_REMOVED)
	                    || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
	                    || action.equals(Intent.ACTION_MEDIA_EJECT)) {
	                LogUtil.infoLog(TAG, "onReceiveMediaBroadcast action:" + action);
	                rebake(true);
	            }
	        }
	    };
	
	/**
	 * Acts only when mLoadingDataThread is set: it raises mAbort, waits for that thread to finish,
	 * then empties the adapter.
	 */
	private void abortWorker(){
		if(mLoadingDataThread != null){
            LogUtil.infoLog(TAG, "abortWorker start");
			mAbort = true;
			dismissWaitDialog();
			try{
				mLoadingDataThread.join();
			}catch(InterruptedException e){
				LogUtil.errorLog(TAG, "join interrupted");
			}
			mLoadingDataThread = null;	
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
            LogUtil.infoLog(TAG, "abortWorker done");
		}
	}

	/**
	 * The ImageView tag holds the thumbnail path, which SaveData matches against
	 * Image.thumbnailPath.
	 */
	private View.OnClickListener mImageViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView IV = (ImageView) v;		
			String selectImage = (String) IV.getTag();
			//打开图片浏览页面
			SaveData task = new SaveData();
			task.execute(selectImage);	
		}
	};
	
	class SaveData extends
	HikAsyncTask<String, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			
			String selectImage = params[0];
			int selectIndex = -1;
			List<Image> imageList = new ArrayList<Image>();
			
			LogUtil.infoLog(TAG, "selectImage:" + selectImage);
			
			if(selectImage != null)
			{
				for(int i = 0;i < mAdapter.getList().size();i++)
				{
					List<Image> images = mAdapter.getList().get(i).mImageList;
					for(int j = 0; j < images.size();j++)
					{
						Image image = images.get(j);
						if(selectImage.equalsIgnoreCase(image.thumbnailPath))
						{
							selectIndex = imageList.size();
							LogUtil.infoLog(TAG, "selectIndex:" + selectIndex);
						}
						imageList.add(image);
					}
				}
			}
			if(selectIndex >= 0)
			{
				// The file stores the int and then the list, so anything reading it must unmarshal
				// them in that order; the old file is deleted first and then overwritten.
				Parcel parcel = Parcel.obtain();
				parcel.writeInt(selectIndex);
				parcel.writeList(imageList);
				String bundleFile = getFilesDir() + "/bundle";
				LogUtil.infoLog(TAG, "bundleFile:" + bundleFile);
				byte[] data = parcel.marshall();
				parcel.recycle();
				LogUtil.infoLog(TAG, "bundle data.length:" + data.length);
				FileOutputStream fileOutputStream = null;
				try {
					File bundle = new File(bundleFile);
					boolean exist = bundle.exists();
					try
					{
						if(exist && !bundle.delete())
						{
							LogUtil.errorLog(TAG, "file delete failed. " + 
									   	   "path=" + bundleFile);
						}
					}
					catch(Exception ignored)
					{
						ignored.printStackTrace();
					}
					fileOutputStream = new FileOutputStream(bundle);
					fileOutputStream.write(data);
					fileOutputStream.close();
					HikStat.onEvent(HikAction.IMG_picClick);
					LogUtil.infoLog(TAG, "goto ImageDetailActivity");
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Intent intent = new Intent(ImagesManagerActivity.this, ImageDetailActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}	
	
	/**
	 * Ties the startActivityForResult call in SaveData to the check at the top of
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE = 1000;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imagesmgr_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Registered from initOther and unregistered in onDestroy, so the receiver lives as long as
	 * the activity.
	 */
	private void registerMediaChanggeReceiver() {
        IntentFilter intentfilter = new IntentFilter();      
        intentfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentfilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentfilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentfilter.addDataScheme("file");//必须要有此行，否则收不到通知
        registerReceiver(mReceiver, intentfilter);
    }
	
	
	/**
	 * The msg.what values passed from the download listener to handler; they only need to stay
	 * distinct from each other.
	 */
	private static final int STATE_START = 1001;
	private static final int STATE_PROGRESS_CHANGED = 1002;
	private static final int STATE_FINISH = 1003;
	private static final int STATE_ERROR = 1004;

}
