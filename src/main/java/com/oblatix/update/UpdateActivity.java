/*
 * Offers an app update in a dialog that the user cannot close with keys or outside touches. The
 * activity then either installs an APK already in Downloads, or downloads it there and installs
 * it. onCreate reads the version, the "already downloaded" flag and the force flag from the intent
 * extras. It then builds and shows the dialog. The negative button starts the download or the
 * install. The positive button cancels, or in force mode logs out and exits. UpdateAsyncTask and
 * the buttons share mDownLoadStatus to decide whether to cancel, install or report an error. Every
 * path ends in finish() or a process kill.
 */
package com.oblatix.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.main.CustomApplication;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.permission.PermissionHelper;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.util.FileProvider7;
import com.videogo.util.LogUtil;
import com.videogo.util.MemoryUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateActivity extends RootActivity{
    private static final String TAG = "UpdateActivity";

    private View contentView;
    private TextView content;
    private ProgressBar progressBar;
    private TextView ratio;

    private UpdateAsyncTask updateTask;

    // 3: idle or cancelled, 4: downloading, 5: finished, 6: failed
    private volatile int mDownLoadStatus = 3;

    /**
     * Bytes expected from the server, taken from the version. It is the denominator of the
     * progress ratio, and a value of 0 suppresses progress updates.
     */
    private long mPackageSize;

    private AlertDialog mDialog;

    /**
     * Picks which negative button is shown: install the existing file, or download it first.
     */
    private boolean mIsApkExist = false;

    /**
     * Picks which positive button is shown: exit the app, or only close this screen.
     */
    private boolean isForce = false;

    private RemoteVersion version = null;

    private CustomApplication appObj ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appObj= (CustomApplication)getApplication();
        // Registered by local class name, so ForceLogOutAsyncTask's finishNamedActivities can also
        // close this screen.
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        getData();
        createDialog();
        showUpdateDialog();
    }

   /**
    * Must supply "client_version_info", since showUpdateDialog reads the version unconditionally.
    */
   private void getData(){
       Bundle bundle = getIntent().getExtras();
       if(bundle!=null){
           version = bundle.getParcelable("client_version_info");
           mIsApkExist = bundle.getBoolean("update_is_exist");
           isForce = bundle.getBoolean("update_force");
       };

   }
    private void createDialog(){
        mDialog = new AlertDialog.Builder(this).create();
        contentView = LayoutInflater.from(this).inflate(R.layout.update_notify, null);
        mDialog.setTitle(getString(R.string.update_dialog_title));
        mDialog.setView(contentView);
        mDialog.setCanceledOnTouchOutside(false);
        // Consuming every key, Back included, together with the outside-touch setting, leaves the
        // buttons as the only way out.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return true;// can not back
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.debugLog(TAG, "onDismiss");
                // Clearing the reference is why every later dismiss and progress update first
                // checks mDialog for null.
                mDialog = null;
            }
        });
        content = (TextView)contentView.findViewById(R.id.content);
        progressBar = (ProgressBar)contentView.findViewById(R.id.progress);
        ratio = (TextView)contentView.findViewById(R.id.ratio);
    }
    /**
     * Writes the private mShowing flag declared on the dialog's superclass through reflection.
     * Clearing it before a button click is handled makes the dialog's automatic dismiss after the
     * click a no-op, so the dialog stays up to show progress. Setting it back to true lets a real
     * dismiss take effect. Any reflection failure is only printed.
     */
    private void setDialogShowing(boolean showing){
        Field field = null;
        try {
            field = mDialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");

            field.setAccessible(true);
            field.set(mDialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showUpdateDialog(){
        ratio.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mPackageSize = version.getApkSize();
        String changeLog = version.getChangLog();
        // Turns literal backslash-n pairs into line breaks, so "a\nb" sent as text shows as two
        // lines.
        changeLog=changeLog.replace("\\n","\n");
        content.setText(getString(R.string.update_content_version) + "\n"
                + getString(R.string.update_packagesize) + Utils.formatSize(mPackageSize) + "\n"
                + getString(R.string.update_changelog) + "\n"
                + changeLog);
        if(!mIsApkExist){
        mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.update_download_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDialogShowing(false);
                startDownloads(version.getApkUrl());
                // Disabling the button after the first tap keeps a second tap from starting
                // another download while this one runs.
                mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
            }
        });}
        else{
            mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.update_intstall_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setDialogShowing(false);
                    // Same fixed Downloads/Oblatix.apk path that the download writes and
                    // delHistoryFile deletes.
                    installApk(new File(Environment.getExternalStorageDirectory() + "/"+Environment.DIRECTORY_DOWNLOADS+"/Oblatix.apk"));

            }
        });}
        if(isForce){
            mDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.update_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restores the showing flag so the dismiss below actually closes the dialog.
                    setDialogShowing(true);

                    // Status 4 means a task exists, so it is cancelled and the status reset before
                    // logging out.
                    if (mDownLoadStatus == 4) {
                        cancelUpdateTask();
                        mDownLoadStatus = 3;
                    }
                    LogUtil.debugLog("update","exit");
                    if (!isFinishing() && (mDialog != null))
                        mDialog.dismiss();
                    new ForceLogOutAsyncTask(appObj,UpdateActivity.this).execute();
                }
            });
        }else{
            mDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mDownLoadStatus == 4) {
                        cancelUpdateTask();
                        mDownLoadStatus = 3;
                    }
                    if (!isFinishing() && (mDialog != null))
                        mDialog.dismiss();
                    finish();
                }
            });
        }
        mDialog.show();
    }

    /**
     * 下载更新安装包
     */
    private void startDownloads(String url) throws IllegalArgumentException {
        // Removes any earlier APK first, so a stale or partial file is never installed in place of
        // the new one.
        delHistoryFile();
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs also returns false when the directory already exists, so this log does not by
        // itself mean the directory is missing.
        if(!path.mkdirs()){
            LogUtil.errorLog(TAG,"DIRECTORY_DOWNLOADS not created");
        };
        boolean notStorage = (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED));
        if (notStorage) {/* 没有SD卡 */
            Utils.showToast(this, R.string.images_manager_no_SDCard);
            if (!isFinishing() && (mDialog != null))
                mDialog.dismiss();
            finish();
        } else {
            // Requires at least 100 * 1024 * 1024 = 104,857,600 bytes free. Otherwise the screen
            // closes without a message.
            if (MemoryUtil.getAvailableStorageSize() < 100 * 1024 * 1024) {
                if (!isFinishing() && (mDialog != null))
                    mDialog.dismiss();
                finish();
            } else {
                // The status is set before the task starts, so a cancel tap right after sees a
                // running download and sets the intercept flag.
                mDownLoadStatus = 4;

                updateTask = new UpdateAsyncTask();
                updateTask.execute();
            };
        }
    }

    class UpdateAsyncTask extends HikAsyncTask<String, Long, File> {
        /**
         * Written on the UI thread by cancelUpdateTask and read in the download loop, hence
         * volatile.
         */
        private volatile boolean isInterceptDownload = false;

        public UpdateAsyncTask() {
        }

        public void setInterceptDownload(boolean interceptDownload) {
            this.isInterceptDownload = interceptDownload;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            handleDownLoadProgress(values[0]);
        }
        @Override
        protected void onPostExecute(File result) {
            // Installs only a file that exists and was read to its end (status 5). A cancelled run
            // leaves status 4 and a failed one 6. Both delete the partial file, and only a failure
            // shows the error toast.
            if (result != null&&result.exists() && mDownLoadStatus == 5) {
                installApk(result);
            } else {
                delHistoryFile();
                if (mDownLoadStatus == 6)
                    dealDownloadException();
            }

        }

        @Override
        protected File doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            File apkFile = null;
            try {
                mDownLoadStatus = 4;
                URL url = new URL(version.getApkUrl());
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();// 取得链接
                conn.connect();
                is = conn.getInputStream();// 取得download的资料
                String sdcardPath = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS;
                apkFile = new File(sdcardPath + "/Oblatix.apk");
                fos = new FileOutputStream(apkFile);// 储存到sdcard
                byte[] buf = new byte[1024];
                int len = 0;
                long downLoadSize = 0;
                long currTime = 0;
                currTime = System.currentTimeMillis();
                while (true) {
                    len = is.read(buf);
                    downLoadSize += len;
                    long time = System.currentTimeMillis();
                    // Throttles UI updates to at most one per 200 ms. For example, reads at 0, 150
                    // and 260 ms publish only at 260.
                    if (time - currTime > 200) {
                        publishProgress(downLoadSize);
                        currTime = time;
                    }
                    // read returns -1 at end of stream. This marks the download finished and
                    // pushes a final progress value.
                    if (len <= 0) {
                        mDownLoadStatus = 5;
                        publishProgress(downLoadSize);
                        break;
                    }
                    fos.write(buf, 0, len);
                    // cancelled by the user: stop without marking the download finished
                    if (isInterceptDownload) {
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mDownLoadStatus = 6;
            } catch (IOException e) {
                e.printStackTrace();
                mDownLoadStatus = 6;
            } finally {

                // Each stream is closed in its own try, so an error closing the input still lets
                // the output file be closed.
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return apkFile;
        }

    }

    /**
     * Dismisses the dialog and, if external storage is mounted, starts the installer. When install
     * permission is missing, installing and finishing happen only in the granted callback. The
     * other callbacks do nothing, so the screen stays open.
     */
    protected void installApk(final File file) {
        if (!isFinishing() && (mDialog != null))
            mDialog.dismiss();

        boolean notStorage = (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED));
        if (notStorage) {/* 没有SD卡 */
            Utils.showToast(this, R.string.images_manager_no_SDCard);
            finish();
        }
        else if(!PermissionHelper.canInstallPackages(this)){
            PermissionHelper.requestInstallPermission(this, new PermissionHelper.PermissionListener() {
                @Override
                public void permissionSetting(int requestCode) {

                }

                @Override
                public void permissionCancel(int requestCode) {

                }

                @Override
                public void permissionGranted(int requestCode) {
                    startInstall(file);
                    finish();
                }

                @Override
                public void permissionDenied(int requestCode) {

                }

                @Override
                public void permissionRationale(int requestCode) {

                }

            });
        }
        else{
            startInstall(file);
            finish();
        }
    }
    private void startInstall(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider7 attaches the file with the APK MIME type for the package installer.
        FileProvider7.setFileDataAndType(intent, "application/vnd.android.package-archive", file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Turns a byte count into a percentage of mPackageSize. For example, 500,000 of 2,000,000
     * bytes gives 25. Values above 100 are pinned to 100 with "100%". A size of 0 leaves the bar
     * unchanged, and nothing is updated once the dialog is gone.
     */
    private void handleDownLoadProgress(long downLoadSize) {
        if (mDialog != null) {
            ratio.setVisibility(View.VISIBLE);
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            String ratioText = Utils.formatRatio(downLoadSize, mPackageSize);
            if (mPackageSize != 0) {
                int ratioInt = (int) (downLoadSize * 100 / mPackageSize);
                if (ratioInt > 100) {
                    progressBar.setProgress(100);
                    ratio.setText("100%");
                } else {
                    progressBar.setProgress(ratioInt);
                    ratio.setText(ratioText);
                }
            }
        }
    }

    /**
     * 下载失败。
     */
    private void dealDownloadException() {
        Utils.showToast(this, R.string.download_error);

        if (!isFinishing() && (mDialog != null))
            mDialog.dismiss();

        finish();
    }

    /**
     * 删除已经存在的安装包
     */
    private void delHistoryFile() {

        File apkFile = new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/Oblatix.apk");
        if(apkFile.exists()){
            if (!apkFile.delete()) {
                LogUtil.errorLog(TAG,"delete failed");
            }
        }
    }

    /**
     * Only called while the status is 4, which is set just before updateTask is assigned. The
     * running loop notices the flag after its next write, and callers reset the status themselves.
     */
    public void cancelUpdateTask() {
        Utils.showToast(this, R.string.download_canceled);
        updateTask.setInterceptDownload(true);
    }

    @Override
    public void finish() {
        // Every way out of this screen, failure and cancel included, reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

}
