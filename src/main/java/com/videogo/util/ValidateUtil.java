/*
 * Static checks on user text: regex tests for all digits, all ASCII letters, all underscores and
 * phone-style numbers, a loop that tests for one repeated character, and a network test handed on
 * to ConnectionDetector. Every text test returns false for null instead of throwing, so callers
 * can pass raw input.
 */
package com.videogo.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Tests of user names and passwords as the sign-up and password screens use them.
 */
public class ValidateUtil {
    /**
     * The patterns are anchored and used with matches(), and + needs at least one character, so an
     * empty string fails every one of them.
     */
    private static final Pattern ALL_DIGITS = Pattern.compile("^\\d+$");
    /**
     * Only ASCII letters count, so "abcé" fails.
     */
    private static final Pattern ALL_LETTERS = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern ALL_UNDERLINE = Pattern.compile("^_+$");
    /**
     * An optional leading plus, then 6 to 15 digits with no spaces or dashes: "+123456" passes and
     * "12345" fails.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^\\+?\\d{6,15}$");

    public static boolean isAllDigits(String text) {
        return text != null && ALL_DIGITS.matcher(text).matches();
    }

    public static boolean isAllLetters(String text) {
        return text != null && ALL_LETTERS.matcher(text).matches();
    }

    public static boolean isAllUnderline(String text) {
        return text != null && ALL_UNDERLINE.matcher(text).matches();
    }

    /**
     * True for a text of two or more characters that are all the same.
     */
    public static boolean isSameCharacter(String text) {
        // Empty text and a single character are both false, so "a" fails while "aa" passes.
        if (text == null || text.length() < 2) {
            return false;
        }
        char first = text.charAt(0);
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) != first) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionDetector.isNetworkAvailable(context);
    }
}
