/*
 * Pages through a list of BellCallRecordInfo pictures in a ZoomGallery, one per record, and shows
 * details for the selected record: a cropped head picture, member name, hints and calling time.
 * The launch intent supplies the first page of records, the start position and the device id. When
 * the gallery binds its trailing footer item, the presenter is asked for the next page, which
 * comes back through getBellCallRecordInfosSuccess or Fail. When a picture fails to load with an
 * extra error, a password dialog can be shown, whose input is checked by tryDecrypt on an IO
 * thread. Presenter callbacks and React Native WriteParamsEvent messages update the record at
 * mCurrentIndex and rebroadcast it with UpdateBellCallRecordEvent.
 */
package com.oblatix.devicemgt.cateye;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.oblatix.R;
import com.oblatix.login.DeviceVerifyCodeActivity;
import com.oblatix.remoteplayback.RemotePlayBackActivity;
import com.oblatix.util.ActivityUtils;
import com.facebook.react.bridge.WritableArray;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmMessage;
import com.videogo.alarm.AlarmType;
import com.videogo.alarm.AnalysisData;
import com.videogo.alarm.FaceRect;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.eventbus.UpdateBellCallRecordEvent;
import com.videogo.eventbus.reactnative.WriteParamsEvent;
import com.videogo.exception.GlideExtraException;
import com.videogo.glide.OblatixFileLoader;
import com.videogo.glide.decrypt.DecryptFileInfo;
import com.videogo.glide.decrypt.DecryptFileOpener;
import com.videogo.glide.decrypt.DecryptPasswordInfo;
import com.videogo.glide.progress.ProgressTarget;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.restful.bean.resp.BellCallRecordInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.FileUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.AlertImageView;
import com.videogo.widget.ImageViewCircle;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;
import com.videogo.widget.loading.LoadingTextView;
import com.videogo.widget.sdk.AdapterView;
import com.videogo.widget.zoomgallery.ZoomGallery;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Serves as the View side of RecordDetailActivityContract. The presenter created in onCreate takes
 * paging, correction and lookup requests and answers through the callbacks below; the two React
 * Native callbacks switch to the UI thread themselves before touching views.
 */
