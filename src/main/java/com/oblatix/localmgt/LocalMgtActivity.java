/*
 * Builds the account management screen, where each row opens another screen, a web page, or a
 * background task. One click listener routes each view id to its action, and the dot badges
 * reflect flags held in the shared LocalInfo singleton. The badges are refreshed on create and on
 * every resume, and a broadcast receiver and a download listener update them while the screen is
 * alive. Three HikAsyncTask subclasses each show a blocking wait dialog. GetOAuthListTask fetches
 * linked third-party accounts and lists them through UnbindAccountAdapter, and picking one runs an
 * UnbindOAuthTask; LogoutTask either signs out or quits.
 */
package com.oblatix.localmgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.accountmgt.AccountMgtActivity;
import com.oblatix.discovery.WebUtils;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.localmgt.about.AboutActivity;
import com.oblatix.localmgt.about.SuggestionActivity;
import com.oblatix.localmgt.accountsecurity.AccountSecurityActivity;
import com.oblatix.localmgt.flow.FlowActivity;
import com.oblatix.localmgt.set.SetActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.CloudAdUtil;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.constant.UrlManager;
import com.videogo.eventbus.UpdateShareStatusEvent;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.localmgt.download.DownloadHelper;
import com.videogo.localmgt.download.MyDownloadListener;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.OAuthUnbindInfo;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.OAuthInfo;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.model.social.GetOAuthListResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.update.CheckUpateCtrl;
import com.videogo.util.AnimationUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class LocalMgtActivity extends RootActivity
{
  private Button mLogoutButton;
  private ViewGroup mImageManageLayout;
  private ViewGroup mAccountManageLayout;
  private ViewGroup mSettingLayout;
  private ViewGroup mStatisticsLayout;
  private ViewGroup mMallLayout;
  private ViewGroup mHelpLayout;
  private ViewGroup mFeedbackLayout;
  private ViewGroup mAboutLayout;
  private TitleBar mTitleBar;
  /**
   * A single listener shared by every clickable row; setListener creates it and registers it on
   * each view, and it dispatches on the clicked view's id.
   */
  private View.OnClickListener mOnClickListener;
  private View mVersionNoticeView;
  private ViewGroup mUnbindLayout;
  private ViewGroup mCustomerServiceLayout;
  private ViewGroup mCloudLayout;
  private ViewGroup mIftttLayout;
  private LinearLayout mMyShareLayout;
  private LinearLayout mAccountSafeLayout;
  private Button mQuitButton;
  private LocalInfo mLocalInfo;
  private UserInfo mUserInfo;
  private View mBtnSettingLayoutNotice;
  private View mImgManageDot;
  /**
   * Registered at the end of initData and unregistered in onDestroy; the two must stay paired,
   * because Android throws IllegalArgumentException when unregistering a receiver that was never
   * registered.
   */
  private BroadcastReceiver mVersionUpdateReceiver;
  private UrlManager mUrlManager;
  /**
   * Singleton whose downloadListener field this activity holds only between onResume and onPause.
   */
  private DownloadHelper mDownloadHelper;

  /**
   * The order matters: findViews must run before initData, because initData calls refreshDot,
   * which sets visibility on the dot views. initData must run before initViews, which reads
   * mUserInfo.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.localmgt_page);

    findViews();
    initData();
    initTitleBar();
    initViews();
    setListener();
  }


  /**
   * The feedback and unbind rows start hidden here but still receive the shared listener in
   * setListener, so making either visible again is enough to re-enable its action.
   */
  private void findViews()
  {
    mTitleBar = ((TitleBar) findViewById(R.id.title_bar));
    mImageManageLayout = ((ViewGroup) findViewById(R.id.image_manage_layout));
    mAccountManageLayout = ((ViewGroup) findViewById(R.id.account_manage_layout));
    mSettingLayout = ((ViewGroup) findViewById(R.id.setting_layout));
    mStatisticsLayout = ((ViewGroup) findViewById(R.id.statistics_layout));
    mMallLayout = ((ViewGroup) findViewById(R.id.mall_layout));
    mHelpLayout = ((ViewGroup) findViewById(R.id.help_layout));
    mCustomerServiceLayout = ((ViewGroup) findViewById(R.id.customer_service_layout));
    mFeedbackLayout = ((ViewGroup) findViewById(R.id.feedback_layout));
    mFeedbackLayout.setVisibility(View.GONE);
    mAboutLayout = ((ViewGroup) findViewById(R.id.about_layout));
    mUnbindLayout = ((ViewGroup) findViewById(R.id.unbind_layout));
    mUnbindLayout.setVisibility(View.GONE);
    mCloudLayout = ((ViewGroup) findViewById(R.id.cloud_layout));
    mIftttLayout = ((ViewGroup) findViewById(R.id.ifttt_layout));
    mVersionNoticeView = findViewById(R.id.version_notice);

    mLogoutButton = ((Button) findViewById(R.id.logout_button));
    mQuitButton = ((Button) findViewById(R.id.quit_button));

    mBtnSettingLayoutNotice = findViewById(R.id.setting_layout_notice);
    mImgManageDot = findViewById(R.id.img_manage_dot);

    mAccountSafeLayout = ((LinearLayout) findViewById(R.id.account_security_layout));
    mMyShareLayout = ((LinearLayout) findViewById(R.id.my_share_layout));
  }

  private void initData()
  {
    // Later code calls getAreaId on this cached user in initViews and in the help link, so it
    // assumes a user is cached by the time this screen opens.
    mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
    mLocalInfo = LocalInfo.getInstance();
    mUrlManager = UrlManager.getInstance();
    mDownloadHelper = DownloadHelper.getInstance();
    mVersionUpdateReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // Only the version-update action re-reads the cached remote version and updates the notice
        // badge; any other intent delivered here is ignored.
        if (intent.getAction().equals("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION"))
        {
          LocalMgtActivity.this.displayVersionUpdate();
        }
      }
    };
    // Badges are synced before the receiver starts listening, so the first frame already shows the
    // stored flags.
    refreshDot();
    registerReceiver(mVersionUpdateReceiver, new IntentFilter("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION"));
  }

  /**
   * Mirrors two LocalInfo flags onto their badges, VISIBLE when set and GONE otherwise. It runs on
   * create and on each resume, so a flag cleared on another screen takes effect when the user
   * returns here.
   */
  private void refreshDot()
  {
    if (mLocalInfo.showSettingDot)
    {
      mBtnSettingLayoutNotice.setVisibility(View.VISIBLE);
    } else
    {
      mBtnSettingLayoutNotice.setVisibility(View.GONE);
    }
    if (mLocalInfo.showImageDot)
    {
      mImgManageDot.setVisibility(View.VISIBLE);
    } else
    {
      mImgManageDot.setVisibility(View.GONE);
    }

  }

  private void initTitleBar()
  {
    mTitleBar.setTitle(R.string.localmgt_management_txt);
  }

  private void initViews()
  {
    // Shows the update badge from whatever remote version is cached at creation time; later
    // changes arrive through mVersionUpdateReceiver.
    displayVersionUpdate();
    updateCloudLayoutUI();
    if (mUserInfo.getAreaId() != 314 && mUserInfo.getAreaId() != 315 && mUserInfo.getAreaId() != 312) {
      mIftttLayout.setVisibility(View.GONE);
    } else {
      mIftttLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Produces the cloud row's visibility on the default ThreadManager pool and applies it on the
   * Android main thread, since views may only be changed there.
   */
  private void updateCloudLayoutUI()
  {
    Observable.defer(new Callable<Observable<Boolean>>() {
      public Observable<Boolean> call() {
        LocalInfo.getInstance();
        return Observable.just(false);
      }
    }).subscribeOn(Schedulers.from(ThreadManager.getDefaultPool().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
      public void accept(Boolean canShow) {
        if (canShow.booleanValue()) {
          LocalMgtActivity.this.mCloudLayout.setVisibility(View.VISIBLE);
        } else
          LocalMgtActivity.this.mCloudLayout.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Adding a new row needs both a case in the switch and a setOnClickListener call below; a view
   * without the registration never reaches the switch.
   */
  private void setListener()
  {
    mOnClickListener = new View.OnClickListener()
    {
      public void onClick(View view)
      {
        switch (view.getId())
        {
          case R.id.cloud_layout:
            Intent intent = new Intent(LocalMgtActivity.this, CloudServerActivity.class);
            startActivity(intent);
            break;
          case R.id.image_manage_layout:
            HikStat.onEvent(HikAction.ACTION_MORE_imageManage);
            intent = new Intent(LocalMgtActivity.this, ImagesManagerActivity.class);
            startActivity(intent);
            break;
          case R.id.my_share_layout:
            // The share manager is a web page on the configured server, with the device locale
            // passed as the C_LOCAL query parameter.
            String url = mLocalInfo.getServerUrl(false) + "/front_static/mobile_share/h5/views/share-manage.html#/manage" + "?C_LOCAL=" + Utils.getLocale();
            WebUtils.openWebView(LocalMgtActivity.this, url, null);
            break;
          case R.id.account_manage_layout:
            HikStat.onEvent(HikAction.MORE_accMgt);
            Intent intent1 = new Intent(LocalMgtActivity.this, AccountMgtActivity.class);
            startActivity(intent1);
            break;
          case R.id.account_security_layout:
            Intent intent3 = new Intent(LocalMgtActivity.this, AccountSecurityActivity.class);
            startActivity(intent3);
            break;
          case R.id.setting_layout:
            HikStat.onEvent(HikAction.MORE_funSet);
            Intent intent2 = new Intent(LocalMgtActivity.this, SetActivity.class);
            startActivity(intent2);
            break;
          case R.id.statistics_layout:
            HikStat.onEvent(HikAction.MORE_flowMgt);
            Intent intent4 = new Intent(LocalMgtActivity.this, FlowActivity.class);
            startActivity(intent4);
            break;
          case R.id.mall_layout:
            HikStat.onEvent(HikAction.ACTION_MORE_mall);
            Intent intent6 = new Intent(LocalMgtActivity.this, WebViewActivity.class);
            intent6.putExtra("com.homeldlc.EXTRA_WEBVIEW_TYPE", 4);
            startActivity(intent6);
            break;
          case R.id.help_layout:
            HikStat.onEvent(HikAction.MORE_help);
            // The help page is built from the server URL plus the user's area id, so different
            // areas get different help content.
            url = mLocalInfo.getServerUrl(false) + "/ysMobile/view/help.html?areaId=" + mUserInfo.getAreaId();
            WebUtils.openWebView(LocalMgtActivity.this, url, null);
            break;
          case R.id.customer_service_layout:
            Intent intent5 = new Intent(LocalMgtActivity.this, CustomerServiceActivity.class);
            AnimationUtil.setAnimations(R.anim.fade_up, R.anim.alpha_fake_fade);
            startActivity(intent5);
            break;
          case R.id.about_layout:
            HikStat.onEvent(HikAction.MORE_about);
            Intent intent7 = new Intent(LocalMgtActivity.this, AboutActivity.class);
            startActivity(intent7);
            break;
          case R.id.ifttt_layout:
            WebUtils.openWebView(LocalMgtActivity.this, "https://ifttt.com/oblatix/embed", null);
            break;
          case R.id.feedback_layout:
            HikStat.onEvent(HikAction.MORE_suggest);
            Intent intent8 = new Intent(LocalMgtActivity.this, SuggestionActivity.class);
            AnimationUtil.setAnimations(R.anim.fade_up, R.anim.alpha_fake_fade);
            startActivity(intent8);
            break;
          case R.id.unbind_layout:
            // Clicking unbind only starts the fetch; the account picker appears in
            // GetOAuthListTask.onPostExecute once the list returns and is not empty.
            new GetOAuthListTask().execute(new Void[0]);
            break;
          // Logout and quit both ask for confirmation first; each only starts LogoutTask from its
          // dialog's positive button.
          case R.id.logout_button:
            HikStat.onEvent(HikAction.MORE_logout);
            logout();
            break;
          case R.id.quit_button:
            HikStat.onEvent(HikAction.ACTION_MORE_QUIT);
            quit();
            break;
        }
      }
    };
    mImageManageLayout.setOnClickListener(mOnClickListener);
    mAccountManageLayout.setOnClickListener(mOnClickListener);
    mSettingLayout.setOnClickListener(mOnClickListener);
    mStatisticsLayout.setOnClickListener(mOnClickListener);
    mMallLayout.setOnClickListener(mOnClickListener);
    mHelpLayout.setOnClickListener(mOnClickListener);
    mCustomerServiceLayout.setOnClickListener(mOnClickListener);
    mFeedbackLayout.setOnClickListener(mOnClickListener);
    mCloudLayout.setOnClickListener(mOnClickListener);
    mAboutLayout.setOnClickListener(mOnClickListener);
    mUnbindLayout.setOnClickListener(mOnClickListener);
    mLogoutButton.setOnClickListener(mOnClickListener);
    mQuitButton.setOnClickListener(mOnClickListener);
    mIftttLayout.setOnClickListener(mOnClickListener);
    mAccountSafeLayout.setOnClickListener(mOnClickListener);

    mMyShareLayout.setOnClickListener(mOnClickListener);
  }

  /**
   * The badge is shown only when a remote version is cached and its update type equals 1. A null
   * version or any other type hides it.
   */
  private void displayVersionUpdate()
  {
    RemoteVersion remoteVersion = CheckUpateCtrl.getInstance().remoteVersion;
    if ((remoteVersion != null) && (remoteVersion.getUpdateType() == 1))
    {
      this.mVersionNoticeView.setVisibility(View.VISIBLE);
    } else
    {
      this.mVersionNoticeView.setVisibility(View.GONE);
    }
  }

  /**
   * Confirming runs LogoutTask with true, the sign-out path that ends at the login screen.
   * Cancelling only records a statistics event.
   */
  private void logout()
  {
    new AlertDialog.Builder(this).setTitle(R.string.localmgt_affirm_exit_txt).setMessage(R.string.localmgt_logout_user_txt).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        HikStat.onEvent(HikAction.MORE_logout_confirm);
        new LogoutTask().execute(new Boolean[]{true});
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        HikStat.onEvent(HikAction.MORE_logout_cancel);
      }
    }).show();
  }

  /**
   * Confirming runs LogoutTask with false, which LogoutTask.onPostExecute treats as quitting
   * rather than signing out. Cancel does nothing beyond closing the dialog.
   */
  private void quit()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.exit);
    builder.setMessage(R.string.exit_tip);
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        new LogoutTask().execute(new Boolean[]{false});
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
      }
    });
    builder.show();
  }

  public void onResume()
  {
    super.onResume();
    // When hosted inside MainTabActivity, it tells the host that tab 4 is the current one, so the
    // tab bar matches this screen after returning.
    if ((getParent() != null) && ((getParent() instanceof MainTabActivity)))
      ((MainTabActivity) getParent()).setTabClicked(4);
    refreshDot();
    // A new listener is installed on each resume and set to null in onPause, so the download
    // helper reaches this activity's views only while it is in the foreground.
    mDownloadHelper.downloadListener = new MyDownloadListener() {
      @Override
      public void ready(final TaskBean bean) {

      }

      @Override
      public void canceled(TaskBean bean) {

      }

      @Override
      public void error(final TaskBean bean, int errorCode) {
        // The badge change is posted with runOnUiThread because the view can only be touched on
        // the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The dot appears only once no downloads are still running. With two tasks, the first
            // to end leaves the count at 1 and shows nothing; the last one shows the dot. The flag
            // is stored in LocalInfo, so refreshDot restores it on later resumes.
            if(mDownloadHelper.getRunningCount()==0){
              LocalInfo.getInstance().setShowImageDot(true);//有下载完成或错误则出现小圆点
              mImgManageDot.setVisibility(View.VISIBLE);
            }
          }
        });
      }

      @Override
      public void finished(final TaskBean bean) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
              // Same rule as for errors: finishing one task shows the dot only when it was the
              // last one running.
              if(mDownloadHelper.getRunningCount()==0){
                LocalInfo.getInstance().setShowImageDot(true);//有下载完成或错误则出现小圆点
                mImgManageDot.setVisibility(View.VISIBLE);
              }
          }
        });
      }

      @Override
      public void onCoverDownloadFinished(TaskBean bean) {

      }

      public void paused(TaskBean bean) {

      }

      @Override
      public void onProgressChanged(TaskBean bean, long download, long total) {

      }

      @Override
      public void started(TaskBean bean) {

      }

      @Override
      public void resumed(TaskBean bean) {

      }
    };
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clearing the listener here pairs with installing it in onResume, so callbacks never touch
    // this paused screen.
    mDownloadHelper.downloadListener = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in initData.
    unregisterReceiver(mVersionUpdateReceiver);
  }

  /**
   * 解绑第三方任务
   */
  class UnbindOAuthTask extends HikAsyncTask<OAuthInfo, Void, Boolean>
  {
    /**
     * Stays at NO_ERROR unless the request throws. onPostExecute checks it separately from the
     * boolean result, so success toasts and error reports never depend on each other.
     */
    private int mErrorCode = VideoGoNetSDKException.VIDEOGONETSDK_NO_ERROR;
    private Dialog mWaitDialog;

    /**
     * Private, but GetOAuthListTask still extends it anonymously, because both are nested in the
     * same outer class.
     */
    private UnbindOAuthTask()
    {
    }

    /**
     * Routes one specific code to the hardware-error handler and session errors to the session
     * handler. Network failures get their own toast, and any other code is shown in a generic
     * failure toast with its number.
     */
    protected void onError(int errorCode)
    {
      switch (errorCode)
      {
        case 106002:
      	  ActivityUtils.handleHardwareError(LocalMgtActivity.this, null);
      	  break;
        case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
          ActivityUtils.handleSessionException(LocalMgtActivity.this);
          break;
        case VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION:
          showToast(R.string.third_party_account_unbind_network_fail);
          break;
        default:
          showToast(R.string.third_party_account_unbind_fail, errorCode);
      }
    }

    /**
     * The wait dialog cannot be cancelled, so the user is blocked until onPostExecute dismisses
     * it.
     */
    public void onPreExecute()
    {
      super.onPreExecute();
      this.mWaitDialog = new WaitDialog(LocalMgtActivity.this);
      this.mWaitDialog.setCancelable(false);
      this.mWaitDialog.show();
    }

    /**
     * Only the first OAuthInfo argument is used; its id and type form the unbind request. If the
     * call throws, the result stays false and the error code is kept for onPostExecute.
     */
    protected Boolean doInBackground(OAuthInfo... oAuth_info)
    {
      Boolean result = Boolean.valueOf(false);
      try
      {
        result = Boolean.valueOf(((Boolean) RestfulUtils.post2(new OAuthUnbindInfo(VideoGoNetSDK.getInstance(), oAuth_info[0].oAuthId, oAuth_info[0].oAuthType), "/api/social/oauth/unbind", new BooleanResponse(), false)).booleanValue());
      } catch (VideoGoNetSDKException e) {
        this.mErrorCode = e.getErrorCode();
      }
      return result;
    }

    /**
     * Dismisses the dialog first, then reports success and error separately. A thrown request
     * leaves result false with a stored code, so only onError runs.
     */
    protected void onPostExecute(Boolean result)
    {
      super.onPostExecute(result);
      this.mWaitDialog.dismiss();
      if (result.booleanValue())
        showToast(R.string.third_party_account_unbind_success);
      if (this.mErrorCode != VideoGoNetSDKException.VIDEOGONETSDK_NO_ERROR)
        onError(this.mErrorCode);
    }
  }

  /**
   * 获取已绑定的第三方任务
   */
  class GetOAuthListTask extends HikAsyncTask<Void, Void, List<OAuthInfo>>
  {
    /**
     * Same scheme as in UnbindOAuthTask: NO_ERROR unless the fetch throws, checked at the end of
     * onPostExecute.
     */
    private int mErrorCode = VideoGoNetSDKException.VIDEOGONETSDK_NO_ERROR;
    private Dialog mWaitDialog;

    private GetOAuthListTask()
    {
    }

    /**
     * Unlike the unbind task, there is no network-specific case, so a network failure ends in the
     * generic fetch-failed toast with its code.
     */
    protected void onError(int errorCode)
    {
      switch (errorCode)
      {
        case 106002:
      	  ActivityUtils.handleHardwareError(LocalMgtActivity.this, null);
      	  break;
        case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
          ActivityUtils.handleSessionException(LocalMgtActivity.this);
          break;
        default:
          showToast(R.string.third_party_account_fetch_fail, errorCode);
      }
    }

    public void onPreExecute()
    {
      super.onPreExecute();
      this.mWaitDialog = new WaitDialog(LocalMgtActivity.this);
      this.mWaitDialog.setCancelable(false);
      this.mWaitDialog.show();
    }

    protected List<OAuthInfo> doInBackground(Void... params)
    {
      // Stays null when the request throws, which lets onPostExecute tell a failure (null) apart
      // from a user with no linked accounts (an empty list).
      List result = null;
      try
      {
        VideoGoNetSDK.getInstance();
        result = (List) RestfulUtils.post2(new BaseInfo(), "/api/social/oauth/list", new GetOAuthListResp(), false);
      } catch (VideoGoNetSDKException e) {
        this.mErrorCode = e.getErrorCode();
      }
      return result;
    }

    /**
     * A null list skips the dialog and the toast, so only the error check at the end runs. An
     * empty list shows the no-account toast, and a non-empty list opens the picker.
     */
    protected void onPostExecute(final List<OAuthInfo> result)
    {
      super.onPostExecute(result);
      this.mWaitDialog.dismiss();
      if (result != null)
        if (result.size() > 0)
        {
          // ArrayAdapter keeps a reference to the list it is given, so removing an entry from
          // result below changes what the adapter shows once it is notified.
          final LocalMgtActivity.UnbindAccountAdapter listAdapter = new LocalMgtActivity.UnbindAccountAdapter(LocalMgtActivity.this, result);
          new AlertDialog.Builder(LocalMgtActivity.this).setTitle(R.string.third_party_account_unbind).setAdapter(listAdapter, new DialogInterface.OnClickListener()
          {

            public void onClick(final DialogInterface dialog, int which)
            {
              // The clicked index maps directly into result, because the adapter displays that
              // same list in the same order.
              final OAuthInfo item = result.get(which);
              // Anonymous subclass: it calls super.onPostExecute first so the wait dialog, toasts
              // and error handling still run, then updates the picker.
              new LocalMgtActivity.UnbindOAuthTask()
              {
                protected void onPostExecute(Boolean success)
                {
                  super.onPostExecute(success);
                  if (success.booleanValue())
                  {
                    result.remove(item);
                    // Removing the last account closes the picker. For example, with two linked
                    // accounts the first unbind refreshes the list to one row, and the second
                    // closes the dialog.
                    if (result.size() == 0)
                      dialog.dismiss();
                    else {
                      listAdapter.notifyDataSetChanged();
                    }
                  }
                }
              }
              .execute(new OAuthInfo[]{item});
            }
          }).setCancelable(true).show();
        } else {
          showToast(R.string.third_party_no_account);
        }
      // Runs after every branch above. In the null case it is the only feedback the user gets.
      if (this.mErrorCode != VideoGoNetSDKException.VIDEOGONETSDK_NO_ERROR)
        onError(this.mErrorCode);
    }
  }

  /**
   * The boolean argument picks the path: true signs out and opens the login screen, false quits to
   * the background.
   */
  class LogoutTask extends HikAsyncTask<Boolean, Void, Void>
  {
    private Dialog mWaitDialog;
    /**
     * Defaults to false, so running the task without an argument or with an empty array takes the
     * quit path.
     */
    private boolean isLogout = false;

    private LogoutTask() {

    }

    public void onPreExecute()
    {
      super.onPreExecute();
      this.mWaitDialog = new WaitDialog(LocalMgtActivity.this);
      this.mWaitDialog.setCancelable(false);
      this.mWaitDialog.show();
    }

    protected Void doInBackground(Boolean... clearSession)
    {
      // Reads only the first argument. The flag is stored on the task because onPostExecute,
      // running later on the UI thread, uses it to choose its path.
      if ((clearSession != null) && (clearSession.length > 0)) {
        isLogout = clearSession[0];
      }
      LoginCtrl.getInstance().logout(LocalMgtActivity.this, this.isLogout);
      return null;
    }

    /**
     * Both paths dismiss the dialog, reset the cloud ad state and finish this activity. Sign-out
     * also posts an UpdateShareStatusEvent with 0 before opening login. Quit finishes the stack's
     * named activities, and moves the task to the back only when handleLG returns false.
     */
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      this.mWaitDialog.dismiss();
      CloudAdUtil.resetCloudAdState();
      if (isLogout)
      {
        EventBus.getDefault().post(new UpdateShareStatusEvent(0));
        ActivityUtils.goToLogin(LocalMgtActivity.this);
      } else
      {
        ActivityStack.getInstance().finishNamedActivities();
        if (!ActivityUtils.handleLG(LocalMgtActivity.this, false))
          moveTaskToBack(true);
      }
      LocalMgtActivity.this.finish();
    }
  }

  /**
   * Passes resource 0 to ArrayAdapter because getView inflates its own row layout and never uses
   * the default one.
   */
  class UnbindAccountAdapter extends ArrayAdapter<OAuthInfo>
  {
    public UnbindAccountAdapter(Context context, List<OAuthInfo> list)
    {
      super(context, 0, list);
    }

    /**
     * Reuses recycled rows through the ViewHolder stored in the view's tag, so findViewById runs
     * only when a row is first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      LocalMgtActivity.UnbindAccountAdapter.ViewHolder viewHolder;
      if (convertView == null)
      {
        convertView = LocalMgtActivity.this.getLayoutInflater().inflate(R.layout.unbind_account_item, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.icon = ((ImageView) convertView.findViewById(R.id.icon));
        viewHolder.title = ((TextView) convertView.findViewById(R.id.title));
        viewHolder.content = ((TextView) convertView.findViewById(R.id.content));
        convertView.setTag(viewHolder);
      } else
      {
        viewHolder = (LocalMgtActivity.UnbindAccountAdapter.ViewHolder) convertView.getTag();
      }

      OAuthInfo oauth_info = getItem(position);
      UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
      // Icon and title are chosen by comparing oAuthType to two names without regard to case; any
      // other type leaves both views as they were.
      if ("facebook".equalsIgnoreCase(oauth_info.oAuthType))
      {
        viewHolder.icon.setImageResource(R.drawable.unbind_facebook_ico);
        viewHolder.title.setText(R.string.facebook);
      } else if ("google".equalsIgnoreCase(oauth_info.oAuthType))
      {
        viewHolder.icon.setImageResource(R.drawable.unbind_google_plus_ico);
        viewHolder.title.setText(R.string.google_plus);
      }
      // The description uses the cached user's username, so every row shows the same name whatever
      // account it lists.
      viewHolder.content.setText(LocalMgtActivity.this.getString(R.string.third_party_account_unbind_spec, new Object[]{userInfo.getUsername()}));

      return convertView;
    }

    /**
     * Holds a row's three child views, stored as the row's tag so getView can rebind them without
     * searching the view tree again.
     */
    class ViewHolder
    {
      ImageView icon;
      TextView title;
      TextView content;

      ViewHolder()
      {
      }
    }
  }
}
