package com.videogo.localmgt.download;

/**
 * Control surface a pool uses to hand tasks to a download worker.
 */
public abstract interface ICloudDownloader
{
  public abstract boolean isRunning();

  public abstract void assignTask(TaskBean task, MyDownloadListener listener);

  public abstract void recover();

  public abstract void cancel();

  public abstract boolean isIdle();

  public abstract void start();
}
