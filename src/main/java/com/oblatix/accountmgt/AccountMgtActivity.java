/*
 * Displays and edits the signed-in user's account details, and uploads a new avatar. onCreate
 * builds a Glide request and a main-thread Handler, then binds views and listeners. onResume first
 * shows the cached UserInfo, then refreshes it on a background pool and redraws it through
 * updateUI. Taps start edit or confirmation activities, passing the shared mUserInfo with a flag
 * set. Avatar changes go from camera or gallery, through a crop step, to a JPEG/Base64 upload on a
 * worker thread. Worker threads report back only through sendMessage, so UI changes happen in the
 * Handler on the main thread.
 */
package com.oblatix.accountmgt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.req.UpdateAvatar;
import com.videogo.restful.model.accountmgr.UpdateAvatarReq;
import com.videogo.restful.model.accountmgr.UpdateAvatarResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ImageUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.MMAlert;
import com.videogo.widget.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

import org.apache.commons.net.util.Base64;

/**
 * Acts as its own click and touch listener for every registered view; both callbacks dispatch on
 * the view id.
 */
public class AccountMgtActivity extends RootActivity implements View.OnClickListener,View.OnTouchListener {

    /**
     * Request codes for the avatar flow, matched against requestCode in onActivityResult: camera
     * capture, gallery pick, then crop.
     */
    private static final int RESULTCODE_PHOTOSHOP = 1001;
    private static final int RESULTCODE_PHONEFILE = 1002;
    private static final int RESULTCODE_ZOOM_RESULT = 1003;

    /**
     * Message codes for mHandler. On failure, arg1 carries the error code; on a head shot success,
     * obj carries the uploaded Bitmap.
     */
    private static final int MSG_SET_USER_INFO_SUCCESS = 3;
    private static final int MSG_SET_USER_INFO_FAIL = 4;
    private static final int MSG_PARSER_AREA_INFO_SUCCESS = 5;
    private static final int MSG_SET_HEAD_SHOT_SUCCESS = 6;
    private static final int MSG_SET_HEAD_SHOT_FAIL = 7;

    private static final String TAG = "AccountMgtActivity";
    private RelativeLayout mModifyPswRyt = null;
    private TextView mTypeValueTv = null;
    private LinearLayout mFamilyUserLyt =null;
    private RelativeLayout mFamilyTrueNameRyt =null;
    private RelativeLayout mFamilyEmailRyt =null;
    private RelativeLayout mFamilyPhoneRyt =null;
    private RelativeLayout mPhoneRyt =null;
    private TextView mFamilyTrueNameTv =null;
    private TextView mFamilyTrueNameValueTv =null;
    private TextView mFamilyEmailTv =null;
    private TextView mFamilyEmailValueTv =null;
    private TextView mCompanyEmailValueTv =null;
    private TextView mCompanyEmailTv =null;
    private RelativeLayout mCompanyEmailRyt =null;
    private TextView mFamilyPhoneValueTv =null;
    private LinearLayout mCompanyUserLyt =null;
    private RelativeLayout mCompanyAddrRyt =null;
    private RelativeLayout mCompanyFixPhoneRyt =null;
    private RelativeLayout mCompanyContactRyt =null;
    private RelativeLayout mCompanyPhoneRyt =null;
    private TextView mCompanyAddrTv =null;
    private TextView mCompanyDetailAddrTv =null;
    private TextView mCompanyFixPhoneTv =null;
    private TextView mCompanyFixPhoneValueTv =null;
    private TextView mCompanyContactTv =null;
    private TextView mCompanyContactValueTv =null;
    private TextView mCompanyPhoneValueTv =null;
    private ImageView mHeadshotIv = null;
    private WaitDialog mWaitDlg = null;
    private Handler mHandler = null;
    private Button mCancleBtn = null;
    private Bundle mBundle = null;
    /**
     * Shared account state. It is reassigned on the refresh and upload pools and read or mutated
     * on the main thread, and every edit activity receives it as the "userInfo" extra.
     */
    private UserInfo mUserInfo = null;
    /**
     * mIntent and mBundle are reused for each launch, so every launch overwrites the previous
     * pair.
     */
    private Intent mIntent = null;
    private TextView mNickNameTv;
    /**
     * Request code for edit and confirm screens. onActivityResult ignores it; updated data arrives
     * because onResume refetches when this activity returns.
     */
    private static final int ACOUNT_MODIFY = 1;
    private RelativeLayout mUserInfoFailRyt;
    /**
     * Built once in init with head_shot as placeholder, error and fallback, so every avatar load
     * shares the same default image.
     */
    private RequestBuilder<Drawable> mRequestBuilder;
    /**
     * One file name is shared by the camera capture, the crop input and the upload's fileName, so
     * each new photo replaces the last.
     */
    private final String PIC_PATH = "avater.jpg";
    private TextView telphoneTv;
    private TextView areaTv;
    private TextView usernameTv;

