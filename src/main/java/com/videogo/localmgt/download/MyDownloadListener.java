package com.videogo.localmgt.download;

/**
 * Task lifecycle callbacks; started and resumed may come from the worker or the recovering thread.
 */
public abstract interface MyDownloadListener
{
  public abstract void ready(TaskBean taskInfo);

  public abstract void started(TaskBean taskInfo);

  public abstract void resumed(TaskBean taskInfo);

  public abstract void error(TaskBean taskInfo, int errCode);

  public abstract void canceled(TaskBean taskInfo);

  public abstract void finished(TaskBean taskInfo);

  public abstract void onProgressChanged(TaskBean taskInfo, long complete, long total);

  /**
   * Only sent when the cover image was saved to tempPath.
   */
  public abstract void onCoverDownloadFinished(TaskBean taskBean);
}
