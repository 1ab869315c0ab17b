/*
 * Shows a small popup listing the video quality levels the camera supports and applies the one the
 * user taps. initUi runs once from the constructor: it hides the buttons the capability string
 * rules out, disables the current level, and sizes the popup from how many buttons remain. A tap
 * checks the network, shows a wait dialog and hands the level to BaseQuality, whose success or
 * failure callback closes the dialog and popup and refreshes the quality button labels; on success
 * playback is stopped and started again. The orientation given at construction picks which quality
 * button the popup anchors to.
 */
package com.oblatix.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.realplay.RealPlayerControl;
import com.videogo.common.HikHandler;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

/**
 * Acts as the click listener for the four level buttons and as BaseQuality's listener for the
 * result of a change.
 */
public class QualityPopupWindow implements View.OnClickListener,BaseQuality.OnQualityChangeListener {

	private Activity mContext;
	
	//设置画质等待框
	private WaitDialog mWaitDialog = null;
	
	private RealPlayerControl mRealPlayerController;
	
	private HikHandler mHandler;
	
	//控制类
	private BaseQuality mBaseQuality;
	
    // 清晰度弹出窗口
    private PopupWindow mQualityPopupWindow;
    
    /**
     * Base popup height in dp before buttons are counted; initUi adds 30 dp per visible button and
     * then converts the total to pixels in place, so after initUi this field holds pixels.
     */
    private int height= 15;
    
    //横竖屏标记
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    
    //清晰度按扭
    private TextView mQualityBtn;

    private TextView mHorizontalQualityBtn;

    /**
     * initUi reads getmCameraInfoEx() without a null check, so camera info must be available
     * before this object is made. The orientation is stored once and is not updated later.
     */
    public QualityPopupWindow(Activity context,RealPlayerControl realPlayerController,TextView qualityBtn,TextView mHorizontalQualityBtn,int orentation) {
    	mContext=context;
		mHandler = new MyHandler(context);
		mRealPlayerController=realPlayerController;
		mQualityBtn=qualityBtn;
		this.mHorizontalQualityBtn=mHorizontalQualityBtn;
		mOrientation=orentation;
    	initUi();
	}

