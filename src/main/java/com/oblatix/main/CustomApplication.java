/*
 * Application subclass that starts the app's shared services in a fixed order in onCreate: the
 * RxJava error handler, skins, the router, Realm and the database, the REST and notice managers,
 * the app manager, the crash handler, cookie sync, the push receiver and logging. Setup that needs
 * runtime permissions runs only below Android M or once the forced permissions are held. It keeps
 * a static instance for getApplication. It also keeps a skinned Resources wrapper, built lazily,
 * which getResources returns while skinning is active and which onConfigurationChanged updates for
 * font scale and locale, restarting at LoadingActivity when the language changes.
 */
package com.oblatix.main;

import android.annotation.SuppressLint;
import com.videogo.common.NoticeInfoManager;
import com.videogo.restful.RestfulUtils;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.widget.VectorEnabledTintResources;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.oblatix.androidpn.AndroidpnReceiver;
import com.oblatix.changeskin.SkinManager;
import com.oblatix.changeskin.SkinResources;
import com.oblatix.changeskin.SkinVectorEnabledTintResources;
import com.oblatix.ezdatasource.EZDataSource;
import com.oblatix.ezdatasource.db.DbManager;
import com.oblatix.login.LoadingActivity;
import com.oblatix.xrouter.XRouter;
import com.videogo.xrouter.navigator.ServiceNavigator;
import com.tencent.mars.xlog.Log;
import com.videogo.ezhybridnativesdk.nativemodules.BundleManager;
import com.videogo.log.xlog.LogFileUtil;
import com.videogo.main.AppManager;
import com.videogo.permission.PermissionHelper;
import com.videogo.skinview.SkinViewLayoutInflater;
import com.videogo.util.LanguageUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;

import java.util.Locale;

public class CustomApplication extends Application {
	/**
	 * Set in the constructor, before onCreate, so getApplication works as soon as the platform
	 * creates the Application.
	 */
	private static CustomApplication mInstance = null;
	/** 应用程序管理 */
	private AppManager mAppManager = null;
	/** 全局异常捕获处理器 */
	private CrashHandler mCrashHandler = null;
	/**
	 * Locale last applied; it is compared with the configuration's locale to detect a language
	 * change, and starts as the process default.
	 */
	private static Locale mLocale = Locale.getDefault();
	/**
	 * Skinned wrapper, null until getResources runs while a skin change is needed; once built it
	 * is reused for the rest of the process.
	 */
	private Resources mResources;

	private static String TAG = "CustomApplication";
	
	public CustomApplication() {
		super();
		CustomApplication.mInstance = this;
	}

	/**
	 * 获取上下文
	 * @return
	 */
	public static CustomApplication getApplication() {
		if (CustomApplication.mInstance == null) {
			throw new NullPointerException("app not create or be terminated!");
		}
		return CustomApplication.mInstance;
	}

	/**
	 * Whatever was last passed to setMainTabActivity; null until then.
	 */
	private MainTabActivity mainTabActivity;

	public MainTabActivity getMainTabActivity() {
		return mainTabActivity;
	}

	public void setMainTabActivity(MainTabActivity mainTabActivity) {
		this.mainTabActivity = mainTabActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before anything else, so any undeliverable RxJava error from this point on
		// goes to the logging handler.
		initRxJava();
		// Skin setup runs before the other initialisers because getResources consults SkinManager
		// on every call.
		initSkinManager(this);
		initXRouter(this);
		initDataSource(this);
		RestfulUtils.init(this);
		NoticeInfoManager.init(this);
		this.mAppManager = AppManager.getInstance();
		this.mAppManager.initialize((Application)this);
		// 全局异常处理
		this.mCrashHandler = CrashHandler.getInstance();
		// CrashHandler keeps this context statically and later uses it for toasts, report files
		// and starting NativeCrashActivity.
		this.mCrashHandler.init(getApplicationContext());
		try{
			// Any Throwable from creating the cookie sync manager is swallowed so startup
			// continues.
			CookieSyncManager.createInstance(getApplication());
		}catch (Throwable t){
			t.printStackTrace();
		}
		this.registerReceiver();

		AppManager.initOblatixLog(this);

		// Below Android M, permissions are granted at install, so this setup runs at once;
		// otherwise it runs only if PermissionHelper reports the forced permissions as held.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.hasForcePermissions(getApplication())) {
			permissionsGrantedLoad(getApplication());
		}

