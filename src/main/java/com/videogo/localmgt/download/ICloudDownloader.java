/*
 * Contract for a reusable download worker: assign, start, recover, cancel and query its state.
 */
package com.videogo.localmgt.download;

public interface ICloudDownloader
{
  public boolean isRunning();

  public void assignTask(TaskBean task, MyDownloadListener listener);

  public void recover();

  public void cancel();

  public boolean isIdle();

  public void start();
}
