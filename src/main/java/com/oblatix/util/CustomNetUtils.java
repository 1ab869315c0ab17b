/*
 * Binds the app process to a cellular data network so its traffic uses mobile data, and removes
 * that binding again. useLteInMainProcess asks the system for an internet-capable cellular network
 * through requestMobileNet and requestNetwork. The registered callback binds the process when the
 * network appears and reports each event through BindLteListener. On a successful bind, the
 * listener starts the push server when push is enabled and broadcasts BIND_IN_MAIN_PROCESS.
 * cleanLteInMainProcess unregisters the callback, clears the binding and broadcasts
 * UNBIND_IN_MAIN_PROCESS. The static mCallback and mBindResult carry state between these calls,
 * and reflection helpers read and set the mobile data switch.
 */
package com.oblatix.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.lang.reflect.Method;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomNetUtils {

    private static final String TAG = "CustomNetUtils";

    private static final String ENABLE_MMS = "enableMMS";
    private static final int TIMEOUT = 10;


    /**
     * The one outstanding cellular NetworkCallback, or null when none is registered;
     * requestNetwork replaces it and cleanLteInMainProcess unregisters and nulls it.
     */
    private static ConnectivityManager.NetworkCallback mCallback = null;
    private static BroadcastReceiver mReceiver = null;
    private final static int ALREADY_ACTIVE = 0;
    /**
     * True while the last cellular bind succeeded. It stops useLteInMainProcess and onAvailable
     * from binding twice, and clearNetworkBinding and onLost reset it.
     */
    private static boolean mBindResult = false;

    /**
     * Does nothing below API 21. A request is made only when no bind is recorded and mobile data
     * reads as enabled; getDataEnabled yields true if its reflective read fails, so a failed read
     * still lets the request go ahead.
     */
    public static void useLteInMainProcess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        LogUtil.debugLog(TAG, "useLteInMainProcess");
        if(!mBindResult && CustomNetUtils.getDataEnabled(LocalInfo.getInstance().context))
        {
            CustomNetUtils.requestMobileNet(LocalInfo.getInstance().context, new BindLteListener() { 
                @Override 
                public void onBindForResult(final String methodname,final boolean result) {
                    // The listener result is re-emitted through an Observable observed on the
                    // Android main thread, so the push-server start and the broadcast run there
                    // rather than on the thread that delivered the network event.
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) {
                            e.onNext(result);
                            e.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean value) {
                                    LogUtil.debugLog(TAG, methodname +" "+ value.toString());
                                    // Only a successful report from onAvailable triggers follow-up
                                    // work; onLosing, onLost and onLinkPropertiesChanged reports
                                    // are only logged.
                                    if (result && "onAvailable".equals(methodname)) {
                                        if (LocalInfo.getInstance().pushEnabled) {
                                            AndroidpnUtils.startPushServer(LocalInfo.getInstance().context);
                                            LogUtil.debugLog(TAG, "startPushServer");
                                        }
                                        // Tells receivers registered for this action that the
                                        // process is now bound to the cellular network.
                                        Intent intent = new Intent();
                                        intent.setAction("BIND_IN_MAIN_PROCESS");
                                        LocalInfo.getInstance().context.sendBroadcast(intent);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.debugLog(TAG, e.toString());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            });
    }
}

    /**
     * Returns early below API 21, and also when no callback is registered, so the binding is
     * cleared and the unbind broadcast sent only when a request was outstanding. The callback is
     * unregistered before the binding is cleared, so no later onAvailable or onCapabilitiesChanged
     * can bind the process again afterwards.
     */
    @SuppressLint("NewApi")
    public static void cleanLteInMainProcess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        LogUtil.debugLog(TAG, "cleanLteInMainProcess");
        ConnectivityManager cm = (ConnectivityManager) LocalInfo.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(mCallback == null){
                return;
            }
            cm.unregisterNetworkCallback(mCallback);
            mCallback = null;
        }else{
            if(mReceiver == null){
                return;
            }
            LocalInfo.getInstance().context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Also resets mBindResult, so a later useLteInMainProcess call will request the network
        // again.
        CustomNetUtils.clearNetworkBinding(cm);
        Intent intent2 = new Intent();
        intent2.setAction("UNBIND_IN_MAIN_PROCESS");
        LocalInfo.getInstance().context.sendBroadcast(intent2);
    }

    /**
     * Uses the API 23 instance method or the API 21–22 static method for the same query. Returns
     * null below API 21 or when the process has no bound network.
     */
    private static Network getBoundNetworkForProcess(ConnectivityManager cm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return cm.getBoundNetworkForProcess();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ConnectivityManager.getProcessDefaultNetwork();
        }
        return null;
    }

    public interface BindLteListener {
        void onBindForResult(String methodname,boolean result);
    }

    /**
     * One-shot variant that scans the networks already present instead of requesting one, and it
     * leaves mBindResult unchanged. Returns false below API 21, when the process is already bound
     * to a mobile network, when no mobile network is listed, or when the bind fails.
     */
    @SuppressLint("NewApi")
    public static boolean bindToMobileNet(Context context) {
        boolean bind = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return bind;
        }
        LogUtil.debugLog(TAG, "bindToMobileNet");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 stands for no bound network or no info for it; any value other than TYPE_MOBILE lets
        // the loop below bind.
        int boundNetInProcessType = -1;
        Network boundNetInProcess = getBoundNetworkForProcess(cm);
        if (boundNetInProcess != null) {
            NetworkInfo ni = cm.getNetworkInfo(boundNetInProcess);
            if (ni != null) {
                boundNetInProcessType = ni.getType();
            }
        }
        LogUtil.debugLog(TAG, "boundNetInProcessType is " + boundNetInProcessType);
        Network []networks = cm.getAllNetworks();
        if (networks != null) {
            LogUtil.debugLog(TAG, "networks.length is " + networks.length);
            for (Network network : networks) {
                NetworkInfo ni = cm.getNetworkInfo(network);
                if (ni != null) {
                    LogUtil.debugLog(TAG, "NetworkType is " + ni.getTypeName());
                    // Binds to the first TYPE_MOBILE network, then breaks so at most one bind is
                    // tried. For example, bound to Wi-Fi with networks [wifi, mobile], it binds
                    // the mobile entry; if already bound to mobile, every entry fails this test
                    // and false is returned.
                    if (boundNetInProcessType != ConnectivityManager.TYPE_MOBILE
                            && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                        bind = CustomNetUtils.bindToRequiredNetwork(cm, network);
                        LogUtil.debugLog(TAG, "bindToRequiredNetwork " + bind);
                        break;
                    } 
                }
            }
        }
        return bind;
    }

    /**
     * A null network removes the process binding, which clearNetworkBinding relies on. Below API
     * 21 nothing is bound and false is returned.
     */
    private static boolean bindToRequiredNetwork(ConnectivityManager cm, Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return cm.bindProcessToNetwork(network);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ConnectivityManager.setProcessDefaultNetwork(network);
        }
        return false;
    }

    private static boolean clearNetworkBinding(ConnectivityManager cm) {
        boolean bind = bindToRequiredNetwork(cm, null);
        LogUtil.debugLog(TAG, "clearNetworkBinding " + bind);
        mBindResult = false;
        return bind;
    }

    /**
     * Returns false below API 21 without touching mBindResult.
     */
    public static boolean clearNetworkBinding(Context context) {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return clearNetworkBinding(cm);
    }

    /**
     * Any earlier callback is unregistered first, so at most one request is held and mCallback
     * always names the registered one.
     */
    @SuppressLint("NewApi")
    private static void requestNetwork(final Context context,final BindLteListener listener) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mCallback != null) {
            LogUtil.warnLog(TAG, "mCallback is not null!");
            cm.unregisterNetworkCallback(mCallback);
            mCallback = null;
        }
        // Internet capability plus cellular transport asks the system to bring up a mobile data
        // network even when another network is the default.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        final NetworkRequest mRequest = builder.build();
        mCallback = new ConnectivityManager.NetworkCallback() {
            @SuppressLint("NewApi")
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getNetworkInfo(network);
                // Binds only while no bind is recorded, so repeated onAvailable calls for one
                // connection bind once; the bind result goes to the listener.
                if (ni != null && !mBindResult) {
                    LogUtil.debugLog(TAG, "onAvailable type " + ni.getType() + ni.getSubtypeName());
                    mBindResult = bindToRequiredNetwork(cm, network);
                    listener.onBindForResult("onAvailable", mBindResult);
                    LogUtil.debugLog(TAG, "onAvailable bindToRequiredNetwork result " + mBindResult);
                }        
            }
            
            @Override
             public void onLosing(Network network, int maxMsToLive) {
                 super.onLosing(network, maxMsToLive);
                // Reports the current bind state without changing it.
                listener.onBindForResult("onLosing", mBindResult);
             }
            
            @Override
             public void onLost(Network network) {
                 super.onLost(network);
                // The listener sees the last bind result before the flag is reset, so the next
                // onAvailable will bind again.
                listener.onBindForResult("onLost", mBindResult);
                mBindResult = false;
             }
            

            @SuppressLint("NewApi")
             @Override
             public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                 super.onCapabilitiesChanged(network, networkCapabilities);
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Rebinds on every capability change whatever mBindResult holds, and does not
                // notify the listener, so the flag can become true without an onAvailable report.
                mBindResult = bindToRequiredNetwork(cm, network);
                LogUtil.debugLog(TAG, "onCapabilitiesChanged bindToRequiredNetwork result " + mBindResult);
             }

              @Override
              public void onLinkPropertiesChanged(Network network,LinkProperties linkProperties) {
                 super.onLinkPropertiesChanged(network, linkProperties);
                listener.onBindForResult("onLinkPropertiesChanged", mBindResult);
              }
            
        };
        // The callback stays registered until cleanLteInMainProcess or the next requestNetwork
        // call unregisters it.
        cm.requestNetwork(mRequest, mCallback);
    }

    /**
     * Below API 21 no request is made and the listener is never called.
     */
    private static void requestMobileNet(final Context context,final BindLteListener listener) {
        LogUtil.debugLog(TAG, "requestMobileNet");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CustomNetUtils.requestNetwork(context, listener);
        }
    }

    /**
     * Turns mobile data on by reflection: TelephonyManager.setDataEnabled(boolean) from API 21,
     * ConnectivityManager.setMobileDataEnabled(boolean) below it. Any failure, such as a missing
     * method or permission, is printed and ignored, so the caller gets no sign of it.
     */
    public static void setDataEnable(Context mContext) {
		TelephonyManager telephonyService = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		Object telephonyIt = cm;
        if (Build.VERSION.SDK_INT >= 21) {
			telephonyIt = telephonyService;
		}
		String setData = "setMobileDataEnabled";
		if (Build.VERSION.SDK_INT >= 21) {
			setData = "setDataEnabled";
		}        
		try { 
			Class c = telephonyIt.getClass(); 
			Method m = c.getMethod(setData, Boolean.TYPE); 
			m.invoke(telephonyIt, true);
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		
	}
	/**
	 * Reads the mobile data switch by reflection, using the same choice of object and method name
	 * as setDataEnable. The result starts as true and stays true when the lookup or call fails.
	 */
	public static boolean getDataEnabled(Context mContext) {  

		TelephonyManager telephonyService = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = true; 
		Object telephonyIt = cm;
        if (Build.VERSION.SDK_INT >= 21) {
	        telephonyIt = telephonyService;
		}
		String getData = "getMobileDataEnabled";
		if (Build.VERSION.SDK_INT >= 21) {
	        getData = "getDataEnabled";
		}

	    try {    	    	
	    	Class c = telephonyIt.getClass();  
	    	Method m = c.getMethod(getData);  
	        // A null return fails on unboxing; the catch below then leaves the result true.
	        result = (Boolean) m.invoke(telephonyIt);  
	    } catch (Exception e) {  
	    	e.printStackTrace();  
	    }  
	    return result;
	}
}