public class BellCallDetailActivity extends BaseActivity<RecordDetailActivityContract.Presenter>
implements RecordDetailActivityContract.View{

    private static final String TAG = BellCallDetailActivity.class.getName();
    /**
     * The only message MyHandler handles; it slides the title and bottom bars out.
     */
    private static final int MSG_HIDE_BAR = 1;
    /**
     * Delay in milliseconds (2 seconds) before the bars auto-hide; hideBarDelay schedules it in
     * landscape only.
     */
    private static final long HIDE_BAR_DELAY = 2000;
    /**
     * Static, but replaced with a new MyHandler bound to the current activity each time initData
     * runs.
     */
    private static Handler mHandler;

    @BindView(R.id.head_title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.gallery)
    ZoomGallery mGallery;

    /**
     * Created in initView after initData has filled mBellRecordInfoList, because getCount reads
     * that list.
     */
    private ImageAdapter mAdapter;

    @BindView(R.id.cat_eye_head)
    ImageViewCircle mCatEyeHead;

    @BindView(R.id.cat_eye_title)
    TextView mCatEyeTitle;

    @BindView(R.id.cat_eye_who_am_i)
    TextView mCatEyeWhoAmI;

    @BindView(R.id.cat_eye_tip)
    TextView mCatEyeTip;

    @BindView(R.id.network_who)
    TextView mNetworkWho;

    @BindView(R.id.cat_eye_layout)
    LinearLayout mCatEyeLayout;

    @BindView(R.id.bottom_bar)
    RelativeLayout mBottomBar;

    @BindView(R.id.message_time)
    TextView mMessageTime;

    /**
     * Gallery positions map directly to indexes here. Later pages are appended at the end, and the
     * adapter adds one footer slot past the last record until mNoMoreData is set.
     */
    List<BellCallRecordInfo> mBellRecordInfoList;

    private String mDeviceId;

    @BindView(R.id.extra_info)
    View mExraView;
    @BindView(R.id.video_button)
    Button mVideoButton;
    @BindView(R.id.full_video_button)
    Button mFullVideoButton;
    @BindView(R.id.control_layout)
    LinearLayout mControlLayout;


    /**
     * Selected gallery position, first taken from the intent. The click handlers, presenter
     * callbacks and the EventBus handler all use it to pick the record they act on.
     */
    private int mCurrentIndex=0;
    /**
     * Written by toggleBarVisibility and at the end of the hide animation to follow whether the
     * bars are shown.
     */
    private boolean mCurrentBarVisibility = true;

    /**
     * Paging arguments passed with each getBellCallRecordInfos request: a status filter of -1 and
     * pages of 30 records.
     */
    private int mMsgStatus = -1;
    private int mPageSize = 30;
    /**
     * Paging cursor: the calling time of the last record held. It is set in initData and moved
     * forward after each non-empty page.
     */
    private String mLeastTime = "";

    private LocalInfo mLocalInfo;
    /**
     * Holds at most one password dialog; closeSafePasswordDialog dismisses it and clears it before
     * a new one is built.
     */
    private Dialog mSafePasswordDialog;
    private DecryptFileOpener mFileOpener;
    /**
     * Starts as portrait and follows onConfigurationChanged; the head-info layout is only shown
     * while this is portrait.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Once true, getCount drops the footer slot, so no further page requests are made.
     */
    private boolean mNoMoreData=false;
    /**
     * Set when a page request is sent and cleared by both result callbacks, so rebinding the
     * footer does not send the same request twice.
     */
    private boolean mLoadingMore=false;
    /**
     * Set when the user takes the forget-password route. It changes the dialog text and title, and
     * makes the next extra-error load failure reopen the prompt through unlock.
     */
    private boolean mIsDecrypt=false;
    /**
     * Makes the automatic password prompt on a failed load appear only once per activity instance.
     */
    private boolean hasShowDialog =false;
    private DeviceManager mDeviceManager;

    /**
     * Kept as a field so the confirm listener and the soft-keyboard call reach the input of the
     * dialog built most recently; each dialog build replaces it.
     */
    private SingleEditText passwordInput;

    /**
     * Packs the record list (wrapped with Parcels), the start position and the device id into the
     * intent. These keys must match the ones initData reads, and the list must not be empty,
     * because initData reads its last element.
     */
    public static void launch(Context context,int pos,List<BellCallRecordInfo> infoList,String deviceId){
        Intent intent=new Intent(context,BellCallDetailActivity.class);
        intent.putExtra("com.homeldlcEXTRA_BELLCALL_INFOS",Parcels.wrap(infoList));
        intent.putExtra("com.homeldlcEXTRA_BELLCALL_POS",pos);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_eye_record_detail);
        // Binding must come first, because iniTitle and initView use the bound views.
        ButterKnife.bind(this);
        iniTitle();
        // initData must run before initView: initView selects mCurrentIndex, and the adapter reads
        // the list.
        initData();
        initView();
        // The presenter is used by the adapter's footer and by the click handlers to request more
        // data and corrections.
        this.setPresenter(new RecordDetailActivityPresenter(this,this) );
        // Guards against registering twice, which EventBus rejects with an exception; onDestroy
        // unregisters with the same check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void iniTitle(){
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView(){
        mAdapter = new ImageAdapter(this);
        mGallery.setAdapter(mAdapter);
        // Each selection stores the position. The footer position, which equals the list size, has
        // no record, so null is passed and updateRecodeUI hides the bars.
        mGallery.mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentIndex=position;
                if(mBellRecordInfoList.size()>position)
                {
                    updateRecodeUI(mBellRecordInfoList.get(position));
                }else{
                    updateRecodeUI(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // Turns off scrolling animation so setSelection jumps straight to the start position from
        // the intent.
        mGallery.smoothScroll=false;
        mGallery.setSelection(mCurrentIndex);
        // The bottom bar starts invisible.
        mBottomBar.setVisibility(View.INVISIBLE);
        // setFlags replaces the paint's whole flag set with the underline flag, so these two
        // labels are drawn underlined.
        mCatEyeTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCatEyeWhoAmI.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Shows one record's details, or hides the bars for the footer (null). The head picture comes
     * from loadHeadPic when analysis data exists, and from a default drawable otherwise.
     */
    private void updateRecodeUI(BellCallRecordInfo info){
        if(info==null){
            setBarVisibility(false);
        }else{
            if(info.getAnalysisData()!=null){
                loadHeadPic(mDeviceId,info.getCrypt(),info.getPicUrl(), info.getAnalysisData().getFaceRect(), info.getChecksum(), mCatEyeHead,info.getAnalysisData().getAvatar());
            }else{
                Glide.with(this).load(R.drawable.head_normal_bg).into(mCatEyeHead);
            }
            // With an avatar, the member title and the not-this-person tip are shown; without one,
            // only the who-am-I link is. The title text is left as it was when the member name is
            // empty.
            if(info.getAnalysisData()!=null&&!TextUtils.isEmpty(info.getAnalysisData().getAvatar())){
                mCatEyeTitle.setVisibility(View.VISIBLE);
                mCatEyeWhoAmI.setVisibility(View.GONE);
                mCatEyeTip.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(info.getAnalysisData().getMemberName())){
                    mCatEyeTitle.setText(info.getAnalysisData().getMemberName());
                }
            }else{
                mCatEyeTitle.setVisibility(View.GONE);
                mCatEyeWhoAmI.setVisibility(View.VISIBLE);
                mCatEyeTip.setVisibility(View.GONE);
            }

            // The probable-person hint appears only when the analysis data carries a non-empty
            // BlName.
            if(info.getAnalysisData()!=null&&!TextUtils.isEmpty(info.getAnalysisData().getBlName())){
                mNetworkWho.setVisibility(View.VISIBLE);
                mNetworkWho.setText(getString(R.string.probably_someone2,info.getAnalysisData().getBlName()));
            }else{
                mNetworkWho.setVisibility(View.GONE);
            }

            // For a time like "yyyy-MM-dd HH:mm:ss" (longer than 11 characters), the first 10
            // characters are compared with getDate(). When they match, the label reads today's
            // label followed by "HH:mm:ss" (from index 11 on). Any other date, and any string of
            // 11 characters or fewer, is shown unchanged.
            String time=info.getCallingTime();
            if(!TextUtils.isEmpty(time)){
                if(time.length()>11){
                    String tmpTime=time.substring(0,10);
                    if(tmpTime.trim().equals(getDate())){
                        mMessageTime.setText(getString(R.string.today)+" "+(time.substring(11)));
                    }else{
                        mMessageTime.setText(time);
                    }
                }else{
                    mMessageTime.setText(time);
                }
            }else{
                mMessageTime.setText(time);
            }

            // The head-info layout needs both portrait orientation and analysis data;
            // setBarVisibility applies the same rule.
            if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
                if(info.getAnalysisData()!=null){
                    mCatEyeLayout.setVisibility(View.VISIBLE);
                }else{
                    mCatEyeLayout.setVisibility(View.GONE);
                }
            }else{
                mCatEyeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Produces the "yyyy-MM-dd" form in the device's local time zone, to match the date prefix of
     * calling times.
     */
    public String getDate(){
        return DateFormat.format("yyyy-MM-dd", new Date()).toString();
    }

    /**
     * Reads the extras written by launch. The list must be non-empty, because the paging cursor is
     * taken from its last element; an empty list would make get(-1) throw.
     */
    private void initData(){
        mDeviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mBellRecordInfoList = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlcEXTRA_BELLCALL_INFOS"));
        mCurrentIndex=getIntent().getIntExtra("com.homeldlcEXTRA_BELLCALL_POS",0);
        // A new handler is bound to this instance and stored in the static field that
        // setBarVisibility and hideBarDelay use.
        mHandler=new MyHandler(this);
        mLeastTime =  mBellRecordInfoList.get(mBellRecordInfoList.size()-1).getCallingTime();
        mLocalInfo = LocalInfo.getInstance();
        mFileOpener= new DecryptFileOpener();
        mDeviceManager=DeviceManager.getInstance();
    }

    @OnClick({
            R.id.gallery,R.id.cat_eye_head,R.id.cat_eye_title,R.id.cat_eye_who_am_i,R.id.cat_eye_tip})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.gallery:
                // Taps only toggle the bars over a real record, not over the loading footer at
                // index size.
                if(mBellRecordInfoList != null && mCurrentIndex < mBellRecordInfoList.size() ) {
                    toggleBarVisibility();
                }
                break;
            case R.id.cat_eye_head:
            case R.id.cat_eye_title:
                break;
            case R.id.cat_eye_who_am_i:
                // Hands the current record's calling id, serial, face token and the record itself
                // to the presenter. The record must have analysis data, since its face token is
                // read; the reply arrives in onGetRecordInfosForRn*.
                getPresenter().getRecordInfosByAlarmIdForRn(mBellRecordInfoList.get(mCurrentIndex).getCallingId(), mBellRecordInfoList.get(mCurrentIndex).getDeviceSerial(), mBellRecordInfoList.get(mCurrentIndex).getAnalysisData().getFaceToken(), mBellRecordInfoList.get(mCurrentIndex));
                break;
            case R.id.cat_eye_tip:
                // Asks the user to confirm that the detected member is wrong. On confirm, the
                // presenter gets the face token, and the result comes back in
                // onCorrectMemberErrorDetection*.
                EZDialog.Builder builder = new EZDialog.Builder(BellCallDetailActivity.this);
                builder.message = getString(R.string.not_this_person_tips,mBellRecordInfoList.get(mCurrentIndex).getAnalysisData().getMemberName());
                builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        getPresenter().correctMemberErrorDetection(mBellRecordInfoList.get(mCurrentIndex).getAnalysisData().getFaceToken());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }
                }).show();
                break;
            default:
                break;

        }
    }

    /**
     * A non-empty page is appended and the cursor moves to its last calling time. For example,
     * with 30 records the footer sits at position 30; after 30 more arrive it sits at 60. A null
     * or empty page ends paging, and the footer slot disappears from getCount.
     */
    @Override
    public void getBellCallRecordInfosSuccess(List<BellCallRecordInfo> infoList) {
        mLoadingMore=false;
        if(infoList!=null && infoList.size()>0){
            mLeastTime=infoList.get(infoList.size()-1).getCallingTime();
            mBellRecordInfoList.addAll(infoList);
            mAdapter.notifyDataSetChanged();
        }else{
            mNoMoreData=true;
            showToast(R.string.xlistview_footer_no_more);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getBellCallRecordInfosFail(Throwable e) {
        mLoadingMore=false;
        mNoMoreData=true;
        showToast(R.string.xlistview_footer_no_more);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCorrectMemberErrorDetectionSuccess(AnalysisData analysisData) {
        showToast(getString(R.string.alarm_time_submit_success));
        if(analysisData!=null){
            mBellRecordInfoList.get(mCurrentIndex).setAnalysisData(analysisData);
            updateRecodeUI(mBellRecordInfoList.get(mCurrentIndex));
            EventBus.getDefault().post(new UpdateBellCallRecordEvent(mBellRecordInfoList.get(mCurrentIndex)));
        }
    }

    @Override
    public void onCorrectMemberErrorDetectionFailed(Throwable e) {
        showToast(getString(R.string.set_failed));
    }

    /**
     * Opens remote playback for an alarm message after a few checks. A null message shows a
     * failure toast.
     */
    @Override
    public void onGetAlarmMessageSuccess(AlarmMessage alarmMessage) {
        if (alarmMessage == null) {
            showToast(getString(R.string.operational_fail));
            return;
        }else{
            DeviceInfoEx deviceInfo = mDeviceManager.getDeviceInfoEx(alarmMessage.getDeviceSerial());
            CameraManager.getInstance().getCamera(alarmMessage.getDeviceSerial(),alarmMessage.getChannelNo());
            DeviceInfoEx parentDeviceInfo = null;
            if (deviceInfo != null) {
                parentDeviceInfo = mDeviceManager.getDeviceInfoEx(deviceInfo.getBelongSerial());
            }
            // Playback is refused only when all three hold: (there is no local device info, or its
            // storage status is 0, or bit value 1 of the rec state is clear), there is no parent
            // device, and bit value 4 of the rec state is clear. For example, rec state 0 on a
            // device with storage and no parent is refused, while rec state 4 passes even with no
            // device info.
            if ( (deviceInfo == null || deviceInfo.getStorageStatus()==0 || (alarmMessage.getRecState() & 1) == 0) &&
                    parentDeviceInfo==null && (alarmMessage.getRecState() & 4) == 0 ) {
                showToast(getString(R.string.operational_fail));
                return;
            }
            AlarmLogInfoEx alarmLogInfoEx = new AlarmLogInfoEx(alarmMessage);
            // Builds the related alarm wrapper when the message carries one. Playback uses the
            // related alarm only if its type is DETECTOR_IPC_LINK; otherwise it uses the alarm
            // itself.
            if (alarmLogInfoEx.relationAlarm == null && alarmLogInfoEx.alarmMessage.getRelationAlarm() != null)
            {
                alarmLogInfoEx.relationAlarm = new AlarmLogInfoEx(alarmLogInfoEx.alarmMessage.getRelationAlarm());
            }
            AlarmLogInfoEx playbackAlarmLogInfoEx = alarmLogInfoEx.relationAlarm;
            if (playbackAlarmLogInfoEx == null || playbackAlarmLogInfoEx.getAlarmType() != AlarmType.DETECTOR_IPC_LINK) {
                playbackAlarmLogInfoEx = alarmLogInfoEx;
            }
            HikStat.onEvent(HikAction.EM_remotePlay);
            DeviceInfoEx revdeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(playbackAlarmLogInfoEx.alarmMessage.getDeviceSerial());
            // Only a known device that reports no playback support gets the upgrade prompt; an
            // unknown device (null info) still opens playback.
            if (revdeviceInfo != null && !revdeviceInfo.isPlaybackSupported()) {
                ActivityUtils.promptDeviceUpgrade(this);
            } else {
                // All extras describe the alarm chosen for playback, which can be the related
                // alarm rather than the one passed in.
                Intent playIntent = new Intent(this, RemotePlayBackActivity.class);
                playIntent.putExtra("com.homeldlc.EXTRA_ALARM_TIME", playbackAlarmLogInfoEx.alarmMessage.getAlarmStartTime());
                playIntent.putExtra("com.homeldlc.EXTRA_ALARM_ID", playbackAlarmLogInfoEx.alarmMessage.getAlarmId());
                playIntent.putExtra("com.homeldlc.EXTRA_ALARM_PRE_TIME", playbackAlarmLogInfoEx.alarmMessage.getPreTime());
                playIntent.putExtra("com.homeldlc.EXTRA_ALARM_DELAY_TIME", playbackAlarmLogInfoEx.alarmMessage.getDelayTime());
                playIntent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", playbackAlarmLogInfoEx.alarmMessage.getDeviceSerial());
                playIntent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", playbackAlarmLogInfoEx.alarmMessage.getChannelNo());
                playIntent.putExtra("com.homeldlc.EXTRA_ACTIVITY_NAME", this.getClass().getName());
                playIntent.putExtra("com.homeldlc.EXTRA_NETWORK_TIP",true);
                this.startActivity(playIntent);
            }

        }
    }

    @Override
    public void onGetAlarmMessageFailed(Throwable e) {

    }
    @Override
    public void onGetRecordInfosForRnFailed() {
        // Switches to the UI thread, because this callback may arrive off it; it also dismisses
        // the waiting dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.operational_fail);
                dismissWaitingDialog();
            }
        });
    }

    @Override
    public void onGetRecordInfosForRnSuccess(final WritableArray memberImgList, final String deviceId, final int chanelNo, final WritableArray imgFaceTokenList, final String faceToken, final String memberId) {
        // Switches to the UI thread before dismissing the waiting dialog and opening the React
        // Native mark-list screen with the member and face-token lists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();
                RNActivityUtils.openMarkList(BellCallDetailActivity.this,deviceId,chanelNo,memberImgList,imgFaceTokenList,faceToken,memberId);
            }
        });
    }

    /**
     * Binds two view types: 0 for a record picture and 1 for the trailing loading footer. Picture
     * loads go through a shared Glide bitmap builder with placeholder and error drawables.
     */
    class ImageAdapter extends BaseAdapter{
        private final Context mContext;
        private final int mImageWidth;
        private final int mImageHeight;
        private final RequestBuilder<Bitmap> mGlide;
        /**
         * Positions whose picture load failed with an extra error.
         */
        private SparseBooleanArray mEncryptedArray=new SparseBooleanArray();

        ImageAdapter(Context context){
            mContext=context;
            mGlide= Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_cover_02)
                            .error(R.drawable.event_list_fail_pic)
                            );
            mImageWidth= mContext.getResources().getDisplayMetrics().widthPixels;
            // A 16:9 height for the screen width, e.g. 1080 × 9 / 16 = 607.5, rounded to 608.
            mImageHeight= Math.round(mImageWidth * 9 / 16f);
        }

        @Override
        public int getCount() {
            // One extra slot for the footer until the end is reached, e.g. 30 records give 31
            // items.
            return mNoMoreData?mBellRecordInfoList.size():mBellRecordInfoList.size()+1;
        }

        @Override
        public Object getItem(int i) {
            // Positions past the list return null, which getItemViewType maps to the footer type
            // 1.
            return i < mBellRecordInfoList.size()
                    ? mBellRecordInfoList.get(i)
                    : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) == null
                    ? 1
                    : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            final ViewHolder viewHolder;
            View view =convertView;
            // Views are inflated only when no view is recycled; image and progress visibility are
            // set for the type at inflation time only.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.message_image_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.layout = (ViewGroup) view;
                viewHolder.image = (ImageView) view.findViewById(R.id.image);
                viewHolder.progress = (LoadingTextView) view.findViewById(R.id.progress);
                viewHolder.unlock = (ImageButton) view.findViewById(R.id.unlock_button);
                viewHolder.videoImage = (AlertImageView) view.findViewById(R.id.video_image);

                viewHolder.image.setDrawingCacheEnabled(false);
                viewHolder.image.setWillNotCacheDrawing(true);

                if(type == 1){
                    viewHolder.image.setVisibility(View.GONE);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.image.setVisibility(View.VISIBLE);
                }
                // Exposes the image view under tag_key_zoom_imageview, and the holder as the plain
                // tag, so a recycled view can reuse the holder.
                view.setTag(R.id.tag_key_zoom_imageview, viewHolder.image);
                view.setTag(viewHolder);

            } else {
                viewHolder= (ViewHolder) view.getTag();
            }

            // The footer asks the presenter for the next page when it is bound and no request is
            // pending, keyed by the oldest calling time seen so far; results arrive in
            // getBellCallRecordInfosSuccess or Fail.
            if(type == 1){
                viewHolder.progress.setLoadingText(R.string.loading_more);
                if(!mLoadingMore&&mBellRecordInfoList!=null&&mBellRecordInfoList.size()>0){
                    mLoadingMore=true;
                    getPresenter().getBellCallRecordInfos(mDeviceId,mLeastTime,mMsgStatus,mPageSize);
                }
            }else {
                // Position tags let the load-failure listener find which record a target belongs
                // to, by reading tag_key_position from the target's view.
                view.setTag(R.id.tag_key_bitmap, null);
                viewHolder.unlock.setTag(R.id.tag_key_position, position);
                viewHolder.unlock.setVisibility(View.GONE);
                viewHolder.image.setTag(R.id.tag_key_position, position);
                viewHolder.videoImage.setTag(R.id.tag_key_position, position);
                viewHolder.progress.setLoadingText("");
                BellCallRecordInfo  info = (BellCallRecordInfo) getItem(position);
                // Records with crypt 2 use a DecryptPasswordInfo built from the checksum and a
                // zero byte; others use a DecryptFileInfo built from the device id and checksum.
                // The key travels to OblatixFileLoader as a request option.
                Object key =
                        info.getCrypt() == 2
                                ? new DecryptPasswordInfo(info.getChecksum(), (byte) 0)
                                : new DecryptFileInfo(mDeviceId, info.getChecksum());

                mGlide.apply(new RequestOptions()
                                .set(OblatixFileLoader.EXTRA_OPTION, key))
                        .load(info.getPicUrl())
                        .listener(new RequestListener<Bitmap>() {


                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                        Object model, Target<Bitmap> target,
                                                        boolean isFirstResource) {

                                // An extra error shows the lock picture. Returning true in that
                                // case stops Glide from putting its error drawable over it; other
                                // failures return false and get the error drawable.
                                boolean extraError = GlideExtraException.hasExtraError(e);

                                if (extraError)
                                {
                                    viewHolder.image.setImageResource(R.drawable.lock_bg);
                                }

                                if (target instanceof ProgressTarget)
                                {

                                    // Only the failed position that is currently selected triggers
                                    // the automatic prompt, and only once (hasShowDialog). After a
                                    // forget-password attempt, the next such failure reopens the
                                    // prompt through unlock and clears the flag.
                                    if (!isFinishing() && extraError)
                                    {
                                        int tag = (int) ((ProgressTarget) target).getView().getTag(R.id.tag_key_position);
                                        mEncryptedArray.append(tag, true);
                                        if(!hasShowDialog &&tag == mGallery.mSelectedPosition){
                                            showInputSafePassword(mBellRecordInfoList.get(tag));
                                            hasShowDialog =true;
                                        }

                                        if(mIsDecrypt){
                                            unlock(tag);
                                            mIsDecrypt = false;
                                        }
                                    }
                                }
                                return extraError;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                                           Target<Bitmap> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                // Returning false lets Glide hand the bitmap to the ProgressTarget
                                // as usual.
                                return false;
                            }
                        })
                        .into(new ProgressTarget<Bitmap>(info.getPicUrl(), viewHolder.image) {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);

                            }

                            @Override
                            public void onProgress(String url, long bytesRead, long totalBytes,
                                                   boolean isDone, View view) {
                                // Integer percentage in long arithmetic, e.g. 512 of 2048 bytes
                                // gives 512 × 100 / 2048 = 25, shown as "25%".
                                viewHolder.progress.setLoadingText((bytesRead * 100 / totalBytes) + "%");
                            }
                        });

            }

            return view;

        }
        class ViewHolder {
            ViewGroup layout;
            ImageView image;
            LoadingTextView progress;
            ImageButton unlock;
            AlertImageView videoImage;
        }

        /**
         * Reopens the password prompt for the record at this position, but only when it has a
         * picture URL.
         */
        private void unlock(int position){

            if (!TextUtils.isEmpty(mBellRecordInfoList.get(position).getPicUrl()))
            {
                showInputSafePassword(mBellRecordInfoList.get(position));
            }


        }

    }

    /**
     * Runs the auto-hide animation for the bars. Its context must be the BellCallDetailActivity
     * passed in initData, because handleMessage casts it back.
     */
    static class MyHandler extends HikHandler {

        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped, so views are
            // not animated during teardown.
            if(isFinishing())
            {
                return;
            }

            final BellCallDetailActivity activity = (BellCallDetailActivity) getContext();
            switch (msg.what) {

                case MSG_HIDE_BAR:
                    // The title bar slides up and the bottom bar down, each over 800 ms at
                    // constant speed. The bars are hidden when the top animation ends.
                    Animation topMoveOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
                    topMoveOut.setDuration(800);
                    topMoveOut.setInterpolator(new LinearInterpolator());
                    Animation bottomMoveOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
                    bottomMoveOut.setDuration(800);
                    bottomMoveOut.setInterpolator(new LinearInterpolator());
                    topMoveOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }


                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }


                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            activity.setBarVisibility(false);
                            activity.mCurrentBarVisibility = false;
                        }
                    });
                    activity.mTitleBar.startAnimation(topMoveOut);
                    activity.mBottomBar.startAnimation(bottomMoveOut);

                    break;
            }
        }
    }


    /**
     * Builds a new password dialog for the record's device, replacing any dialog already open.
     * Input is limited to 16 characters, and the text shown depends on mIsDecrypt and the device's
     * SMS-verified state.
     */
    private void showInputSafePassword(final BellCallRecordInfo recordInfo)
    {
        if (!isFinishing())
        {
            closeSafePasswordDialog();
            final DeviceInfoEx finalDevice = mDeviceManager.getDeviceInfoEx(recordInfo.getDeviceSerial());
            View passwordErrorView = getLayoutInflater().inflate(R.layout.password_error_layout, null);
            passwordInput = (SingleEditText) passwordErrorView.findViewById(R.id.new_password);
            passwordInput.setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(16)});
            passwordErrorView.findViewById(R.id.message2).setVisibility(View.GONE);

            TextView message1 = (TextView) passwordErrorView.findViewById(R.id.message1);
            if(mIsDecrypt && finalDevice != null && finalDevice.isSmsVerified()){
                message1.setText(mIsDecrypt && finalDevice.isSmsVerified()?R.string.decrypt_cloud_picture_via_sms_verification_code_fail:R.string.message_encrypt_inputpsw_tip_title);
            }else{
                message1.setText(R.string.message_encrypt_inputpsw_tip_title);
                // The forget-password link appears only for devices that report support value 1
                // for "support_remote_auth_randcode" and are not shared. It closes the dialog,
                // sets mIsDecrypt, resets verifyState to 0 and requests an SMS code.
                if(finalDevice!=null&&finalDevice.getSupportValue("support_remote_auth_randcode") == 1 && !finalDevice.isShared()){
                    TextView decrypt = (TextView) passwordErrorView.findViewById(R.id.decrypt);
                    decrypt.setText(R.string.forget_password);
                    decrypt.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v){
                            closeSafePasswordDialog();
                            mIsDecrypt=true;
                            DeviceInfoEx deviceInfoEx = mDeviceManager.getDeviceInfoEx(recordInfo.getDeviceSerial());
                            if (deviceInfoEx != null)
                            {
                                deviceInfoEx.verifyState = 0;
                            }
                            getDeviceOpsmsCode(recordInfo.getDeviceSerial());
                        }
                    });
                    decrypt.setVisibility(View.VISIBLE);
                }
            }

            EZDialog.Builder builder = new EZDialog.Builder(BellCallDetailActivity.this)
                    .setView(passwordErrorView)
                    .setNegativeButton(R.string.cancel, null)
                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // With known device info, the entry is saved as the encrypt password
                            // and written through DevPwdUtil only when no MD5 is stored or the
                            // stored MD5 matches the entry's MD5. In every case with known device
                            // info, the entry is then set as the device's current password.
                            final String newPsw = passwordInput.editText.getText().toString();
                            if (finalDevice != null) {
                                final DeviceInfoEx deviceInfoEx = finalDevice;
                                if (TextUtils.isEmpty(finalDevice.getPasswordMd5())||TextUtils.equals(finalDevice.getPasswordMd5(), MD5Util.getMD5String(newPsw))){
                                    deviceInfoEx.setEncryptPwd(newPsw, false);
                                    DevPwdUtil.savePassword(BellCallDetailActivity.this, finalDevice.getDeviceSerial(), newPsw, mLocalInfo.getUserName(), finalDevice.getSupportValue("support_modify_pwd"));
                                }
                                deviceInfoEx.encryptPassword = newPsw;
                                deviceInfoEx.setPassword(newPsw);
                            }

                            // defer delays the tryDecrypt call until subscription, so it runs on
                            // the IO scheduler; Observable.just alone would run it right away on
                            // the UI thread. The result is handled on the main thread.
                            Observable.defer(new Callable<Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call() {
                                    return Observable.just(tryDecrypt(recordInfo, newPsw));
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean decrypted) {
                                            // Success refreshes the adapter so the pictures
                                            // reload. Failure shows an error dialog with Cancel in
                                            // the positive slot and Retry in the negative slot,
                                            // and Retry rebuilds this prompt.
                                            if (decrypted){
                                                mAdapter.notifyDataSetChanged();
                                            }else {
                                                if (!isFinishing()){
                                                    new AlertDialog.Builder(BellCallDetailActivity.this)
                                                            .setMessage(R.string.common_passwd_error)
                                                            .setPositiveButton(R.string.cancel, null)
                                                            .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    showInputSafePassword(recordInfo);
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                        }
                                    });
                        }
                    });
            // The error title is left off when the dialog follows an SMS-verified forget-password
            // attempt.
            if (!(mIsDecrypt && finalDevice != null && finalDevice.isSmsVerified())){
                builder.setTitle(R.string.realplay_encrypt_password_error_title);
            }
            mSafePasswordDialog = builder.create();
            // The dialog window asks for a visible keyboard, and the explicit showSoftInput after
            // show() focuses the new password input.
            mSafePasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            if (!isFinishing())
            {
                mSafePasswordDialog.show();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Requests a device operation SMS code. On success it opens DeviceVerifyCodeActivity with the
     * serial and the SMS reply under request code 35. On failure, codes 101010, 101013 and 101014
     * get specific toasts, and any other code shows a generic message that includes the code.
     */
    private void getDeviceOpsmsCode(final String deviceSerial)
    {
        new GetDeviceOpSmsCodeTask(this,
                new GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener()
                {
                    @Override
                    public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo smsRespInfo){
                        startActivityForResult(new Intent(BellCallDetailActivity.this, DeviceVerifyCodeActivity.class)
                                .putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceSerial)
                                .putExtra("smsinfo", smsRespInfo), 35);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                    }

                    @Override
                    public void onGetDeviceOpSmsCodeFail(int errorCode, String msg){
                        switch (errorCode){
                            case 101010:
                                showToast(R.string.obtain_verify_code_fail);
                                break;
                            case 101013:
                                showToast(R.string.login_user_name_error);
                                break;
                            case 101014:
                                showToast(R.string.password_error);
                                break;
                            default:
                                showToast(R.string.register_get_verify_code_fail, errorCode);
                                break;
                        }

                    }
                }).execute(new Void[0]);

    }

    /**
     * Results, including request code 35, go only to the base class here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Blocks on Glide's download future, so it must run off the main thread; the confirm handler
     * calls it on the IO scheduler. It returns true only when DecryptFileOpener returns a non-null
     * stream for the downloaded file with a DecryptFileInfo from the record's serial and checksum.
     * The stream is closed right away, and any exception is logged and yields false.
     */
    private boolean tryDecrypt(BellCallRecordInfo recordInfo, String password)
    {
        try
        {
            File file =
                    Glide.with(this)
                            .downloadOnly()
                            .load(recordInfo.getPicUrl())
                            .submit()
                            .get();
            java.io.InputStream decrypted = DecryptFileOpener.openDecrypted(file,
                    new DecryptFileInfo(recordInfo.getDeviceSerial(), recordInfo.getChecksum()));
            if (decrypted == null) {
                return false;
            }
            decrypted.close();
            return true;
        }
        catch (Exception e)
        {
            LogUtil.errorLog(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Hides the keyboard on the activity window, dismisses the dialog if it is still showing and
     * the activity is not finishing, and always clears the reference.
     */
    private void closeSafePasswordDialog() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(mSafePasswordDialog != null && mSafePasswordDialog.isShowing() && !isFinishing()){

            mSafePasswordDialog.dismiss();
        }
        mSafePasswordDialog = null;
    }

    /**
     * Inverts the title bar's current state: visible becomes hidden and hidden becomes shown, with
     * auto-hide scheduled when shown.
     */
    private void toggleBarVisibility() {
        int barVisibility = mTitleBar.getVisibility() == View.VISIBLE ? 1 : 0;
        setBarVisibility(barVisibility == 0);
        mCurrentBarVisibility = barVisibility == 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation takes effect on the next updateRecodeUI or setBarVisibility call.
        mOrientation = newConfig.orientation;
    }

    /**
     * Showing in portrait reads the record at mCurrentIndex, so that index must be inside the
     * list. Showing schedules the auto-hide; hiding cancels any pending one.
     */
    private void setBarVisibility(boolean visible) {
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMessageTime.setVisibility(visible?View.VISIBLE:View.GONE);
        if(visible&&mOrientation==Configuration.ORIENTATION_PORTRAIT){
            if(mBellRecordInfoList.get(mCurrentIndex).getAnalysisData()!=null){
                mCatEyeLayout.setVisibility(View.VISIBLE);
            }else{
                mCatEyeLayout.setVisibility(View.GONE);
            }
        }else{
            mCatEyeLayout.setVisibility(View.GONE);
        }


        if (visible) {
            hideBarDelay();
        } else {
            mHandler.removeMessages(MSG_HIDE_BAR);
        }
    }

    /**
     * Clears any pending hide first so only one is queued, then schedules one only while the title
     * bar is visible in landscape. Orientation is read from the current resources rather than
     * mOrientation.
     */
    private void hideBarDelay() {
        mHandler.removeMessages(MSG_HIDE_BAR);
        if ((mTitleBar.getVisibility() == View.VISIBLE)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_BAR, HIDE_BAR_DELAY);
        }
    }

    /**
     * An avatar URL is loaded directly into mCatEyeHead. Without one, the record picture is loaded
     * only when a face rectangle exists, using the same decryption key choice as the gallery; with
     * neither, the view keeps its previous image.
     */
    private void loadHeadPic(String deviceId, int crypt, String picuri, final FaceRect faceRect, final String checksum, final ImageView circleImageView, String avatar) {
        if(!TextUtils.isEmpty(avatar)){
            Glide.with(this).load(avatar).into(mCatEyeHead);
        }else{
            if(faceRect!=null){
                Object  key = crypt == 2 ? new DecryptPasswordInfo(checksum, (byte) 0) : new DecryptFileInfo(deviceId, checksum);
                Glide.with(this).asBitmap()
                .apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, key))
                .load(picuri)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // the face crop matrix is computed off the UI thread
                        ThreadManager.getWorkerPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Computes a matrix that frames the face rectangle in a 62 dp
                                // square, applied back on the UI thread. Returning false lets
                                // Glide set the bitmap normally.
                                final Matrix matrix = Utils.getFaceMatrix(resource, faceRect, Utils.dip2px(BellCallDetailActivity.this, 62), Utils.dip2px(BellCallDetailActivity.this, 62));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCatEyeHead.setImageMatrix(matrix);

                                    }
                                });
                            }
                        });
                        return false;
                    }
                }).into(circleImageView);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteParamsEvent event) {//ReactNative 消息
        LogUtil.debugLog(TAG,event.params);
        // The outer catch also logs a NullPointerException raised when the current record has no
        // analysis data.
        try {
            if(!TextUtils.isEmpty(event.params)){
                LogUtil.infoLog("TEST",event.params);
                try {
                    // Fields missing from the JSON become empty strings through optString.
                    // Clearing BlName hides the probable-person hint on redraw, and the updated
                    // record is posted to other subscribers before the temprn directory under
                    // LocalInfo.getFilePath() is deleted.
                    JSONObject jsonObject = new JSONObject(event.params);
                    mBellRecordInfoList.get(mCurrentIndex).getAnalysisData().setAvatar(jsonObject.optString("avatar"));
                    mBellRecordInfoList.get(mCurrentIndex).getAnalysisData().setMemberName(jsonObject.optString("memberNickName"));
                    mBellRecordInfoList.get(mCurrentIndex).getAnalysisData().setMemberId(jsonObject.optString("memberId"));
                    mBellRecordInfoList.get(mCurrentIndex).getAnalysisData().setBlName("");
                    updateRecodeUI(mBellRecordInfoList.get(mCurrentIndex));
                    EventBus.getDefault().post(new UpdateBellCallRecordEvent(mBellRecordInfoList.get(mCurrentIndex)));
                    FileUtil.deleteDirectory(LocalInfo.getFilePath()+"/temprn/") ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtil.errorLog("alarmMessage", e.toString());
        }
    }
}
