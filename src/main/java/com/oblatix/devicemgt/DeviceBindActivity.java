/*
 * Shows a device next to a third-party account and binds the device to that account when the bind
 * button is pressed. onCreate reads the OAuth type, device id and access info from the intent and
 * stops early if DeviceManager does not know the device; otherwise it fills in the device picture
 * and name, the account name and a rounded avatar. The bind button starts BindDeviceTask, which
 * calls the OpenService's bindDevice in the background under a non-cancelable wait dialog, then
 * finishes with RESULT_OK on success or shows a toast for the error code. Activity results are
 * forwarded to the OpenService.
 */
package com.oblatix.devicemgt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.oblatix.R;
import com.oblatix.open.common.IOpenDevice;
import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenService;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.util.BitmapUtils;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

/**
 * 设备绑定页面
 *
 */
public class DeviceBindActivity extends RootActivity implements View.OnClickListener {

    private TitleBar mTitleBar;

    private ImageView mDeviceImageView;
    private TextView mDeviceNameView;

    private ImageView mUserAvatarView;
    private TextView mUserNameView;

    private Button mBindButton;

    private DeviceManager mDeviceManager;
    /**
     * Null when the intent's device id is not registered; in that case the title bar and views are
     * never initialised.
     */
    private DeviceInfoEx mDevice;

    private OpenService.OAuthType mOAuthType;
    private OpenService mOpenService;
    /**
     * Read from the intent only when the device exists; initViews uses it without a null check, so
     * the caller must supply this extra.
     */
    private OpenAccessInfo mOpenAccessInfo;
    /**
     * Built once in initData from Glide.with(this), so the avatar load follows this activity's
     * lifecycle.
     */
    private RequestBuilder<Bitmap> mRequestBuilder;
    private DeviceModel mDeviceModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_bind_page);
        findViews();
        initData();
        // the activity is already finishing when the device is unknown
        if (mDevice == null) {
            return;
        }
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mDeviceImageView = (ImageView) findViewById(R.id.device_image);
        mDeviceNameView = (TextView) findViewById(R.id.device_name);

        mUserAvatarView = (ImageView) findViewById(R.id.user_avatar);
        mUserNameView = (TextView) findViewById(R.id.user_name);

        mBindButton = (Button) findViewById(R.id.bind_btn);
    }

    private void initData() {
        mRequestBuilder = Glide.with(this).asBitmap();
        mDeviceManager = DeviceManager.getInstance();

        // Intent extras are read under these literal keys, so callers must use the same strings.
        String type = getIntent().getStringExtra("com.homeldlc.EXTRA_OAUTH_TYPE");
        mOAuthType = OpenService.OAuthType.getOAuthType(type);
        // BindDeviceTask later casts this service to IOpenDevice, so the OAuth type must produce a
        // service implementing that interface.
        mOpenService = OpenService.createOpenService(this, mOAuthType);
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            mDeviceModel = mDevice.getDeviceModel();
            mOpenAccessInfo = getIntent().getParcelableExtra("com.homeldlc.EXTRA_LOGIN_OAUTH");
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.bind_account);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mDeviceImageView.setImageResource(mDeviceModel.getDrawable1ResId());
        mDeviceNameView.setText(mDevice.getName());

        mUserNameView.setText(mOpenAccessInfo.getUsername());
        mRequestBuilder
                .load(mOpenAccessInfo.getAvatar())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Replaces the loaded bitmap with a copy whose corners are rounded by 5.5
                        // dp, converted to pixels for the screen density.
                        if (target != null && target instanceof ImageViewTarget) {
                            ImageView view = (ImageView) ((ImageViewTarget) target).getView();
                            view.setImageBitmap(BitmapUtils.roundCorners(resource, Utils.dip2px(DeviceBindActivity.this, 5.5f)));
                        }
                        return false;
                    }
                })
                .into(mUserAvatarView);
        mBindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_btn:
                // Passes the device loaded in initData as the task's single parameter; a new task
                // object is created for each click.
                new BindDeviceTask(this).execute(mDevice);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOpenService != null) {
            mOpenService.loadOnActivityResult(requestCode, resultCode, data);
        }
    }

    class BindDeviceTask extends HikAsyncTask<DeviceInfo, Void, Boolean> {
        private Context mContext;
        private Dialog mWaitDialog;
        /**
         * Stays 0 unless bindDevice threw; onPostExecute uses it to tell a failure with an error
         * code apart from a plain false result.
         */
        private int mErrorCode = 0;

        public BindDeviceTask(Context context) {
            mContext = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot dismiss it while the bind call is still running.
            mWaitDialog = new WaitDialog(DeviceBindActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(DeviceInfo... params) {
            Boolean result;
            try {
                // Runs off the main thread; the cast throws if the service for the chosen OAuth
                // type does not implement IOpenDevice.
                result = ((IOpenDevice) mOpenService).bindDevice(params[0]);
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            // On success the activity finishes with RESULT_OK; the error check below still runs,
            // but mErrorCode is 0 there because no exception was caught.
            if (result) {
                showToast(R.string.binding_success);
                setResult(RESULT_OK);
                finish();
            }
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            // Two codes get their own messages; any other code is shown through a generic message
            // formatted with the number.
            switch (errorCode) {
                case 102003:
                    showToast(R.string.binding_fause_device_offline);
                    break;
                case 99991:
                    showToast(R.string.binding_fause_network);
                    break;
                default:
                    showToast(R.string.binding_fause_exception, errorCode);
                    break;
            }
        }
    }

}
