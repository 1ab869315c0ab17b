/*
 * Table of the permissions the app requests, each with a request code, a force flag for those
 * demanded up front, a settings-page type, a message resource for the page dialog, a
 * customRationaleResId resource and the Android permission string. PermissionHelper reads these to
 * build requests and to map library callbacks back to an entry by code. The declared codes are
 * distinct, so each lookup by code or permission finds at most one entry.
 */
package com.videogo.permission;

import android.text.TextUtils;

import com.videogo.util.RomUtils;
import com.videogosdk.R;

public enum PermissionsRequest
{
  /**
   * The two storage entries share their resources and are the only ones declared forced, which
   * makes them requestForcePermissions' set.
   */
  READ_EXTERNAL_STORAGE(1, true, 0, R.string.storage_permission_hint, R.string.storage_permission_custom_ationale, "android.permission.READ_EXTERNAL_STORAGE"),
  WRITE_EXTERNAL_STORAGE(11, true, 0, R.string.storage_permission_hint, R.string.storage_permission_custom_ationale, "android.permission.WRITE_EXTERNAL_STORAGE"),
  LOCATION(2, false, 0, R.string.location_permission_hint, R.string.location_permission_custom_ationale, "android.permission.ACCESS_FINE_LOCATION"),
  CAMERA(3, false, 0, R.string.camera_permission_hint, R.string.camera_permission_custom_ationale, "android.permission.CAMERA"),
  RECORD_AUDIO(8, false, 0, R.string.audio_permission_hint, R.string.audio_permission_custom_ationale, "android.permission.RECORD_AUDIO"),
  REQUEST_INSTALL_PACKAGES(9, false, 0, R.string.install_permission_hint, R.string.install_permission_custom_ationale, "android.permission.REQUEST_INSTALL_PACKAGES"),
  ACCESS_WIFI_STATE(10, false, 0, R.string.wifi_permission_hint, R.string.wifi_permission_custom_ationale, "android.permission.ACCESS_WIFI_STATE");

  private int requestCode;
  private boolean isForce;
  private int pageType;
  private int pageResId;
  private int customRationaleResId;
  private String permission;

  private PermissionsRequest(int requestCode, boolean isForce, int pageType, int pageResId, int customRationaleResId, String permission)
  {
    this.requestCode = requestCode;
    this.isForce = isForce;
    this.pageType = pageType;
    this.pageResId = pageResId;
    this.customRationaleResId = customRationaleResId;
    this.permission = permission;
  }

  public final int getRequestCode()
  {
    return this.requestCode;
  }

  /**
   * Setters change the shared enum constant for the whole process, affecting every later request
   * and lookup; a duplicated code would make lookups return the first entry in declaration order.
   */
  public final void setRequestCode(int requestCode)
  {
    this.requestCode = requestCode;
  }

  public final boolean isForce()
  {
    return this.isForce;
  }

  public final void setForce(boolean isForce)
  {
    this.isForce = isForce;
  }

  public final int getPageType()
  {
    // Custom ROMs get page type 1 whatever is stored, and every entry stores 0.
    return RomUtils.isCustomRom() ? 1 : this.pageType;
  }

  public final void setPageType(int pageType)
  {
    this.pageType = pageType;
  }

  public final int getPageResId()
  {
    return this.pageResId;
  }

  public final void setPageResId(int pageResId)
  {
    this.pageResId = pageResId;
  }

  public final int getCustomRationaleResId()
  {
    return this.customRationaleResId;
  }

  public final void setCustomRationaleResId(int customRationaleResId)
  {
    this.customRationaleResId = customRationaleResId;
  }

  public final String getPermission()
  {
    return this.permission;
  }

  public final void setPermission(String permission)
  {
    this.permission = permission;
  }

  /**
   * Linear scans in declaration order; a miss returns -1 here and null in the two lookups below,
   * and handlePageIntent turns a null getPermissionsRequest into a cancel.
   */
  public static int getRequestCode(String permission)
  {
    for (PermissionsRequest request : values())
    {
      if (TextUtils.equals(permission, request.getPermission()))
        return request.getRequestCode();
    }
    return -1;
  }

  public static String getRequestPermission(int requestCode)
  {
    for (PermissionsRequest request : values())
    {
      if (requestCode == request.getRequestCode())
        return request.getPermission();
    }
    return null;
  }

  public static PermissionsRequest getPermissionsRequest(int requestCode)
  {
    for (PermissionsRequest request : values())
    {
      if (requestCode == request.getRequestCode())
        return request;
    }
    return null;
  }
}