    /**
     * 设置视频制式的失败
     */
    private void handleSetVedioModeFail(int errorCode) {
 		// On failure the popup is closed and the labels are rebuilt from camera info before the
 		// wait dialog is cleared; exceptions from the dialog are caught so the error toast still
 		// appears.
 		dismissPopWindow();
 		setVideoLevel();
 		
 		try {
 			mWaitDialog.setWaitText(null);
 			mWaitDialog.dismiss();
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		Utils.showErrorToast(mContext, R.string.realplay_set_vediomode_fail, errorCode);
     }

	/**
	 * 设置视频制式成功
	 */
	private void handleSetVideoModeSuccess() {
		
		try {
			mWaitDialog.setWaitText(null);
			mWaitDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dismissPopWindow();
		setVideoLevel();
		mRealPlayerController.getmRealPlayMgr();
		// Playback is stopped and then started again with an empty argument once the dialog and
		// popup are closed.
		mRealPlayerController.stopRealPlay();
		mRealPlayerController.startRealPlay("");
	}
	 
	/**
     * 设置清晰度
     */
    private void setVideoLevel() {
		// Updates both the portrait and the landscape button, each only when present. Enabled
		// state follows isQualityAdjustable, and the label follows getVideoLevel: 0 fluency, 1
		// standard, 2 high, 3 super HD; any other level leaves the label unchanged, and null
		// camera info changes nothing.
		if (mRealPlayerController.getmCameraInfoEx() != null){
			// 不可调节
			if (!mRealPlayerController.getmDeviceInfoEx().isQualityAdjustable()) {
			    if (mQualityBtn != null) {
    				mQualityBtn.setEnabled(false);
			    }

                if (mHorizontalQualityBtn != null) {
                    mHorizontalQualityBtn.setEnabled(false);
                }
			} else {
			    if (mQualityBtn != null) {
    				mQualityBtn.setEnabled(true);
			    }

                if (mHorizontalQualityBtn != null) {
                    mHorizontalQualityBtn.setEnabled(true);
                }
			}
			if (mRealPlayerController.getmCameraInfoEx().getVideoLevel() == 0) {
				if (mQualityBtn != null) {
					mQualityBtn.setText(R.string.fluency_definition);
				}

                if (mHorizontalQualityBtn != null) {
                    mHorizontalQualityBtn.setText(R.string.fluency_definition);
                }
			} else if (mRealPlayerController.getmCameraInfoEx().getVideoLevel() == 1) {
				if (mQualityBtn != null) {
					mQualityBtn.setText(R.string.standard_definition);
				}

                if (mHorizontalQualityBtn != null) {
                    mHorizontalQualityBtn.setText(R.string.standard_definition);
                }
			} else if (mRealPlayerController.getmCameraInfoEx().getVideoLevel() == 2) {
				if (mQualityBtn != null) {
					mQualityBtn.setText(R.string.high_definition);
				}

                if (mHorizontalQualityBtn != null) {
                    mHorizontalQualityBtn.setText(R.string.high_definition);
                }
			} else if (mRealPlayerController.getmCameraInfoEx().getVideoLevel() == 3) {
                if (mQualityBtn != null) {
                    mQualityBtn.setText(R.string.video_level_super_hd);
                }

                if (mHorizontalQualityBtn != null) {
                    mHorizontalQualityBtn.setText(R.string.video_level_super_hd);
                }
            }
		}
	}
	
    /**
     * 初始化清晰度弹出框
     */
    private void initUi() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.multi_realplay_quality_items, null, true);
        //为展开的各项按钮注册相关事件
		
        Button quality_hd_btn = (Button) contentView.findViewById(R.id.quality_hd_btn);
        quality_hd_btn.setOnClickListener(QualityPopupWindow.this);
        Button quality_balanced_btn = (Button) contentView.findViewById(R.id.quality_balanced_btn);
        quality_balanced_btn.setOnClickListener(QualityPopupWindow.this);
        Button quality_flunet_btn = (Button) contentView.findViewById(R.id.quality_flunet_btn);
        quality_flunet_btn.setOnClickListener(QualityPopupWindow.this);
        Button quality_super_hd_btn = (Button) contentView.findViewById(R.id.quality_super_hd_btn);
        quality_super_hd_btn.setOnClickListener(QualityPopupWindow.this);
		
        // The button for the level already in use is disabled so it cannot be picked again; the
        // level codes match those sent from onClick.
        if(mRealPlayerController.getmCameraInfoEx().getVideoLevel()==0){
			quality_flunet_btn.setEnabled(false);
		}else if(mRealPlayerController.getmCameraInfoEx().getVideoLevel()==1){
		    quality_balanced_btn.setEnabled(false);
		}else if(mRealPlayerController.getmCameraInfoEx().getVideoLevel()==2){
		    quality_hd_btn.setEnabled(false);
		}else if(mRealPlayerController.getmCameraInfoEx().getVideoLevel()==3){
            quality_super_hd_btn.setEnabled(false);
        }

        int count = 2;
        String supportStr = mRealPlayerController.getmCameraInfoEx().getQualityCapability();
        // With no capability string the popup falls back to the balanced and HD buttons, counted
        // as 2.
        if(TextUtils.isEmpty(supportStr)){
            dismissPopWindow();
            quality_flunet_btn.setVisibility(View.GONE);
            quality_balanced_btn.setVisibility(View.VISIBLE);
            quality_hd_btn.setVisibility(View.VISIBLE);
            quality_super_hd_btn.setVisibility(View.GONE);
            count = 2;
        }else{
            // The capability is a dash-separated list of flags in the order fluent, balanced, HD,
            // super HD. For "1-1-0-1" fluent and balanced show, HD hides and super HD shows,
            // giving count 3. A missing entry keeps the first three buttons visible but hides
            // super HD, and a non-integer entry makes parseInt throw NumberFormatException out of
            // the constructor.
            String[] qulityMode = supportStr.split("-");
            count = 0;
            if(qulityMode.length>0 && Integer.parseInt(qulityMode[0])==0){
                quality_flunet_btn.setVisibility(View.GONE);
            }else{
                quality_flunet_btn.setVisibility(View.VISIBLE);
                count++;
            }

            if(qulityMode.length>1 && Integer.parseInt(qulityMode[1])==0){
                quality_balanced_btn.setVisibility(View.GONE);
            }else {
                quality_balanced_btn.setVisibility(View.VISIBLE);
                count++;
            }

            if(qulityMode.length>2 && Integer.parseInt(qulityMode[2])==0){
                quality_hd_btn.setVisibility(View.GONE);
            }else{
                quality_hd_btn.setVisibility(View.VISIBLE);
                count++;
            }

            if(qulityMode.length>3 && Integer.parseInt(qulityMode[3])!=0){
                quality_super_hd_btn.setVisibility(View.VISIBLE);
                count++;
            }else {
                quality_super_hd_btn.setVisibility(View.GONE);
            }
        }

        // Three visible buttons give 15 + 3 × 30 = 105 dp, which dip2px then turns into pixels;
        // the width wraps the content.
        height = height + count*30;
        height = Utils.dip2px(mContext, (float) height);

        // if only a button, add some margin top
        if(count == 1){
            height = height + Utils.dip2px(mContext, 10.0F);
        }
		mQualityPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
		mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// The listener clears mQualityPopupWindow first, so the dismissPopWindow call that follows
		// finds it null and does nothing.
		mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mQualityPopupWindow = null;
				dismissPopWindow();
			}
		});

        // The wait dialog cannot be cancelled by the user; in this class it is closed by the
        // success, failure and handler paths.
        mWaitDialog = new WaitDialog(mContext);
        mWaitDialog.setCancelable(false);
        mBaseQuality = new BaseQuality(mContext);
        mBaseQuality.setOnQualityChangeListener(this);
    }
    
    /**
     * 展示PopupWindow
     * 
     */
    public void showPopupWindow(){
    	try{
    		// The portrait y offset lifts the popup by its own height, the button height and 8 dp,
    		// so it opens above the button. With a 210 px popup, an 80 px button and 8 dp as 16
    		// px, y is -(210 + 80 + 16) = -306, which puts the popup's bottom 16 px above the
    		// button's top.
    		if(mQualityBtn!=null && mOrientation == Configuration.ORIENTATION_PORTRAIT){
    			mQualityPopupWindow.showAsDropDown(mQualityBtn,Utils.dip2px(mContext, 5.0F), -(height+mQualityBtn.getHeight()+ Utils.dip2px(mContext, 8.0F)));
    		}else if(mHorizontalQualityBtn != null && mOrientation == Configuration.ORIENTATION_LANDSCAPE){
    			// Landscape drops below the side button, shifted 5 dp left; when the orientation
    			// matches neither branch or its button is null, nothing is shown.
    			mQualityPopupWindow.showAsDropDown(mHorizontalQualityBtn, -Utils.dip2px(mContext, 5.0F), 0);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		dismissPopWindow();
    	}
    }
    
    /**
     * 关闭PopupWindow
     * 
     */
    public void dismissPopWindow(){
    	// Returns without dismissing while the activity is finishing. The field is not cleared
    	// here; the OnDismissListener set in initUi does that once the dismiss goes through.
    	if (mQualityPopupWindow != null) {
			if (mContext.isFinishing()) {
				return;
			}
			try {
				mQualityPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
    }
    
    private void setQualityMode(int qulityModeIndex){
		// Without network only a toast appears; with network but no player manager nothing
		// happens; otherwise the wait dialog is shown before the request so the result callbacks
		// have a dialog to close.
		if (ConnectionDetector.isNetworkUnavailable(mContext)) {
			Utils.showToast(mContext,R.string.realplay_set_fail_network);
		} else {
			if(mRealPlayerController.getmRealPlayMgr() != null){
				mWaitDialog.setWaitText(mContext.getString(R.string.setting_video_level));
	            mWaitDialog.show();
				mBaseQuality.setQualityMode(mRealPlayerController.getmRealPlayMgr(), mRealPlayerController.getmRealPlayerHelper(),qulityModeIndex);
			}
		}
    }
    
    /**
     * 清晰度按钮点击事件
     * 画质: 0 流畅, 1 均衡, 2 高清, 3 超清
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quality_super_hd_btn:
            setQualityMode(3);
            break;
		case R.id.quality_hd_btn:
			HikStat.onEvent(HikAction.RP_highQuality);

            // 设备处于速率限制时不切换高清
            boolean isShareAndHaveCapability = mRealPlayerController.getmDeviceInfoEx() != null
                    && mRealPlayerController.getmDeviceInfoEx().getSupportValue("support_rate_limit") == 1
                    && mRealPlayerController.getmDeviceInfoEx().isRateLimited();
            if (isShareAndHaveCapability) {
                dismissPopWindow();
            } else {
                setQualityMode(2);
			}
			
			break;
			
		case R.id.quality_balanced_btn:
			HikStat.onEvent(HikAction.RP_midQuality);
            setQualityMode(1);
			break;

		case R.id.quality_flunet_btn:
			HikStat.onEvent(HikAction.RP_lowQuality);
            setQualityMode(0);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onQualityChangeSuccessListener() {
		handleSetVideoModeSuccess();
	}


	@Override
	public void onQualityChangeFailureListener(int errorCode) {
		handleSetVedioModeFail(errorCode);
	}
	
	class MyHandler extends HikHandler{

		public MyHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once isFinishing() reports true, before the base class sees
			// them.
			if (isFinishing()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// For what 134 the wait dialog is closed, and playback starts again only when arg1 is
			// 1; other arg1 values just close the dialog.
			case 134:
				try {
					mWaitDialog.setWaitText(null);
					mWaitDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(msg.arg1 == 1) {
					mRealPlayerController.startRealPlay("");
				}
				break;
			}			
		}
		
	}
}
