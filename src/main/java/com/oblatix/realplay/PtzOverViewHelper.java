/*
 * Shows a panorama strip for one device inside a supplied view and lets the user place the
 * device's detectors on it. On construction it shows a cached or downloaded level picture, or else
 * leaves the progress view ready to start generation, and it also requests the detector list.
 * Generation runs a PanoramicInitTask, loads the returned level pictures, joins them on the RxJava
 * io scheduler, then caches and uploads the result and slides the strip so its middle faces the
 * screen. Detector markers are rebuilt from mDetectorInfos into mVdhLayout, either on the strip
 * from a stored ptzPos or in a row of unplaced markers. Tap, drag and cancel events post relative
 * coordinates to REST endpoints, and every view change happens on the Android main thread.
 */
package com.oblatix.realplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.oblatix.R;
import com.oblatix.widget.realplay.HikImageView;
import com.oblatix.widget.realplay.VDHLayout;
import com.hik.dcp.CombineBitmap;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.DetectorListRequest;
import com.videogo.restful.MarkCoordinateRequest;
import com.videogo.restful.PanoramicOperationRequest;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.UploadPanoramicRequest;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.model.devicemgr.DetectorInfoResp;
import com.videogo.restful.model.devicemgr.PanoramicInfo;
import com.videogo.restful.model.devicemgr.PicInfo;
import com.videogo.restful.model.devicemgr.UploadPanoramicResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.BitmapUtils;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves as click listener for the reset and linkage texts, touch listener for the
 * strip image, start listener for the HikImageView and click/drag listener for the VDHLayout, so
 * all UI events for the panorama meet here and share the fields below.
 */
public class PtzOverViewHelper implements View.OnClickListener, View.OnTouchListener, HikImageView.OnStartListener, VDHLayout.OnVdhClickListener {

    /**
     * Replaced by LocalInfo's context when the constructor receives null; later code calls
     * getResources and getString on it without checking, so it must end up non-null.
     */
    private Context mContext;
    private DeviceInfoEx mDeviceInfo;

    @BindView(R.id.process_image)
    HikImageView mProcessImage;
    @BindView(R.id.vdhl_layout)
    VDHLayout mVdhLayout;
    @BindView(R.id.loading_tv)
    View mLoadingTv;
    @BindView(R.id.ptz_loading_ly)
    View mPtzLoadingLy;
    @BindView(R.id.loading_failure_ly)
    View mLoadFailureLy;
    @BindView(R.id.vdhl_image)
    ImageView mVdhlImage;

    /**
     * Unlike the bound views, these two texts come in through the constructor, which attaches this
     * helper as their click listener.
     */
    TextView mResetTv;
    TextView mDetectorLinkTv;
    @BindView(R.id.detector_vdhl_layout)
    View mDetectorVdhLayout;
    @BindView(R.id.detector_tip_2)
    View mDetectorTipView;
    @BindView(R.id.detector_tip_1)
    View mDetectorTipView1;
    @BindView(R.id.no_detector_tip)
    TextView noDetectorTip;
    @BindView(R.id.detector_link_tip)
    TextView detectorLinkTip;
    @BindView(R.id.detector_tip_image)
    ImageView detectorTipImage;
    @BindView(R.id.panoriamic_tip)
    TextView panoriamicTip;

    @BindView(R.id.reload_btn)
    Button reloadBtn;
    @BindView(R.id.reload_generate_btn)
    Button reloadGenerateBtn;
    @BindView(R.id.detector_linkage_tip)
    TextView detectorLinkageTip;

    /**
     * Holds exactly the DetectorLayout views that initLayoutView added to mVdhLayout, so clearView
     * can remove them before a rebuild without touching the layout's other children.
     */
    private List<View> mViewList = new ArrayList<>();
    private static final String TAG = "PtzOverViewHelper";

    /**
     * At most one popup exists at a time: each tap dismisses the old one before creating a new
     * one, and mVdhRunnable dismisses it LAST_TIME ms later.
     */
    private VdhPopupWindow mVdhPopupWindow;
    private VdhRunnable mVdhRunnable;

    private int mScreenWidth;
    /**
     * Used in milliseconds both as the strip's slide animation duration and as the delay before a
     * tap popup is dismissed.
     */
    private static final int LAST_TIME = 500;
    private PanoriamicManager mPanoriamicManager;

    /**
     * Height of the unplaced-marker row in dp; getLeaveViewTop converts it to pixels to centre
     * markers vertically in that row.
     */
    public static final int DETECTOR_LIST_HEIGHT_DP = 80;
    /**
     * Fallback height for the linkage guide tip, used only while the strip image still reports a
     * height of 0.
     */
    private static final int DETECTOR_TIP_HEIGHT_DP = 113;
    /**
     * Static, so every instance draws from one counter; it starts at 1 and is advanced atomically
     * by generateViewId.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Built once in the constructor with the same drawable as placeholder and error image, then
     * reused by getLevelPicUrl for the first load and for each reload.
     */
    private RequestBuilder<Bitmap> mImageRequestBuilder;

