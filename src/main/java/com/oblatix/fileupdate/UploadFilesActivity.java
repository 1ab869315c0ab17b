/*
 * Lists the phone's media files in a grid, lets the user pick some, and queues them in the bound
 * UploadService for FTP upload to the device named by the launching intent. Three pieces of async
 * work feed one gate: MediaScanTask fills fileInfoList, the service binding completes, and a
 * worker thread fetches FTP credentials. Each posts a message to mUIhandler that sets a flag, and
 * the last of the three starts uploading and reveals the grid. Task-manager callbacks are relayed
 * through the same handler to redraw grid cells, list rows, progress text and the upload icon or
 * animation. Swaps of the shared task lists are done while holding the lock on server.
 */
package com.oblatix.fileupdate;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.fileupdate.adapter.GridAdapter;
import com.oblatix.fileupdate.adapter.ListThumbnailAdapter;
import com.oblatix.fileupdate.entity.FileInfo;
import com.oblatix.fileupdate.entity.ThumbCallback;
import com.oblatix.fileupdate.util.BaseHandler;
import com.oblatix.fileupdate.util.CommonUtil;
import com.oblatix.fileupdate.util.Constants;
import com.oblatix.fileupdate.util.FtpServerInfo;
import com.oblatix.fileupdate.util.MediaUtil;
import com.oblatix.fileupdate.util.NetChangeInterface;
import com.oblatix.fileupdate.util.ThumbManager;
import com.oblatix.fileupdate.util.UploadFile;
import com.oblatix.fileupdate.util.UploadTaskManager;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_FTP_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：显示可以上传的视频和图片
 */
