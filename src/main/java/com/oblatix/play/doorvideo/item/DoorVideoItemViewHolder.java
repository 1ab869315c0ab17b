/*
 * Shows one doorbell call in a player item: a cover picture, a texture for video, a second texture
 * for full-series devices, and overlays for loading, decrypt, play and failure. The presenter
 * reaches it through the controller's initView and the playback callbacks, and each of these sets
 * which overlays are visible. Taps on the overlays and surface-texture events go back to the
 * registered listener. Clicks and texture events take effect only after setPlayerItemViewListener
 * has been called.
 */
package com.oblatix.play.doorvideo.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.oblatix.play.base.item.OperationType;
import com.oblatix.play.base.item.PlayerItemViewHolder;
import com.oblatix.play.base.item.PlayerItemViewListener;
import com.videogo.alarm.DoorBellPushAlarm;
import com.videogo.glide.OblatixFileLoader;
import com.videogo.glide.decrypt.DecryptFileInfo;
import com.videogo.glide.decrypt.DecryptPasswordInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.loading.RealPlayLoadingTextView;
import com.videogo.widget.ratioview.RatioDatumMode;
import com.videogo.widget.ratioview.RatioRelativeLayout;

public final class DoorVideoItemViewHolder implements TextureView.SurfaceTextureListener,
        View.OnClickListener,
        PlayerItemViewHolder<PlayerItemViewListener> {
    /**
     * Root of the item. It is set from the constructor rather than bound by id, and initView
     * replaces its layout params.
     */
    View             playLayout;
    @BindView(R.id.call_cover)
    ImageView        surfaceCover;
    @BindView(R.id.decrypt)
    ImageView        decrypt;
    @BindView(R.id.play)
    ImageView        play;
    @BindView(R.id.loading)
    RealPlayLoadingTextView loading;
    @BindView(R.id.play_texture)
    TextureView      textureView;
    @BindView(R.id.fec_texture)
    TextureView      fecTextureView;
    @BindView(R.id.failure)
    LinearLayout     failure;
    @BindView(R.id.retry)
    TextView         retry;
    private PlayerItemViewListener   viewListener;
    private Activity                 activity;
    /**
     * Glide bitmap request that uses the default call cover as both placeholder and error image.
     * It is built once and reused for every cover load in initView.
     */
    private RequestBuilder<Bitmap>   mImageRequestBuilder;

    public DoorVideoItemViewHolder(Activity activity, View view) {
        playLayout = view;
        this.activity = activity;
        mImageRequestBuilder = Glide.with(activity)
                .asBitmap()
                .apply(new RequestOptions().placeholder(R.drawable.default_call_cover_1)
                        .error(R.drawable.default_call_cover_1));
        // Binding must come before the listener calls below, because textureView and
        // fecTextureView stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        textureView.setSurfaceTextureListener(this);
        fecTextureView.setSurfaceTextureListener(this);
    }

    @Override
    public final View getRootView() {
        return null;
    }

    @Override
    public final void showLoadingPercent(int percent) {
        // Shows loading on its own: decrypt, play and failure are hidden so that they do not sit
        // on top of the progress.
        loading.setVisibility(View.VISIBLE);
        loading.setProgress(percent);
        decrypt.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        failure.setVisibility(View.GONE);
    }

    @Override
    public final void playFail(String failDesc, int errorCode) {
        // The failure text and error code are not shown. Only the failure layout, with its retry
        // button, becomes visible.
        loading.setVisibility(View.GONE);
        decrypt.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        failure.setVisibility(View.VISIBLE);
    }

    @Override
    public final void playSuccess() {
        loading.setVisibility(View.GONE);
        decrypt.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        // Only success hides the cover picture, so it stays behind the overlays during loading,
        // failure or encryption.
        surfaceCover.setVisibility(View.GONE);
        failure.setVisibility(View.GONE);
    }

    @Override
    public final void playStop() {

    }

    @Override
    public final void playPrivacy(boolean isPrivacy) {

    }

    @Override
    public final void playEncrypt() {
        loading.setVisibility(View.GONE);
        decrypt.setVisibility(View.VISIBLE);
        play.setVisibility(View.GONE);
        failure.setVisibility(View.GONE);
    }

    @Override
    public final void deviceStandby(int currentChecksum) {

    }

    @Override
    public final void deviceOffline(boolean arming, boolean ultraLongStandby, String embeddedPicUrl) {

    }

    @Override
    public final void init() {

    }

    @Override
    public final SurfaceView getPlaySurfaceView() {
        return null;
    }

    @Override
    public final TextureView getPlayerTextureView() {
        return textureView;
    }

    @Override
    public final TextureView[] getFecView() {
        // A one-element array. The surface callbacks below report this texture as index 0 to match
        // it.
        return new TextureView[]{fecTextureView};
    }

    @Override
    public final void changeFecView(int mScaleIndex) {

    }

    @Override
    public final Bitmap getPlayerTextureBitmap() {
        return textureView.getBitmap();
    }

    @Override
    public final void setPlayerItemViewListener(PlayerItemViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    @OnClick({R.id.play, R.id.decrypt, R.id.retry})
    public final void onClick(View v) {
        if (viewListener != null) {
            // Retry and play both ask the listener to start playback. A click with no listener set
            // is ignored.
            int ViewId = v.getId();
            if (ViewId == R.id.play) {
                viewListener.onPlayClick();
            } else if (ViewId == R.id.decrypt) {
                viewListener.onDecryptClick();
            } else if (ViewId == R.id.retry) {
                viewListener.onPlayClick();
            }
        }
    }

    public final void initView(DoorBellPushAlarm alarm, boolean encrypt, boolean isWifi, boolean full) {
        // Height left for the player: screen height minus 220 dp converted to pixels. Example: a
        // 1080×1920 screen at density 3 gives 1920 − 660 = 1260.
        int itemH = (LocalInfo.getInstance().screenHeight - Utils.dip2px(activity, 220.0F));
        // A full-series item uses the ratio layout only when the root is a RatioRelativeLayout.
        // Otherwise it falls through to the 16:9 branch with the second texture hidden.
        if (playLayout instanceof RatioRelativeLayout && full) {
            // Compares itemH with the width scaled by 4/3. With a width of 1080 that is 1440, so
            // an itemH of 1260 takes the else branch. A 2340-pixel-high screen gives 1680 and
            // calls setRatio with 3 and 4 on the width datum.
            if (itemH > LocalInfo.getInstance().screenWidth * 4 / 3) {
                ((RatioRelativeLayout) playLayout).setRatio(RatioDatumMode.DATUM_WIDTH, 3, 4);
            } else {
                ((RatioRelativeLayout) playLayout).setRatio(RatioDatumMode.DATUM_WIDTH, 0, 0);
                // After the ratio is cleared to 0, 0, the player instead fills the space between
                // header_ll and bottom_ll.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, R.id.bottom_ll);
                params.addRule(RelativeLayout.BELOW, R.id.header_ll);
                playLayout.setLayoutParams(params);
            }
            fecTextureView.setVisibility(View.VISIBLE);
        } else {
            // Example with 1080×1920 at density 3: 1080*9/16 is 607 by integer division, so the
            // top margin is (1260 − 607) / 2 = 326. A small itemH makes this margin negative.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.header_ll);
            // center a 16:9 player vertically in the space left below the header
            params.setMargins(0, (itemH - LocalInfo.getInstance().screenWidth * 9 / 16) / 2, 0, 0);
            playLayout.setLayoutParams(params);
            // Hidden because the second texture is shown only in the full-series ratio branch.
            fecTextureView.setVisibility(View.GONE);
        }

        // With no alarm or an empty picture URL, no load starts and the cover keeps whatever it
        // already shows.
        if (alarm != null && !TextUtils.isEmpty(alarm.getPicUrl())) {
            // The crypt value picks how the picture is loaded. A value of 0 loads the URL
            // directly. A value of 1 attaches a DecryptFileInfo built from the device serial and
            // checksum. Any other value attaches a DecryptPasswordInfo built from the checksum.
            if (alarm.getCrypt() == 0) {
                mImageRequestBuilder.load(alarm.getPicUrl())
                        .into(surfaceCover);
            } else if (alarm.getCrypt() == 1) {
                mImageRequestBuilder.apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, new DecryptFileInfo(alarm.getDeviceSerial(), alarm.getCheckSum())))
                        .load(alarm.getPicUrl())
                        .into(surfaceCover);
            } else {
                mImageRequestBuilder.apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, new DecryptPasswordInfo(alarm.getCheckSum(), (byte) 0)))
                        .load(alarm.getPicUrl())
                        .into(surfaceCover);
            }
        }

        // Encryption takes priority over network type. The failure layout is left as it was in
        // every branch.
        if (encrypt) {
            loading.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            decrypt.setVisibility(View.VISIBLE);
        } else {
            // Off Wi-Fi the user must tap play. On Wi-Fi every control stays hidden, because the
            // presenter starts playback itself.
            if (!isWifi) {
                loading.setVisibility(View.GONE);
                decrypt.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.GONE);
                decrypt.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (viewListener != null) {
            // Both textures share this listener, so the SurfaceTexture is compared to tell them
            // apart. The second texture is reported as index 0.
            if (textureView.getSurfaceTexture() == surface) {
                viewListener.textureUpdate(true);
            } else if (fecTextureView != null && fecTextureView.getSurfaceTexture() == surface) {
                viewListener.fecTextureUpdate(0, true);
            }
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (viewListener != null) {
            // Size changes are routed the same way: the main texture goes to textureSizeChanged,
            // and the second goes to fecTextureSizeChanged with index 0.
            if (textureView.getSurfaceTexture() == surface) {
                viewListener.textureSizeChanged(width, height);
            } else if (fecTextureView != null && fecTextureView.getSurfaceTexture() == surface) {
                viewListener.fecTextureSizeChanged(0, width, height);
            }
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (viewListener != null) {
            if (textureView.getSurfaceTexture() == surface) {
                viewListener.textureUpdate(false);
            } else if (fecTextureView != null && fecTextureView.getSurfaceTexture() == surface) {
                viewListener.fecTextureUpdate(0, false);
            }
        }
        // Returning false tells the TextureView not to release the SurfaceTexture itself after
        // this callback.
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public final void showPlayDebugInfo(String debugInfo) {

    }

    @Override
    public final void updatePrivacyStatus(boolean isPrivacyStatus, boolean isEnabled) {

    }

    @Override
    public final void updateScale(float scaleIndex) {

    }

    @Override
    public final void setPlayCover(Bitmap mPlayCover) {

    }

    @Override
    public final void updateTalkStatus(boolean talkStatus) {

    }

    @Override
    public final void updateRecordStatus(boolean isRecord, long currentTime) {

    }

    @Override
    public final void updateAlarmStatus(boolean isAlarm, int times) {

    }

    @Override
    public final void updateFloatName(String deviceName) {

    }

    @Override
    public final void updateLimitLayout(boolean isShareCloud, int cloudVersion, int limitTime, boolean limited) {

    }

    @Override
    public final void updatePtzAngle(boolean show, boolean isReverseAngle, int mPtzAngleX, int mPtzAngleY, int mPtzAngleZoom) {
    }

    @Override
    public final void updatePtzDirection(boolean show, int mPtzDirection) {

    }

    @Override
    public final void updateBatterOperationCountDown(OperationType operation, int countDown) {

    }

}
