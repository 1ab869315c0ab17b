/*
 * Walks a device through offline Wi-Fi setup: it broadcasts the network SSID and password through
 * a one-step configuration manager, optionally plays the same data as a sound wave, and listens
 * over Bonjour for the device with the matching serial number. The device reports a WIFI state,
 * then a PLAT state; discovery callbacks are moved onto connectHandler, which drives showStep from
 * 100 (sending) to 101 (joined Wi-Fi) to 102 (resolve). A 60-second timer also forces step 102,
 * and unless PLAT was already seen the presenter checks the device online and answers through
 * onDeviceOnline or onDeviceOffline. Stopping runs on pool threads through the synchronized
 * stopConfigAndBonjour, and voiceWaveGeneration cancels sound-wave playback that starts late.
 */
package com.videogo.add.device.offlineconfig;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.utils.WifiSoundConfig;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.WifiConfigHelper;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikHandler;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.dialog.EZDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

public class AutoWifiOfflineDeviceActivity extends BaseActivity<AutoWifiOfflineContract.Presenter> implements
		OnClickListener, AutoWifiOfflineContract.View {
	private static final String TAG = "AutoWifiOfflineDeviceActivity";
	private static int sConfigFlag = 1;
	String verifyCode = "";
	private String wifiPassword = "";
	private String wifiSsid = "";
	private String deviceType;
	private String serialNo;
	private boolean addFromQRcode;
	private boolean supportLine;
	private boolean supportWifi;

	private View btnBack;
	private TextView tvTitle;
	private View addCameraContainer;
	private View lineConnectContainer;
	private TextView tvStatus;
	private View btnRetry;
	private Button btnLineConnect;
	private View btnLineConnectOk;
	private View cancelBtnView;
	private ImageView imgAnimation;
	private AnimationDrawable animationDrawable;
	private View helpTopView;
	private View helpView;
	private View tvDeviceWifiConfigTip;

	/**
	 * Each is set at most once per attempt by connectHandler and cleared by startWifiConfig, so a
	 * retry can report WIFI and PLAT again; platConnected also picks the outcome of step 102 and
	 * the back-button route.
	 */
	private boolean wifiConnected = false;
	private boolean platConnected = false;
	private DeviceConfigInfo deviceConfigInfo;
	private DeviceConfigPrama deviceConfigPrama;

	// sound
	@BindView(R.id.page_voice_wave_config)
	LinearLayout mPageVoiceWaveConfig;
	@BindView(R.id.tv_voice_wave_status)
	TextView mTvVoiceWaveStatus;
	@BindView(R.id.btn_voice_wave_finish)
	Button mBtnVoiceWaveFinish;
	@BindView(R.id.tv_voice_wave_tip)
	TextView mTvVoiceWaveTip;
	@BindView(R.id.sound_wave_timer)
	TextView mSoundWaveTimer;
	@BindView(R.id.voice_wave_animation)
	View mVoiceWaveAnimation;
	@BindView(R.id.send_voice_wave)
	View sendoiceWave;

	private boolean debugSendSadp;
	private boolean supportSoundWave;
	private MediaPlayer mediaPlayer;
	/**
	 * Guards mediaPlayer and the generation counter between the UI thread, pool threads and the
	 * sound-wave worker thread.
	 */
	private final Object voiceWaveLock = new Object();
	/**
	 * Bumped by every stopVoiceWave; a worker that captured an older value drops its player
	 * instead of publishing it, so a stop issued while the wave file is still being built still
	 * wins.
	 */
	private volatile int voiceWaveGeneration;

	private String ipAddress;
	/**
	 * Fires once, 60 seconds after an attempt starts, and ends the attempt through step 102 on the
	 * UI thread.
	 */
	private Timer overtimeTimer;

	/**
	 * Set to null by a full stop (stopConfigAndBonjour(false)) and rebuilt by the next attempt's
	 * worker, so readers on other threads must check for null.
	 */
	private OneStepWifiConfigurationManager configManager;
	/**
	 * Acquired by each attempt and released by stopBonjour.
	 */
	private WifiManager.MulticastLock multicastLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_wifi_connecting_offline);
		ButterKnife.bind(this);
		// Keeps the display on while this window is visible during the whole configuration flow.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setPresenter(new AutoWifiOfflinePresenter(this, this));
		// The parameters arrive wrapped with Parceler under this extra key; no null check is made,
		// so the launching screen must always supply them.
		deviceConfigPrama = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
		deviceConfigInfo = deviceConfigPrama.getDeviceConfigration();
		serialNo = deviceConfigPrama.getDeviceId();
		verifyCode = deviceConfigPrama.getVerifycode();
		wifiPassword = deviceConfigPrama.getWifiPassword();
		deviceType = deviceConfigPrama.getDeviceType();
		wifiSsid = deviceConfigPrama.getWiwiSSid();
		supportLine = deviceConfigPrama.isSupportLine();
		supportWifi = deviceConfigPrama.isSupportWifi();
		supportSoundWave = deviceConfigPrama.isSupportSoudWave();
		debugSendSadp = deviceConfigPrama.isDebugSendSadp();
		addFromQRcode = deviceConfigPrama.isAddFromQRcode();

		LogUtil.infoLog(TAG, "serialNo = " + serialNo
				+ ",wifiSSID = " + wifiSsid + ",isSupportNetWork " + supportLine + ",isSupportWifi " + supportWifi
				+ ",deviceType=" + deviceType + ",isFromAddDevice=" + addFromQRcode);

		// This manager is built with the masked IP, but the first attempt's worker fully stops it
		// and builds a fresh one, because stopConfigAndBonjour(false) nulls the field.
		ipAddress = BaseUtil.getMaskIpAddress(getApplicationContext());
		configManager = new OneStepWifiConfigurationManager(this, ipAddress);
		LogUtil.infoLog(TAG, wifiSsid + " " + ipAddress);

		btnBack = findViewById(R.id.btnBack);
		cancelBtnView = findViewById(R.id.cancel_btn);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		addCameraContainer = findViewById(R.id.addCameraContainer);
		lineConnectContainer = findViewById(R.id.lineConnectContainer);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		btnRetry = (TextView) findViewById(R.id.btnRetry);
		btnLineConnect = (Button) findViewById(R.id.btnLineConnet);
		btnLineConnectOk = findViewById(R.id.btnLineConnetOk);
		imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
		helpTopView = findViewById(R.id.helpTop);
		helpView = findViewById(R.id.help);
		tvDeviceWifiConfigTip = findViewById(R.id.tvDeviceWifiConfigTip);
		helpView = findViewById(R.id.help);
		tvTitle.setText(R.string.auto_wifi_title_step1);
		btnBack.setOnClickListener(this);
		cancelBtnView.setOnClickListener(this);
		btnLineConnect.setOnClickListener(this);
		btnLineConnectOk.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		helpView.setOnClickListener(this);
		// Step 100 shows the sending UI and starts the first attempt immediately.
		showStep(100);
	}

	/**
	 * Handles message 0 carrying a DeviceInfo from discoveryListener, so the flag checks and view
	 * updates run here rather than in the discovery callback; messages that arrive once the
	 * activity is finishing are dropped.
	 */
	private Handler connectHandler = new HikHandler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if ((isFinishing())) {
				return true;
			}
			switch (msg.what) {
				case 0:
					DeviceInfo info = (DeviceInfo) msg.obj;
					if (info == null || info.getState() == null) {
						LogUtil.infoLog(TAG, "接收到无效的bonjour信息 为空");
						break;
					}
					// Discovery can report other devices on the network; only the serial number
					// being added counts.
					if (serialNo == null || !serialNo.equals(info.getSerialNo())) {
						break;
					} else {
						// The flags make each state act once, even though the device may be
						// reported many times while Bonjour runs.
						if ("WIFI".equals(info.getState().name())) {
							if (!wifiConnected) {
								wifiConnected = true;
								LogUtil.infoLog(TAG, "接收到设备连接上wifi信息 " + info.toString());
								// Stops only the broadcast of credentials; Bonjour keeps running
								// so the later PLAT state can still be seen.
								stopConfigAsync();
								showStep(101);
							}
						} else if ("PLAT".equals(info.getState().name())) {
							if (!platConnected) {
								platConnected = true;
								LogUtil.infoLog(TAG, "接收到设备连接上PLAT信息 " + info.toString());
								// PLAT means the platform already has the device, so the timeout
								// is cancelled and step 102 takes the success branch without
								// asking the presenter.
								cancelOvertimeTimer();
								stopBonjour();
								showStep(102);
							}
						}
						break;
					}
				default:
					break;
			}
			return true;
		}
	});

	/**
	 * Only onDeviceFound drives the flow; errors are logged and lost devices are ignored.
	 */
	private DeviceDiscoveryListener discoveryListener = new DeviceDiscoveryListener() {

		@Override
		public void onError(String message, int errorCode) {
			LogUtil.errorLog(TAG, message + ",errorCode:" + errorCode);
		}

		@Override
		public void onDeviceLost(DeviceInfo deviceInfo) {
		}

		@Override
		public void onDeviceFound(DeviceInfo deviceInfo) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = deviceInfo;
			connectHandler.sendMessage(msg);
		}
	};

	/**
	 * Ticks the sound-wave countdown: each message 0 holds a TextView whose number is decremented
	 * and re-posted one second later. From "60", the text reaches "0" after 60 ticks; the next
	 * tick computes -1, so nothing is posted and the chain ends.
	 */
	private Handler countdownHandler = new HikHandler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
				case 0:
					TextView timer = (TextView) msg.obj;
					int time = Integer.parseInt(timer.getText().toString());
					// Integer.parseInt assumes the view holds only digits, which
					// startVoiceWaveConfig sets up by writing "60" first.
					if (--time >= 0) {
						timer.setText(String.valueOf(time));
						Message message = countdownHandler.obtainMessage();
						message.what = 0;
						message.obj = timer;
						countdownHandler.sendMessageDelayed(message, 1000);
					}
					break;
			}
			return true;
		}
	});

	/**
	 * Posts the first tick one second late, so the starting value stays shown for a full second.
	 */
	private void startCountdown() {
		Message message = countdownHandler.obtainMessage();
		message.what = 0;
		message.obj = mSoundWaveTimer;
		countdownHandler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Begins one attempt: takes a multicast lock, resets both connection flags, arms a 60-second
	 * timeout, and on a pool thread restarts the config manager, then starts the sound wave if
	 * supported.
	 */
	private void startWifiConfig() {
		WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		multicastLock = manager.createMulticastLock("videogo_multicate_lock");
		// Reference counting means each acquire needs a matching release; stopBonjour does that
		// release once and then drops the reference.
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();

		wifiConnected = false;
		platConnected = false;

		Runnable tiemrOutTask = new Runnable() {
			@Override
			public void run() {
				stopBonjour();
				showStep(102);
			}
		};

		// A retry can start while the previous timer is pending; cancelling it keeps one deadline
		// per attempt.
		if (null != overtimeTimer) {
			overtimeTimer.cancel();
			overtimeTimer = null;
		}
		overtimeTimer = new Timer();
		overtimeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startOvertimeTimer");
				// TimerTask runs on the timer's own thread, so the view changes in stopBonjour and
				// showStep must go through runOnUiThread.
				runOnUiThread(tiemrOutTask);
			}
		}, 60 * 1000);

		// 先stop再start
		ThreadManager.getDefaultPool().execute(new Runnable() {
			@Override
			public void run() {
				stopConfigAndBonjour(false);

				// sound wave: started after the stop above, which ends the earlier attempt's wave,
				// so that stop does not cancel this attempt's wave
				if (supportSoundWave) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								startVoiceWaveConfig();
							}
						}
					});
				}

				// The full stop above has just nulled configManager, so on this path a new manager
				// is normally built with a freshly read masked IP.
				if (configManager == null) {
					ipAddress = BaseUtil.getMaskIpAddress(getApplicationContext());
					configManager = new OneStepWifiConfigurationManager(AutoWifiOfflineDeviceActivity.this, ipAddress);
					LogUtil.infoLog(TAG, wifiSsid + " " + ipAddress);
				}

				// The local copy is checked and used because another thread can null the field
				// during a full stop.
				OneStepWifiConfigurationManager manager = configManager;
				if (manager == null) {
					return;
				}
				// The return value is only logged; no code below depends on it, and Bonjour still
				// starts whatever the result.
				int result = manager.startConfig(wifiSsid, wifiPassword, 5, 200, 0, 10, 20, 10, 20, 200, 1000, 200,
						1000);
				if (result == 2) {
					LogUtil.infoLog(TAG,
							"开始向网关地址: " + ipAddress + " 发送数据: " + "ssid: " + wifiSsid);
				} else if (result == 3) {
					LogUtil.infoLog(TAG, "调用发送接口: " + "参数异常");
				} else if (result == 1) {
					LogUtil.infoLog(TAG, "正在发送，请稍候...");
				}

				// Starting Bonjour after the activity has begun finishing would leave discovery
				// running with no screen to update.
				if (isFinishing()) {
					return;
				}

				// 3: connected over wifi
				if (ConnectionDetector.getConnectionType(AutoWifiOfflineDeviceActivity.this) == 3) {
					if (null != configManager) {
						try {
							// Discovery results go to discoveryListener and then to
							// connectHandler; a failure here is only printed, and the attempt then
							// ends through the 60-second timer.
							configManager.startBonjour(discoveryListener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		});

	}

	/**
	 * Cancels the timer without nulling it; startWifiConfig and this method both handle an
	 * already-cancelled timer.
	 */
	private void cancelOvertimeTimer() {
		if (null != overtimeTimer) {
			overtimeTimer.cancel();
		}
	}

	// 异步停止Bonjour服务
	private synchronized void stopBonjour() {
		// The multicast lock is released on the calling thread, while the manager's blocking stop
		// calls run on a pool thread so the UI thread is not held.
		if (multicastLock != null) {
			multicastLock.release();
			multicastLock = null;
		}

		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				long before = System.currentTimeMillis();
				stopConfigAndBonjour(false);
				long after = System.currentTimeMillis();
				LogUtil.infoLog(TAG, "stopBonjourOnThread .cost time = " + (after - before) + "ms");
			}
		});

		LogUtil.infoLog(TAG, "stopBonjourOnThread ..................");
	}

	// 异步停止正在发送操作
	private synchronized void stopConfigAsync() {
		// Runs stopConfigAndBonjour(true) on a pool thread: the broadcast stops, but configManager
		// and Bonjour stay alive.
		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				long before = System.currentTimeMillis();

				stopConfigAndBonjour(true);

				long after = System.currentTimeMillis();
				LogUtil.infoLog(TAG, "stopConfigOnThread .cost time = " + (after - before) + "ms");

			}
		});
	}

	/**
	 * Both modes end the sound wave first. With stopSend true only sending stops and the manager
	 * is kept for Bonjour; with false sending and Bonjour both stop and the manager is discarded.
	 * Being synchronized keeps these stops from interleaving, and any exception is printed rather
	 * than passed on.
	 */
	private synchronized void stopConfigAndBonjour(boolean stopSend) {
		stopVoiceWave();

		if (null != configManager) {
			try {
				if (stopSend) {
					configManager.stopConfig();
				} else {
					configManager.stopConfig();
					configManager.stopBonjour();
					configManager = null;
				}
				LogUtil.infoLog(TAG, "stopConfigAndBonjour is invoked...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@OnClick({ R.id.btnBack, R.id.cancel_btn, R.id.btnRetry, R.id.btnLineConnet,
			R.id.btnLineConnetOk, R.id.help, R.id.send_voice_wave, R.id.btn_voice_wave_finish })
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			onBackPressed();
		} else if (id == R.id.cancel_btn) {
			resetToInitialView();
		} else if (id == R.id.btnRetry) {
			helpTopView.setVisibility(View.GONE);
			helpView.setVisibility(View.GONE);
			showStep(100);

		} else if (id == R.id.btnLineConnet) {
			helpTopView.setVisibility(View.GONE);
			helpView.setVisibility(View.GONE);
			ActivityUtil.startLineConnectIntroduce(this, deviceConfigPrama);

		} else if (id == R.id.btnLineConnetOk) {
			resetToInitialView();
			helpView.setVisibility(View.GONE);
			helpTopView.setVisibility(View.GONE);

			btnRetry.setVisibility(View.GONE);
			btnLineConnect.setVisibility(View.GONE);
			showStep(102);
			tvTitle.setText(R.string.auto_wifi_title_step1);
		} else if (id == R.id.help) {
			ActivityUtil.openUrlManagerPage();
		} else if (id == R.id.send_voice_wave) {
			startVoiceWaveConfig();
		} else if (id == R.id.btn_voice_wave_finish) {
			stopConfigAsync();
			stopVoiceWave();
			mPageVoiceWaveConfig.setVisibility(View.GONE);
			addCameraContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores the first-step layout and shows the help views; it starts no configuration, unlike
	 * step 100.
	 */
	private void resetToInitialView() {
		cancelBtnView.setVisibility(View.GONE);
		lineConnectContainer.setVisibility(View.GONE);

		mPageVoiceWaveConfig.setVisibility(View.GONE);
		addCameraContainer.setVisibility(View.VISIBLE);

		tvTitle.setText(R.string.auto_wifi_title_step1);
		helpTopView.setVisibility(View.VISIBLE);
		helpView.setVisibility(View.VISIBLE);
	}

	/**
	 * Step 100 shows either the sound-wave page or the animation and calls startWifiConfig; step
	 * 101 keeps the animation and hides the sound-wave page; step 102 shows success if PLAT was
	 * seen and otherwise asks the presenter. Any other value only clears the status text.
	 */
	private void showStep(int step) {
		tvStatus.setVisibility(View.VISIBLE);
		tvStatus.setText("");
		switch (step) {
			case 100:
				HikStat.onEvent(HikAction.ACTION_Wifi_Retry_none);
				tvTitle.setText(R.string.auto_wifi_title_step1);

				if (supportSoundWave) {
					mPageVoiceWaveConfig.setVisibility(View.VISIBLE);
					addCameraContainer.setVisibility(View.GONE);
				} else {
					mPageVoiceWaveConfig.setVisibility(View.GONE);
					addCameraContainer.setVisibility(View.VISIBLE);
				}

				imgAnimation.setVisibility(View.VISIBLE);
				tvStatus.setText(R.string.device_wifi_connecting);
				imgAnimation.setImageResource(R.drawable.divce_config_wifi_wait);
				animationDrawable = (AnimationDrawable) imgAnimation.getDrawable();
				animationDrawable.start();
				btnRetry.setVisibility(View.GONE);
				btnLineConnect.setVisibility(View.GONE);

				startWifiConfig();
				break;
			case 101:
				HikStat.onEvent(HikAction.ACTION_Wifi_Retry_wifi);
				tvStatus.setText(R.string.device_wifi_connecting);
				imgAnimation.setImageResource(R.drawable.divce_config_wifi_wait);
				animationDrawable = (AnimationDrawable) imgAnimation.getDrawable();
				animationDrawable.start();
				btnRetry.setVisibility(View.GONE);
				btnLineConnect.setVisibility(View.GONE);

				mPageVoiceWaveConfig.setVisibility(View.GONE);
				addCameraContainer.setVisibility(View.VISIBLE);
				break;
			case 102:
				if (platConnected) {
					showConnectSuccess();
				} else {
					getPresenter().checkDeviceOnline(serialNo);
				}
				break;
		}
	}

	/**
	 * Called by the presenter when its online check succeeds; setting platConnected makes back
	 * navigation treat the device as added.
	 */
	@Override
	public final void onDeviceOnline() {

		platConnected = true;

		showConnectSuccess();

	}

	/**
	 * The visible tvDeviceWifiConfigTip is the sign onBackPressed uses to tell that configuration
	 * succeeded.
	 */
	private void showConnectSuccess() {
		tvTitle.setText(R.string.complete_txt);
		tvStatus.setText(R.string.device_wifi_connecting_success);
		imgAnimation.setImageResource(R.drawable.connect_success);
		tvDeviceWifiConfigTip.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		mPageVoiceWaveConfig.setVisibility(View.GONE);
		addCameraContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Failure layout: retry is always offered, the wired-connection button and its message only
	 * when the device supports a wired connection.
	 */
	@Override
	public final void onDeviceOffline() {
		tvStatus.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.VISIBLE);
		if (supportLine) {
			btnLineConnect.setVisibility(View.VISIBLE);
		}
		btnLineConnect.setText(R.string.how_to_connect);
		imgAnimation.setImageResource(R.drawable.connect_failed);
		if (supportLine)
			tvStatus.setText(R.string.connect_failed_please_retry_or_use_wired_connection);
		else
			tvStatus.setText(R.string.connect_failed_please_retry);
		helpTopView.setVisibility(View.VISIBLE);
		helpView.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.wifi_config_failed_tip);
		mPageVoiceWaveConfig.setVisibility(View.GONE);
		addCameraContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The route is picked from what is on screen: success tip, cancel button, failure retry
	 * button, or otherwise an attempt still in progress, which asks for confirmation before
	 * leaving. Only a device added from a QR code that reached PLAT opens the main tab.
	 */
	@Override
	public void onBackPressed() {
		if (tvDeviceWifiConfigTip.getVisibility() == View.VISIBLE) {
			if (addFromQRcode && platConnected) {
				ActivityUtil.openMainTab();
				finish();
			} else {
				ActivityStack.getInstance();
				finish();
			}

		} else if (cancelBtnView.getVisibility() == View.VISIBLE) {
			resetToInitialView();
		} else if (btnRetry.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			new EZDialog.Builder(this).
					setMessage(R.string.auto_wifi_dialog_connecting_msg).
					setButton(DialogInterface.BUTTON_POSITIVE, R.string.update_exit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton(R.string.wait, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	/**
	 * Drops pending countdown ticks and the timeout so neither fires after destruction;
	 * stopBonjour then releases the multicast lock and fully stops the manager on a pool thread.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		countdownHandler.removeMessages(0);
		cancelOvertimeTimer();
		stopBonjour();
	}

	/**
	 * Texts come from DeviceConfigInfo.dealTextView under the keys "T6" and "T7", with the sending
	 * tip passed for the status view and an empty string for the button.
	 */
	private void showVoiceWaveSending() {
		DeviceConfigInfo.dealTextView(deviceConfigInfo, mTvVoiceWaveStatus, "T6",
				getString(R.string.voice_wave_sending_tip));
		DeviceConfigInfo.dealTextView(deviceConfigInfo, mBtnVoiceWaveFinish, "T7", "");
		mTvVoiceWaveTip.setVisibility(View.GONE);
		mVoiceWaveAnimation.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the sending state, restarts the on-screen countdown at 60, then builds and plays the
	 * wave file on a new thread. The generation captured here is compared on that thread before
	 * the player is published, so a stopVoiceWave in between makes the thread release its player
	 * and quit.
	 */
	private void startVoiceWaveConfig() {
		showVoiceWaveSending();
		mSoundWaveTimer.setText("60");
		startCountdown();
		final int generation = voiceWaveGeneration;

		new Thread(new Runnable() {

			int count = 0;

			@Override
			public void run() {
				count++;
				// The wave file is rewritten at the same path on each call, from the SSID bytes
				// and the packet built by WifiConfigHelper.
				String path = LocalInfo.getFilePath() + "/voicemsg.wav";

				byte temp[] = WifiConfigHelper.buildConfigPacket(AutoWifiOfflineDeviceActivity.this, wifiSsid, wifiPassword);
				LogUtil.infoLog(TAG, "startVoiceWaveConfig password length:" + temp.length);
				LogUtil.infoLog(TAG, "startVoiceWaveConfig 生成声波文件："
						+ WifiSoundConfig.generateWifiConfigWave(path, wifiSsid.getBytes(), temp, 0));
				MediaPlayer player = new MediaPlayer();
				synchronized (voiceWaveLock) {
					if (generation != voiceWaveGeneration) {
						player.release();
						return;
					}
					mediaPlayer = player;
				}

				try {
					mediaPlayer.setDataSource(path);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setLooping(false);
					// Looping is off; instead the completion and error listeners restart playback
					// while the field still holds a player, and stopVoiceWave nulling the field is
					// what ends the repeats.
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer player) {
							if (mediaPlayer != null) {
								mediaPlayer.start();
							}
						}
					});
					mediaPlayer.setOnErrorListener(new OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							if (mediaPlayer != null) {
								mediaPlayer.start();
							}
							// Returning false from onError makes MediaPlayer also call the
							// completion listener, which starts playback again.
							return false;
						}
					});
					// A failed prepare is only logged; start is still tried, and any error from it
					// is caught by the outer handler.
					try {
						mediaPlayer.prepare();

					} catch (Throwable e) {
						LogUtil.errorLog(TAG, e.toString());
					}
					mediaPlayer.start();
				} catch (Throwable e) {
					LogUtil.infoLog(TAG, "播放器设置声音失败：" + e.toString());
				}

			}
		}).start();
	}

	/**
	 * Increments the generation before releasing the player so that a worker still building its
	 * wave file sees the change and does not publish a new player after this stop.
	 */
	private void stopVoiceWave() {
		synchronized (voiceWaveLock) {
			voiceWaveGeneration++;
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
				LogUtil.errorLog(TAG, e.getMessage());
			}
		}

	}

}
