/*
 * Keeps one listener list per interface, keyed by the interface's class name, plus a handler for
 * the main thread. Lists are created on the first add, and getListener returns the stored list or
 * null when none exists.
 */
package com.oblatix.ezdatasource;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseRepository {

    private Map<String, List<Object>> mListenerMap = new HashMap<>();

    private Handler mMainHandler;

    public BaseRepository() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public <T> void addListener(Class<T> interfaceClass, @NonNull T listener) {
        if (interfaceClass != null) {
            List<Object> list = mListenerMap.get(interfaceClass.getName());
            if (list == null) {
                synchronized (mListenerMap) {
                    if (list == null) {
                        list = new ArrayList<>();
                        mListenerMap.put(interfaceClass.getName(), list);
                    }
                }
            }
            // ArrayList allows duplicates, so adding the same listener twice stores it twice, and
            // removeListener(class, listener) removes only one copy.
            list.add(listener);
        }
    }

    public  <T> List<T> getListener(Class<T> interfaceClass ) {
        // Returns the stored list itself, so callers see later changes and must check for null
        // when nothing was added.
        return (List<T>) (interfaceClass != null ? mListenerMap.get(interfaceClass.getName()) : null);
    }

    public <T> void removeListener(Class<T> interfaceClass, @NonNull T listener) {
        if (interfaceClass != null) {
            List<Object> list = mListenerMap.get(interfaceClass.getName());
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * Drops the whole list, so getListener returns null until a listener is added again.
     */
    public <T> void removeListener(Class<T> interfaceClass) {
        if (interfaceClass != null) {
            synchronized (mListenerMap) {
                mListenerMap.remove(interfaceClass.getName());
            }
        }
    }

}