    /**
     * Stays null until getDetectorInfo's first successful response; null and an empty list are
     * both treated as having no detectors.
     */
    private List<com.videogo.restful.model.devicemgr.DetectorInfo> mDetectorInfos;
    /**
     * Only used to post and cancel VdhRunnable; handleMessage adds nothing beyond the superclass.
     */
    private HikHandler vdHandler = new HikHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Setup order matters: views are bound, listeners attached, widths fixed and the strip
     * measured before any picture or detector data is used. The picture then comes from one of
     * three paths: no level URL leaves the progress view in its not-generated state, a cache hit
     * is shown at once, and a miss triggers a Glide download. The detector list is requested on
     * every path.
     */
    public PtzOverViewHelper(Context context, View view, TextView resetTv, TextView detectorLinkageTv,
                             DeviceInfoEx deviceInfoEx) {
        mContext = context;
        mResetTv = resetTv;
        mDetectorLinkTv = detectorLinkageTv;
        mDeviceInfo = deviceInfoEx;
        // Must run before anything below, since getResources and Glide.with both dereference
        // mContext.
        if (mContext == null) {
            mContext = LocalInfo.getInstance().context;
        }
        // Fills the @BindView fields and wires the @OnClick reload handlers; the listener calls
        // below dereference those fields, so binding has to come first.
        ButterKnife.bind(this, view);

        mResetTv.setOnClickListener(this);
        mDetectorLinkTv.setOnClickListener(this);
        mProcessImage.setOnStartListener(this);
        mVdhlImage.setOnTouchListener(this);
        mVdhLayout.setOnVdhClickListener(this);

        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        LogUtil.debugLog(TAG, "mScreenWidth:" + mScreenWidth);

        // The tips and the progress view are fixed to one screen width so they stay in view while
        // the wider strip is shifted left by its centring offset.
        mDetectorTipView.getLayoutParams().width = mScreenWidth;
        noDetectorTip.getLayoutParams().width = mScreenWidth;

        detectorLinkTip.getLayoutParams().width = mScreenWidth;
        panoriamicTip.getLayoutParams().width = mScreenWidth;
        mProcessImage.getLayoutParams().width = mScreenWidth;
        detectorLinkageTip.getLayoutParams().width = mScreenWidth;
        // Fixed initial size of the panorama strip until an image has been loaded
        mVdhlImage.getLayoutParams().width = 3360;
        mVdhlImage.getLayoutParams().height = 288;

        // Matching the layout to the image width makes the centring offset defined before a
        // picture arrives; with a 1080 px screen, (3360 - 1080) / 2 = 1140.
        mVdhLayout.getLayoutParams().width = 3360;

        // UNSPECIFIED specs of size 0 let mVdhLayout measure to its content, so measured sizes
        // exist before the first layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mVdhLayout.measure(w, h);

        mPanoriamicManager = new PanoriamicManager();

        initDetectorTip();

        mImageRequestBuilder = Glide.with(mContext).asBitmap().apply(new RequestOptions().placeholder(R.drawable.chat_expression)
                .error(R.drawable.chat_expression));

        // Without a level picture URL there is nothing to load, so the view is left waiting for
        // the user to start generation.
        if (Utils.isEmpty(mDeviceInfo.levelPicUrl)) {
            failPanoriamicInfo();
        } else {
            // The cache is keyed by serial and URL; a hit skips the network and the loading
            // layouts entirely.
            Bitmap bitmap = mPanoriamicManager.getBitmap(mDeviceInfo.getDeviceSerial(), mDeviceInfo.levelPicUrl);
            if (bitmap != null) {
                combineBitmap(bitmap);
            } else {
                getLevelPicUrl();
            }
        }

        // Requested on every path, so marker data can arrive before, during or after the picture.
        getDetectorInfo(mDeviceInfo.getDeviceSerial());
    }

