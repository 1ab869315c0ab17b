/*
 * Runs a camera barcode-scanning screen and turns each decoded text into a device-adding step.
 * onCreate builds the title bar, the torch checkbox and the timer, beep and light helpers.
 * onResume creates a fresh CameraManager, locks the orientation and reads ZXing-style scan options
 * from the launching intent. It then opens the camera through initCamera2 and
 * CaptureActivityHandler once the preview surface exists. Decoded text arrives in handleDecode,
 * which routes detector codes, parses URL-wrapped payloads or splits plain lines into serial,
 * verification code, type and an extra value, then validates the serial before starting the next
 * screen. onPause tears down the handler, decode thread, sensor, beep and camera, so each resume
 * starts from scratch.
 */
package com.videogo.add.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.step.GetDeviceConfigrationTask;
import com.videogo.add.device.step.ResetIntroduceActivity;
import com.videogo.add.qrcode.camera.CameraManager;
import com.videogo.add.qrcode.camera.FrontLightMode;
import com.videogo.add.qrcode.custom.CaptureActivityHandler;
import com.videogo.add.qrcode.main.AmbientLightManager;
import com.videogo.add.qrcode.main.BeepManager;
import com.videogo.add.qrcode.main.DecodeFormatManager;
import com.videogo.add.qrcode.main.DecodeHintManager;
import com.videogo.add.qrcode.main.InactivityTimer;
import com.videogo.add.qrcode.main.IntentSource;
import com.videogo.add.qrcode.main.ViewfinderView;
import com.videogo.device.DetectorType;
import com.videogo.exception.ExtraException;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.ui.BaseActivity;
import com.videogo.util.AddPramasManage;
import com.videogo.util.AddStaticPrama;
import com.videogo.util.Base64;
import com.videogo.util.BitmapUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Map;

/**
 * Exposed through the router path below, so other modules can open the scanner by path instead of
 * by class.
 */