		LogUtil.infoLog(TAG, "CustomApplication::onCreate()");
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		LogUtil.debugLog(TAG,"registerReceiver() ");
		// Dynamically registered receiver for boot completion and the push-notification action.
		AndroidpnReceiver reciver = new AndroidpnReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.BOOT_COMPLETED");
		filter.addAction("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
		registerReceiver(reciver, filter);
	}

	public static void permissionsGrantedLoad(Application application) {
		AppManager.initBugly(application, "YOUR_BUGLY_APP_ID");
		AppManager.initMarsXlog(application);
		LogFileUtil.deleteLogsOlderThan(10);

		BundleManager.initBundleInfo(application);
		// The shared React Native host of the hybrid screens.
		XRouter.getRouter().create(ServiceNavigator.class).getReactNativeProvider().initReactContextManager();
	}

	private void initSkinManager(Application application) {
		SkinManager.getInstance().addHookInflater(new SkinViewLayoutInflater());
		// Initialised with the skin choice stored in the app settings.
		SkinManager.getInstance().init(application,Utils.getSkinSetting(application),false);
	}

	private void initDataSource(Application application) {
		EZDataSource.loggable = false;
		Realm.init(application);
		DbManager.init(application);
	}

	private void initRxJava() {
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// The error is printed and not rethrown, so an undeliverable RxJava error does not
				// end the process.
				throwable.printStackTrace();
				LogUtil.debugLog(TAG,"setErrorHandler accept");
			}
		});
	}

	private void initXRouter(Application application) {
		XRouter.setScheme("exampleapp");
		XRouter.setAuthority("api.exampleapp.example");
		XRouter.init(application);
	}

	/**
	 * 程序终止的时候执行
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		// The platform calls onTerminate only in emulated processes, so this cleanup does not run
		// on a production device.
		this.mAppManager.terminate();
		LogUtil.infoLog(TAG, "CustomApplication::onTerminate()");
		// Closed last so the terminate log line above is flushed.
		Log.appenderClose();
	}

	/**
	 * 低内存的时候执行
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.infoLog(TAG, "CustomApplication::onLowMemory()");
	}

	/**
	 * 程序配置改变的时候执行
	 * @param config config
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		try {
			Resources resources = super.getResources();
			// A non-default font scale is reset on the skinned wrapper when it exists, otherwise
			// on the base resources; with the default scale, the new configuration is only pushed
			// into the wrapper.
			if (config.fontScale != 1) {
				Utils.resetFontScale(mResources!=null?mResources:resources,resources.getDisplayMetrics());
			} else {
				if (mResources != null) {
					mResources.updateConfiguration(config, resources.getDisplayMetrics());
				}
			}

			Locale newLang = LanguageUtil.getConfigLocale(config);
			LogUtil.debugLog(TAG, "onConfigurationChanged newLang:" + newLang.toString());
			
			// Compared by string form: en_US against en_US counts as unchanged, while en_US
			// against zh_CN applies the locale and restarts.
			if (!TextUtils.equals(mLocale.toString(), newLang.toString())) {
				mLocale = newLang;
				LanguageUtil.applyLocale(mResources!=null?mResources:resources,newLang);
				Intent rebootIntent = new Intent(this, LoadingActivity.class);
			    // CLEAR_TASK together with NEW_TASK clears the whole task, so the app restarts at
			    // LoadingActivity in the new language.
			    rebootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				rebootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(rebootIntent);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onConfigurationChanged(config);
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before classes from secondary dex files load.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MultiDex.install(this);
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();

		//字体大小放大1.3倍问题
		Utils.resetFontScale(resources,resources.getDisplayMetrics());

		// While no skin change is needed, the base resources are returned after their font scale
		// is reset.
		if (SkinManager.getInstance().needChangeSkin()) {
			if (mResources == null) {
				if (VectorEnabledTintResources.shouldBeUsed()) { //两个ResourceManager
					mResources = new SkinVectorEnabledTintResources(this, super.getResources());
				} else {
					mResources = new SkinResources(this, super.getResources());
				}
			}
			if (mResources != null) {
				// The wrapper gets the same font-scale reset, using the base display metrics,
				// because it is returned in place of the base object.
				Utils.resetFontScale(mResources,resources.getDisplayMetrics());
				resources = mResources;
			}
		}

		return resources;
	}

}
