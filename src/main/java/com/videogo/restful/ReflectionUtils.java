/*
 * Converts objects to and from org.json by reflection over fields marked Serializable, and
 * flattens fields marked HttpParam into name-value pairs. All three converters take their field
 * list from getClassInfo, which gathers a class's own and inherited fields once and keeps them in
 * a static map keyed by class name. fromJson and toJson recurse into fields whose type is itself
 * marked Serializable, and into list elements. An exception raised while converting a field is
 * logged, and that field is skipped.
 */
package com.videogo.restful;

import android.text.TextUtils;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反射工具类
 */
public class ReflectionUtils {

    public static final String TAG = ReflectionUtils.class.getSimpleName();

    /**
     * Field list of one class: its own declared fields first, then each superclass's, static
     * fields included.
     */
    public static class ClassInfo {
        public List<Field> fields;
    }

    private static Map<String, ClassInfo> classInfoCache = new HashMap<String, ClassInfo>();

    /**
     * Returns the cached entry for cls, building and storing it on first request; later calls for
     * the same class name reuse the list without scanning the class again.
     */
    private static ClassInfo getClassInfo(Class<?> cls) {
        ClassInfo classInfo = classInfoCache.get(cls.getName());
        if (classInfo == null) {
            classInfo = new ClassInfo();
            classInfo.fields = getAllFields(cls);
            classInfoCache.put(cls.getName(), classInfo);
        }
        return classInfo;
    }