    /**
     * init must run before findViews and setListener because it creates mHandler and mWaitDlg.
     * findViews must run before setListener, which dereferences the view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manage_page);
        init();
        findViews();
        setListener();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches fresh user info off the main thread, then hops back with runOnUiThread, because
        // updateUI touches views.
        ThreadManager.getRefreshPool().execute(new Runnable() {
            @Override
            public void run() {
                mUserInfo = AccountMgtCtrl.getInstance().fetchUserInfo();//get user information
                runOnUiThread(new Runnable() {//update UI asyn
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        });

        // Shows the cached copy at once while the refresh runs. Whichever updateUI call runs last
        // decides what is displayed.
        mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();//show UI immediately
        if (mUserInfo != null){
            // A cached record without a username switches to the failure panel and returns early.
            // The background refresh queued above still calls updateUI later.
            if (TextUtils.isEmpty(mUserInfo.getUsername())){
                mTypeValueTv.setText(R.string.unknow);
                mUserInfoFailRyt.setVisibility(View.VISIBLE);
                mFamilyUserLyt.setVisibility(View.GONE);
                mCompanyUserLyt.setVisibility(View.GONE);
                showToast(R.string.get_user_info_fail);
                return;
            }
            updateUI();
        } else {
            // With no cache, getCachedUserInfo is read again. If it is still null, updateUI does
            // nothing until the refresh delivers data.
            mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
            updateUI();
        }
    }

    /**
     * Sets up the state the rest of the class depends on. The wait dialog is not cancelable, so it
     * stays up until a Handler branch dismisses or cancels it.
     */
    private void init(){
        mHandler = createHandler();
        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setCancelable(false);
        mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        //default headshot images
        RequestOptions millDefOpts = new RequestOptions()
                .error(R.drawable.head_shot)
                .fallback(R.drawable.head_shot)
                .placeholder(R.drawable.head_shot);
        // Binding to this activity ties Glide requests to its lifecycle.
        mRequestBuilder = Glide.with(this)
                .asDrawable()
                .apply(millDefOpts);
    }

