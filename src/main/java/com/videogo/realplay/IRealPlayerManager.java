package com.videogo.realplay;

import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.player.PlayState;
import com.videogo.report.realplay.RealPlayReportInfo;

/**
 * <pre>
 * 实况播放对外接口
 * </pre>
 */
public interface IRealPlayerManager {

    /**
     * 设置播放消息
     * 
     * @param eventHandler
     *            设置播放消息回调
     */
    void setEventHandler(Handler eventHandler);

    /**
     * 设置显示控件
     * 
     * @param surface
     *            显示控件
     */
    void setSurfaceHolder(SurfaceHolder surface);

    /**
     * 设置摄像机实体
     * 
     * @param entity
     *            摄像机实体
     */
    void setDeviceInfo(CameraInfoEx entity, DeviceInfoEx deviceInfo);

    /**
     * 设置播放状态
     * 
     * @param state
     *            播放器状态
     */
    void setPlayState(PlayState state);

    /**
     * 局部放大
     * 
     * @return true:成功 ，false:失败
     */
    boolean zoomRegion(boolean bDigitalZoom, RectF rectFPos, RectF rectFSize) throws BaseException;

    /**
     * 截图保存为图片
     * 
     * @param strFilePath
     *            保存图片路径
     */
    String[] captureSnapshot(String strFilePath, Resources res, int resId) throws BaseException;

    /**
     * 获取摄像机信息
     * 
     * @return 返回摄像机信息,null未设置
     */
    CameraInfoEx getCameraInfo();

    /**
     * 获取通道号
     */
    int getChannelNo();

    /**
     * 获取信息回调
     */
    Handler getHandler();

    /**
     * 获取播放实体
     */
    IMediaPlayer getMediaPlayer();

    /**
     * 获取播放信息实体
     */
    DeviceInfoEx getDeviceInfo();

    /**
     * 获取播放状态
     */
    PlayState getPlayState();

    /**
     * 获取错误码
     */
    int getErrorCode();
    
    /** 是否是实况播放 */
    boolean isLive();
    
    /** 启动播放 */
    void startPlay();
    
    /** 停止播放 */
    void stopPlay();
    
    /**
     * May throw BaseException, so callers must handle a failed check as well as a false result.
     */
    boolean checkPlayUrl(String url) throws BaseException;
    
	/**
	 * Frees player resources; the interface states no rule on using the manager after this.
	 */
	void release();
	
	/** 播放状态     */
	boolean isPlaying();
	
	/** 获取playUrl */
	String getPlayUrl(String hkurl) throws BaseException;
	
	/** 获取上报信息 */
	RealPlayReportInfo getReportInfo();

	/**  获取SessionId  */
	String getSessionId();
}
