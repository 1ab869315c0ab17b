/*
 * Callback for each converted location, which may be null.
 */
package com.videogo.map;

/**
 * 三方定位事件监听
 */
public abstract interface HikLocationListener
{
  public abstract void onReceiveLocation(HikLocation location);
}
