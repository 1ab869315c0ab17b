/*
 * Holds one HikLocationClient and, on permissionGranted, hooks the client's bdLocationListener
 * into its locationClient and starts it, unless that client is already started.
 */
package com.videogo.map;

import com.videogo.permission.PermissionHelper;

/**
 * Permission callback that starts location updates only when the location permission is granted.
 * All the other outcomes are ignored.
 */
public class LocationPermissionListener
  implements PermissionHelper.PermissionListener
{
  /**
   * Shared with HikLocationClient; its locationClient and bdLocationListener are read again on
   * every grant.
   */
  final HikLocationClient client;

  public LocationPermissionListener(HikLocationClient client)
  {
    this.client = client;
  }

  /**
   * Coming back from the settings page does not start location; only permissionGranted does.
   */
  @Override
  public void permissionSetting(int requestCode)
  {
  }

  @Override
  public void permissionCancel(int requestCode)
  {
  }

  @Override
  public void permissionGranted(int requestCode)
  {
    // This guard keeps a second grant from registering the same listener twice on a client that is
    // already running.
    if (!this.client.locationClient.isStarted())
    {
      this.client.locationClient.registerLocationListener(this.client.bdLocationListener);
      this.client.locationClient.start();
    }
  }

  @Override
  public void permissionDenied(int requestCode)
  {
  }

  @Override
  public void permissionRationale(int requestCode)
  {
  }
}