@Route(path = "/adddevice/CaptureActivity", extras = 5)
public final class CaptureActivity extends BaseActivity<CaptureActivityContract.Presenter>
        implements SurfaceHolder.Callback, CaptureActivityContract.View {
    /**
     * Data-string prefixes that mark a ZXing scan link; onResume parses formats and hints from the
     * intent URI only when the data string starts with one of these.
     */
    private static final String[] scanUrlPrefixes = new String[]{
            "http://zxing.appspot.com/scan",
            "zxing://scan/"
    };
    public ViewfinderView viewfinderView;
    public CheckBox lightCheckBox;
    private TextView resultTextView;
    private Result lastResult;
    private boolean hasSurface;
    private boolean saveScreenshot;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    /**
     * decodeFormats and characterSet are reset on each resume and, together with decodeHints,
     * handed to CaptureActivityHandler when initCamera2 creates it.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    public CameraManager cameraManager;
    public CaptureActivityHandler captureHandler;
    /**
     * Last non-empty decoded text; plain-text parsing falls back to it as the serial when the
     * serial ends up empty, and resume and restart clear it.
     */
    private String resultString;
    private int fromSource = 0;           // 非0时隐藏底部视图和手动输入按钮
    /**
     * Entry mode from the launching intent; AddPramasManage.TYPE_CUSTOM sends a valid serial to
     * ResetIntroduceActivity instead of the serial search, and any other value also resets the
     * shared login type.
     */
    private int entryType;
    /**
     * Non-empty when the screen was opened for a detector: only codes accepted by handleDeviceCode
     * go on, the hint text changes and manual input is hidden; it is also copied into
     * AddPramasManage as serverAddress.
     */
    private String deviceSeries;

    /**
     * Where the launching intent's scan request came from, derived in onResume; sourceUrl keeps
     * the matching data string for link sources and is null otherwise.
     */
    private IntentSource intentSource;
    private String sourceUrl;

    /**
     * deviceType and macIp are blanked at the start of each text-parsing branch in handleDecode
     * before being refilled, so values from an earlier scan do not carry into the next
     * device-adding call.
     */
    private String deviceType = "";
    private TitleBar titleBar;
    private View bottomView;
    private String tempText = "";
    private String macIp = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setPageKey(30003);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.capture_activity);

        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);

        // Stays false until surfaceCreated fires; onResume uses it to choose between opening the
        // camera at once and waiting for the surface callback.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
        localValidate = new LocalValidate();
        // These extras are read once per creation, unlike the scan options that onResume re-reads
        // on every resume.
        deviceSeries = getIntent().getStringExtra("a1_device_series");
        saveScreenshot = getIntent().getBooleanExtra("isShotScreen", false);
        fromSource = getIntent().getIntExtra("from", 0);

        entryType = getIntent().getIntExtra("com.homeldlc.EXTRA_ENTRY", 0);
        if (entryType != AddPramasManage.TYPE_CUSTOM) {
            // Non-custom entries force the shared singleton's login type back to the default,
            // overriding any custom login type set elsewhere.
            AddPramasManage.getInstance().loginType = AddPramasManage.TYPE_DEFAULT;
        }
        AddPramasManage.getInstance().serverAddress = deviceSeries;

        lightCheckBox = findViewById(R.id.ckbLight);
        viewfinderView = findViewById(R.id.viewfinder_view);
        resultTextView = findViewById(R.id.txtResult);
        bottomView = findViewById(R.id.botton_view);
        lightCheckBox.setChecked(false);

        titleBar = findViewById(R.id.title_bar);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleInputButton = titleBar.addRightButton(R.drawable.common_title_input_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startSeriesNumSearchManual(CaptureActivity.this);
            }
        });
        // The manual-input button ignores taps for the first 400 ms after creation and becomes
        // clickable through the delayed runnable posted on the button itself.
        titleInputButton.setClickable(false);
        titleInputButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleInputButton.setClickable(true);
            }
        }, 400);

        if (fromSource != 0) {
            titleBar.setTitle(R.string.scan_title);
            bottomView.setVisibility(View.GONE);
            titleInputButton.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.scan_title_txt);
        }

        // With a detector series set, the manual-input button is hidden even when fromSource is 0.
        if (!TextUtils.isEmpty(deviceSeries)) {
            resultTextView.setText(R.string.scan_search_probe_qrcode);
            titleInputButton.setVisibility(View.GONE);
        }
        lightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the click listener runs, isChecked already holds the new state, so an
                // unchecked box here means the user just turned the light off, which is recorded
                // in flashToggled.
                if (!lightCheckBox.isChecked()) {
                    flashToggled = true;
                }

                // Any exception from the torch call is printed and swallowed, leaving the checkbox
                // as the user set it even if the torch did not change.
                try {
                    cameraManager.setTorch(lightCheckBox.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setPresenter(new CaptureActivityPresenter(this, this));

        AddStaticPrama.reset();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 相机管理类
        cameraManager = new CameraManager(getApplication());
        viewfinderView.cameraManager = cameraManager;

        // A new CameraManager is built on every resume, and the handler and last result are
        // dropped so initCamera2 builds a fresh CaptureActivityHandler tied to that manager.
        captureHandler = null;
        resultString = null;

        //屏幕方向
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With the orientation preference on (the default when unset), the current orientation is
        // locked: the configuration gives landscape or portrait and the display rotation picks the
        // normal or reverse variant, e.g. landscape at ROTATION_270 locks to reverse landscape.
        // With it off, the screen follows the sensor but stays landscape.
        if (prefs.getBoolean("preferences_orientation", true)) {
            int orientation = getWindowManager().getDefaultDisplay().getRotation();
            if (getResources().getConfiguration().orientation == //横屏
                    Configuration.ORIENTATION_LANDSCAPE) {
                if (orientation == Surface.ROTATION_0
                        || orientation == Surface.ROTATION_90) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {//竖屏
                if (orientation == Surface.ROTATION_0
                        || orientation == Surface.ROTATION_270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Clears the light checkbox, shows the viewfinder and drops any stale result before the
        // camera starts.
        resetScanState();
        beepManager.updatePrefs();

        // 自动补光模式下注册光线传感器
        ambientLightManager.cameraManager = cameraManager;
        // In auto front-light mode the ambient light manager listens to the light sensor;
        // lightSensor stays null on devices without one, and onPause only unregisters when it is
        // non-null.
        if (FrontLightMode.readPref(PreferenceManager.getDefaultSharedPreferences(ambientLightManager.context))
                == FrontLightMode.AUTO) {
            try {
                SensorManager sensorManager = (SensorManager) ambientLightManager.context
                        .getSystemService(Context.SENSOR_SERVICE);
                ambientLightManager.lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (ambientLightManager.lightSensor != null) {
                    sensorManager.registerListener(ambientLightManager, ambientLightManager.lightSensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inactivityTimer.onResume();

        Intent intent = getIntent();
        // Scan options are reset before parsing so a resume without a matching intent scans with
        // defaults; decodeHints is only replaced in the two branches that parse hints.
        intentSource = IntentSource.NONE;
        sourceUrl = null;
        decodeFormats = null;
        characterSet = null;

        if (intent != null) {
            String action = intent.getAction();
            String dataString = intent.getDataString();

            // A ZXing scan action takes formats and hints from extras, plus an optional frame size
            // used only when both sides are positive and an optional camera id used only when
            // non-negative.
            if ("com.google.zxing.client.android.SCAN".equals(action)) {
                intentSource = IntentSource.NATIVE_APP_INTENT;
                decodeFormats = DecodeFormatManager.parseDecodeFormatsFromIntent(intent);
                decodeHints = DecodeHintManager.parseDecodeHintsFromIntent(intent);

                if (intent.hasExtra("SCAN_WIDTH")
                        && intent.hasExtra("SCAN_HEIGHT")) {
                    int width = intent.getIntExtra("SCAN_WIDTH", 0);
                    int height = intent.getIntExtra("SCAN_HEIGHT", 0);
                    if (width > 0 && height > 0) {
                        cameraManager.setManualFramingRect(width, height);
                    }
                }
                if (intent.hasExtra("SCAN_CAMERA_ID")) {
                    int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
                    if (cameraId >= 0) {
                        cameraManager.setManualCameraId(cameraId);
                    }
                }
            } else if (dataString != null && dataString.contains("http://www.google")
                    && dataString.contains("/m/products/scan")) {
                // Product-search links restrict decoding to product formats; no hints are parsed
                // for them.
                intentSource = IntentSource.PRODUCT_SEARCH_LINK;
                sourceUrl = dataString;
                decodeFormats = DecodeFormatManager.PRODUCT_FORMATS;
            } else if (dataString != null) {
                // Any other data string counts only when it starts with one of scanUrlPrefixes, in
                // which case formats and hints come from the parsed URI.
                boolean hasMatchedPrefix = false;
                for (String prefix : scanUrlPrefixes) {
                    if (dataString.startsWith(prefix)) {
                        hasMatchedPrefix = true;
                        break;
                    }
                }
                if (hasMatchedPrefix) {
                    intentSource = IntentSource.ZXING_LINK;
                    sourceUrl = dataString;
                    Uri inputUri = Uri.parse(dataString);
                    decodeFormats = DecodeFormatManager.parseDecodeFormatsFromUri(inputUri);
                    decodeHints = DecodeHintManager.parseDecodeHintsFromUri(inputUri);
                }
            }

            // The character set extra is read for any non-null intent, whichever branch matched.
            characterSet = intent.getStringExtra("CHARACTER_SET");
        }

        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface survived a pause, the camera opens now; otherwise surfaceCreated opens it
        // once the callback registered here fires.
        if (hasSurface) {
            initCamera2(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

    }

    /**
     * 解码和其他Activity一样，扫面识别编码也放在了{@link #onResume}中，但是在Activity
     * 退出的时候需要对解码进行清理工作，这个释放CPU工作是放在Activity生命周期中的{@link #onPause()}的
     */
    @Override
    public final void onPause() {
        //扫描结束的时候需要做的清理工作
        if (captureHandler != null) {
            // The handler is shut down by hand: it is marked DONE, preview stops, and the decode
            // thread is asked to quit and given up to 500 ms to end.
            CaptureActivityHandler handler = captureHandler;
            handler.state = CaptureActivityHandler.State.DONE;
            handler.cameraManager.stopPreview();
            Message.obtain(handler.decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                handler.decodeThread.join(500L);
            } catch (InterruptedException e) {
                // 等待解码线程结束时被中断，继续清理
            }
            // Decode results already queued are removed so none reach the activity after the
            // camera closes below; the handler is then dropped so onResume builds a new one.
            handler.removeMessages(R.id.decode_succeeded);
            handler.removeMessages(R.id.decode_failed);
            captureHandler = null;
        }
        //结束定时任务
        inactivityTimer.onPause();
        //注销光线传感器
        if (ambientLightManager.lightSensor != null) {
            try {
                ((SensorManager) ambientLightManager.context.getSystemService(Context.SENSOR_SERVICE))
                        .unregisterListener(ambientLightManager);
                // Clearing the sensor reference after unregistering keeps a second pause from
                // unregistering again; the camera reference is dropped because the next resume
                // creates a new CameraManager.
                ambientLightManager.cameraManager = null;
                ambientLightManager.lightSensor = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //中止嘟嘟的Handler
        beepManager.close();
        //实际上是只对摄像头的退后做了清理工作
        cameraManager.closeDriver();

        // Without a surface, the callback added in onResume is still registered and is removed
        // here so a late surfaceCreated cannot open the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        super.onPause();
    }

    /**
     * inactivityTimer is paused and resumed with the activity but only shut down here.
     */
    @Override
    public final void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Handles one decoded text with an optional frame bitmap. Empty text restarts the preview.
     * Otherwise the text is routed in this order: detector-only mode, ignored intro-page links,
     * third-party http links carrying a Base64 section, and finally plain lines parsed by
     * position. Every branch that reaches goToDeviceAdd validates the serial before the next
     * screen starts.
     */
    public final void handleDecode(String contents, Bitmap bmp) {
        inactivityTimer.onActivity();

        beepManager.playBeepSoundAndVibrate();

        if (TextUtils.isEmpty(contents)) {
            LogUtil.debugLog("CaptureActivity", "handleDecode-> resultString is null");
            restartPreview();
        } else {
            // 保存截屏
            LocalInfo.getInstance();
            String folder = LocalInfo.getFilePath();
            String filePath = folder + "/barcode_" + System.currentTimeMillis() + ".jpg";
            // With isShotScreen set, the frame is rotated by the camera's rotation (no rotation
            // when there is no camera object) and saved as barcode_<millis>.jpg in LocalInfo's
            // file folder.
            if (saveScreenshot && bmp != null) {
                Matrix matrix = new Matrix();
                if (cameraManager.camera != null) {
                    matrix.setRotate(cameraManager.camera.rotation);
                }
                Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                        bmp.getHeight(), matrix, true);
                BitmapUtils.saveBitmap(rotatedBmp, filePath);
            }

            resultString = contents;
            LogUtil.infoLog("CaptureActivity", "resultString = " + contents);

            //如果是智能设备进入的配网页面， 显示的文案不一样
            if (!TextUtils.isEmpty(deviceSeries)) {
                // In detector mode, a non-detector code gets a specific toast if its second line
                // is a valid serial, otherwise the generic unidentified toast, and scanning
                // restarts after a delay.
                boolean handleSuccess = handleDeviceCode(contents);
                if (!handleSuccess) {
                    if (isSerialNoValid(contents)) {
                        // 是普通设备的二维码而不是探测器的二维码
                        showToast(R.string.scan_probe_qrcode_error);
                    } else {
                        showUnidentifiedTip();
                    }
                    restartPreview();
                }
            } else if (contents.startsWith("https://") && contents.contains("h5/qrcode/intro")) {
                // 介绍页二维码不做处理
            } else if (contents.startsWith("http://") && contents.contains("smart.jd.com")) {
                // 三方接入
                mSerialNoStr = "";
                mSerialVerityCodeStr = "";
                deviceType = "";
                macIp = "";
                // Third-party link: the URL-decoded text is used whole as the serial when it has
                // no f= marker; otherwise the part after f= is Base64-decoded and its text after
                // the $$$ marker is split on CRLF.
                try {
                    contents = URLDecoder.decode(contents, "UTF-8");
                    //Extract the "f=" section in qrcode
                    int fStartIndex = contents.indexOf("f=");
                    if (fStartIndex < 0) {
                        mSerialNoStr = contents;
                        goToDeviceAdd();
                    } else {
                        //decode from BASE64
                        String shoppingSection = contents.substring(fStartIndex + "f=".length()).trim();
                        shoppingSection = new String(Base64.decode(shoppingSection));

                        //Extract serial number and verity code
                        int startIndex = shoppingSection.indexOf("$$$");
                        if (startIndex < 0) {
                            mSerialNoStr = shoppingSection;
                            goToDeviceAdd();
                        } else {
                            // Example: a decoded section "x$$$hdr\r\nS1\r\nC1\r\nT1" gives parts
                            // [hdr, S1, C1, T1], so serial S1, code C1 and type T1; part 0 is
                            // skipped and missing parts keep their empty defaults.
                            String tempShoppingSction = shoppingSection.substring(startIndex + "$$$".length());
                            String[] shoppingSecArray = tempShoppingSction.split("\r\n");
                            if (shoppingSecArray.length >= 2) {
                                mSerialNoStr = shoppingSecArray[1];
                            }
                            if (shoppingSecArray.length >= 3) {
                                mSerialVerityCodeStr = shoppingSecArray[2];
                            }
                            if (shoppingSecArray.length >= 4) {
                                deviceType = shoppingSecArray[3];
                            }
                            goToDeviceAdd();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    // Runtime errors, such as from Base64 decoding or substring bounds, show the
                    // unidentified tip and restart scanning; an unsupported encoding is only
                    // printed.
                    e.printStackTrace();
                    showUnidentifiedTip();
                    restartPreview();
                }
            } else {
                // Outside detector mode a detector code is still handled first; only when the text
                // is not one is it parsed as plain lines.
                boolean handleSelf = handleDeviceCode(contents);
                if (!handleSelf) {
                    mSerialNoStr = "";
                    mSerialVerityCodeStr = "";
                    deviceType = "";
                    macIp = "";

                    // Plain-text parsing walks up to four lines: a header dropped first, then
                    // serial, verification code and device type, with an optional last segment
                    // taken as macIp. Separators are tried in the fixed order \n\r, \r\n, \r, \n,
                    // and the first one found in the remaining text wins at each step.
                    int normalIndex = -1;
                    int separatorLength = 1;
                    String[] separators = new String[]{"\n\r", "\r\n", "\r", "\n"};
                    //去掉可能出现的文本空头
                    for (int i = 0; i < 4; i++) {
                        String separator = separators[i];
                        if (normalIndex == -1) {
                            normalIndex = contents.indexOf(separator);
                            // A separator found within the last two characters is treated as
                            // absent, so a trailing line break does not drop the whole text as a
                            // header: "SERIAL\n" has it at index 6, above length 7 minus 3, and
                            // nothing is cut.
                            if (normalIndex > contents.length() - 3) {
                                normalIndex = -1;
                            }

                            if (normalIndex != -1) {
                                separatorLength = separator.length();
                            }
                        }
                    }
                    // Example "ABC\r\nSERIAL\r\nCODE\r\nTYPE": \n\r is absent and \r\n is at 3, so
                    // "ABC" is dropped with a 2-character separator, leaving
                    // "SERIAL\r\nCODE\r\nTYPE".
                    if (normalIndex != -1) {
                        contents = contents.substring(normalIndex + separatorLength);
                    }

                    //分离出序列号字符串
                    int secondNormalIndex = -1;
                    // Continuing the example, \r\n at 6 yields the serial "SERIAL" and contents
                    // becomes "CODE\r\nTYPE".
                    for (int i = 0; i < 4; i++) {
                        String separator = separators[i];
                        if (secondNormalIndex == -1) {
                            secondNormalIndex = contents.indexOf(separator);
                            if (secondNormalIndex != -1) {
                                mSerialNoStr = contents.substring(0,
                                        secondNormalIndex);
                                separatorLength = separator.length();
                                break;
                            }
                        }
                    }
                    // With no separator left, the whole remainder becomes the serial and contents
                    // is emptied.
                    if (TextUtils.isEmpty(mSerialNoStr)) {
                        mSerialNoStr = contents;
                        contents = "";
                    }
                    if (!TextUtils.isEmpty(mSerialNoStr) && secondNormalIndex != -1
                            && secondNormalIndex + separatorLength <= contents.length()) {
                        contents = contents.substring(secondNormalIndex + separatorLength);

                    }

                    //分离出验证码字符串
                    int thirdNormalIndex = -1;
                    // The code step finds "CODE" and, using the separator length saved in the
                    // serial step, leaves "TYPE" as contents, which becomes deviceType.
                    for (int i = 0; i < 4; i++) {
                        String separator = separators[i];
                        if (thirdNormalIndex == -1) {
                            thirdNormalIndex = contents.indexOf(separator);
                            if (thirdNormalIndex != -1) {
                                mSerialVerityCodeStr = contents.substring(0,
                                        thirdNormalIndex);
                                break;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(mSerialVerityCodeStr) && contents != null
                            && contents.length() > 0) {
                        mSerialVerityCodeStr = contents;
                        contents = "";
                    }
                    if (!TextUtils.isEmpty(mSerialNoStr) && thirdNormalIndex != -1
                            && thirdNormalIndex + separatorLength <= contents.length()) {
                        contents = contents
                                .substring(thirdNormalIndex + separatorLength);
                    }

                    if (!TextUtils.isEmpty(contents)) {
                        deviceType = contents;
                    }

                    // When the serial step found no separator, the serial is overwritten with the
                    // remaining contents; for a single-line "SERIAL" that is empty, so the check
                    // below falls back to resultString and the serial is again "SERIAL".
                    if (secondNormalIndex == -1) {
                        mSerialNoStr = contents;
                    }

                    if (TextUtils.isEmpty(mSerialNoStr)) {
                        mSerialNoStr = resultString;
                    }
                    // If the type segment still contains a separator, the text before it is the
                    // type and everything after it is macIp; for "TYPE" alone macIp stays empty.
                    if (!TextUtils.isEmpty(deviceType)) {
                        int typeEnd = -1;
                        for (int i = 0; i < 4; i++) {
                            String separator = separators[i];
                            if (typeEnd == -1) {
                                typeEnd = contents.indexOf(separator);
                                if (typeEnd != -1) {
                                    deviceType = contents.substring(0, typeEnd);
                                    macIp = contents.substring(typeEnd + separator.length());
                                    break;
                                }
                            }
                        }
                    }
                    LogUtil.debugLog("CaptureActivity", "mSerialNoStr = " + mSerialNoStr
                            + ",mSerialVeryCodeStr = " + mSerialVerityCodeStr + ",deviceType = " + deviceType + ",mMacIp:" + macIp);
                    goToDeviceAdd();
                }
            }
        }
    }

    /**
     * Starts the next screen only for a serial that passes local validation; the custom entry type
     * goes to the reset introduction with a config built from the parsed fields, any other to the
     * serial-number search, which also receives macIp.
     */
    private void goToDeviceAdd() {
        if (validateSerialNo()) {
            if (entryType == AddPramasManage.TYPE_CUSTOM) {
                ActivityUtil.startActivityWithConfig(this,
                        ResetIntroduceActivity.class, new DeviceConfigPrama(mSerialNoStr,
                                mSerialVerityCodeStr, deviceType, "", true));
            } else {
                ActivityUtil.startSeriesNumSearch(this, mSerialNoStr, mSerialVerityCodeStr, deviceType, macIp);
            }
        }
    }

    /**
     * Returns false after showing a toast chosen by the validation error code and scheduling a
     * preview restart, so callers only start the next screen on true.
     */
    private boolean validateSerialNo() {
        localValidate = new LocalValidate();
        try {
            LocalValidate.checkSerialNo(mSerialNoStr);
            return true;
        } catch (ExtraException e) {
            // Two codes get dedicated messages; any other code is shown inside the generic serial
            // error message.
            int errorCode = e.getErrorCode();
            switch (errorCode) {
                case 410026:
                    showToast(R.string.serial_number_is_null);
                    break;
                case 410030:
                    showUnidentifiedTip();
                    break;
                default:
                    showToast(R.string.serial_number_error, errorCode);
                    LogUtil.debugLog("CaptureActivity", "handleLocalValidateSerialNoFail-> unkown error, errCode:" + errorCode);
                    break;
            }
            restartPreview();
            LogUtil.debugLog("CaptureActivity", "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
            return false;
        }
    }

    /**
     * Toasts are skipped once the activity is finishing.
     */
    private void showUnidentifiedTip() {
        if (!CaptureActivity.this.isFinishing()) {
            showToast(R.string.unable_identify_two_dimensional_code_tip);
        }
    }

    /**
     * Tries the separators in order; the first split with at least two lines decides the result,
     * passing only when its second line passes the serial check.
     */
    private static boolean isSerialNoValid(String text) {
        String[] temps = new String[]{"\n\r", "\r\n", "\r", "\n"};
        for (String temp : temps) {
            String[] textArray = text.split(temp);
            if (textArray == null || textArray.length < 2) {
                continue;
            }
            try {
                LocalValidate.checkSerialNo(textArray[1]);
                return true;
            } catch (ExtraException e) {
                e.printStackTrace();
                break;
            }
        }
        return false;
    }

    private boolean handleDeviceCode(String contents) {
        String[] temps = new String[]{"\n\r", "\r\n", "\r", "\n"};
        for (String temp : temps) {
            String[] textArray = contents.split(temp);
            if (textArray.length < 5 || !DetectorType.isDetectorType(textArray[4])) {
                continue;
            }
            AddPramasManage.getInstance().extra = textArray[1];
            AddPramasManage.getInstance().sessionId = textArray[2];
            AddPramasManage.getInstance().userName = textArray[3];
            AddPramasManage.getInstance().password = textArray[4];
            DetectorType detectorType = DetectorType.getDetectorTypeByType(textArray[4]);
            if (detectorType == DetectorType.KEYBOARD) {
                showWaitDialog();
                new GetDeviceConfigrationTask(textArray[4], "", new GetDeviceConfigrationTask.OnConfigrationCallBack() {
                    @Override
                    public void onSuccess(DeviceConfigInfo result) {
                        dismissWaitDialog();

                        RNActivityUtils.openDeviceGuide(CaptureActivity.this,
                                textArray[1], result.getPicUrl("P6"),
                                result.getDesc("T17"));
                    }

                    @Override
                    public void onGetFailed(int errorCode, String msg) {
                        LogUtil.debugLog("CaptureActivity", "GetDeviceConfigrationTask errorCode"
                                + errorCode + ",msg:" + msg);
                        restartPreview();
                        dismissWaitDialog();
                    }
                }).execute();
            } else {
                // deviceSeries is passed through as the last argument.
                ActivityUtil.startProbeActivity(textArray[1], textArray[2], textArray[3], textArray[4], deviceSeries);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        // Request codes 1 and 2 pass the child's result and data on as this activity's own result
        // and close the scanner.
        if (requestCode == 1
                || requestCode == 2) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts lastResult to the handler as a decode success when both exist, then always clears it
     * so a result is delivered at most once.
     */
    private void sendDecodeSucceeded() {
        if (captureHandler != null && lastResult != null) {
            Message message = Message.obtain(captureHandler,
                    R.id.decode_succeeded, lastResult);
            captureHandler.sendMessage(message);
        }
        lastResult = null;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera2 then throws IllegalStateException for it.
        if (holder == null) {
            LogUtil.debugLog("CaptureActivity", "*** WARNING *** surfaceCreated() gave us a null" + " surface!");
        }
        // hasSurface keeps repeated callbacks from opening the camera twice for one surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting the flag makes the next onResume wait for a new surfaceCreated.
        hasSurface = false;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {

    }

    /**
     * Opens the camera on the given surface and creates CaptureActivityHandler once per resume. It
     * returns early if the camera is already open, which covers a surface callback arriving after
     * onResume already initialised it. Open failures are logged and shown as a toast, leaving the
     * handler null.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {

        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            LogUtil.warnLog("CaptureActivity", "initCamera() while already open -- late SurfaceView" + " callback?");
            return;
        }
        // The serial from a previous scan is cleared before a new session starts.
        mSerialNoStr = null;
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, decodeHints,
                        characterSet, cameraManager);
            }
            sendDecodeSucceeded();
        } catch (IOException ioe) {
            LogUtil.printErrStackTrace("CaptureActivity", ioe);
            showToast(R.string.open_camera_fail);
        } catch (RuntimeException e) {
            LogUtil.errorLog("CaptureActivity", "Unexpected error initializing camera", e);
            showToast(R.string.open_camera_fail);
        }
    }

    /**
     * The handler restarts preview after a 1 s delay while the scan state is reset at once; with
     * no handler only the reset happens.
     */
    public final void restartPreview() {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000L);
        }
        resetScanState();
    }

    private void resetScanState() {
        lightCheckBox.setChecked(false);
        viewfinderView.setVisibility(View.VISIBLE);
        resultString = null;
    }

    /**
     * Parsed serial and verification code, shared by handleDecode, goToDeviceAdd and
     * validateSerialNo.
     */
    private String mSerialNoStr = null;
    private String mSerialVerityCodeStr = null;

    /**
     * Set to true when the user turns the light off through the checkbox; nothing in this class
     * clears it.
     */
    public boolean flashToggled = false;

    public final void clearViewfinderBitmap() {
        Bitmap resultBitmap = viewfinderView.resultBitmap;
        // The field is nulled before recycling, so the redraw requested by invalidate no longer
        // finds the recycled bitmap in the view.
        viewfinderView.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        viewfinderView.invalidate();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so the fade-down exit animation is applied.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void finish() {
        super.finish();
        // Must follow super.finish: no enter animation, fade_down for the leaving screen.
        overridePendingTransition(0, R.anim.fade_down);
    }

    /**
     * Manual-input button added to the title bar in onCreate.
     */
    Button titleInputButton;

    /**
     * Replaced by a new instance in onCreate and on every serial validation; the checks themselves
     * go through the static checkSerialNo.
     */
    private LocalValidate localValidate = null;
}
