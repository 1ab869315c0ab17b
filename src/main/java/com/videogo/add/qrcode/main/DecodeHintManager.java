/*
 * Walks every hint type and looks up a value under its exact name. The intent path keeps values
 * whose Java type already fits, while the link path parses strings by the hint's value type. Both
 * return null rather than an empty map.
 */
package com.videogo.add.qrcode.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decode hints (try harder, pure barcode, character set, ...) read from a scan intent's extras
 * or a scan link's parameters, named as the hint types are.
 */
public final class DecodeHintManager {

    private DecodeHintManager() {
    }

    /**
     * Hints from the intent's extras; null when there are none.
     */
    public static Map<DecodeHintType, Object> parseDecodeHintsFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        for (DecodeHintType hintType : DecodeHintType.values()) {
            if (hintType == DecodeHintType.CHARACTER_SET
                    || hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK
                    || hintType == DecodeHintType.POSSIBLE_FORMATS) {
                // Taken from their own extras by the scanner.
                continue;
            }
            String name = hintType.name();
            // Names must match the enum constant exactly, such as TRY_HARDER.
            if (!extras.containsKey(name)) {
                continue;
            }
            Object value = extras.get(name);
            // For a Void-typed hint the key being present is enough; its value, even null or
            // false, is not read.
            if (hintType.getValueType().equals(Void.class)) {
                hints.put(hintType, Boolean.TRUE);
            } else if (value != null && hintType.getValueType().isInstance(value)) {
                hints.put(hintType, value);
            }
        }
        return hints.isEmpty() ? null : hints;
    }

    /**
     * Hints from the link's parameters; null when there are none.
     */
    public static Map<DecodeHintType, Object> parseDecodeHintsFromUri(Uri inputUri) {
        // A link with no query at all has no hints, so the lookups are skipped.
        if (inputUri.getEncodedQuery() == null) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        for (DecodeHintType hintType : DecodeHintType.values()) {
            if (hintType == DecodeHintType.CHARACTER_SET
                    || hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK
                    || hintType == DecodeHintType.POSSIBLE_FORMATS) {
                continue;
            }
            String value = inputUri.getQueryParameter(hintType.name());
            if (value == null) {
                continue;
            }
            // Hints whose value type is not handled below are never set from a link.
            Class<?> type = hintType.getValueType();
            // Object- and String-typed hints keep the raw parameter text, unparsed.
            if (type.equals(Object.class) || type.equals(String.class)) {
                hints.put(hintType, value);
            } else if (type.equals(Void.class) || type.equals(Boolean.class)) {
                // A bare parameter, or anything but false / 0 / no, switches the hint on.
                if (value.isEmpty() || !("false".equalsIgnoreCase(value) || "0".equals(value) || "no".equalsIgnoreCase(value))) {
                    // Case is ignored, so TRY_HARDER=NO leaves the hint out, while TRY_HARDER=1
                    // switches it on.
                    hints.put(hintType, Boolean.TRUE);
                }
            } else if (type.equals(int[].class)) {
                // Example: "1, 2,3" gives {1, 2, 3}, since parts are trimmed before parsing.
                String[] parts = value.split(",");
                int[] values = new int[parts.length];
                try {
                    for (int i = 0; i < parts.length; i++) {
                        // Any bad part, including an empty one from "1,,2", drops the whole hint
                        // rather than keeping the numbers parsed so far.
                        values[i] = Integer.parseInt(parts[i].trim());
                    }
                    hints.put(hintType, values);
                } catch (NumberFormatException e) {
                    // Not a list of numbers: left out.
                }
            }
        }
        return hints.isEmpty() ? null : hints;
    }
}
