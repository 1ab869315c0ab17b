/*
 * Installs itself as the default handler for uncaught exceptions. On a crash it shows a toast from
 * a worker thread and writes build properties and the full cause chain of stack traces into a
 * private crash-<millis>.cr file. It then waits three seconds and kills the process. init must run
 * first, because it stores the static context and the previous default handler that every other
 * path reads. collectCrashDeviceInfo fills one shared Properties object and saveCrashInfoToFile
 * stores it. sendPreviousReportsToServer later scans the files directory for .cr files and deletes
 * the empty ones, and onNativeCrashed hands native crashes to NativeCrashActivity.
 */
package com.oblatix.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.InflateException;
import android.view.WindowManager;

import com.oblatix.R;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.IOUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/// 异常处理handler
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	/**
	 * Property keys written into each report next to the Build field names; STACK_TRACE holds the
	 * formatted trace text.
	 */
	private static final String STACK_TRACE = "STACK_TRACE";
	private static final String VERSION_CODE = "versionCode";
	private static final String VERSION_NAME = "versionName";

	/**保存报错文件的后缀名*/
	public static final String CRASH_REPORTER_EXTENSION = ".cr"; // crash reporter

	/**
	 * Single instance, created on the first getInstance call.
	 */
	private static CrashHandler INSTANCE;
	/**
	 * Default handler that was installed before init replaced it; uncaughtException falls back to
	 * it when handling throws, and it is null if none was set.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Static so the static onNativeCrashed can reach it; null until init runs, so every method
	 * that reads it needs init first.
	 */
	private static Context mContext;
	/**
	 * Shared report contents: versionName, versionCode, every readable Build field and the latest
	 * stack trace. It is reused across calls, so keys from earlier calls stay until they are
	 * overwritten.
	 */
	private Properties mDeviceCrashInfo = new Properties();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/**
	 * 初始化方法，保存系统默认的异常处理方法
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获得系统默认处理异常的类(处理方式为中止程序)
		// From here on, every thread without its own handler sends its uncaught throwables to
		// uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// handleException always returns true when it completes, so the default handler is not
			// reached here and the process is killed below.
			if (!handleException(ex) && mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				try {
					// The three-second pause gives the toast posted by handleException time to
					// show before the process is killed.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					LogUtil.errorLog(TAG,"error : ", e);
				}
				// kill掉本进程
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} catch (Exception e) {
			// If building the report throws, the crash goes to the saved default handler, or the
			// process is killed directly when there is none.
			LogUtil.errorLog(TAG,"error : ", e);
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	/**
	 * 自定义错误处理
	 * @param ex
	 * @return
	 */
	private boolean handleException(final Throwable ex) {
		// 使用Toast来显示异常信息
		ThreadManager.getUrgentPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A pool thread has no Looper, and showing the toast needs one; Looper.loop
					// then blocks this thread until the process is killed.
					Looper.prepare();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
				try {
					Utils.showToast(mContext, R.string.app_crashed) ;
				} catch (InflateException e) {
					e.printStackTrace();
				}
				try {
					Looper.loop();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}
		});

		// Device info is gathered first so it lands in the same Properties store as the stack
		// trace; the returned file name, or null on failure, is only logged.
		collectCrashDeviceInfo(mContext); // collect crash info
		LogUtil.debugLog(TAG,"saveCrashInfoToFile:" + saveCrashInfoToFile(ex));

		return true;
	}

	/**
	 * Does nothing without a network; otherwise the files are read on the normal pool, off the
	 * calling thread.
	 */
	public void sendPreviousReportsToServer() {
		if (ConnectionDetector.isNetworkAvailable(mContext)) {
			ThreadManager.getNormalPool().execute(new Runnable() {
				@Override
				public void run() {
					sendCrashReportsToServer(mContext);
				}
			});
		}
	}

	// Send
	private void sendCrashReportsToServer(Context ctx) {
		// Null when the files directory cannot be listed, and empty when no .cr file exists; both
		// skip the loop.
		String[] reportFiles = getCrashReportFiles(ctx);
		if (reportFiles != null && reportFiles.length > 0) {
			// TreeSet sorts names lexicographically, so crash-1000.cr comes before crash-2000.cr
			// while the millisecond counts have the same number of digits.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(reportFiles));
			for (String fileName : sortedFiles) {
				File cr = new File(ctx.getFilesDir(), fileName);
				FileInputStream fis = null;
				String response = null;
				try {
					fis = new FileInputStream(cr);
					response = IOUtil.readString(fis);
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 空的报告文件直接删除
				if (response == null || response.isEmpty()) {
					// A file that could not be read also leaves response null, so it is deleted
					// here as well.
					LogUtil.debugLog(TAG,"cr.delete ret:" + cr.delete());
				}
			}
		}
	}

	/** 得到所有CrashReport的文件名 **/
	private String[] getCrashReportFiles(Context ctx) {
		File filesDir = ctx.getFilesDir();
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Matches by suffix only, so the logcat files written by NativeCrashActivity are
				// listed too.
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		};
		return filesDir.list(filter);
	}

	/**
	 * Returns the saved file name, or null when ex is null or writing fails.
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		if (ex == null)
			return null;
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		// printStackTrace already prints the "Caused by" sections, so for A caused by B, B's trace
		// appears inside A's output and again on its own.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		printWriter.close();
		
		// Replaces the STACK_TRACE value of any earlier crash in the shared store.
		mDeviceCrashInfo.put(STACK_TRACE, result);
		
		 // The name carries the current time in milliseconds, for example crash-123456.cr.
		 String fileName = "crash-" + System.currentTimeMillis() + CRASH_REPORTER_EXTENSION;
		 try {
		 // MODE_PRIVATE writes into getFilesDir(), which is the directory getCrashReportFiles
		 // lists.
		 FileOutputStream trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
		 // Properties.store writes a comment line and a timestamp line, then escaped key=value
		 // pairs.
		 mDeviceCrashInfo.store(trace, "");
		 trace.flush();
		 trace.close();
		 } catch (FileNotFoundException e) {
		 LogUtil.errorLog(TAG,"an error occured while writing report file...".concat(fileName), e);
		 // Null tells the caller that no report was saved.
		 fileName = null;
		 } catch (IOException e) {
		 LogUtil.errorLog(TAG,"an error occured while writing report file...".concat(fileName), e);
		 fileName = null;
		 }
		 return fileName;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectCrashDeviceInfo(Context ctx) {
		// LocalInfo may be null here; the version values then fall back to an empty name and code
		// 0.
		LocalInfo localInfo = LocalInfo.getInstance();
		String versionName = localInfo!=null?localInfo.versionName:"";
		int versionCode = localInfo!=null?localInfo.versionCode:0;
		mDeviceCrashInfo.put(VERSION_NAME, versionName);
		mDeviceCrashInfo.put(VERSION_CODE, versionCode + "");
		// Each declared Build field is read statically with get(null) and stored under its own
		// name; an access error on one field is logged and the loop moves on.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				mDeviceCrashInfo.put(field.getName(), field.get(null).toString());
				LogUtil.infoLog(TAG, field.getName() + " : " + field.get(null).toString());
			} catch (SecurityException e) {
				LogUtil.errorLog(TAG,"Error while collect crash info", e);
			} catch (IllegalAccessException e) {
				LogUtil.errorLog(TAG,"Error while collect crash info", e);
			} catch (IllegalArgumentException e) {
				LogUtil.errorLog(TAG,"Error while collect crash info", e);
			}
		}
	}

	/**
	 * The RuntimeException is only printed to put a Java trace in the log. NativeCrashActivity
	 * then collects logcat; NEW_TASK is needed because mContext is the application context set by
	 * init.
	 */
	public static void onNativeCrashed(){
		LogUtil.errorLog(TAG, "onNativeCrashed");
		(new RuntimeException("crashed here (native trace should follow after the Java trace)")).printStackTrace();//模拟JAVA crash
		Intent intent = new Intent(mContext, NativeCrashActivity.class ) ;
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP ) ;
		mContext.startActivity(intent) ;
	}
}
