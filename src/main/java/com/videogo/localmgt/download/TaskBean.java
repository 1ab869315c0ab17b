/*
 * Mutable record of one download task: the cloud file, a numeric state, the bytes received, the
 * output and cover paths, and the task type.
 */
package com.videogo.localmgt.download;

import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.LogUtil;

public class TaskBean
{
  public CloudFile cloudFile;
  /**
   * Starts at 5; Downloader sets 1 while running, 3 on success, 4 on cancel and 6 on error.
   */
  public int state = 5;
  public long completeSize;
  public String localPath;
  public String tempPath;
  int taskType;

  public TaskBean(int taskType, CloudFile cloudFile)
  {
    this.taskType = taskType;
    this.cloudFile = cloudFile;
  }

  public final void setState(int state)
  {
    this.state = state;
    LogUtil.debugLog("TaskBean", "setState: " + this.state);
  }
}