    /**
     * 从json解析成对象
     * @param jobj json对象
     * @param obj 对象
     */
    public static void fromJson(JSONObject jobj, Object obj) {
        ClassInfo clsInfo = getClassInfo(obj.getClass());
        for (Field f : clsInfo.fields) {
            Serializable ser = f.getAnnotation(Serializable.class);
            if (ser != null && !TextUtils.isEmpty(ser.serializedName())) {
                String propName = ser.serializedName();
                // A missing key or a JSON null leaves the field unchanged, so initializer defaults
                // survive.
                if (!jobj.has(propName) || jobj.isNull(propName)) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    // Types are matched exactly against the declared field type, boxed and
                    // primitive alike. The opt getters coerce, so a string "12" fills an int field
                    // with 12, and a non-numeric string gives 0.
                    if (f.getType() == String.class) {
                        f.set(obj, jobj.optString(propName));
                    } else if (f.getType() == Integer.class || f.getType() == int.class) {
                        f.set(obj, jobj.optInt(propName));
                    } else if (f.getType() == Long.class || f.getType() == long.class) {
                        f.set(obj, jobj.optLong(propName));
                    } else if (f.getType() == Double.class || f.getType() == double.class) {
                        f.set(obj, jobj.optDouble(propName));
                    } else if (f.getType() == Boolean.class || f.getType() == boolean.class) {
                        f.set(obj, jobj.optBoolean(propName));
                    } else if (List.class.isAssignableFrom(f.getType())) {
                        // The element class comes from the field's generic argument. A raw List is
                        // not a ParameterizedType and leaves the field untouched. An argument that
                        // is not a plain class, such as a wildcard, fails the cast below, and the
                        // field is skipped.
                        Type type = f.getGenericType();
                        if (type instanceof ParameterizedType) {
                            ParameterizedType paramType = (ParameterizedType) type;
                            Type[] tArgs = paramType.getActualTypeArguments();
                            Class<?> typeArg = (Class<?>) tArgs[0];
                            List<Object> list = new ArrayList<Object>();
                            // An array maps entry by entry, a lone object becomes a one-element
                            // list, and any other value is wrapped as it is; for {"x":{"a":1}} the
                            // field gets a list holding one parsed item.
                            Object rawValue = jobj.opt(propName);
                            if (rawValue instanceof JSONArray) {
                                JSONArray jarr = (JSONArray) rawValue;
                                for (int i = 0; i < jarr.length(); i++) {
                                    // Object entries need an element type with a no-arg
                                    // constructor; other entries are added as their raw values.
                                    Object elem = jarr.opt(i);
                                    if (!(elem instanceof JSONObject)) {
                                        list.add(elem);
                                        continue;
                                    }
                                    // If the element class cannot be instantiated, the exception
                                    // leaves the loop, so the whole list is dropped, not just this
                                    // entry.
                                    Object item = typeArg.newInstance();
                                    fromJson((JSONObject) elem, item);
                                    list.add(item);
                                }
                            } else if (rawValue instanceof JSONObject) {
                                Object item = typeArg.newInstance();
                                fromJson((JSONObject) rawValue, item);
                                list.add(item);
                            } else {
                                list.add(rawValue);
                            }
                            // Replaces the field's list rather than adding to it.
                            f.set(obj, list);
                        }
                    } else {
                        // Only the declared field type's own Serializable mark triggers recursion.
                        // If the value under propName is not an object, optJSONObject returns
                        // null, the recursive call throws, and this field is skipped.
                        Serializable typeSerializable = f.getType().getAnnotation(Serializable.class);
                        if (typeSerializable != null) {
                            // 如果当前字段的类可序列化，就递归
                            Object fieldObj = f.getType().newInstance();
                            fromJson(jobj.optJSONObject(propName), fieldObj);
                            f.set(obj, fieldObj);
                        } else {
                            // Any other type takes the raw JSON value; if that value does not fit
                            // the field, set throws and the field keeps its old value.
                            f.set(obj, jobj.opt(propName));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debugLog(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 对象转换成json
     * @param obj 要生成json的对象
     */
    public static JSONObject toJson(Object obj){
        // Null fields are left out entirely, so an unset serialNumber produces no sn key.
        JSONObject jobj = new JSONObject();
        ClassInfo clsInfo = getClassInfo(obj.getClass());
        for (Field f : clsInfo.fields) {
            Serializable ser = f.getAnnotation(Serializable.class);
            if (ser != null && !TextUtils.isEmpty(ser.serializedName())) {
                String propName = ser.serializedName();
                f.setAccessible(true);
                try {
                    Object propVal = f.get(obj);
                    if (propVal != null) {
                        // 支持Iterable类型的字段
                        if (propVal instanceof Iterable) {
                            Iterable<?> iterable = (Iterable<?>) propVal;

                            JSONArray array = new JSONArray();
                            for (Object valueObj : iterable) {
                                // Each element is checked by its runtime class; a null element
                                // throws here, which drops the whole field from the output.
                                if (valueObj.getClass().getAnnotation(Serializable.class) != null) {
                                    array.put(toJson(valueObj));
                                } else {
                                    array.put(valueObj);
                                }
                            }
                            jobj.put(propName, array);
                        } else {
                            // Unlike list elements, a single value recurses only when the declared
                            // field type is marked Serializable, whatever its runtime class.
                            Serializable typeSerializable = f.getType().getAnnotation(Serializable.class);
                            if (typeSerializable != null) {
                                // 如果当前字段的类可序列化，就递归
                                jobj.put(propName, toJson(propVal));
                            } else {
                                jobj.put(propName, propVal);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debugLog(TAG, e.getMessage(), e);
                }
            }
        }
        return jobj;
    }

    /**
     * 对象转成一维HttpParam列表
     * 标注为HttpParam的字段可以转换成NameObjectParam
     * 不处理内部对象类型的字段
     * 如果字段是Iterable，就按下标展开为多个参数
     *
     * @param obj 要转换的对象
     * @return 参数列表
     */
    public static List<NameObjectParam> toNameObjectParams(Object obj) {
        // Fields without an HttpParam name are ignored, as are null values; nested objects are
        // passed through unconverted.
        List<NameObjectParam> pairs = new ArrayList<NameObjectParam>();
        ClassInfo clsInfo = getClassInfo(obj.getClass());
        for (Field f : clsInfo.fields) {
            HttpParam hparam = f.getAnnotation(HttpParam.class);
            if (hparam != null && !TextUtils.isEmpty(hparam.paramName())) {
                String paramName = hparam.paramName();
                f.setAccessible(true);
                try {
                    Object paramVal = f.get(obj);
                    if (paramVal != null) {
                        // 支持Iterable类型的字段
                        if (paramVal instanceof Iterable) {
                            Iterable<?> iterable = (Iterable<?>) paramVal;
                            // Indexes count from zero in iteration order, so a list [a, b] under
                            // ids gives ids[0]=a and ids[1]=b; an empty iterable adds no pair.
                            int cnt = 0;
                            for (Object valueObj : iterable) {
                                pairs.add(new NameObjectParam(paramName + "[" + (cnt++) +"]", valueObj));
                            }
                        } else {
                            pairs.add(new NameObjectParam(paramName, paramVal));
                        }
                    }
                } catch (Exception e) {

                    LogUtil.debugLog(TAG, e.getMessage(), e);
                }
            }
        }
        return pairs;
    }

    public static class NameObjectParam {
        /**
         * Dates become text with millisecond precision in the default time zone, using a new
         * formatter on each call; every other value, null included, is kept as given.
         */
        public NameObjectParam(String paramName, Object paramValue) {
            name = paramName;
            if (paramValue instanceof Date) {
                Date d = (Date) paramValue;
                value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(d);
            } else {
                value = paramValue;
            }

        }

        /**
         * Package-private, so only code in com.videogo.restful reads these.
         */
        String name;
        Object value;
    }

    /**
     * Recurses up the superclass chain, appending each level after the subclass's fields. It stops
     * when getSuperclass returns null, which happens past Object, and at once for interfaces and
     * primitives.
     */
    private static final List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        Field[] someFields = clazz.getDeclaredFields();
        for (Field field : someFields) {
            fields.add(field);
        }
        // getSuperclass returns the raw class, also when the superclass is a parameterized generic
        // type.
        Class<?> superClass = clazz.getSuperclass();
        if (superClass != null) {
            fields.addAll(getAllFields(superClass));
        }
        return fields;
    }

}