    /**
     * Hides the reset and linkage texts and the strip, shows the loading text, then loads
     * levelPicUrl through Glide. Success mirrors combineBitmap but reads measured sizes and also
     * restores the loading layouts; failure shows the failure layout, whose reload_btn calls this
     * method again.
     */
    private void getLevelPicUrl() {
        mResetTv.setVisibility(View.INVISIBLE);
        mDetectorLinkTv.setVisibility(View.INVISIBLE);

        mDetectorVdhLayout.setVisibility(View.GONE);
        mPtzLoadingLy.setVisibility(View.VISIBLE);
        mLoadingTv.setVisibility(View.VISIBLE);
        mLoadFailureLy.setVisibility(View.GONE);

        mImageRequestBuilder.load(mDeviceInfo.levelPicUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mResetTv.setVisibility(View.VISIBLE);
                // The linkage text appears only if the detector list has already arrived with at
                // least one entry; otherwise getDetectorInfo shows it later, because it checks
                // that the reset text is visible.
                if (mDetectorInfos != null && mDetectorInfos.size() > 0) {
                    mDetectorLinkTv.setVisibility(View.VISIBLE);
                }

                mDetectorVdhLayout.setVisibility(View.VISIBLE);
                mPtzLoadingLy.setVisibility(View.GONE);
                mLoadFailureLy.setVisibility(View.GONE);

                // Caching under the current serial and URL lets the next construction take the
                // cache path instead of downloading again.
                mPanoriamicManager.saveBitmap(resource, mDeviceInfo.getDeviceSerial(),
                        mDeviceInfo.levelPicUrl);
                mProcessImage.setGenerate(true);
                mVdhLayout.setDrag(true);
                mProcessImage.setProgress(mProcessImage.getMax());

                mProcessImage.setVisibility(View.GONE);

                // Integer division picks the scale type: 3360x288 gives 11 and FIT_XY, 3600x288
                // gives 12 and CENTER_CROP, 2880x288 gives 10 and FIT_CENTER. A measured height of
                // 0 leaves the scale type unchanged.
                int measuredHeight = mVdhlImage.getMeasuredHeight();
                int measuredWidth = mVdhlImage.getMeasuredWidth();

                if (measuredHeight != 0) {
                    if (measuredWidth / measuredHeight > 11) {
                        mVdhlImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (measuredWidth / measuredHeight == 11) {
                        mVdhlImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        mVdhlImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                mVdhlImage.setImageBitmap(resource);
                // Both widths follow the bitmap so startVdhLayoutAnimation computes its offset
                // from the real picture width rather than the initial 3360.
                mVdhlImage.getLayoutParams().width = resource.getWidth();
                mVdhLayout.getLayoutParams().width = resource.getWidth();
                startVdhLayoutAnimation();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                mDetectorVdhLayout.setVisibility(View.GONE);
                mPtzLoadingLy.setVisibility(View.VISIBLE);
                mLoadingTv.setVisibility(View.GONE);
                mLoadFailureLy.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows an already built bitmap on the main thread; it is called from the constructor on a
     * cache hit and from handleCombineBitmaps after a join. Unlike getLevelPicUrl it reads the
     * laid-out size, which is 0 before the first layout.
     */
    private void combineBitmap(Bitmap combineBitmap) {
        // Marks the progress view as generated and enables dragging; startVdhLayoutAnimation below
        // turns dragging off again until its slide ends.
        mProcessImage.setGenerate(true);
        mVdhLayout.setDrag(true);

        LogUtil.debugLog(TAG, "combineBitmap 宽高：" + combineBitmap.getWidth() + "*" + combineBitmap.getHeight() + "    " + mVdhlImage.getMeasuredWidth());
        mProcessImage.setProgress(mProcessImage.getMax());
        mProcessImage.setVisibility(View.GONE);

        // Same thresholds as in getLevelPicUrl; a layout height of 0 leaves the scale type
        // unchanged.
        int layoutHeight = mVdhlImage.getHeight();
        int layoutWidth = mVdhlImage.getWidth();

        if (layoutHeight != 0) {
            if (layoutWidth / layoutHeight > 11) {
                mVdhlImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (layoutWidth / layoutHeight == 11) {
                mVdhlImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                mVdhlImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        mVdhlImage.setImageBitmap(combineBitmap);
        mVdhlImage.getLayoutParams().width = combineBitmap.getWidth();
        mVdhLayout.getLayoutParams().width = combineBitmap.getWidth();
        startVdhLayoutAnimation();

        // Shown last, after the animation starts; the linkage text follows the same non-empty
        // detector list rule as in getLevelPicUrl.
        mResetTv.setVisibility(View.VISIBLE);
        if (mDetectorInfos != null && mDetectorInfos.size() > 0) {
            mDetectorLinkTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides mVdhLayout left by half of the amount it is wider than the screen, over LAST_TIME ms,
     * so its middle faces the screen. With width 3360 and screen 1080 the offset is 1140 and the
     * strip moves 1140 px left; a 720 px strip gives -180 and moves right. Reset and dragging are
     * disabled for the duration.
     */
    private void startVdhLayoutAnimation() {
        mResetTv.setEnabled(false);
        mVdhLayout.setDrag(false);
        LogUtil.debugLog(TAG, "startVdhLayoutAnimation 宽高：" + mVdhlImage.getWidth() + "*" + mVdhlImage.getHeight());
        int width = mVdhLayout.getLayoutParams().width;
        int offsetValue = (width - mScreenWidth) / 2;
        LogUtil.debugLog(TAG, "startVdhLayoutAnimation width:" + width + ", offsetValue:" + offsetValue);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -offsetValue,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(LAST_TIME);
        // Keeps the strip drawn at its end position until onAnimationEnd moves the real layout by
        // the same amount.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the marker row, markers and tips at the start so they do not sit over the
                // strip while it moves.
                onDetectorLinkageClick(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation is cleared before the layout is moved by the same offset, so the
                // strip ends where the animation left it instead of being shifted twice.
                mVdhLayout.clearAnimation();
                animation.cancel();
                mResetTv.setEnabled(true);
                mVdhLayout.setDrag(true);
                int x;
                int y;
                // Recomputed from the current layout width rather than captured from the enclosing
                // method.
                int width = mVdhLayout.getLayoutParams().width;
                int offsetValue = (width - mScreenWidth) / 2;
                x = mVdhLayout.getLeft() - offsetValue;
                y = mVdhLayout.getTop();
                int right = mVdhLayout.getRight() - offsetValue;
                int bottom = mVdhLayout.getBottom();
                mVdhLayout.layout(x, y, right, bottom);
                ((RelativeLayout.LayoutParams) mVdhLayout.getLayoutParams()).leftMargin = -offsetValue;
                mVdhLayout.invalidate();
                // The global VDH_CLICK flag shows panoriamicTip once after a slide and is then
                // cleared.
                if (GlobalVariable.VDH_CLICK.get()) {
                    panoriamicTip.setVisibility(View.VISIBLE);
                    GlobalVariable.VDH_CLICK.set(false);
                }
                // Markers are rebuilt only after the strip has settled, because their margins
                // depend on its offset and the image size.
                initLayoutView();
            }
        });

        mVdhLayout.startAnimation(translateAnimation);
    }

    /**
     * Starts generation through PanoramicInitTask, showing its progress on the HikImageView. On
     * success the level pictures are loaded with BitmapUtils.loadPicBitmaps and handed to
     * handleCombineBitmaps. A failure at either stage shows an error toast and calls
     * failPanoriamicInfo.
     */
    private void getPanoramicInfo(final String deviceSerial) {
        PanoramicInitTask panoramicInitTask = new PanoramicInitTask(mDeviceInfo, new PanoramicInitTask.OnPanoramicStatusListener() {
            @Override
            public void onPanoramicInfoFailure(String error, int errorCode) {
                Utils.showErrorToast(mContext, errorCode);
                failPanoriamicInfo();
            }

            @Override
            public void onPanoramicInfoProgress(int progress) {
                mProcessImage.setProgress(progress);
                mProcessImage.setText(mContext.getString(R.string.update_progress, String.valueOf(progress)));
            }

            @Override
            public void onPanoramicSuccess(PanoramicInfo panoramicInfo) {
                // Progress stays at 99 until the joined picture is shown, when combineBitmap
                // raises it to the maximum.
                mProcessImage.setProgress(99);
                mProcessImage.setText(mContext.getString(R.string.update_progress, "99"));

                BitmapUtils.loadPicBitmaps(mContext, mDeviceInfo, panoramicInfo.getLevelPics()).subscribe(new SingleObserver<Bitmap[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Bitmap[] bitmaps) {
                        handleCombineBitmaps(deviceSerial, bitmaps);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network SDK errors are shown by error code; any other error gets the
                        // generic generation-failed message.
                        e.printStackTrace();
                        if (e instanceof VideoGoNetSDKException) {
                            Utils.showErrorToast(mContext, ((VideoGoNetSDKException) e).getErrorCode());
                        } else {
                            Utils.showToast(mContext, R.string.panoriamic_generate_fail);
                        }

                        failPanoriamicInfo();
                    }
                });
            }
        });

        panoramicInitTask.execute();
    }

    /**
     * Joins the pictures on the io scheduler and delivers the result on the main thread. An
     * OutOfMemoryError ends the stream with onError, which shows the failure toast and calls
     * failPanoriamicInfo. On success the joined picture is cached before it is emitted, then
     * uploaded and shown.
     */
    private void handleCombineBitmaps(final String deviceSerial, final Bitmap[] bitmaps) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                Bitmap combineBitmap = null;
                try {
                    // An out-of-memory error while joining the strip is reported as an error,
                    // so nothing is saved or emitted.
                    combineBitmap = CombineBitmap.combineBitmap(bitmaps, 0);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    e.onError(error);
                    return;
                }
                // Must happen before emitting, because uploadPanoramicPic reads the file at
                // getFilePath for this same serial and URL.
                mPanoriamicManager.saveBitmap(combineBitmap, deviceSerial,
                        mDeviceInfo.levelPicUrl);

                e.onNext(combineBitmap);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap combineBitmap) {
                        LogUtil.debugLog(TAG, "handleCombineBitmaps uploadPanoramicPic:" + deviceSerial);
                        // The upload runs as its own stream, so showing the picture does not wait
                        // for it.
                        uploadPanoramicPic(deviceSerial);
                        combineBitmap(combineBitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToast(mContext, R.string.panoriamic_generate_fail);
                        failPanoriamicInfo();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Runs right after the join is subscribed, not after it finishes; it asks for the detector
        // list again whenever none has been stored yet.
        if (mDetectorInfos == null) {
            getDetectorInfo(mDeviceInfo.getDeviceSerial());
        }
    }

    /**
     * Posts the cached panorama file on the io scheduler. On success the cache entry is renamed
     * from the old URL key to the returned URL, and only then is levelPicUrl overwritten, because
     * the rename needs the old value. On failure the error is only logged, so the device keeps its
     * old URL and the cache keeps its old key.
     */
    private void uploadPanoramicPic(final String deviceSerial) {
        Observable.create(new ObservableOnSubscribe<PicInfo>() {
            @Override
            public void subscribe(ObservableEmitter<PicInfo> e) {
                try {
                    PicInfo picInfo = RestfulUtils.post2(new UploadPanoramicRequest(VideoGoNetSDK.getInstance(), deviceSerial,
                                    new File(mPanoriamicManager.getFilePath(deviceSerial,
                                    mDeviceInfo.levelPicUrl))),
                            "/api/panoramic/devices/pics/upload", new UploadPanoramicResp(), true);

                    e.onNext(picInfo);
                    e.onComplete();
                } catch (VideoGoNetSDKException e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PicInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PicInfo picInfo) {
                        LogUtil.infoLog(TAG, "uploadPanoramicPic complete:" + picInfo.getPicUrl());
                        mPanoriamicManager.renameBitmapFile(deviceSerial, mDeviceInfo.levelPicUrl, picInfo
                                .getPicUrl());
                        mDeviceInfo.levelPicUrl = picInfo.getPicUrl();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called by the HikImageView when the user starts generation; records the statistics event
     * before starting.
     */
    @Override
    public void onStartListener() {
        HikStat.onEvent(HikAction.ACTION_REAL_generate_panorama);
        startPanoriamicInfo();
    }

    /**
     * Resets the UI for a new generation: it hides the linkage row, clears the strip image, sets
     * progress to 0 and blocks dragging. It also moves the strip back to x = 0, undoing the
     * centring offset. Called from onStartListener, the regenerate button and the reset dialog.
     */
    private void startPanoriamicInfo() {
        onDetectorLinkageClick(false);

        mResetTv.setVisibility(View.INVISIBLE);
        mDetectorLinkTv.setVisibility(View.INVISIBLE);
        mDetectorVdhLayout.setVisibility(View.VISIBLE);

        mVdhLayout.setDrag(false);
        mLoadFailureLy.setVisibility(View.GONE);

        mVdhlImage.setImageBitmap(null);
        mProcessImage.resetBackgroundColor();
        mProcessImage.setProgress(0);
        mProcessImage.setText(mContext.getString(R.string.update_progress, "0"));
        mProcessImage.setGenerate(true);
        mProcessImage.setVisibility(View.VISIBLE);

        // Keeps the current width and starts the strip at 0; left -1140 and right 2220 become
        // layout(0, top, 3360, bottom).
        mVdhLayout.layout(0, mVdhLayout.getTop(), mVdhLayout.getRight() - mVdhLayout.getLeft(), mVdhLayout.getBottom());
        ((RelativeLayout.LayoutParams) mVdhLayout.getLayoutParams()).leftMargin = 0;
        mVdhLayout.invalidate();

        getPanoramicInfo(mDeviceInfo.getDeviceSerial());
    }

    /**
     * Leaves the progress view in its not-generated state with the overview tip text and progress
     * 0, and hides the reset text; it does not change the progress view's visibility.
     */
    private void failPanoriamicInfo() {
        mResetTv.setVisibility(View.INVISIBLE);

        mProcessImage.setGenerate(false);
        mProcessImage.setProgress(0);
        mProcessImage.setText(mContext.getString(R.string.over_view_tip));
    }

    /**
     * While the guide image is showing, a tap only dismisses the guide and shows the link tip.
     * Otherwise, for touch events only, the previous popup and its pending dismissal are dropped,
     * and a new popup opens at the tap, shifted by the strip offset. Its dismissal is scheduled
     * after LAST_TIME, and the tap's position relative to the image is posted to the operation
     * endpoint.
     */
    @Override
    public void onVdhClickListener(float x, float y, float popupX, float popupY,
                                   boolean fromTouch) {
        if (detectorTipImage.getVisibility() == View.VISIBLE) {
            detectorTipImage.setVisibility(View.GONE);
            detectorLinkageTip.setVisibility(View.GONE);
            panoriamicTip.setVisibility(View.GONE);

            detectorLinkTip.setVisibility(View.VISIBLE);
        } else if (fromTouch) {
            if (mVdhPopupWindow != null) {
                mVdhPopupWindow.dismiss();
                mVdhPopupWindow = null;
            }

            if (mVdhRunnable != null) {
                vdHandler.removeCallbacks(mVdhRunnable);
            }

            int[] location = new int[2];
            mVdhLayout.getLocationInWindow(location);

            int width = mVdhLayout.getLayoutParams().width;
            // The popup X is moved by the same offset that was applied to the strip's left margin.
            int offsetValue = (width - mScreenWidth) / 2;

            mVdhPopupWindow = new VdhPopupWindow(mContext, mVdhLayout,
                    popupX - offsetValue, location[1] + popupY);

            mVdhRunnable = new VdhRunnable();
            vdHandler.postDelayed(mVdhRunnable, PtzOverViewHelper.LAST_TIME);

            // Relative coordinates are tap position divided by image size; x = 1680 on a 3360 px
            // image gives 0.500000.
            final float relX = x / mVdhlImage.getWidth();
            final float relY = y / mVdhlImage.getHeight();
            // Locale.CHINA formats with a dot as decimal separator, so the server always receives
            // values like 0.500000 whatever the device locale.
            LogUtil.infoLog(TAG, "坐标：" + String.format(Locale.CHINA, "%.6f", relX) + "*" + String.format(Locale.CHINA, "%.6f", relY));

            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) {
                    try {
                        boolean markResp = RestfulUtils.post2(new PanoramicOperationRequest(VideoGoNetSDK.getInstance(), mDeviceInfo.getDeviceSerial(),
                                        String.format(Locale.CHINA, "%.6f", relX), String.format(Locale.CHINA, "%.6f", relY)),
                                "/api/panoramic/devices/operation", new BooleanResponse(), false);

                        e.onNext(true);
                        e.onComplete();
                    } catch (VideoGoNetSDKException e1) {
                        e1.printStackTrace();
                        e.onError(e1);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        // Only network SDK errors reach the user as a toast; any other error is
                        // only logged.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (e instanceof VideoGoNetSDKException) {
                                Utils.showErrorToast(mContext, ((VideoGoNetSDKException) e).getErrorCode());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Any touch on the strip image hides the panorama tip and, if shown, the guide, then shows the
     * link tip. Returning false leaves the event unconsumed so other handlers still receive it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (panoriamicTip.getVisibility() == View.VISIBLE) {
            panoriamicTip.setVisibility(View.GONE);
        }

        if (detectorTipImage.getVisibility() == View.VISIBLE) {
            detectorTipImage.setVisibility(View.GONE);
            detectorLinkageTip.setVisibility(View.GONE);
            panoriamicTip.setVisibility(View.GONE);

            detectorLinkTip.setVisibility(View.VISIBLE);
        }

        return false;
    }

    /**
     * Handles a marker dropped onto the strip. For touch drops, markers in the leave list that
     * come after it in order move left by its width, and the completion tip appears if the leave
     * list is empty. The marker's centre is then converted to image-relative coordinates, posted
     * with mark type 1 and stored as ptzPos before the marker is re-placed.
     */
    @Override
    public void onVdhDragListener(final View view, float x, float y, float popupX, float popupY, boolean fromTouch) {
        if (fromTouch) {
            List<View> leaveList = mVdhLayout.getLeaveList();
            if (leaveList.size() == 0) {
                addDetectorTip(mContext.getString(R.string.detector_link_complete));
            }

            for (int i = 0; i < leaveList.size(); i++) {
                DetectorLayout detectorLayout = (DetectorLayout) leaveList.get(i);
                // Ordering uses PanoriamicTag.position, the detector's index in mDetectorInfos at
                // build time.
                if (((PanoriamicTag) view.getTag()).position < ((PanoriamicTag) detectorLayout.getTag()).position) {
                    int left = detectorLayout.getLeft() - view.getMeasuredWidth();
                    int right = detectorLayout.getRight() - view.getMeasuredWidth();
                    LogUtil.debugLog(TAG, "onVdhDragListener 位置:" + left + "-" + detectorLayout.getTop() + "-" + right + "-" + detectorLayout.getBottom());
                    detectorLayout.layout(left, detectorLayout.getTop(), right, detectorLayout.getBottom());

                    ((RelativeLayout.LayoutParams) detectorLayout.getLayoutParams()).leftMargin = left;
                    detectorLayout.invalidate();
                }
            }
        }

        final com.videogo.restful.model.devicemgr.DetectorInfo mDetectorInfo = ((PanoriamicTag) view.getTag()).mDetectorInfo;
        // Adds half the marker size to use its centre; x = 1000 with half width 40 on a 3360 px
        // image gives 1040 / 3360 = 0.309524.
        final float relX = (x + ((DetectorLayout) view).measureHalfWidth()) / mVdhlImage.getWidth();
        final float relY = (y + ((DetectorLayout) view).measureHalfHeight()) / mVdhlImage.getHeight();
        LogUtil.debugLog(TAG, "探测器相对坐标:" + relX + "*" + relY + "         " + x + "*" + y);

        markCoordinate(mDeviceInfo.getDeviceSerial(), mDetectorInfo.getDetectorSubSerial(), String.format(Locale
                .CHINA, "%.6f", relX), String.format(Locale.CHINA, "%.6f", relY), 1);

        // Stored as "rx,ry" with dot decimals, so setDetectorLayoutMargins can split on the comma
        // and parse both parts back.
        mDetectorInfo.setPtzPos(String.format(Locale.CHINA, "%.6f", relX) + "," + String.format(Locale.CHINA, "%.6f", relY));
        setDetectorLayoutMargins((DetectorLayout) view);
    }

    /**
     * Moves a marker from the strip back into the row. The row starts at offset minus the row's
     * scroll. Later markers in the row move right by this marker's width, and the marker goes
     * after the total width of the earlier ones. The server is then told with mark type 2 and no
     * coordinates, and the stored ptzPos is cleared.
     */
    @Override
    public void onVdhDragCancelListener(View view) {
        addDetectorTip("");

        int width = mVdhLayout.getLayoutParams().width;
        int offsetValue = (width - mScreenWidth) / 2;
        int scrollX = mVdhLayout.getLeaveListScrollX();

        // Row start in strip coordinates: offset 1140 and scrollX 40 give x = 1100.
        int x = offsetValue - scrollX;
        List<View> leaveList = mVdhLayout.getLeaveList();
        // A single entry in the leave list means no other markers need to shift, so the marker
        // goes straight to the row start.
        if (leaveList.size() == 1) {
            int y = getLeaveViewTop(view);
            view.layout(x, y, x + view.getMeasuredWidth(),
                    y + view.getMeasuredHeight());

            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            view.invalidate();
        } else {
            int withWidth = 0;
            for (int i = 0; i < leaveList.size(); i++) {
                DetectorLayout detectorLayout = (DetectorLayout) leaveList.get(i);
                if (((PanoriamicTag) view.getTag()).position < ((PanoriamicTag) detectorLayout.getTag()).position) {
                    int left = detectorLayout.getLeft() + view.getMeasuredWidth();
                    int right = detectorLayout.getRight() + view.getMeasuredWidth();
                    LogUtil.debugLog(TAG, "onVdhDragCancelListener 位置:" + left + "-" + detectorLayout.getTop() + "-" + right + "-" + detectorLayout.getBottom());
                    detectorLayout.layout(left, detectorLayout.getTop(), right, detectorLayout.getBottom());

                    ((RelativeLayout.LayoutParams) detectorLayout.getLayoutParams()).leftMargin = left;
                    detectorLayout.invalidate();
                } else if (((PanoriamicTag) view.getTag()).position > ((PanoriamicTag) detectorLayout.getTag()).position) {
                    // Sums the widths of markers earlier in order; two of 100 px each with x =
                    // 1100 put this marker at 1300.
                    withWidth += detectorLayout.getMeasuredWidth();
                }
            }

            int y = getLeaveViewTop(view);
            if (((PanoriamicTag) view.getTag()).position == 0) {
                view.layout(x, y, x + view.getMeasuredWidth(),
                        y + view.getMeasuredHeight());

                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                view.invalidate();
            } else {
                view.layout(x + withWidth, y, x + withWidth + view.getMeasuredWidth(),
                        y + view.getMeasuredHeight());

                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
                layoutParams.leftMargin = x + withWidth;
                layoutParams.topMargin = y;
                view.invalidate();
            }
        }

        final com.videogo.restful.model.devicemgr.DetectorInfo mDetectorInfo = ((PanoriamicTag) view.getTag()).mDetectorInfo;
        markCoordinate(mDeviceInfo.getDeviceSerial(), mDetectorInfo.getDetectorSubSerial(), null, null, 2);

        // An empty ptzPos makes the next initLayoutView put this detector in the leave list.
        mDetectorInfo.setPtzPos("");
    }

    /**
     * Posts one coordinate mark on the io scheduler. The callers use type 1 with coordinates for a
     * placed marker, type 2 with null coordinates for a removed one, and type 3 with null detector
     * and coordinates before regeneration. Only a successful type 1 call shows a success toast;
     * network SDK errors are shown by code.
     */
    private void markCoordinate(final String deviceSerial, final String detectorSubSerial,
                                final String x, final String y, final int markType) {
        LogUtil.debugLog(TAG, "detectorDrag:" + x + "*" + y);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    boolean markResp = RestfulUtils.post2(new MarkCoordinateRequest(VideoGoNetSDK.getInstance(), deviceSerial,
                                    detectorSubSerial, x, y, markType), "/api/panoramic/devices/ptz/coordinate/mark",
                            new BooleanResponse(), false);

                    e.onNext(true);
                    e.onComplete();
                } catch (VideoGoNetSDKException e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (markType == 1) {
                            Utils.showToast(mContext, R.string.detector_link_success);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof VideoGoNetSDKException) {
                            Utils.showErrorToast(mContext, ((VideoGoNetSDKException) e).getErrorCode());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    @OnClick({R.id.reload_btn, R.id.reload_generate_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_tv:
                if (mVdhLayout.isDrag()) {
                    mVdhLayout.setFirstLayout(true);
                    resetDialog();
                }
                break;
            case R.id.detector_linkage_tv:
                if (mVdhLayout.isDrag()) {
                    HikStat.onEvent(HikAction.ACTION_REAL_detector_linkage);

                    detectorTipImage.setVisibility(View.GONE);
                    detectorLinkageTip.setVisibility(View.GONE);

                    mVdhLayout.setFirstLayout(false);
                    // Toggles: it hides the linkage layer if its tip view is visible and shows it
                    // otherwise.
                    onDetectorLinkageClick(mDetectorTipView1.getVisibility() == View.VISIBLE ? false : true);
                }
                break;
            case R.id.reload_btn:
                // Retries the Glide download after a failed load.
                getLevelPicUrl();
                break;
            // Regenerates without asking: it hides the linkage layer, clears every stored ptzPos
            // locally, rebuilds the markers, tells the server with mark type 3, then restarts
            // generation.
            case R.id.reload_generate_btn:
                mDetectorTipView.setVisibility(View.INVISIBLE);
                mDetectorTipView1.setVisibility(View.INVISIBLE);
                setDetectorLinkTv(true);

                if (mDetectorInfos != null) {
                    for (com.videogo.restful.model.devicemgr.DetectorInfo detectorInfo : mDetectorInfos) {
                        detectorInfo.setPtzPos("");
                    }
                    initLayoutView();
                }
                markCoordinate(mDeviceInfo.getDeviceSerial(), null, null, null, 3);

                startPanoriamicInfo();
                break;
            default:
                break;
        }
    }

    /**
     * false disables marker dragging, hides the row, its markers and the tips, and sets the
     * linkage text's closed drawable. true does the reverse, shows a non-empty stored tip, and
     * shows the guide only while the global VDH_GUIDE flag is set and the leave list has entries;
     * the flag is then cleared, so the guide appears once.
     */
    private void onDetectorLinkageClick(boolean visible) {
        if (!visible) {
            mVdhLayout.setDetectorDrag(false);

            mDetectorTipView.setVisibility(View.INVISIBLE);
            mDetectorTipView1.setVisibility(View.INVISIBLE);
            setDetectorLinkTv(true);

            List<View> detectorLayoutList = mVdhLayout.getLeaveList();
            for (View detectorLayoutView : detectorLayoutList) {
                detectorLayoutView.setVisibility(View.INVISIBLE);
            }
            noDetectorTip.setVisibility(View.INVISIBLE);

            panoriamicTip.setVisibility(View.GONE);
            detectorLinkTip.setVisibility(View.GONE);
        } else {
            mVdhLayout.setDetectorDrag(true);

            mDetectorTipView.setVisibility(View.VISIBLE);
            mDetectorTipView1.setVisibility(View.VISIBLE);

            setDetectorLinkTv(false);

            List<View> detectorLayoutList = mVdhLayout.getLeaveList();
            for (View detectorLayoutView : detectorLayoutList) {
                detectorLayoutView.setVisibility(View.VISIBLE);
            }

            // The tip text is kept even while hidden, so addDetectorTip's last non-empty message
            // reappears here.
            if (!TextUtils.isEmpty(noDetectorTip.getText())) {
                noDetectorTip.setVisibility(View.VISIBLE);
            }

            if ((mVdhLayout.getLeaveList().size() > 0
                    && (boolean) GlobalVariable.VDH_GUIDE.get())) {
                detectorTipImage.setVisibility(View.VISIBLE);

                // The guide tip takes the strip image's height, or 113 dp before the image has a
                // height.
                detectorLinkageTip.getLayoutParams().height = mVdhlImage.getHeight() > 0
                        ? mVdhlImage.getHeight() : Utils.dip2px(mContext, DETECTOR_TIP_HEIGHT_DP);
                detectorLinkageTip.setVisibility(View.VISIBLE);
                GlobalVariable.VDH_GUIDE.set(false);

                panoriamicTip.setVisibility(View.GONE);
                detectorLinkTip.setVisibility(View.GONE);
            } else {
                panoriamicTip.setVisibility(View.GONE);
                detectorLinkTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for confirmation before resetting. On confirm it clears every stored ptzPos, rebuilds
     * the markers, clears the tip, sends mark type 3 and restarts generation; cancel does nothing.
     */
    private void resetDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.reset_panoriamic_tip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HikStat.onEvent(HikAction.ACTION_REAL_reset);

                        if (mDetectorInfos != null) {
                            for (com.videogo.restful.model.devicemgr.DetectorInfo detectorInfo : mDetectorInfos) {
                                detectorInfo.setPtzPos("");
                            }
                            initLayoutView();
                        }

                        addDetectorTip("");

                        markCoordinate(mDeviceInfo.getDeviceSerial(), null, null, null, 3);
                        startPanoriamicInfo();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Dismisses the current tap popup; it is posted LAST_TIME after each tap and removed when a
     * newer tap replaces the popup.
     */
    class VdhRunnable implements Runnable {
        @Override
        public void run() {
            if (mVdhPopupWindow != null) {
                mVdhPopupWindow.dismiss();
                mVdhPopupWindow = null;
            }
        }
    }

    /**
     * The count is read once before the loop, and the list is cleared afterwards, so every tracked
     * view is removed exactly once.
     */
    private void clearView() {
        int childCount = mViewList.size();
        for (int i = 0; i < childCount; i++) {
            mVdhLayout.removeView(mViewList.get(i));
        }
        mViewList.clear();
    }

    /**
     * UNSPECIFIED specs give the view its natural size, which the margin and row calculations read
     * through getMeasuredWidth and getMeasuredHeight.
     */
    private void measure(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }

    /**
     * true selects playback_more_down and false playback_more_up. setBounds is required because
     * setCompoundDrawables draws the drawable with the bounds it already has.
     */
    private void setDetectorLinkTv(boolean linkAction) {
        Drawable drawable = mContext.getResources().getDrawable(linkAction ? R.drawable.playback_more_down
                : R.drawable.playback_more_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mDetectorLinkTv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Starting state: the linkage layer and texts are hidden and marker dragging is off until a
     * picture and the detector list are available.
     */
    private void initDetectorTip() {
        mDetectorTipView1.setVisibility(View.INVISIBLE);
        mDetectorTipView.setVisibility(View.INVISIBLE);

        setDetectorLinkTv(true);

        mVdhLayout.setDetectorDrag(false);
        mResetTv.setVisibility(View.INVISIBLE);
        mDetectorLinkTv.setVisibility(View.INVISIBLE);
        noDetectorTip.setVisibility(View.INVISIBLE);
    }

    /**
     * The text is always stored, but it is shown only when non-empty and the linkage row is
     * visible; otherwise it stays hidden until onDetectorLinkageClick(true).
     */
    private void addDetectorTip(String tip) {
        noDetectorTip.setText(tip);
        noDetectorTip.setVisibility(!TextUtils.isEmpty(tip) && mDetectorTipView.getVisibility() == View
                .VISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With no detectors, only the no-detector tip is set. Otherwise the old markers are removed
     * and one DetectorLayout is built per detector, tagged with its index and info. It is added to
     * mVdhLayout and put in the drag set when ptzPos is set, or in the leave list when it is
     * empty. Margins are set only for detectors with a non-null enum type, and the tip reports
     * completion when the leave list ends up empty.
     */
    private void initLayoutView() {
        if (mDetectorInfos == null || mDetectorInfos.size() == 0) {
            addDetectorTip(mContext.getString(R.string.no_detector_tip));
        } else {
            int size = mDetectorInfos.size();

            clearView();
            mVdhLayout.clear();

            for (int i = 0; i < size; i++) {
                DetectorLayout detectorLayout = new DetectorLayout(mContext);
                detectorLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                // New markers copy the linkage row's visibility, so a rebuild keeps them hidden or
                // shown to match.
                detectorLayout.setVisibility(mDetectorTipView1.getVisibility());

                detectorLayout.setTag(new PanoriamicTag(i, mDetectorInfos.get(i)));
                // Each marker gets a distinct id from the shared counter.
                detectorLayout.setId(generateViewId());
                // The name falls back to the detector type text when no location is set.
                if (Utils.isEmpty(mDetectorInfos.get(i).getLocation())) {
                    detectorLayout.setDetectorName(mDetectorInfos.get(i).getDetectorTypeZh());
                } else {
                    detectorLayout.setDetectorName(mDetectorInfos.get(i).getLocation());
                }
                mViewList.add(detectorLayout);

                mVdhLayout.addView(detectorLayout);

                if (!Utils.isEmpty(mDetectorInfos.get(i).getPtzPos())) {
                    mVdhLayout.addDragView(detectorLayout);
                } else {
                    mVdhLayout.addLeaveList(detectorLayout);
                }

                if (mDetectorInfos.get(i) != null && mDetectorInfos.get(i).getEnumType() != null) {
                    detectorLayout.setDetectorDrawable(mContext.getResources().getDrawable(mDetectorInfos.get(i)
                            .getEnumType().getDrawableResId()));
                    // The text child is measured first because getLeaveViewTop and
                    // setDetectorLayoutMargins read its measured height along with the marker's.
                    measure(detectorLayout.getDetectorTv());
                    measure(detectorLayout);

                    setDetectorLayoutMargins(detectorLayout);
                }
            }
            mVdhLayout.setDetectorList(mViewList);

            if (mVdhLayout.getLeaveList().size() == 0) {
                addDetectorTip(mContext.getString(R.string.detector_link_complete));
            } else {
                addDetectorTip("");
            }
        }
    }

    /**
     * Centres the part of the marker below its text within the row, then lifts it by the text
     * height. With 80 dp as 160 px, marker height 100 and text 30: (160 - 70) / 2 - 30 = 15.
     */
    private int getLeaveViewTop(View view) {
        return (Utils.dip2px(mContext, DETECTOR_LIST_HEIGHT_DP) - (view.getMeasuredHeight() - ((DetectorLayout) view)
                .getDetectorTv().getMeasuredHeight())) / 2 - ((DetectorLayout) view)
                .getDetectorTv().getMeasuredHeight();
    }

    /**
     * The row start is offset minus the row scroll, plus the widths of leave-list markers earlier
     * in order; offset 1140, scroll 40 and two earlier 90 px markers give 1280.
     */
    private int getLeaveViewLeft(View view) {
        int width = mVdhLayout.getLayoutParams().width;
        int offsetValue = (width - mScreenWidth) / 2;
        int scrollX = mVdhLayout.getLeaveListScrollX();

        int x = offsetValue - scrollX;
        List<View> leaveList = mVdhLayout.getLeaveList();
        for (int i = 0; i < leaveList.size(); i++) {
            if (((PanoriamicTag) view.getTag()).position > ((PanoriamicTag) leaveList.get(i).getTag()).position) {
                x += leaveList.get(i).getMeasuredWidth();
            }
        }

        return x;
    }

    /**
     * A stored ptzPos places the marker on the strip by reversing the drag calculation and makes
     * it visible. An empty one puts it in the row through getLeaveViewLeft and getLeaveViewTop.
     * For "0.5,0.5" on a 3360x288 image at top 0, with half width 40, text 30 and half height 50:
     * x = 1680 - 40 = 1640 and y = 144 - 30 - 50 = 64.
     */
    private void setDetectorLayoutMargins(DetectorLayout detectorLayout) {
        PanoriamicTag panoriamicTag = (PanoriamicTag) detectorLayout.getTag();
        final com.videogo.restful.model.devicemgr.DetectorInfo mDetectorInfo = panoriamicTag.mDetectorInfo;

        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) detectorLayout.getLayoutParams());
        if (!Utils.isEmpty(mDetectorInfo.getPtzPos())) {
            String[] positionText = mDetectorInfo.getPtzPos().split(",");

            // The sign of the stored value is dropped before scaling to pixels.
            int x = (int) (Math.abs(Float.valueOf(positionText[0])) * mVdhlImage.getWidth()) - detectorLayout
                    .measureHalfWidth();
            int y = (int) (Math.abs(Float.valueOf(positionText[1])) * mVdhlImage.getHeight() + mVdhlImage.getTop()
                    - detectorLayout.getDetectorTv().getMeasuredHeight()
                    - detectorLayout.measureHalfHeight());
            LogUtil.debugLog(TAG, panoriamicTag.position + " 初始化坐标:" + x + ":" + y);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            detectorLayout.invalidate();

            if (detectorLayout.getVisibility() != View.VISIBLE) {
                detectorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            layoutParams.leftMargin = getLeaveViewLeft(detectorLayout);
            layoutParams.topMargin = getLeaveViewTop(detectorLayout);
            LogUtil.debugLog(TAG, panoriamicTag.position + " 坐标:" + layoutParams.leftMargin + ":" + layoutParams.topMargin);
            detectorLayout.invalidate();
        }
    }

    // Atomically hands out the next view id, wrapping back to 1 after 0x00FFFFFF
    private int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            // compareAndSet fails if another caller changed the counter after get, and the loop
            // then rereads it, so no two callers receive the same value; at 0x00FFFFFF that value
            // is returned and 1 is stored.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Fetches the detectors linked to this device on the io scheduler. On the main thread it
     * stores the list as returned, shows the linkage text only once the picture is shown and the
     * list is non-empty, and rebuilds the markers. On error it toasts network SDK codes and leaves
     * mDetectorInfos as it was.
     */
    private void getDetectorInfo(final String deviceSerial) {
        Observable.create(new ObservableOnSubscribe<List<com.videogo.restful.model.devicemgr.DetectorInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<com.videogo.restful.model.devicemgr.DetectorInfo>> e) {
                try {
                    List<com.videogo.restful.model.devicemgr.DetectorInfo> detectorInfos = RestfulUtils.post2(new DetectorListRequest(VideoGoNetSDK
                                    .getInstance(), deviceSerial),
                            "/api/detectors/byIpc", new DetectorInfoResp(), false);
                    e.onNext(detectorInfos);
                    e.onComplete();
                } catch (VideoGoNetSDKException e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<com.videogo.restful.model.devicemgr.DetectorInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<com.videogo.restful.model.devicemgr.DetectorInfo> detectorInfos) {
                        mDetectorInfos = detectorInfos;
                        if (mResetTv.getVisibility() == View.VISIBLE
                                && mDetectorInfos != null && mDetectorInfos.size() > 0) {
                            mDetectorLinkTv.setVisibility(View.VISIBLE);
                        }
                        initLayoutView();
                        LogUtil.debugLog(TAG, "getDetectorInfo mDetectorInfos:" + (mDetectorInfos != null ? mDetectorInfos.size() : 0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof VideoGoNetSDKException) {
                            Utils.showErrorToast(mContext, ((VideoGoNetSDKException) e).getErrorCode());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Removes every pending callback and message on vdHandler, including a scheduled VdhRunnable.
     */
    public void onDestory() {
        vdHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Tag set on each marker. position is the detector's index at build time and orders markers in
     * the row, and mDetectorInfo is the same object held in mDetectorInfos, so setPtzPos through
     * the tag updates that list.
     */
    public class PanoriamicTag {
        public int position;
        public com.videogo.restful.model.devicemgr.DetectorInfo mDetectorInfo;

        public PanoriamicTag(int position, com.videogo.restful.model.devicemgr.DetectorInfo mDetectorInfo) {
            this.position = position;
            this.mDetectorInfo = mDetectorInfo;
        }
    }
}
