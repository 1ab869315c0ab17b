/*
 * toPinyin maps a name character by character through plainChar, so the key always has the name's
 * length and keeps its case. getFirstLetter takes the first non-blank character through the same
 * mapping and keeps it only when it is a Latin letter.
 */
package com.videogo.util;

import java.text.Normalizer;

/**
 * Sort keys for names (the friend list's order and index letter), with the JDK only: there is no
 * pinyin table in this app. The rule: Latin letters and digits stand for themselves, a Latin letter
 * with marks stands for its plain letter (é to e, by Unicode decomposition), and every other
 * character (Chinese ones included) stands for itself, so such names sort after Latin ones by
 * code point.
 */
public final class PinyinUtil {

    /** The index letter of a name that does not begin with a Latin letter. */
    public static final char OTHER_LETTER = '#';

    private PinyinUtil() {
    }

    /**
     * The name's sort key under the rule above; "" for null.
     */
    public static String toPinyin(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        // Case is kept: "Émile" gives "Emile", while CJK characters pass through as they are.
        for (int i = 0; i < name.length(); i++) {
            sb.append(plainChar(name.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * The index letter of a name: its first character's Latin letter (as written, A-Z or a-z), or
     * '#' for an empty name or one that begins with anything else.
     */
    public static char getFirstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return OTHER_LETTER;
        }
        // The first character after trimming. A name of spaces only trims to nothing, so its
        // untrimmed first character, a space, is used and gives '#'.
        char c = plainChar(name.trim().isEmpty() ? name.charAt(0) : name.trim().charAt(0));
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return c;
        }
        return OTHER_LETTER;
    }

    /** A Latin letter with marks to its plain letter; any other character unchanged. */
    static char plainChar(char c) {
        // ASCII is returned as is, which also skips the normalizer for the common case.
        if (c < 0x80) {
            return c;
        }
        // NFD splits a precomposed letter into its base and combining marks: "é" becomes "e"
        // followed by U+0301.
        String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        char base = decomposed.charAt(0);
        // Only a split whose first char is a Latin letter counts. A character that NFD leaves
        // whole, such as a CJK ideograph, has length 1 and is kept.
        if (decomposed.length() > 1 && ((base >= 'A' && base <= 'Z') || (base >= 'a' && base <= 'z'))) {
            return base;
        }
        return c;
    }
}
