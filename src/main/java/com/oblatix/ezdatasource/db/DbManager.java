/*
 * Keeps one instance of each DbManager subclass in a map keyed by class name, plus per-model-class
 * lists of change listeners, all held in static state shared across the process. init must be
 * called first: it stores the Application that becomes every manager's context and creates the
 * manager map, and the constructor throws if init has not run. Subclasses supply the underlying
 * database object for a given instance name, and sessions read the listener lists through
 * getDbListeners to report writes.
 */
package com.oblatix.ezdatasource.db;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Db驱动接口类
 */
public abstract class DbManager {
    private static String TAG = DbManager.class.getSimpleName();
    private static Application sApplication;
    private static Map<String, DbManager> sManagerMap;
    private static Map<String, List<DbListener>> sDbListenerMap = new HashMap<>();

    private Context mContext;

    protected DbManager() {
        if (sApplication == null) {
            throw new RuntimeException("DbManager must be initialized.");
        }
        this.mContext = sApplication;
    }

    /**
     * Calling this again replaces the manager map, so managers created earlier are no longer
     * returned by get.
     */
    public static void init(Application application) {
        sApplication = application;
        sManagerMap = new HashMap<>();
    }

    /**
     * Returns the cached manager for cls, creating it with its no-argument constructor on first
     * use; if creation throws, the error is printed and null is returned without being cached.
     */
    public static <T extends DbManager> T get(Class<T> cls) {
        T instance = (T) sManagerMap.get(cls.getName());
        if(instance == null) {
            synchronized (sManagerMap) {
                if(instance == null) {
                    try {
                        instance = cls.newInstance();
                        sManagerMap.put(cls.getName(), instance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    protected Context getContext() {
        return mContext;
    }

    public static void clearCache() {
        synchronized (BaseDao.sCacheMap) {
            BaseDao.sCacheMap.clear();
        }
    }

    /**
     * Listeners are appended without a duplicate check, so adding the same listener twice makes it
     * fire twice per event.
     */
    public static <T> void addListener(Class<T> cls, DbListener<T> listener) {
        if (cls != null && listener != null) {
            List<DbListener> listeners = sDbListenerMap.get(cls.getName());
            if (listeners == null) {
                synchronized (sDbListenerMap) {
                    listeners = sDbListenerMap.get(cls.getName());
                    if (listeners == null) {
                        listeners = new ArrayList<>();
                        sDbListenerMap.put(cls.getName(), listeners);
                    }
                }
            }
            listeners.add(listener);
        }
    }

    public static <T> void removeListener(Class<T> cls, DbListener<T> listener) {
        if (cls != null && listener != null) {
            List<DbListener> listeners = sDbListenerMap.get(cls.getName());
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    <T> List<DbListener> getDbListeners(Class<T> cls) {
        // Returns the live list for the class, or null if no listener was ever added for it.
        return sDbListenerMap.get(cls.getName());
    }

    /**
     * 返回内部数据库对象
     *
     * @param name 数据库实例名
     * @return Db对象
     */
    protected abstract Object getDbObject(String name);

    /**
     * 返回内部数据库对象
     *
     * @param name 数据库实例名(根据实际情况而定，保留扩展)
     * @param dbMoudle Db模块(根据实际情况而定，保留扩展)
     * @return Db对象
     */
    protected abstract Object getDbObject(String name, Object dbMoudle);

}
