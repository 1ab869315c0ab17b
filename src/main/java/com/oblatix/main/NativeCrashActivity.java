/*
 * Screen shown after a native crash. It shows the crash toast, captures the most recent 100 logcat
 * lines on a worker thread and writes them to a private crash-<millis>.cr file, which
 * CrashHandler's report scan also lists. After a further three-second wait the worker messages a
 * main-thread handler, which finishes the activity and kills the process.
 */
package com.oblatix.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.util.IOUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeCrashActivity extends RootActivity {
    public static final String TAG = "NativeCrashActivity";
    /**
     * Sent by the worker once the log file attempt and the delay are done.
     */
    private static final int MSG_SAVE_CRASH_INFO_FINISHED = 1000 ;

    private Context mContext = null ;
    private Handler mHandler = null ;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState ) ;
        setContentView( R.layout.native_crash_page ) ;

        this.mContext = this ;
        // Created in onCreate, so it runs on the main thread; the worker uses it to finish and
        // kill from there.
        this.mHandler = new Handler() {
            public void handleMessage( Message msg ) {
                switch( msg.what ) {
                    case MSG_SAVE_CRASH_INFO_FINISHED :
                        finish();
                        android.os.Process.killProcess( android.os.Process.myPid());
                        break ;
                    default :
                        break ;
                }
            }
        } ;

        Utils.showToast( this, R.string.app_crashed ) ;
        // 读取最近的logcat日志并保存到文件
        ThreadManager.getUrgentPool().execute(new Runnable() {
            @Override
            public void run() {
                String logText = "";
                Process process = null ;
                try {
                    // -d dumps the buffer and exits instead of streaming, -t 100 keeps the latest
                    // 100 lines, and -v threadtime prefixes each line with date, time, pid and
                    // tid.
                    process = Runtime.getRuntime().exec( new String[]{ "logcat", "-d", "-t", "100", "-v", "threadtime" } ) ;
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
                // If exec failed, logText stays empty and an empty report is still written;
                // CrashHandler's scan later deletes empty reports.
                if ( process != null ){
                    logText = IOUtil.readString( process.getInputStream() ) ;
                    process.destroy();
                }
                LogUtil.debugLog(TAG,"saveCrashInfoToFile:" + saveLogTextToFile(mContext, logText));
                LogUtil.debugLog(TAG,"logText:" + logText);

                try {
                    // Keeps the toast visible for three seconds before the process is killed.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LogUtil.errorLog(TAG,"error : ", e);
                }
                mHandler.sendEmptyMessage( MSG_SAVE_CRASH_INFO_FINISHED );
            }
        }) ;
    }

    /**
     * Returns the written file name, or null on failure; the bytes use the platform default
     * charset.
     */
    private static String saveLogTextToFile(Context context, String logText) {
        // Uses the same naming and extension as CrashHandler so that getCrashReportFiles lists
        // this file too.
        String fileName = "crash-" + System.currentTimeMillis() + CrashHandler.CRASH_REPORTER_EXTENSION;

        try {
            FileOutputStream trace = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            trace.write(logText.getBytes());
            trace.flush();
            trace.close();
        } catch (FileNotFoundException e) {
            LogUtil.errorLog(TAG, "an error occured while writing report file...".concat(fileName), e);
            fileName = null;
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "an error occured while writing report file...".concat(fileName), e);
            fileName = null;
        }
        return fileName;
    }
}
