/*
 * Callbacks that report one task's progress: readiness, start and resume, byte progress, and cover
 * arrival, then one final outcome per pass, which is finished, canceled or an error code.
 */
package com.videogo.localmgt.download;

public interface MyDownloadListener
{
  public void ready(TaskBean taskInfo);

  public void started(TaskBean taskInfo);

  public void resumed(TaskBean taskInfo);

  public void error(TaskBean taskInfo, int errCode);

  public void canceled(TaskBean taskInfo);

  public void finished(TaskBean taskInfo);

  public void onProgressChanged(TaskBean taskInfo, long complete, long total);

  public void onCoverDownloadFinished(TaskBean taskBean);
}
