/*
 * Builds a JSONObject from a bean by calling, with no arguments, each method declared on the
 * bean's own class whose name starts with get. Each getter name becomes a property key and each
 * result becomes a string. Inherited getters are not seen, and a getter that throws is logged and
 * left out.
 */
package com.videogo.restful;

import android.text.TextUtils;

import com.videogo.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeanConverter {
    /**
     * bean转换成Map
     *
     * @param object 要转换的bean
     * @return 包含bean所有属性和值的Map
     */
    private static Map<String, String> toStringMap(Object object) {
        Map<String, String> map = new HashMap<String, String>();
        for (Method m : object.getClass().getDeclaredMethods()) {
            try {
                if (m.getName().startsWith("get")) {
                    String attr = m.getName();
                    // Strips the get prefix and lowers the first letter, so getSerialNumber gives
                    // serialNumber; a method named just get leaves an empty string, charAt throws,
                    // and the catch below drops it.
                    attr = TextUtils.substring(attr, attr.indexOf("get") + 3, attr.length());
                    attr = attr.toLowerCase().charAt(0)
                            + TextUtils.substring(attr, 1, attr.length());
                    Object value = m.invoke(object);
                    map.put(attr, value == null ? "" : value.toString());
                }
            } catch (IllegalAccessException e) {
                LogUtil.debugLog("BeanConverter", "toMap IllegalAccessException error", e);
            } catch (InvocationTargetException e) {
                LogUtil.debugLog("BeanConverter", "toMap InvocationTargetException error", e);
            } catch (Exception e) {
                LogUtil.debugLog("BeanConverter", "toJavaBean Exception error", e);
            }
        }
        return map;
    }

    /**
     * bean转换为JSONObject
     *
     * @param object 要转换的bean
     * @return 包含bean有的属性及值的JSONObject
     */
    public static JSONObject toJsonObject(Object object) {
        // Every value is a string, so an int 337 appears as "337" and a null result as "".
        return new JSONObject(toStringMap(object));
    }
}
