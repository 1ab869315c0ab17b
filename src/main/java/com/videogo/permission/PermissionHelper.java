/*
 * Wraps Permissions4M so screens can request the runtime permissions described by
 * PermissionsRequest. Every request goes through requestPermissions, which proceeds only for
 * RootActivity, RootActivityGroup or RootTabActivity and otherwise just logs. When the library
 * hands back a settings-page Intent, handlePageIntent either reports a cancel, reports the
 * permission as already granted, or shows a confirmation dialog that opens the page. The static
 * dialog field allows one such dialog at a time and is reset on dismissal.
 */
package com.videogo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.videogo.main.RootActivity;
import com.videogo.main.RootActivityGroup;
import com.videogo.main.RootTabActivity;
import com.videogo.util.LogUtil;
import com.videogo.util.RomUtils;
import com.videogo.widget.dialog.EZDialog;
import com.videogosdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper
{
  /**
   * While non-null, new settings dialogs are refused; onDismiss clears it through clearDialog.
   */
  private static EZDialog dialog = null;
  private static EZDialog rationaleDialog = null;

  // 对话框关闭后清除引用，以便下次重新创建
  static EZDialog clearDialog()
  {
    dialog = null;
    // Always null, so callers can ignore the return value.
    return null;
  }

  public static void requestLocationPermission(Activity activity, PermissionListener listener)
  {
    // Uses LOCATION's stored code and page type; getPageType returns 1 instead on custom ROMs.
    requestPermission(activity, listener, PermissionsRequest.LOCATION.getPermission(), PermissionsRequest.LOCATION.getPageType(), new int[] { PermissionsRequest.LOCATION.getRequestCode() });
  }

  public static boolean hasForcePermissions(Context context)
  {
    for (PermissionsRequest request : PermissionsRequest.values())
    {
      // Parsed as isForce && (install check || runtime check): the install entry fails when
      // installs are not allowed, others fail on API 23+ when not granted, and below API 23
      // non-install entries always pass.
      if (request.isForce() && (TextUtils.equals(request.getPermission(), "android.permission.REQUEST_INSTALL_PACKAGES") && !canInstallPackages(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, request.getPermission()) != PackageManager.PERMISSION_GRANTED))
      {
        return false;
      }
    }
    return true;
  }

  private static int[] getRequestCodes(String[] permissions)
  {
    // Parallel to permissions; an unknown permission maps to -1.
    int[] requestCodes = new int[permissions.length];
    for (int i = 0; i < permissions.length; i++)
    {
      requestCodes[i] = PermissionsRequest.getRequestCode(permissions[i]);
    }
    return requestCodes;
  }

  public static void requestForcePermissions(final Activity activity, final PermissionListener listener)
  {
    List<String> list = new ArrayList<>();
    for (PermissionsRequest request : PermissionsRequest.values())
    {
      // With the declared flags this collects the two storage permissions; setForce can change the
      // set at runtime.
      if (request.isForce())
        list.addAll(Arrays.asList(new String[] { request.getPermission() }));
    }
    String[] permissions = list.toArray(new String[list.size()]);
    // Page type 0 is passed directly here, so the custom-ROM override of getPageType does not
    // apply.
    requestPermissions(activity, new PermissionListener()
    {
      @Override
      public final void permissionSetting(int requestCode)
      {
        listener.permissionSetting(requestCode);
      }

      @Override
      public final void permissionCancel(int requestCode)
      {
        listener.permissionCancel(requestCode);
      }

      @Override
      public final void permissionGranted(int requestCode)
      {
        listener.permissionGranted(requestCode);
      }

      @Override
      public final void permissionDenied(int requestCode)
      {
        // Denials are forwarded only while the system would still show a rationale; after the user
        // chose not to be asked again, the caller hears nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PermissionsRequest.getRequestPermission(requestCode)))
          listener.permissionDenied(requestCode);
      }

      @Override
      public final void permissionRationale(int requestCode)
      {
        listener.permissionRationale(requestCode);
      }
    }
    , permissions, 0, getRequestCodes(permissions));
  }

  public static void requestCameraPermission(Activity activity, PermissionListener listener)
  {
    requestPermission(activity, listener, PermissionsRequest.CAMERA.getPermission(), PermissionsRequest.CAMERA.getPageType(), new int[] { PermissionsRequest.CAMERA.getRequestCode() });
  }

  public static void requestRecordAudioPermission(Activity activity, PermissionListener listener)
  {
    requestPermission(activity, listener, PermissionsRequest.RECORD_AUDIO.getPermission(), PermissionsRequest.RECORD_AUDIO.getPageType(), new int[] { PermissionsRequest.RECORD_AUDIO.getRequestCode() });
  }

  public static void requestInstallPermission(Activity activity, PermissionListener listener)
  {
    requestPermission(activity, listener, PermissionsRequest.REQUEST_INSTALL_PACKAGES.getPermission(), PermissionsRequest.REQUEST_INSTALL_PACKAGES.getPageType(), new int[] { PermissionsRequest.REQUEST_INSTALL_PACKAGES.getRequestCode() });
  }

  private static void requestPermission(Activity activity, PermissionListener listener, String permission, int pageType, int... requestCodes)
  {
    requestPermissions(activity, listener, new String[] { permission }, pageType, requestCodes);
  }

  private static void requestPermissions(final Activity activity, final PermissionListener listener, String[] permissions, int pageType, int... requestCodes)
  {
    // Other activity types get no request and no listener callback.
    if (!(activity instanceof RootActivity) && !(activity instanceof RootActivityGroup) && !(activity instanceof RootTabActivity))
    {
      LogUtil.errorLog("PermissionHelper", "only support activity extends RootActivity or RootActivityGroup or RootTabActivity");
    }
    else
    {
      // Every page Intent the library produces is routed to handlePageIntent with the original
      // activity and listener.
      Permissions4M.get(activity).requestUnderM(true).requestPermissions(permissions).requestCodes(requestCodes).requestListener(listener).requestPageType(pageType).requestNonShowRationale(true).requestPage(new ListenerWrapper.PermissionPageListener()
      {
        @Override
        public final void pageIntent(int requestCode, Intent intent)
        {
          PermissionHelper.handlePageIntent(activity, requestCode, intent, listener);
        }
      }).request();
    }
  }

  private static void showPageIntentDialog(final Activity activity, int messageResId, final int requestCode, final Intent intent, final PermissionListener listener)
  {
    // A second prompt while a dialog is open is ignored, with no callback to its listener.
    if (dialog == null)
    {
      EZDialog.Builder builder = new EZDialog.Builder(activity).setTitle(R.string.app_name).setMessage(messageResId);
      builder.cancelable = false;
      EZDialog.Builder dialogBuilder = builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener()
      {
        @Override
        public final void onClick(DialogInterface dialogInterface, int which)
        {
          // The root activity types take the listener and launch for a result, so the outcome
          // returns through the activity under this requestCode.
          if (activity instanceof RootActivity)
          {
            if (listener != null)
              ((RootActivity) activity).setPermissionListener(listener);
            else
              LogUtil.debugLog("PermissionHelper", "showPageIntentDialog setting");
            activity.startActivityForResult(intent, requestCode);
          }
          else if (activity instanceof RootActivityGroup)
          {
            if (listener != null)
              ((RootActivityGroup) activity).setPermissionListener(listener);
            else
              LogUtil.debugLog("PermissionHelper", "showPageIntentDialog setting");
            activity.startActivityForResult(intent, requestCode);
          }
          else if (activity instanceof RootTabActivity)
          {
            if (listener != null)
              ((RootTabActivity) activity).setPermissionListener(listener);
            else
              LogUtil.debugLog("PermissionHelper", "showPageIntentDialog setting");
            activity.startActivityForResult(intent, requestCode);
          }
          else
          {
            // Any other activity cannot hold the listener, so permissionSetting is reported right
            // after launch rather than on return.
            activity.startActivity(intent);
            if (listener != null)
              listener.permissionSetting(requestCode);
            else
              LogUtil.debugLog("PermissionHelper", "showPageIntentDialog setting");
          }
        }
      }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public final void onClick(DialogInterface dialogInterface, int which)
        {
          try
          {
            dialogInterface.cancel();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // cancel also dismisses, so onDismiss resets the shared reference; permissionCancel then
          // reports the refusal.
          if (listener != null)
            listener.permissionCancel(requestCode);
        }
      });
      dialogBuilder.onDismissListener = new DialogInterface.OnDismissListener()
      {
        @Override
        public final void onDismiss(DialogInterface dialogInterface)
        {
          PermissionHelper.clearDialog();
        }
      };
      dialog = dialogBuilder.show();
    }
  }

  public static boolean canInstallPackages(Context context)
  {
    try
    {
      // The real setting is read only when both the app's target SDK and the device are API 26 or
      // higher.
      if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        return context.getPackageManager().canRequestPackageInstalls();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Older targets or devices, and any failure, count as allowed.
    return true;
  }

  static void handlePageIntent(Activity activity, int requestCode, Intent intent, PermissionListener listener)
  {
    // A requestCode matching no enum entry is reported as a cancel.
    PermissionsRequest permissionsRequest = PermissionsRequest.getPermissionsRequest(requestCode);
    if (permissionsRequest == null)
    {
      if (listener != null)
        listener.permissionCancel(requestCode);
      else
        LogUtil.debugLog("PermissionHelper", "handlePageIntent cancel");
    }
    else if (RomUtils.isCustomRom())
    {
      // On custom ROMs the dialog appears without checking whether the permission is already held.
      showPageIntentDialog(activity, permissionsRequest.getPageResId(), requestCode, intent, listener);
    }
    else if (TextUtils.equals(permissionsRequest.getPermission(), "android.permission.REQUEST_INSTALL_PACKAGES") && canInstallPackages(activity) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(activity, permissionsRequest.getPermission()) == PackageManager.PERMISSION_GRANTED)
    {
      // Reached when the permission is already held, such as installs already allowed or a runtime
      // permission granted on API 23+; the caller is told granted instead of being sent to
      // settings.
      if (listener != null)
      {
        listener.permissionGranted(permissionsRequest.getRequestCode());
      }
      else
      {
        try
        {
          // Without a listener, the grant goes to the activity's Permissions4M proxy, looked up by
          // class name; failures are only printed.
          Permissions4M.get(activity).getProxy(activity.getClass().getName()).granted(activity, permissionsRequest.getRequestCode());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else
    {
      // The enum's code equals requestCode, since the entry was found by it.
      showPageIntentDialog(activity, permissionsRequest.getPageResId(), permissionsRequest.getRequestCode(), intent, listener);
    }
  }

  /**
   * Adds the settings-dialog outcomes: cancel from its negative button, and setting when the page
   * opens without a result.
   */
  public static abstract interface PermissionListener extends ListenerWrapper.PermissionRequestListener
  {
    public abstract void permissionCancel(int requestCode);

    public abstract void permissionSetting(int requestCode);
  }
}