public class UploadFilesActivity extends RootActivity implements
        View.OnClickListener, ThumbCallback {
    private static final String TAG = "UploadFilesActivity";
    /**
     * Message codes for mUIhandler, all dispatched in handleUIMessage. They only need to be
     * distinct from one another, and UI_UPDATE_UPLOAD_ERROR is received but does nothing.
     */
    private static final int UI_UPDATE_SERVICE_BIND = 0;
    private static final int UI_UPDATE_MEDIA_FILE_GET = 1;
    private static final int UI_UPDATE_FTP_INFO_GET = 2;
    private static final int UI_UPDATE_DEVICE_STATE_CHANGED = 3;
    private static final int UI_CONNECT_R1_FAILED = 11;
    private static final int UI_UPDATE_THUME = 5;
    private static final int UI_UPDATE_UPLOAD_STATE = 6;
    private static final int UI_UPDATE_UPLOAD_WORK_BEGIN = 7;
    private static final int UI_UPDATE_UPLOAD_DONE = 8;
    private static final int UI_UPDATE_UPLOAD_PROGRESS = 9;
    private static final int UI_UPDATE_UPLOAD_ERROR = 10;

    /**
     * Carries the device ID, working directory and FTP address and credentials that every queued
     * upload is given. It also serves as the monitor that guards replacing allUploadFiles and
     * uploadingFile.
     */
    private FtpServerInfo server = new FtpServerInfo();
    /**
     * Set in onServiceConnected and cleared on disconnect, so it is null until binding finishes
     * and most uses check it first.
     */
    private UploadService mService = null;
    private ImageView uploadListImageView = null;
    private TextView selectFileNum = null;
    private Button selectAllFile = null;
    private Button uploadSelectedFile = null;
    private GridView grid = null;
    private View loadingView = null;
    private View operateLayout = null;
    private View uploadListLayout = null;
    private View uploadAnim = null;
    private ListView uploadListView = null;
    private TextView uploadListProgressView = null;
    private View btnClear;
    /**
     * One thumbnail manager shared by both adapters, which report finished thumbnails back through
     * this activity's ThumbCallback methods.
     */
    private ThumbManager thumbManage = null;

    // non ui thread read and write filed . should lock.
    private List<UploadFile> uploadingFile = new ArrayList<UploadFile>();
    /**
     * Tasks the service reports for this device, both logged and still queued;
     * getMediaFileGridShowList matches them to grid files by path.
     */
    private List<UploadFile> allUploadFiles = new ArrayList<UploadFile>();
    /**
     * The list returned by getMediaFileGridShowList and given to the grid adapter; it is cleared
     * and refilled in place on each rebuild.
     */
    private List<FileInfo> mediaFilesGridShow = new ArrayList<FileInfo>();
    /**
     * Files ticked in the grid but not yet queued; cleared once they are handed to the service.
     */
    private List<FileInfo> selectedFiles = new ArrayList<FileInfo>();

    /**
     * FileInfo objects for queued, not-cleared tasks, rebuilt in getMediaFileGridShowList and
     * shown in the upload list overlay.
     */
    private List<FileInfo> uploadingFilListShow = new ArrayList<FileInfo>();

    /**
     * Background threads, thumbnail callbacks and upload callbacks post here so that every view
     * change happens in handleUIMessage on the UI thread.
     */
    private BaseHandler mUIhandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            handleUIMessage(msg.what, msg.obj);
        }
    };

    /**
     * Filled in place by MediaScanTask on a background thread and read only after
     * UI_UPDATE_MEDIA_FILE_GET has arrived.
     */
    private List<FileInfo> fileInfoList;
    private View noImagesTipLayout;
    private GridAdapter gridAdapter = null;
    private ListThumbnailAdapter listAdapter = null;
    /**
     * Readiness flags checked by isStateReady, together with isGetFtpFinish; each is set once by
     * its own message.
     */
    private boolean isGetFileUIDone = false;
    private boolean isGetBindServiceUIDone = false;
    private CASClient mCASClient;
    private DeviceInfoEx mDeviceInfoEx;
    private String mDeviceSerial;
    private WaitDialog mWaitDlg;
    private String mHardwareCode;

    /**
     * Binding callbacks run on the main thread, so onActAction(7) can call handleUIMessage
     * directly without posting.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
            mService = binder.getService();
            if (mService == null) {
                LogUtil.infoLog(TAG, "get service " + mService);
            }

            // Marks the service half of the readiness gate as done, which may complete the gate.
            onActAction(7);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            LogUtil.infoLog(TAG, "bind service unbinded");
        }
    };

    /**
     * Registered with the service in showReadyState. Only a regained wifi link does anything: it
     * retries the FTP fetch.
     */
    private NetChangeInterface netChangedListener = new NetChangeInterface() {

        @Override
        public void wifiConnected() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LogUtil.infoLog(TAG, "wifi connected....");
                    // try to re-getFtpInfo
                    if (isGetingFtpInfo == false) {
                        isGetingFtpInfo = true;
                        if (mWaitDlg != null) {
                            mWaitDlg.show();
                            getServiceInfo();
                        }
                    }
                }
            });

        }

        @Override
        public void mobileNetConnected() {
        }

        @Override
        public void connectLost() {
        }
    };

    /**
     * Third readiness flag. It is set even when the fetch failed, because a failure is routed
     * through UI_UPDATE_FTP_INFO_GET.
     */
    private boolean isGetFtpFinish = false;
    /**
     * True while an FTP fetch triggered by wifiConnected is running. It is compared by value, so
     * the boxed type makes no difference here.
     */
    private Boolean isGetingFtpInfo = false;

    /**
     * Order matters: findView must come before initView, which uses the views, and initData must
     * create thumbManage before initView builds the adapters. The first FTP fetch starts before
     * mWaitDlg exists, so that fetch shows no dialog.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload);
        findView();
        initData();
        initView();
        // 获取FTP信息
        getServiceInfo();
        mWaitDlg = new WaitDialog(this);

        // Binding is asynchronous; the service reference arrives later in
        // mConnection.onServiceConnected.
        if (mService == null) {
            if (UploadService.bindToUploadService(this, mConnection)) {
                LogUtil.infoLog(TAG, "bind service success");
            } else {
                LogUtil.debugLog(TAG, "bind service fail");
            }
        }
        LogUtil.infoLog(TAG, "onCreate...");
    }

    private void initData() {
        fileInfoList = new ArrayList<FileInfo>();
        // The directory is stored in a static Constants field as well as in server, so other code
        // reading Constants.FTP_DIR sees this value.
        Constants.FTP_DIR = CommonUtil.getFtpDir(this);
        server.setWorkDirName(Constants.FTP_DIR);
        thumbManage = new ThumbManager();
        // Runs the media scan off the UI thread; it reports back with UI_UPDATE_MEDIA_FILE_GET.
        MediaScanTask task = new MediaScanTask();
        task.execute();
    }

    /**
     * 子线程获取FTP信息
     */
    private void getServiceInfo() {

        // 从传入intent中获取设备serial
        Intent intent = getIntent();
        // The serial comes from the "device_serial" extra and is re-read on every fetch, including
        // retries started by wifiConnected.
        if (intent != null) {
            mDeviceSerial = intent.getStringExtra("device_serial");
        }

        long getDeviceInfoTime = System.currentTimeMillis();

        // The device lookup runs on the calling thread and is timed. Only the CAS and FTP calls
        // below run on the worker thread.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
        LogUtil.infoLog(TAG, "获取deviceInfo 的时间 ："
                + (System.currentTimeMillis() - getDeviceInfoTime) + "ms");

        // The worker ends by posting UI_CONNECT_R1_FAILED and/or UI_UPDATE_FTP_INFO_GET. On a
        // CAS/FTP failure it posts both, failure first.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long getAndSetInfoTime = System.currentTimeMillis();
                // With no device info there is nothing to connect to, so only the failure message
                // is sent, which the handler turns into a finished FTP step.
                if (mDeviceInfoEx == null) {
                    LogUtil.debugLog(TAG, "设备信息为空...");

                    mUIhandler.sendMessage(Message.obtain(mUIhandler,
                            UI_CONNECT_R1_FAILED, 0, 0));
                    return;
                }

                // Recorded before any network call so that onActAction and the upload calls have a
                // device ID even if the FTP fetch fails.
                server.deviceID = mDeviceSerial; // 保留 deviceID 后续连接时使用

                if (mCASClient == null) {
                    mCASClient = AppManager.getInstance()
                            .getCASClientSDKInstance();
                }

                mHardwareCode = LocalInfo.getInstance().getHardwareCode();

                ST_SERVER_INFO struServerInfo = new ST_SERVER_INFO();
                struServerInfo.szServerIP = mDeviceInfoEx.getCasIp();
                struServerInfo.nServerPort = mDeviceInfoEx.getCasPort();

                // The operation code and key are fetched only when either one is missing; values
                // already cached on mDeviceInfoEx skip straight to the FTP request.
                if (mDeviceInfoEx.operationCode == null || mDeviceInfoEx.encryptKey == null) {
                    // 初始化连接入参
                    boolean result = false;
                    // Up to three attempts are made, stopping at the first call that succeeds with
                    // at least one entry. For example, a failure and then a success means two
                    // calls.
                    List<ST_DEV_INFO> stDeviceInfoList = new ArrayList<ST_DEV_INFO>();

                    // 尝试3次连接，连接一次未成功继续连接
                    for (int nTryConnectTime = 0; nTryConnectTime < 3; ++nTryConnectTime) {
                        long r1Time = System.currentTimeMillis();

                        // 调用连接接口
                        VideoGoNetSDK mgrNetSDK = VideoGoNetSDK.getInstance();
                        result = mCASClient
                                .getDevOperationCodeEx(
                                        struServerInfo,
                                        VideoGoNetSDK.getSessionId(),
                                        mHardwareCode,
                                        new String[] { mDeviceInfoEx.getDeviceSerial() },
                                        1, stDeviceInfoList);

                        int errorCode = 380000 + mCASClient.getLastError();

                        if (!result) {
                            LogUtil.debugLog(TAG, "取得R1设备操作码失败。。DeviceID = "
                                    + mDeviceInfoEx.getDeviceSerial() + ",errorCode = "
                                            + errorCode);
                        } else {
                            LogUtil.debugLog(TAG, "");
                        }

                        r1Time = System.currentTimeMillis();
                        // 连接成功
                        if (result && stDeviceInfoList.size() > 0) {
                            // Only the first returned entry is used, because the request asks for
                            // the single serial in the array.
                            mDeviceInfoEx.operationCode = stDeviceInfoList
                                    .get(0).szOperationCode;
                            mDeviceInfoEx.encryptKey = stDeviceInfoList
                                    .get(0).szKey;
                            mDeviceInfoEx.encryptType = stDeviceInfoList
                                    .get(0).enEncryptType;
                            break;
                        }
                    }
                    // If all attempts failed, both fields are still missing, so a failure is
                    // posted and the worker stops before asking for FTP details.
                    if (mDeviceInfoEx.operationCode == null
                            || mDeviceInfoEx.encryptKey == null) {
                        LogUtil.debugLog(TAG,
                                "mDeviceInfoEx.getOperationCode() 或者 mDeviceInfoEx.getEncryptKey() 为空 ");
                        LogUtil.infoLog(TAG, "获得FTP信息失败，不在局域网中...");
                        mUIhandler.sendMessage(Message.obtain(mUIhandler,
                                UI_CONNECT_R1_FAILED, 0, 0));
                        return;
                    }
                }
                ST_DEV_INFO stDevInfo = new ST_DEV_INFO();

                // The request struct always sends encryption type 1; the type fetched above is
                // stored on mDeviceInfoEx but not copied here.
                stDevInfo.enEncryptType = 1;
                stDevInfo.szDevSerial = mDeviceInfoEx.getDeviceSerial();
                stDevInfo.szOperationCode = mDeviceInfoEx.operationCode;
                stDevInfo.szKey = mDeviceInfoEx.encryptKey;

                ST_DEV_FTP_INFO ftpInfo = new ST_DEV_FTP_INFO();

                // The same server struct is reused, now pointed at the FTP address instead of the
                // CAS address.
                struServerInfo.szServerIP = mDeviceInfoEx.getFtpIp();
                struServerInfo.nServerPort = mDeviceInfoEx.getFtpPort();

                boolean getDevFtpInfoResult = mCASClient.getDevFtpInfo(
                        struServerInfo, stDevInfo, ftpInfo);
                // On success the FTP endpoint and credentials are copied into server, and every
                // later addFtpUploadPath call passes that object along. The log line writes a mask
                // in place of the password.
                if (getDevFtpInfoResult) {// GetDeviceFTPInfo
                    server.ftpIp = ftpInfo.szFtpIP; // 如果以FTP上传需要先获取FTP信息
                    server.ftpPort = ftpInfo.iFtpPort;
                    server.userName = ftpInfo.szUserName;
                    server.pwd = ftpInfo.szPassword;
                    LogUtil.infoLog(TAG, "ftpInfo.szFtpIP=" + ftpInfo.szFtpIP + "ftpInfo.iFtpPort="
                            + ftpInfo.iFtpPort + ",ftpInfo.szUserName = " + ftpInfo.szUserName
                            + ",ftpInfo.szPassword=" + "******");

                    LogUtil.infoLog(TAG, "获得FTP信息成功，在局域网中...");
                } else {
                    LogUtil.infoLog(TAG, "获得FTP信息失败，不在局域网中...");
                    // Execution continues after this post, so UI_UPDATE_FTP_INFO_GET below is also
                    // sent on this path.
                    mUIhandler.sendMessage(Message.obtain(mUIhandler,
                            UI_CONNECT_R1_FAILED, 0, 0));
                }

                // Posted on both outcomes; the handler treats it as the FTP step being finished,
                // not as success.
                mUIhandler.sendMessage(Message.obtain(mUIhandler,
                        UI_UPDATE_FTP_INFO_GET, 0, 0));
                LogUtil.infoLog(TAG, "getAndSetFtpInfo 消耗时间："
                        + (System.currentTimeMillis() - getAndSetInfoTime)
                        + "ms");
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.infoLog(TAG, "onStart...");
    }

    /**
     * Looks up the views by id; every field set here is dereferenced later without a null check.
     */
    public void findView() {
        uploadListImageView = (ImageView) findViewById(R.id.upload_list);
        uploadAnim = findViewById(R.id.upload_list_anim);
        selectFileNum = (TextView) findViewById(R.id.select_file_num);
        selectAllFile = (Button) findViewById(R.id.select_all);
        uploadSelectedFile = (Button) findViewById(R.id.upload);
        grid = (GridView) findViewById(R.id.file_grid);
        loadingView = findViewById(R.id.loading_layout);
        operateLayout = findViewById(R.id.operate_layout);
        noImagesTipLayout = findViewById(R.id.no_Images_tip_Layout);
        uploadListLayout = findViewById(R.id.upload_list_layout);
        uploadListView = (ListView) findViewById(R.id.upload_list_view);
        uploadListProgressView = (TextView) findViewById(R.id.upload_progress);
        btnClear = findViewById(R.id.btnClear);
    }

    /**
     * Wires the listeners and puts the screen in a loading state, with the grid hidden, the upload
     * icon hidden and both buttons disabled, until showReadyState runs.
     */
    public void initView() {
        selectAllFile.setOnClickListener(this);
        uploadSelectedFile.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        btnClear.setOnClickListener(this);
        gridAdapter = new GridAdapter(this, thumbManage, this);
        listAdapter = new ListThumbnailAdapter(this, thumbManage, this);
        uploadListView.setAdapter(listAdapter);
        listAdapter.setListener(listClickListener);
        uploadListImageView.setOnClickListener(this);
        uploadAnim.setOnClickListener(this);

        // Returning true consumes every touch on the upload list overlay so it does not reach the
        // grid behind it.
        uploadListLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(gridClickListener);

        showUploadList(false);
        uploadListImageView.setVisibility(View.INVISIBLE);
        uploadAnim.setVisibility(View.INVISIBLE);
        grid.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        ((TextView) loadingView.findViewById(R.id.status_msg))
                .setText(R.string.loading_image);
        selectAllFile.setEnabled(false);
        uploadSelectedFile.setEnabled(false);
        selectFileNum.setText(String.format(getResources().getString(
                R.string.selected_file_num), selectedFiles.size()));
    }

    /**
     * Runs on the UI thread. The first three codes each set one readiness flag and, once all three
     * are set, start uploads (onActAction(4)) and reveal the grid, so the gate fires on whichever
     * message arrives last.
     */
    private void handleUIMessage(int what, Object obj) {
        switch (what) {
        case UI_UPDATE_THUME:
            FileInfo info = (FileInfo) obj;
            updataMediaView(info);
            break;
        case UI_UPDATE_SERVICE_BIND:
            isGetBindServiceUIDone = true;
            LogUtil.infoLog(TAG, "get service done ....");
            if (isStateReady()) {
                onActAction(4);
                showReadyState();
            }
            break;
        case UI_UPDATE_MEDIA_FILE_GET:
            isGetFileUIDone = true;
            LogUtil.infoLog(TAG, "get file done ....");
            if (isStateReady()) {
                onActAction(4);
                showReadyState();
            }
            break;
        // When the loading view is already hidden, this result comes from a wifi retry after the
        // screen became ready, so it only closes the wait dialog and does not run the gate again.
        case UI_UPDATE_FTP_INFO_GET:
            isGetingFtpInfo = false;
            if (loadingView.getVisibility() != View.VISIBLE) {
                if (mWaitDlg != null) {
                    mWaitDlg.dismiss();
                }
                isGetFtpFinish = true;
                break;
            }
            LogUtil.infoLog(TAG, "get ftp info  done ...");
            isGetFtpFinish = true;
            if (isStateReady()) {
                onActAction(4);
                showReadyState();
            }
            break;
        // During first load a failure is turned into a finished FTP step so that the screen still
        // opens. After load it only closes the retry dialog and leaves isGetingFtpInfo true.
        case UI_CONNECT_R1_FAILED:
            isGetingFtpInfo = true;
            if (loadingView.getVisibility() != View.VISIBLE) {
                if (mWaitDlg != null) {
                    mWaitDlg.dismiss();
                }
                break;
            }
            handleUIMessage(UI_UPDATE_FTP_INFO_GET, null);
            break;
        // Redraws the ready state and re-applies the list overlay's current visibility, which also
        // refreshes its progress text or the buttons.
        case UI_UPDATE_DEVICE_STATE_CHANGED:
            LogUtil.infoLog(TAG, "DEVICE_STATE_CHANGED...");
            if (isStateReady()) {
                showReadyState();
            }
            showUploadList(uploadListLayout.isShown());
            break;
        case UI_UPDATE_UPLOAD_STATE:
            FileInfo mInfo = (FileInfo) obj;// here obj is actually a FileInfo
                                            // object
            cancelTask(mInfo);
            break;
        case UI_UPDATE_UPLOAD_WORK_BEGIN:
            uploadListImageView.setVisibility(View.INVISIBLE);
            uploadAnim.setVisibility(View.VISIBLE);
            break;
        // obj is the reporting UploadTaskManager. With the service gone, the idle text is shown.
        // Otherwise the percentage is formatted into the upload_list string until the manager
        // reports its work done.
        case UI_UPDATE_UPLOAD_PROGRESS:
            if (obj != null) {
                UploadTaskManager mTaskManager = (UploadTaskManager) obj;
                String ftpNumFormat = getResources().getString(R.string.upload_list);
                if (mService == null) {
                    uploadListProgressView.setText(R.string.upload_list_1);
                    break;
                }
                synchronized (server) {
                    if (!mTaskManager.isUploadWorkDone()) {
                        String progress = String.format(ftpNumFormat,
                                mTaskManager.getUploadPercent());
                        uploadListProgressView.setText(progress);
                    } else {
                        uploadListProgressView.setText(R.string.upload_list_1);
                    }
                }
            }
            break;
        // The static upload icon stays only while some queued file is still listed, and the
        // running animation is hidden either way.
        case UI_UPDATE_UPLOAD_DONE:
            uploadListProgressView.setText(R.string.upload_list_1);
            if (uploadingFilListShow.size() <= 0) {
                uploadListImageView.setVisibility(View.INVISIBLE);
            } else {
                uploadListImageView.setVisibility(View.VISIBLE);
            }
            uploadAnim.setVisibility(View.INVISIBLE);
            break;
        case UI_UPDATE_UPLOAD_ERROR:
            break;
        default:
            break;
        }
    }

    /**
     * Called for every upload state change. A task in state 5 is dropped from both task lists and
     * from the overlay list, and its FileInfo is unlinked. The grid cell or list row is always
     * redrawn, and the buttons are refreshed.
     */
    private void cancelTask(FileInfo info) {
        UploadFile file = info.uploadFile;
        if (file != null) {
            if (file.uploadState == 5) {
                LogUtil.infoLog(TAG, "uploadingFilListShow .remove "
                        + file.getFileRealName());
                uploadingFile.remove(file);
                allUploadFiles.remove(file);
                info.uploadFile = null;
                uploadingFilListShow.remove(info);
                listAdapter.setFileList(uploadingFilListShow);
                listAdapter.notifyDataSetChanged();
            }
            updataMediaView(info);
            refreshControlButtons();
        }
    }

    /**
     * True only after the service is bound, the media scan has finished and the FTP step has
     * finished, whether it succeeded or not.
     */
    private boolean isStateReady() {
        if (isGetBindServiceUIDone && isGetFileUIDone && isGetFtpFinish) {
            return true;
        }
        return false;
    }

    /**
     * Pulls fresh task lists from the service, then builds the grid list from them. Reading the
     * lists first matters, because getMediaFileGridShowList uses them to mark queued files and to
     * fill the overlay list.
     */
    private void showReadyState() {
        if (mService != null) {
            mService.setNetChangeLisnter(netChangedListener);
            // The two lists are replaced together under the server lock so that other locked
            // readers never see one list updated and the other stale.
            synchronized (server) {
                allUploadFiles = mService
                        .getUploadLogAndInQueueFiles(server.deviceID);
                uploadingFile = mService.getUploadFilesInQueue(server.deviceID);
            }
        }
        operateLayout.setVisibility(View.VISIBLE);
        grid.setVisibility(View.VISIBLE);
        uploadSelectedFile.setVisibility(View.VISIBLE);
        selectAllFile.setVisibility(View.VISIBLE);
        selectFileNum.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        List<FileInfo> infos = getMediaFileGridShowList(fileInfoList,
                allUploadFiles, selectedFiles);
        // No media files means the tip is shown and the action bar and animation are removed
        // entirely.
        if (infos.size() <= 0) {
            noImagesTipLayout.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.GONE);
            uploadAnim.setVisibility(View.GONE);
        } else {
            gridAdapter.setFileList(infos);
            gridAdapter.notifyDataSetChanged();

            if (mService == null) {
                uploadListImageView.setVisibility(View.INVISIBLE);
                uploadAnim.setVisibility(View.INVISIBLE);
            } else {
                synchronized (server) {
                    uploadListImageView.setVisibility(View.VISIBLE);
                    // With nothing queued or listed, both upload indicators are hidden. Otherwise
                    // the icon means idle and the animation means running, and the per-device
                    // listener is attached only in that case.
                    if (uploadingFile.size() == 0
                            || uploadingFilListShow.size() <= 0) {
                        uploadListImageView.setVisibility(View.INVISIBLE);
                        uploadAnim.setVisibility(View.INVISIBLE);
                    } else {
                        if (mService.isUploadWorkDone(server.deviceID)) {
                            uploadListImageView.setVisibility(View.VISIBLE);
                            uploadAnim.setVisibility(View.INVISIBLE);
                        } else {
                            uploadListImageView.setVisibility(View.INVISIBLE);
                            uploadAnim.setVisibility(View.VISIBLE);
                        }
                        mService.setUploadManagerLisenter(server.deviceID,
                                uploadLisenter);
                    }

                    refreshControlButtons();
                }
            }
        }
    }

    /**
     * 判断是否所有文件都已经上传<br>
     * 
     * @return 是否所有文件都已经上传
     */
    private boolean isAllFileUpdated() {

        // Returns true when every shown file already has an upload task, including the case of an
        // empty list.
        for (FileInfo info : mediaFilesGridShow) {
            if (info.uploadFile == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the grid data from info. It resolves selections to the new FileInfo objects,
     * attaches each task to the file with the same path, and fills uploadingFilListShow. The
     * returned list is the shared mediaFilesGridShow field.
     */
    private List<FileInfo> getMediaFileGridShowList(List<FileInfo> info,
            List<UploadFile> allTask, List<FileInfo> selected) {
        if (info != null) {
            if (selected.size() != 0) {
                // Selections are matched by path, and each entry is replaced by the new FileInfo
                // so later identity checks work. An entry with no match is removed and the index
                // stepped back. For example, with [a, b] and only b still present, a goes, the
                // index returns to 0, and b is then checked there.
                for (int selectIndex = 0; selectIndex < selected.size(); selectIndex++) {
                    boolean isFinded = false;
                    for (FileInfo showFile : info) {
                        if (selected.get(selectIndex).getPath()
                                .equals(showFile.getPath())) {
                            showFile.setSelected(true);
                            selected.set(selectIndex, showFile);
                            isFinded = true;
                            break;
                        }
                    }
                    if (!isFinded) {
                        // 此项下列表中不存在，移除
                        selected.remove(selectIndex);
                        selectIndex--;
                    }
                }
            }
            // A task points back to its FileInfo through tag, so upload callbacks can post the
            // right item. Only the first file with a matching path is linked.
            if (allTask.size() != 0) {
                for (int i = 0; i < allTask.size(); i++) {
                    for (FileInfo showFile : info) {
                        if (allTask.get(i).getPath()
                                .equals(showFile.getPath())) {
                            showFile.uploadFile = allTask.get(i);
                            showFile.uploadFile.tag = showFile;
                            break;
                        }
                    }
                }
            }
            // Rebuilt from scratch each time from queued tasks that are not marked cleared, in
            // queue order.
            uploadingFilListShow.clear();
            if (uploadingFile.size() != 0) {
                for (int i = 0; i < uploadingFile.size(); i++) {
                    if (!uploadingFile.get(i).isCleared()) {
                        for (FileInfo showFile : info) {
                            if (uploadingFile.get(i).getPath()
                                    .equals(showFile.getPath())) {
                                uploadingFilListShow.add(showFile);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            selected.clear();
        }
        // The same list object is cleared and refilled, so callers holding mediaFilesGridShow see
        // the new contents.
        mediaFilesGridShow.clear();
        mediaFilesGridShow.addAll(info);
        return mediaFilesGridShow;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.infoLog(TAG, "onResume...");
    }

    /**
     * Listeners are removed while mService is still set, then the service is unbound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileInfoList != null) {
            fileInfoList.clear();
        }
        if (mService != null) {
            mService.setNetChangeLisnter(null);
        }

        release();
        if (mService != null) {
            unbindService(mConnection);
        }
        LogUtil.infoLog(TAG, "onDestroy...");
    }

    /**
     * Detaches every task-manager listener this screen registered, so no more callbacks reach the
     * handler.
     */
    public void release() {
        if (mService != null) {
            mService.removeAllUploadManagerTaskLisenter();
        }
    }

    /**
     * Handles the back buttons, opening the upload list, select all or none, queueing the
     * selection, and clearing tasks from the list.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            backOnClick();
            break;
        case R.id.back:
            finish();
            break;
        case R.id.upload_list:
        case R.id.upload_list_anim:
            showUploadList(true);
            break;
        case R.id.select_all:
            // The button's own label decides the action: if it reads select_all, the shown files
            // are selected, otherwise they are deselected. Files already queued are skipped.
            boolean setSelected = selectAllFile
                    .getText()
                    .toString()
                    .equals(getResources().getString(R.string.select_all));
            for (FileInfo info : mediaFilesGridShow) {
                if (info == null || info.uploadFile != null) {
                    continue;
                }
                info.setSelected(setSelected);
                if (setSelected) {
                    if (!selectedFiles.contains(info)) {
                        selectedFiles.add(info);
                    }
                } else {
                    if (selectedFiles.contains(info)) {
                        selectedFiles.remove(info);
                    }
                }
            }
            refreshControlButtons();
            gridAdapter.notifyDataSetChanged();

            break;
        case R.id.upload:
            long nStartTime = System.currentTimeMillis();
            // Network state and device existence are checked before any file is queued; each
            // failure shows a toast and queues nothing.
            if (!ConnectionDetector.isNetworkAvailable(this)) {
                showToast(R.string.query_camera_fail_network_exception);
                break;
            }
            if (mDeviceInfoEx == null || !mDeviceInfoEx.isExist()) {
                showToast(R.string.realplay_fail_device_not_exist);
                break;
            }
            LogUtil.infoLog(TAG, "step1 cost = "
                    + (System.currentTimeMillis() - nStartTime) + "ms");
            if (selectedFiles.size() != 0 && mService != null) {
                long stepStartTime = System.currentTimeMillis();
                // Each selected file is queued with the shared server details. When a file is
                // missing, its uploadFile link is left unchanged, but it is still deselected.
                for (FileInfo info : selectedFiles) {
                    try {
                        info.uploadFile = mService.addFtpUploadPath(
                                server.deviceID, info.getPath(), server, info);
                        info.uploadFile.tag = info;
                    } catch (FileNotFoundException e) {
                        LogUtil.debugLog(TAG, info.getPath() + "cant find");
                    }
                    info.setSelected(false);
                }
                gridAdapter.notifyDataSetChanged();
                LogUtil.infoLog(TAG, "step2 cost = "
                        + (System.currentTimeMillis() - stepStartTime) + "ms");
                stepStartTime = System.currentTimeMillis();
                // The selection is emptied before the rebuild so that getMediaFileGridShowList
                // does not select the files again.
                selectedFiles.clear();
                synchronized (server) {
                    allUploadFiles = mService
                            .getUploadLogAndInQueueFiles(server.deviceID);
                    uploadingFile = mService.getUploadFilesInQueue(server.deviceID);
                }
                // Refreshes task links and the overlay list from the new service lists. The return
                // value is not needed, because it is the same mediaFilesGridShow object.
                getMediaFileGridShowList(fileInfoList, allUploadFiles,
                        selectedFiles);
                uploadListImageView.setVisibility(View.INVISIBLE);
                uploadAnim.setVisibility(View.VISIBLE);
                refreshControlButtons();
                LogUtil.infoLog(TAG, "step3 cost = "
                        + (System.currentTimeMillis() - stepStartTime) + "ms");

            }
            break;
        case R.id.btnClear: {
            // Removes every listed task in state 3. After each removal, i and clearCount step back
            // so the next element is not skipped. For example, with [x(3), y(1)], x is removed and
            // y is then checked at index 0.
            int clearCount = uploadingFilListShow.size();
            for (int i = 0; i < clearCount; i++) {
                if (uploadingFilListShow.get(i).uploadFile != null
                        && uploadingFilListShow.get(i).uploadFile.uploadState == 3) {
                    uploadingFilListShow.get(i).uploadFile.setCleared(true);
                    mService.removeTask(server.deviceID,
                            uploadingFilListShow.get(i).uploadFile);
                    uploadingFilListShow.remove(uploadingFilListShow.get(i));
                    i--;
                    clearCount--;
                }
            }

            if (uploadingFilListShow.size() <= 0) {
                uploadListImageView.setVisibility(View.INVISIBLE);
            }
            listAdapter.setFileList(uploadingFilListShow);
            listAdapter.notifyDataSetChanged();
            break;
        }
        default:
            break;
        }
    }

    /**
     * Closes the overlay; the extra notify redraws the grid after leaving the list.
     */
    private void backOnClick() {
        showUploadList(false);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Opening refreshes the progress text from the service and re-attaches the adapter and its
     * data before showing the overlay. Closing refreshes the buttons and grid, because list
     * actions may have changed which files can be selected.
     */
    private void showUploadList(boolean isShow) {
        if (isShow) {
            String ftpNumFormat = getResources()
                    .getString(R.string.upload_list);
            String progress;
            if (mService == null) {
                uploadListProgressView.setText(R.string.upload_list_1);
            } else {
                synchronized (server) {

                    if (!mService.isUploadWorkDone(server.deviceID)) {
                        int percent = mService.getUploadPercent(server.deviceID);
                        progress = String.format(ftpNumFormat, percent);
                        uploadListProgressView.setText(progress);
                    } else {
                        uploadListProgressView.setText(R.string.upload_list_1);
                    }
                }
            }

            // The adapter, its data and its listener are all reset on every open, so the overlay
            // reflects the current uploadingFilListShow.
            uploadListView.setAdapter(listAdapter);
            listAdapter.setFileList(uploadingFilListShow);
            listAdapter.setListener(listClickListener);
            listAdapter.notifyDataSetChanged();
            uploadListLayout.setVisibility(View.VISIBLE);
        } else {
            uploadListLayout.setVisibility(View.GONE);
            refreshControlButtons();
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Items are found by view tag, since rows carry their FileInfo as tag. Only the visible pane
     * is redrawn, or both panes when neither is shown.
     */
    public void updataMediaView(FileInfo info) {
        if (info != null) {
            if (uploadListLayout.isShown()) {
                View view = uploadListView.findViewWithTag(info);
                listAdapter.updateView(info, view);
            } else if (grid.isShown()) {
                View view = grid.findViewWithTag(info);
                gridAdapter.updateView(info, view);
            } else {
                View listItemView = uploadListView.findViewWithTag(info);
                listAdapter.updateView(info, listItemView);
                View gridItemView = grid.findViewWithTag(info);
                gridAdapter.updateView(info, gridItemView);
            }
        }
    }

    /**
     * Updates the select-all label, both button enabled states, and the selected-count text from
     * current data.
     */
    private void refreshControlButtons() {
        // selectedAll starts true, so with no selectable files it stays true; the check below then
        // resets the label to select_all and disables the button.
        boolean selectedAll = true;
        for (FileInfo fileInfo : mediaFilesGridShow) {
            if (fileInfo == null || fileInfo.uploadFile != null) {
                continue;
            }
            if (!fileInfo.isSelected()) {
                selectedAll = false;
                break;
            }
        }
        if (selectedAll) {
            selectAllFile.setText(R.string.cancel_all);
        } else {
            selectAllFile.setText(R.string.select_all);
        }

        // Select all is enabled only when some shown file is not yet queued.
        if (mediaFilesGridShow.size() > 0 && !isAllFileUpdated()) {
            selectAllFile.setEnabled(true);
        } else {
            selectAllFile.setEnabled(false);
            selectAllFile.setText(R.string.select_all);
        }

        synchronized (server) {
            if (selectedFiles.size() > 0) {
                uploadSelectedFile.setEnabled(true);
            } else {
                uploadSelectedFile.setEnabled(false);
            }
        }
        selectFileNum.setText(String.format(getResources().getString(
                R.string.selected_file_num), selectedFiles.size()));
    }

    @Override
    public void onThumbFail(String path, int failCode, Object tag) {
    }

    /**
     * tag is the FileInfo the adapter passed in; it is handed to the UI thread, which redraws that
     * one item.
     */
    @Override
    public void onThumbSucess(String path, Bitmap b, Object tag) {
        mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_THUME, tag));
    }

    /**
     * Action 7 marks the service bound, action 4 attaches the upload listener and starts uploading
     * for server.deviceID, and action 5 stops it and redraws.
     */
    public void onActAction(int nActionId) {
        switch (nActionId) {
        case 7:
            handleUIMessage(UI_UPDATE_SERVICE_BIND, null);
            break;
        case 4:
            // An empty device ID ends the action here without touching the service.
            if (server.deviceID.equals("")) {
                return;
            }

            LogUtil.infoLog(TAG, "connected : new " + server.deviceID);
            synchronized (server) {
                if (mService != null) {
                    mService.setUploadManagerTaskLisenter(server.deviceID,
                            uploadLisenter);
                    mService.startUpload(server.deviceID);
                    LogUtil.infoLog(TAG, "startUpload ...... : " + server.deviceID);
                }
            }

            break;
        // The device-state redraw runs inside the lock even when there is no service or no device
        // ID.
        case 5:
            LogUtil.infoLog(TAG, "ftp 断开 Constants.BOX_DISCONNECTED");
            synchronized (server) {
                if (mService != null && !server.deviceID.equals("")) {
                    LogUtil.infoLog(TAG, "disconnected " + server.deviceID);
                    LogUtil.infoLog(TAG, "stopUpload : " + server.deviceID);
                    mService.stopUpload(server.deviceID);
                    mService.removeUploadManagerTaskLisenter(server.deviceID);
                }
                handleUIMessage(UI_UPDATE_DEVICE_STATE_CHANGED, null);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Back closes the upload list overlay first, and only leaves the screen when the overlay is
     * not visible.
     */
    @Override
    public void onBackPressed() {
        if (uploadListLayout.getVisibility() == View.VISIBLE) {
            backOnClick();
        } else {
            finish();
        }

    }

    /**
     * Tapping a file that is not yet queued toggles its selection; taps on queued files change
     * nothing but still refresh the buttons.
     */
    private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            FileInfo info = (FileInfo) gridAdapter.getItem(position);
            if (info != null) {
                if (info.uploadFile == null) {
                    if (!info.isSelected()) {

                        boolean selectNow = true;
                        // A file is added only if no selected entry has the same path, so two
                        // FileInfo objects for one path are never both selected.
                        for (FileInfo fInfo : selectedFiles) {
                            if (fInfo.getPath().equals(info.getPath())) {
                                selectNow = false;
                                break;
                            }
                        }

                        if (selectNow) {
                            info.setSelected(true);
                            if (!selectedFiles.contains(info)) {
                                selectedFiles.add(info);
                            }
                        }
                    } else {
                        info.setSelected(false);
                        selectedFiles.remove(info);
                    }
                    // Only the tapped cell is redrawn, found through its FileInfo tag, instead of
                    // the whole grid.
                    gridAdapter.updateView(info,
                            grid.findViewWithTag(info));
                }
                refreshControlButtons();
            }
        }
    };

    /**
     * A row in state 4 is reset to 0 and queued again with a new task. Any other row with a task
     * has its upload cancelled and is removed from the task lists and the overlay.
     */
    private View.OnClickListener listClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FileInfo info = (FileInfo) v.getTag();
            UploadFile mUploadFile = null;
            // Re-queueing replaces info.uploadFile with the new task and re-links its tag; on
            // FileNotFoundException the old task stays attached with state 0.
            if (info.uploadFile != null && info.uploadFile.uploadState == 4) {
                info.uploadFile.uploadState = 0;
                try {
                    mUploadFile = mService.addFtpUploadPath(
                            server.deviceID, info.getPath(), server, info);
                    info.uploadFile = mUploadFile;
                    mUploadFile.tag = info;
                    info.setSelected(false);
                } catch (FileNotFoundException e) {
                    LogUtil.debugLog(TAG, info.getPath() + "cant find");
                }
                listAdapter.updateView(info, uploadListView.findViewWithTag(info));
            } else if (info.uploadFile != null) {
                info.uploadFile.cancelUpload(0);
                uploadingFile.remove(info.uploadFile);
                allUploadFiles.remove(info.uploadFile);
                info.uploadFile = null;

                uploadingFilListShow.remove(info);
                listAdapter.notifyDataSetChanged();

            } else {
                LogUtil.debugLog(TAG, "info.uploadFile 不可以为空...");
            }
        }
    };

    /**
     * 此类描述的是：媒体文件扫描线程任务
     */
    class MediaScanTask extends HikAsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The list is cleared and refilled in place, so fileInfoList keeps the same reference
            // seen by the UI thread.
            if (fileInfoList != null) {
                fileInfoList.clear();
            }
            // 开始获取媒体文件列表(缩略图、文件路径等)
            MediaUtil mediaUtil = MediaUtil.getInstance(UploadFilesActivity.this);
            mediaUtil.getFileList(fileInfoList);
            LogUtil.infoLog(TAG, "get files size : " + fileInfoList.size());

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after doInBackground, and its message marks the media half of the readiness
            // gate as done.
            mUIhandler.sendMessage(Message.obtain(mUIhandler,
                    UI_UPDATE_MEDIA_FILE_GET, 0, 0));
        }

        @Override
        public void onCancelled() {
        }
    }

    /**
     * Each callback only posts to mUIhandler. Progress, update and error callbacks post only when
     * no message of the same code is already queued, so bursts are merged into one.
     */
    private UploadTaskManager.UploadManagerTaskLisenter uploadLisenter = new UploadTaskManager.UploadManagerTaskLisenter() {
        @Override
        public void uploadWorkBegin(UploadTaskManager manager) {
            LogUtil.debugLog(TAG, "UploadManagerTaskLisenter  uploadWorkBegin...");
            mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_UPLOAD_WORK_BEGIN, manager));
        }

        @Override
        public void uploadAllWorkDone(UploadTaskManager manager) {
            LogUtil.infoLog(TAG, "UploadManagerTaskLisenter  allUploadWorkDone...");
            mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_UPLOAD_DONE, manager));
        }

        @Override
        public void uploadProgress(UploadTaskManager manager) {
            // Posts only when no progress message is pending; since the handler reads the
            // percentage when it runs, the text is not left behind.
            if (!mUIhandler.hasMessages(UI_UPDATE_UPLOAD_PROGRESS)) {
                mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_UPLOAD_PROGRESS, manager));
            }
        }

        @Override
        public void uploadBegin(UploadTaskManager manager, UploadFile task) {
            LogUtil.infoLog(TAG, "UploadManagerTaskLisenter  uploadBegin..." + task.getPath());
            mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_UPLOAD_STATE, task.tag));
        }

        @Override
        public void uploadUpdate(UploadTaskManager manager, UploadFile task) {
            // Any pending state message, for any file, blocks this post, whereas uploadBegin and
            // uploadEnd always post.
            if (!mUIhandler.hasMessages(UI_UPDATE_UPLOAD_STATE)) {
                mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_UPLOAD_STATE, task.tag));
            }
        }

        @Override
        public void uploadError(UploadTaskManager manager, UploadFile task) {
            LogUtil.debugLog(TAG, "UploadManagerTaskLisenter  uploadError " + task.getPath() + " : "
                    + task.getErrorString());
            if (!mUIhandler.hasMessages(UI_UPDATE_UPLOAD_ERROR)) {
                mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_UPLOAD_ERROR, task.tag));
            }
        }

        @Override
        public void uploadEnd(UploadTaskManager manager, UploadFile task) {
            LogUtil.debugLog(TAG, "UploadManagerTaskLisenter uploadEnd " + task.getPath() + " : "
                    + task.getStateString(task.uploadState) + " " + task.getErrorString());
            // The end of an upload is always posted so that cancelTask sees the final state of
            // this file.
            mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_UPLOAD_STATE, task.tag));
        }
    };
}
