package com.oblatix.localmgt.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.discovery.WebUtils;
import com.oblatix.open.ShareDialog;
import com.oblatix.open.common.IOpenShare;
import com.oblatix.open.common.OpenService;
import com.oblatix.update.UpdateActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.constant.UrlManager;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.reactnative.RnBundleActivity;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.update.CheckUpateCtrl;
import com.videogo.update.CheckVersionAsyncTask;
import com.videogo.update.ICheckVersionTaskCallBack;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.Calendar;

/**
 * Acts as its own click listener for the rows and as the callback target of CheckVersionAsyncTask.
 */
public class AboutActivity extends RootActivity implements View.OnClickListener, ICheckVersionTaskCallBack {
    /**
     * Created non-cancelable in initDate; the no-update, offline and failure paths of callback
     * dismiss it.
     */
    private WaitDialog mWaitDlg = null;
    private TextView mVersionTv = null;         //当前的版本
    private LocalInfo mLocalInfo = null;

    private ViewGroup mServiceWebLayout;
    private TextView mCopyRightTv;

    private ViewGroup mShareToFriendLayout;
    private ViewGroup mServicePhoneLayout;

    private TitleBar mTitleBar;
    private UrlManager mUrlManager;

    private View mServiceInfoLayout;
    private OpenService mOpenService;
    private ViewGroup rnBundleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_page);

        // The order matters: initDate writes into the views and hides the layouts that findViews
        // looks up, so findViews must run first.
        findViews();
        initDate();
        initTitleBar();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mVersionTv = (TextView) findViewById(R.id.version_text);
        mServiceInfoLayout = findViewById(R.id.service_intro_layout);

        mShareToFriendLayout = (ViewGroup) findViewById(R.id.share_to_friend_layout);
        mServiceWebLayout = (ViewGroup) findViewById(R.id.service_web_layout);
        mServicePhoneLayout = (ViewGroup) findViewById(R.id.service_phone_layout);

        mCopyRightTv = (TextView) findViewById(R.id.copy_right_tv);
        rnBundleLayout = (ViewGroup) findViewById(R.id.rn_bundle_layout);
        // This row is registered as a click target but hidden at once, so it only takes taps if
        // something later makes it visible.
        rnBundleLayout.setOnClickListener(this);
        rnBundleLayout.setVisibility(View.GONE);
        mLocalInfo = LocalInfo.getInstance();
        // The version name is shown with a V prefix; when LocalInfo gives no instance, a fixed
        // label is shown instead.
        if (mLocalInfo != null) {
            mVersionTv.setText("V" + mLocalInfo.versionName);
        } else {
            mVersionTv.setText("New");
        }
    }

    private void initDate() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (year < 2018) {
            year = 2018;
        }
        mCopyRightTv.setText(String.format(getString(R.string.copyright_txt), year));

        mUrlManager = UrlManager.getInstance();

        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setCancelable(false);

        // The share, website and phone rows start hidden, and nothing in this class shows them
        // again.
        mShareToFriendLayout.setVisibility(View.GONE);
        mServiceWebLayout.setVisibility(View.GONE);
        mServicePhoneLayout.setVisibility(View.GONE);

        TextView mDisclaimerTv = (TextView) findViewById(R.id.about_page_web_tv);
        // The label shows the same site address that gotoSiteStat opens.
        mDisclaimerTv.setText(UrlManager.getUrl(UrlManager.SITE_URL_KEY));
        RemoteVersion remoteVersion = CheckUpateCtrl.getInstance().remoteVersion;
        // The update hint and its icon appear only when the cached remote version has update type
        // 1. If that version has no name, the hint keeps its laid-out text but is still made
        // visible.
        if (remoteVersion != null && remoteVersion.getUpdateType() == 1) {
            String latestVersionName = remoteVersion.getLatestVersionName();
            if (latestVersionName != null) {
                String updateToVersion = getResources().getString(R.string.version_update_to) + latestVersionName;
                ((TextView) findViewById(R.id.version_update_to)).setText(updateToVersion);
            }
            ((TextView) findViewById(R.id.version_update_to)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.update_iv)).setVisibility(View.VISIBLE);
        }

        UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        // The service intro row shows only for cached users whose area id is 312, 314 or 315; any
        // other id hides it.
        if (userInfo.getAreaId() == 314 || userInfo.getAreaId() == 315 || userInfo.getAreaId() == 312) {
            mServiceInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mServiceInfoLayout.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.localmgt_about_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //前往
    private void gotoSiteStat() {
        // Logs the stat event before handing the site address to whichever app handles
        // ACTION_VIEW.
        HikStat.onEvent(HikAction.ABOUT_gotoshipin7);
        Uri uri = Uri.parse(UrlManager.getUrl(UrlManager.SITE_URL_KEY));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Each case logs a stat event where one is defined and then opens a page or screen; ids
        // not listed fall to the default case and do nothing.
        switch (v.getId()) {
            case R.id.service_intro_layout://服务信息
                HikStat.onEvent(HikAction.ABOUT_servIntroduce);
                gotoServiceIntroPage();
                break;
            //版本更新
            case R.id.version_check_layout:
                HikStat.onEvent(HikAction.ABOUT_checkVersion);
                // The task reports its outcome through callback below; the false flag is passed to
                // the task as is.
                new CheckVersionAsyncTask(this, false).execute();
                break;
            //服务条款
            case R.id.service_terms_layout:
                HikStat.onEvent(HikAction.ABOUT_termOfService);
                gotoServiceTermPage();
                break;
            case R.id.privacy_policy_layout:
                UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
                // Area id 114 selects the regional page and every other id the global one; the
                // cookie and terms pages use the same split.
                if (userInfo.getAreaId() == 114) {
                    WebUtils.openWebView(this, "https://m.regional.example/p/legal/privacy-policy", null);
                } else {
                    WebUtils.openWebView(this, "https://m.global.example/p/legal/privacy-policy", null);
                }

                break;
            case R.id.cookie_user_policy_layout:
                UserInfo userInfo2 = AccountMgtCtrl.getInstance().getCachedUserInfo();
                if (userInfo2.getAreaId() == 114) {
                    WebUtils.openWebView(this, "https://m.regional.example/p/legal/use-of-cookies", null);
                    break;
                }
                // For area 114 the case has already broken out above; other areas append the page
                // name directly to the server url from LocalInfo.
                String url = mLocalInfo.getServerUrl(false);
                url +="/useofcookies.html";
                WebUtils.openWebView(this,url , null);

                break;
            //告诉好友
            case R.id.share_to_friend_layout:
                // Offers four share targets. Whichever is picked, the listener sends the same web
                // page, app name and icon, and only when the open service implements IOpenShare.
                ShareDialog mShareDialog = new ShareDialog(this, new ShareDialog.ShareItem[]{ShareDialog.ShareItem.WECHAT_FRIEND, ShareDialog.ShareItem.WECHAT_TIMELINE, ShareDialog.ShareItem.SINA_WEIBO, ShareDialog.ShareItem.TENCENT_WEIBO});
                mShareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
                    @Override
                    public void onShare(DialogInterface dialog, ShareDialog.ShareItem item) {
                        if (mOpenService instanceof IOpenShare) {
                            ((IOpenShare) mOpenService).sendWebPage(UrlManager.getUrl(UrlManager.SHARE_URL_KEY), getString(R.string.app_name), null
                                    , BitmapFactory.decodeResource(getResources(), R.drawable.weixin_share_icon));
                        }
                    }
                });
                mShareDialog.show();
                break;

            case R.id.promotion_layout://推荐
                startActivity(new Intent(this, PromotionActivity.class));
                break;
            case R.id.service_web_layout:
                gotoSiteStat();
                break;
            case R.id.rn_bundle_layout:
                startActivity(new Intent(this, RnBundleActivity.class));

                break;
            default:
                break;
        }
    }

    /**
     * Always opens the same global intro page, whatever the user's area.
     */
    private void gotoServiceIntroPage() {
        String url = "https://m.global.example/app3.html";

        WebUtils.openWebView(this, url, null);
    }

    private void gotoServiceTermPage() {
        UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        if (userInfo.getAreaId() == 114) {
            WebUtils.openWebView(this, "https://m.regional.example/p/legal/terms-of-service", null);
        } else {
            WebUtils.openWebView(this, "https://m.global.example/p/legal/terms-of-service", null);
        }

    }

    private void showNoUpdateDialog(){
        // The wait dialog is dismissed first. The message shows only while the activity is not
        // finishing, so a late check result does not raise a dialog on a closing screen.
        mWaitDlg.dismiss();

        Dialog noUpdateDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.about_page_version_no_update))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        if (noUpdateDialog != null && !isFinishing()) {
            noUpdateDialog.show();
        }
    }

    private void handleLocalNetWorkException(){
        mWaitDlg.dismiss();
        showToast(R.string.offline_warn_text);
    }

    @Override
    public void callback(int resultCode, RemoteVersion remoteVersion, boolean checkDeclare) {
        // Codes -1 and 0 both show the no-update dialog. Code 1 stores the version in
        // CheckUpateCtrl, broadcasts the update action and opens UpdateActivity as a non-forced
        // update, with checkDeclare passed as update_is_exist. Codes 100 and 1000 show toasts. Any
        // other code is ignored and leaves the wait dialog as it is.
        switch (resultCode) {
            case -1:
            case 0:
                showNoUpdateDialog();
                break;
            case 1:
                CheckUpateCtrl.getInstance().setRemoteVersion(remoteVersion);
                Intent updateIntent = new Intent();
                updateIntent.setAction("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION");
                sendBroadcast(updateIntent);
                Intent intent = new Intent(this, UpdateActivity.class);
                intent.putExtra("client_version_info", remoteVersion);
                intent.putExtra("update_force", false);
                intent.putExtra("update_is_exist", checkDeclare);
                startActivity(intent);
                break;
            case 100:
                handleLocalNetWorkException();
                break;
            case 1000:
                mWaitDlg.dismiss();
                showToast(R.string.version_check_fail);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the open service only when one is set.
        if (mOpenService != null){
            mOpenService.loadOnActivityResult(requestCode, resultCode, data);
        }
    }
}
