// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Makes bridge maps and arrays, and converts between them and Android Bundles. */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * A Bundle with the map's entries: numbers as double, nested maps as Bundle, arrays as an ArrayList (put as
     * Serializable) whose maps are Bundles. Null gives null.
     */
    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        return bundleOf(readableMap.toHashMap());
    }

    private static Bundle bundleOf(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Map) {
                bundle.putBundle(key, bundleOf(castMap(value)));
            } else if (value instanceof List) {
                bundle.putSerializable(key, listOf((List<?>) value));
            }
        }
        return bundle;
    }

    private static ArrayList<Object> listOf(List<?> list) {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : list) {
            if (value instanceof Map) {
                result.add(bundleOf(castMap(value)));
            } else if (value instanceof List) {
                result.add(listOf((List<?>) value));
            } else {
                result.add(value);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** A WritableMap with the Bundle's entries (nested Bundles become maps; lists and arrays become arrays). */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle == null) {
            return map;
        }
        // A value of any other type is skipped silently here, whereas React Native's
        // Arguments.fromBundle throws IllegalArgumentException for it.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof CharSequence) {
                map.putString(key, value.toString());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List || value.getClass().isArray()) {
                map.putArray(key, fromArrayOrList(value));
            }
        }
        return map;
    }

    private static WritableArray fromArrayOrList(Object value) {
        WritableArray array = createArray();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                pushValue(array, item);
            }
        } else {
            for (int i = 0; i < Array.getLength(value); i++) {
                pushValue(array, Array.get(value, i));
            }
        }
        return array;
    }

    /**
     * Items of other types are dropped silently here; React Native's Arguments throws
     * IllegalArgumentException for them.
     */
    private static void pushValue(WritableArray array, Object item) {
        if (item == null) {
            array.pushNull();
        } else if (item instanceof Boolean) {
            array.pushBoolean((Boolean) item);
        } else if (item instanceof Integer) {
            array.pushInt((Integer) item);
        } else if (item instanceof Number) {
            array.pushDouble(((Number) item).doubleValue());
        } else if (item instanceof CharSequence) {
            array.pushString(item.toString());
        } else if (item instanceof Bundle) {
            array.pushMap(fromBundle((Bundle) item));
        } else if (item instanceof List || item.getClass().isArray()) {
            array.pushArray(fromArrayOrList(item));
        }
    }

    /** A bridge value as plain Java: maps become HashMap, arrays ArrayList. */
    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    /** A plain Java value as a bridge value: Map becomes WritableMap, List WritableArray. */
    static Object fromPlain(Object value) {
        if (value instanceof Map) {
            WritableMap map = createMap();
            for (Map.Entry<String, Object> entry : castMap(value).entrySet()) {
                putPlain(map, entry.getKey(), entry.getValue());
            }
            return map;
        }
        if (value instanceof List) {
            WritableArray array = createArray();
            for (Object item : (List<?>) value) {
                Object bridgeValue = fromPlain(item);
                if (bridgeValue instanceof WritableMap) {
                    array.pushMap((WritableMap) bridgeValue);
                } else if (bridgeValue instanceof WritableArray) {
                    array.pushArray((WritableArray) bridgeValue);
                } else {
                    pushValue(array, bridgeValue);
                }
            }
            return array;
        }
        return value;
    }

    private static void putPlain(WritableMap map, String key, Object value) {
        Object bridgeValue = fromPlain(value);
        if (bridgeValue == null) {
            map.putNull(key);
        } else if (bridgeValue instanceof Boolean) {
            map.putBoolean(key, (Boolean) bridgeValue);
        } else if (bridgeValue instanceof Integer) {
            map.putInt(key, (Integer) bridgeValue);
        } else if (bridgeValue instanceof Number) {
            map.putDouble(key, ((Number) bridgeValue).doubleValue());
        } else if (bridgeValue instanceof String) {
            map.putString(key, (String) bridgeValue);
        } else if (bridgeValue instanceof WritableMap) {
            map.putMap(key, (WritableMap) bridgeValue);
        } else if (bridgeValue instanceof WritableArray) {
            map.putArray(key, (WritableArray) bridgeValue);
        }
    }
}
