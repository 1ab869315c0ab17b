/*
 * Base class that turns an object's @Serializable fields into JSON by reflection and merges them
 * over a JSON string from the caller. buildReport and mergeJson both end in fillFields, which
 * takes the field list of the given class from a static per-class cache shared by all instances
 * and filled on first use.
 */
package com.videogo.report;

import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportInfo {
    private static final String TAG = ReportInfo.class.getSimpleName();

    private static Map<String, ClassInfo> classInfoCache = new HashMap<String, ClassInfo>();

    public final String mergeJson(String json, Class<?> cls) {
        JSONObject jsonObject = new JSONObject();
        // A null, empty or unparseable string leaves an empty object, so the result then holds
        // only the annotated fields.
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fillFields(jsonObject, cls);
    }

    private String fillFields(JSONObject jsonObject, Class<?> cls) {
        Iterator<Field> iterator;

        // 按类名缓存声明的字段
        ClassInfo classInfo = classInfoCache.get(cls.getName());
        if (classInfo == null) {
            classInfo = new ClassInfo();
            List<Field> fields = new ArrayList<Field>();
            // getDeclaredFields skips inherited fields, so only fields declared directly on cls
            // are reported; cls must be this object's class or a superclass, or each read below
            // throws and is logged.
            Field[] allFields = cls.getDeclaredFields();
            for (Field field : allFields) {
                fields.add(field);
            }
            classInfo.fields = fields;
            classInfoCache.put(cls.getName(), classInfo);
        }

        iterator = classInfo.fields.iterator();

        while (iterator.hasNext()) {
            Field field = iterator.next();
            // 获取注解
            Serializable annotation = field.getAnnotation(Serializable.class);
            if (annotation == null || TextUtils.isEmpty(annotation.serializedName())) {
                continue;
            }
            String key = annotation.serializedName();
            field.setAccessible(true);
            try {
                Object object = field.get(this);
                // Primitive fields are boxed and always written; null strings are skipped. An
                // annotated key overwrites the same key from the input, e.g. input
                // {"clientType":1} comes out with clientType 337.
                if (object != null) {
                    jsonObject.put(key, object);
                }
            } catch (Exception e) {
                LogUtil.errorLog(TAG, e.getMessage(), e);
            }
        }
        return jsonObject.toString();
    }


    public final String buildReport(String json) {
        return mergeJson(json, this.getClass());
    }

    static class ClassInfo {
        public List<Field> fields;
    }
}
