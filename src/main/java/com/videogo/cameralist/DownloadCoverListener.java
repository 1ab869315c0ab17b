package com.videogo.cameralist;

/**
 * @ClassName:DownloadCoverListener.java
 * @Description:封面下载监听
 */
public interface DownloadCoverListener {
    /**
     * @Description 封面抓图开始
     * @param cameraIndexCode :其所在摄像机的编号
     */
    public void onStart(String cameraIndexCode);

    /**
     * @Description 封面下载完成
     * @param cameraIndexCode :其所在摄像机的编号
     * @param success 成功为true,失败为false
     * @param errorCode 下载errorCode
     */
    public void onFinish(String cameraIndexCode,boolean success, int errorCode);
}