    /**
     * Loads the avatar URL into mHeadshotIv. If the path is null, Glide shows the fallback
     * head_shot drawable instead of attempting a load.
     */
    private void getHeadshot() {

        if (mHeadshotIv != null && mUserInfo != null) {
            mRequestBuilder
                    .load(mUserInfo.getAvatarPath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide apply the error drawable as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Forces the target ImageView visible once a real image arrives.
                            // Returning false still lets Glide set the drawable on it.
                            if (target != null && target instanceof ImageViewTarget) {
                                ((ImageView) ((ImageViewTarget) target).getView()).setVisibility(View.VISIBLE);
                            }
                            return false;
                        }
                    })
                    .into(mHeadshotIv);
        }
    }

    /**
     * Resolves every view field once. The later methods assume these lookups are non-null.
     */
    private void findViews(){
        mModifyPswRyt = findViewById(R.id.modify_psw_ryt);
        mTypeValueTv=findViewById(R.id.type_value);
        mCancleBtn=findViewById(R.id.cancel_btn);
        mPhoneRyt=findViewById(R.id.telphone_layout);
        mFamilyUserLyt = findViewById(R.id.familyUserLyt);
        mFamilyTrueNameRyt =findViewById(R.id.familyTrueNameRyt);
        mFamilyEmailRyt =findViewById(R.id.familyEmailRyt);
        mFamilyPhoneRyt =findViewById(R.id.familyPhoneRyt);
        mFamilyTrueNameTv =findViewById(R.id.familyTrueNameTv);
        mFamilyEmailTv =findViewById(R.id.familyEmailTv);
        mFamilyTrueNameValueTv =findViewById(R.id.familyTrueNameValueTv);
        mFamilyEmailValueTv =findViewById(R.id.familyEmailValueTv);
        mFamilyPhoneValueTv =findViewById(R.id.familyPhoneValueTv);
        mCompanyUserLyt =findViewById(R.id.companyUserLyt);
        mCompanyAddrRyt =findViewById(R.id.companyAddrRyt);
        mCompanyFixPhoneRyt =findViewById(R.id.companyFixPhoneRyt);
        mCompanyContactRyt =findViewById(R.id.companyContactRyt);
        mCompanyPhoneRyt =findViewById(R.id.companyPhoneRyt);
        mCompanyDetailAddrTv =findViewById(R.id.companyDetailAddressValueTv);
        mCompanyFixPhoneValueTv =findViewById(R.id.companyFixPhoneValueTv);
        mCompanyContactValueTv =findViewById(R.id.companyContactValueTv);
        mCompanyPhoneValueTv =findViewById(R.id.companyPhoneValueTv);
        mCompanyAddrTv =findViewById(R.id.companyAddrTv);
        mCompanyFixPhoneTv =findViewById(R.id.companyFixPhoneTv);
        mCompanyContactTv =findViewById(R.id.companyContactTv);
        mCompanyEmailValueTv =findViewById(R.id.companyEmailValueTv);
        mCompanyEmailTv =findViewById(R.id.companyEmailTv);
        mCompanyEmailRyt=(RelativeLayout)findViewById(R.id.companyEmailRyt);
        mUserInfoFailRyt = findViewById(R.id.user_info_fail_ryt);
        mNickNameTv = findViewById(R.id.nickname_value);
        mHeadshotIv = findViewById(R.id.headshot_iv);
        telphoneTv = findViewById(R.id.telphone_tv);
        areaTv = findViewById(R.id.area_tv);
        usernameTv = findViewById(R.id.username_tv);
        // Both phone rows are hidden up front. Phone data is shown through telphoneTv in mPhoneRyt
        // instead.
        mCompanyPhoneRyt.setVisibility(View.GONE);
        mFamilyPhoneRyt.setVisibility(View.GONE);
        ImageView companyEmailArrow = findViewById(R.id.companyEmailArrow);
        companyEmailArrow.setVisibility(View.GONE);
        ImageView familyEmailArrow = findViewById(R.id.familyEmailArrow);
        familyEmailArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Only the cancel button and the head shot image get click listeners. Rows get touch listeners
     * for press highlighting.
     */
    private void setListener(){
        mCancleBtn.setOnClickListener(this);
        mCompanyAddrRyt.setOnTouchListener(this);
        mFamilyTrueNameRyt.setOnTouchListener(this);
        mFamilyPhoneRyt.setOnTouchListener(this);
        mCompanyAddrRyt.setOnTouchListener(this);
        mCompanyFixPhoneRyt.setOnTouchListener(this);
        mCompanyContactRyt.setOnTouchListener(this);
        mCompanyPhoneRyt.setOnTouchListener(this);
        mPhoneRyt.setOnTouchListener(this);
        mHeadshotIv.setOnClickListener(this);
        mFamilyEmailRyt.setOnTouchListener(this);
        // The company email row gets no press feedback and cannot be clicked, and its separator
        // view is hidden.
        mCompanyEmailRyt.setOnTouchListener(null);
        mCompanyEmailRyt.setClickable(false);
        View ryt = findViewById(R.id.view_company_email);
        ryt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.headshot_rlt:
            case R.id.headshot_iv:
                showSetHeadshotDialog();
                break;
            case R.id.nickname_rlt:
                // The number is stored into mUserInfo via setFlag before launch, so
                // AccountModifyActivity receives it inside the serialized object.
                startModifyContact(21);
                break;
            case R.id.companyAddrRyt:
                startModifyContact(13);
                break;
            case R.id.companyFixPhoneRyt:
                startModifyContact(12);
                break;
            case R.id.companyContactRyt:
            case R.id.familyTrueNameRyt:
                startModifyContact(10);
                break;
            case R.id.companyEmailRyt:
            case R.id.familyEmailRyt:
                // Opens confirmation only when a masked email exists. With none, the tap does
                // nothing, matching updateUI, which disables the row in that case.
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getConfusedEmail())) {
                    mIntent = new Intent(this, AccountModifyConfirmActivity.class);
                    mBundle = new Bundle();
                    mUserInfo.setFlag(17);
                    mBundle.putSerializable("userInfo", mUserInfo);
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, AccountMgtActivity.ACOUNT_MODIFY);
                    this.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                }
                break;
            case R.id.telphone_layout:
            case R.id.familyPhoneRyt:
                // Same rule for phone: no masked phone means no confirmation screen.
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getConfusedPhone())) {
                    mIntent = new Intent(this, AccountModifyConfirmActivity.class);
                    mBundle = new Bundle();
                    mUserInfo.setFlag(11);
                    mBundle.putSerializable("userInfo", mUserInfo);
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, AccountMgtActivity.ACOUNT_MODIFY);
                    this.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                }
                break;
            case R.id.modify_psw_ryt:
                // The statistics event is recorded even when mUserInfo is null and no screen
                // opens.
                HikStat.onEvent(HikAction.AM_modPsd);
                if (mUserInfo != null) {
                    mIntent = new Intent(this, PswSecurityActivity.class);
                    startActivity(mIntent);
                    this.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers the headshot_update choices. Index 0 starts the camera, writing to PIC_PATH; index 1
     * opens the gallery. Any other index does nothing.
     */
    private void showSetHeadshotDialog() {
        MMAlert.OnAlertSelectId selectId;

        selectId = new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 0:
                        ActivityUtils.gotoPhotograph(AccountMgtActivity.this, RESULTCODE_PHOTOSHOP, PIC_PATH);
                        break;

                    case 1:
                        ActivityUtils.gotoPhoneFile(AccountMgtActivity.this, RESULTCODE_PHONEFILE);
                        break;
                }
            }

        };
        MMAlert.showAlert(this, getResources().getStringArray(R.array.headshot_update), selectId);
    }

    /**
     * The intent is built regardless, but it is only started when mUserInfo is present. Note that
     * setFlag mutates the shared object, not a copy made here.
     */
    private void startModifyContact(int flag){
        mIntent = new Intent(this, AccountModifyActivity.class);
        mBundle = new Bundle();
        if(null != mUserInfo ) {
            mUserInfo.setFlag(flag);
            mBundle.putSerializable("userInfo", mUserInfo);
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, AccountMgtActivity.ACOUNT_MODIFY);
            this.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()){
            case R.id.companyAddrRyt:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mCompanyAddrTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyDetailAddrTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyAddrRyt.setBackgroundResource(R.drawable.up_circular_corner_red_shade);
                }else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    mCompanyAddrTv.setTextColor(getResources().getColor(R.color.black_text));
                    mCompanyDetailAddrTv.setTextColor(getResources().getColor(R.color.table_value));
                    mCompanyAddrRyt.setBackgroundResource(R.color.transparent);
                }
                break;
            case R.id.companyFixPhoneRyt:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mCompanyFixPhoneTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyFixPhoneValueTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyFixPhoneRyt.setBackgroundResource(R.color.red);
                }else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    mCompanyFixPhoneTv.setTextColor(getResources().getColor(R.color.black_text));
                    mCompanyFixPhoneValueTv.setTextColor(getResources().getColor(R.color.table_value));
                    mCompanyFixPhoneRyt.setBackgroundResource(R.color.transparent);
                }
                break;

            case R.id.companyContactRyt:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mCompanyContactTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyContactValueTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyContactRyt.setBackgroundResource(R.color.red);
                }else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    mCompanyContactTv.setTextColor(getResources().getColor(R.color.black_text));
                    mCompanyContactValueTv.setTextColor(getResources().getColor(R.color.table_value));
                    mCompanyContactRyt.setBackgroundResource(R.color.transparent);
                }
                break;

            case R.id.companyEmailRyt:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mCompanyEmailTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.white));
                    mCompanyEmailRyt.setBackgroundResource(R.color.red);
                }else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    mCompanyEmailTv.setTextColor(getResources().getColor(R.color.black_text));
                    // The restored value color depends on the email: gray when it is empty, the
                    // table value color otherwise.
                    if (mUserInfo.getEmail().equals("")) {
                        mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
                    } else {
                        mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
                    }
                    mCompanyEmailRyt.setBackgroundResource(R.color.transparent);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the highlight.
        return false;
    }

    /**
     * The Handler is created in onCreate on the main thread, so handleMessage runs there. This is
     * the only path by which worker threads change the UI.
     */
    private Handler createHandler(){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_SET_USER_INFO_SUCCESS:
                        handleSetUserInfoSuccess();
                        break;
                    case MSG_SET_USER_INFO_FAIL:
                        handleSetUserInfoFail(msg.arg1);
                        break;
                    case MSG_PARSER_AREA_INFO_SUCCESS:
                        handleParserAreaInfoSuccess();
                        break;
                    case MSG_SET_HEAD_SHOT_SUCCESS:
                        // The cropped local bitmap is shown at once, before the server copy is
                        // loaded.
                        mWaitDlg.cancel();
                        mHeadshotIv.setImageBitmap((Bitmap) msg.obj);
                        // submit().get() blocks until Glide finishes loading the new avatar path,
                        // so it runs on the download pool rather than the main thread.
                        ThreadManager.getDownloadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Glide.with(AccountMgtActivity.this)
                                            .asBitmap()
                                            .load(mUserInfo.getAvatarPath())
                                            .submit()
                                            .get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        showToast(getString(R.string.account_head_upload_success));
                        LogUtil.infoLog(TAG, "" + mUserInfo.getAvatarPath());
                        break;
                    case MSG_SET_HEAD_SHOT_FAIL:
                        mWaitDlg.cancel();
                        showToast(R.string.account_head_upload_fail, msg.arg1);
                        break;
                }
            }

            // Only dismisses the wait dialog.
            private void handleParserAreaInfoSuccess(){
                mWaitDlg.dismiss();

            }
            // Dismisses the dialog, then routes by code. 99997 goes to the session handler and
            // 106002 to the hardware error handler. 99991 and 99999 get specific toasts, and any
            // other code gets a generic toast plus a debug log.
            private void handleSetUserInfoFail(int errCode){
                mWaitDlg.dismiss();
                switch(errCode){
                    case 99997:
                        ActivityUtils.handleSessionException(AccountMgtActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(AccountMgtActivity.this,null);
                        break;
                    case 99991:
                        showToast(R.string.get_user_info_fail_network_exception);
                        break;
                    case 99999:
                        showToast(R.string.set_user_info_fail_server_exception,errCode);
                        break;
                    default:
                        showToast(R.string.set_user_info_fail,errCode);
                        LogUtil.debugLog(TAG,"addUnaddedCameraFail-> unkown error, errCode:"+errCode);
                        break;
                }
            }
            // mUserInfo already holds the saved change, so redrawing from it reflects the new
            // value.
            private void handleSetUserInfoSuccess(){
                mWaitDlg.dismiss();
                updateUI();
            }

        };
        return handler;
    }

    /**
     * Replaces a null or empty field with the "no value" string. For example, an empty area name
     * shows that string rather than a blank.
     */
    private String getUserInfo(String input) {
        return TextUtils.isEmpty(input) ? getString(R.string.account_family_email_value_null) : input;
    }

    /**
     * Redraws the family-user layout from mUserInfo and does nothing when it is null. The company
     * layout is always hidden here, and interactivity follows the data.
     */
    private void updateUI(){
        if(null != mUserInfo) {
            getHeadshot();
            usernameTv.setText(getUserInfo(mUserInfo.getUsername()));
            String phoneStr = getUserInfo(mUserInfo.getConfusedPhone());
            // The phone row reacts to touch only when a masked phone exists, matching the check in
            // onClick.
            if (TextUtils.isEmpty(mUserInfo.getConfusedPhone())) {
                mPhoneRyt.setOnTouchListener(null);
            } else {
                mPhoneRyt.setOnTouchListener(this);
            }
            if (TextUtils.isEmpty(phoneStr))
                telphoneTv.setText(getString(R.string.retrieve_account_not_bind_phone));
            else
                telphoneTv.setText(phoneStr);
            areaTv.setText(getUserInfo(mUserInfo.getAreaName()));
            mModifyPswRyt.setVisibility(View.VISIBLE);
            mNickNameTv.setText(mUserInfo.getHomeTitle());
            mFamilyUserLyt.setVisibility(View.VISIBLE);
            mCompanyUserLyt.setVisibility(View.GONE);
            mTypeValueTv.setText(R.string.account_family_user_txt);
            mFamilyTrueNameValueTv.setText(mUserInfo.getContact());
            // An empty masked email disables the row and shows the "no value" text in gray.
            // Otherwise the row is re-enabled with the masked email in the normal color.
            if (TextUtils.isEmpty(mUserInfo.getConfusedEmail())) {
                mFamilyEmailRyt.setOnTouchListener(null);
                mFamilyEmailRyt.setClickable(false);
                mFamilyEmailValueTv.setText(getString(R.string.account_family_email_value_null));
                mFamilyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
            } else {
                mFamilyEmailRyt.setOnTouchListener(this);
                mFamilyEmailRyt.setClickable(true);
                mFamilyEmailValueTv.setText(mUserInfo.getConfusedEmail());
                mFamilyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
            }
            mFamilyPhoneValueTv.setText(phoneStr);
        }
    }

    /**
     * Wraps the arguments in a pooled Message for mHandler. It silently drops the message if the
     * Handler has not been created yet.
     */
    private void sendMessage(int type,int arg1,Object data){
        if(mHandler != null){
            Message msg = Message.obtain();
            msg.what = type;
            msg.arg1 = arg1;
            msg.obj  = data;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Bundle bundle = intent.getExtras();
        if(null != bundle) {
            final UserInfo s = (UserInfo) bundle.getSerializable("userInfo");
            if (null != s){
                if (!TextUtils.isEmpty(s.getLocation()) && !s.getLocation().equalsIgnoreCase(mUserInfo.getLocation())){
                    mWaitDlg.show();
                    ThreadManager.getSettingPool().submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The shared mUserInfo is changed on the settings pool before
                                // setUserInfo sends it. On failure, the local copy keeps the new
                                // location even though the save failed.
                                mUserInfo.setLocation(s.getLocation());
                                AccountMgtCtrl.getInstance().setUserInfo(mUserInfo);
                                sendMessage(MSG_SET_USER_INFO_SUCCESS,
                                        0,
                                        0);
                                LogUtil.verboseLog(TAG,"success");
                            } catch (VideoGoNetSDKException e) {
                                sendMessage(MSG_SET_USER_INFO_FAIL,
                                        e.getErrorCode(),
                                        0);
                                LogUtil.verboseLog(TAG,"failed "+e.getErrorCode());
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch(requestCode) {
            case RESULTCODE_PHOTOSHOP:
                if (resultCode == RESULT_OK) {
                    // The camera image is read back from the PIC_PATH file, so cropping only
                    // starts when SD card storage is available.
                    if (SDCardUtil.isSDCardAvailable()) {
                        ActivityUtils.startphotoZoom(this, RESULTCODE_ZOOM_RESULT, PIC_PATH, 1, 1, 180, 180);
                    }
                }
                break;

            case RESULTCODE_PHONEFILE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        LogUtil.infoLog(TAG, "uri:" + data.getData());
                        // A gallery pick supplies its image as a content URI, not a file.
                        ActivityUtils.startphotoZoom(this, RESULTCODE_ZOOM_RESULT, data.getData(), 1, 1, 180, 180);
                    }
                }
                break;

            case RESULTCODE_ZOOM_RESULT:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        getImageToView(data);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the cropped image from the result URI and shows the wait dialog. A null bitmap still
     * goes to updateAvater, which reports it as a failure.
     */
    private void getImageToView(Intent data) {

        Bitmap bitmap = ImageUtil.loadBitmap(getContentResolver(), data.getData());
        mWaitDlg.show();
        updateAvater(bitmap);

    }

    /**
     * Uploads on the upload pool. Every path ends in exactly one head shot message, success or
     * failure, and that message closes the wait dialog.
     */
    private void updateAvater(final Bitmap bitmap) {
        ThreadManager.getUploadPool().submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.debugLog(TAG, "doUpLoad");
                if (bitmap == null) {
                    AccountMgtActivity.this.sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, 0);
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG quality 85. Base64 then grows the data by a third, so 30,000 bytes
                    // become 40,000 characters. URL encoding turns each '+', '/' and '=' into a
                    // three-character escape, making the string longer still.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    String avaterUrl = Base64.encodeBase64String(out.toByteArray());
                    try {
                        avaterUrl = URLEncoder.encode(avaterUrl, "utf-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        AccountMgtActivity.this.sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, 0);
                        return;
                    }
                    try {
                        AccountMgtCtrl.getInstance();
                        if (avaterUrl == null) {
                            throw new VideoGoNetSDKException("input param error", 100001);
                        }
                        UpdateAvatar avatar = new UpdateAvatar();
                        avatar.setFileName(PIC_PATH);
                        avatar.setData(avaterUrl);
                        // Posts the encoded image under the PIC_PATH file name to the avatar
                        // upload endpoint.
                        RestfulUtils.postData(new UpdateAvatarReq().buidParams(avatar), "/api/user/avatar/upload",
                                new UpdateAvatarResp());
                        LogUtil.infoLog(TAG, "" + mUserInfo.getAvatarPath());
                        // Refetches the user so that the success branch in the Handler loads the
                        // new avatar path.
                        mUserInfo = AccountMgtCtrl.getInstance().fetchUserInfo();
                        sendMessage(MSG_SET_HEAD_SHOT_SUCCESS, 0, bitmap);
                    } catch (VideoGoNetSDKException e) {
                        LogUtil.debugLog(TAG, e.toString());
                        sendMessage(MSG_SET_HEAD_SHOT_FAIL, e.getErrorCode(), 0);
                    }
                }
            }
        });
    }

}
