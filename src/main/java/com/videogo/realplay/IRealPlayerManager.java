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
     * 开启本地录像
     * 
     * @param strFilePath
     *            保存录像路径
     */
    String[] startRecord(String strFilePath, Resources res, int resId) throws BaseException;

    /**
     * 获取摄像机信息
     * 
     * @return 返回摄像机信息,null未设置
     */
    CameraInfoEx getCameraInfo();

    /**
     * 获取播放类型
     */
    int getPlayType();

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
     * 获取取流类型
     */
    int getRealPlayType();
    
    /** surface是否可用 */
    boolean isSurfaceValid();
    
    /** 标记为已停止 */
    void markStopped();
    
    /** 记录本次播放的统计 */
    void savePlayStatistics();
    
    /**
     * May throw BaseException, so callers must handle a failed capture as well as a false result.
     */
    boolean capturePictureTo(String path) throws BaseException;
    
	/**
	 * 结束本地录像
	 */
	void stopRecord();
	
	/** 是否已停止     */
	boolean isStopped();
	
	/** 抓图 */
	String capturePicture(String rootPath) throws BaseException;
	
	/** 获取上报信息 */
	RealPlayReportInfo getReportInfo();

	/**  获取播放信息  */
	String getPlayInfo();
}
