/*
 * Turns a typed phone number into the digits that are sent, rejecting other characters and digit
 * counts outside 5 to 15.
 */
package com.videogo.register.onestep;

/**
 * Phone numbers as typed ("138 0000-0000") and as sent (digits only).
 */
public final class PhoneNoUtil {

    /** Shortest and longest number of digits a phone number (without its country code) can have. */
    private static final int MIN_DIGITS = 5;
    private static final int MAX_DIGITS = 15;

    private PhoneNoUtil() {
    }

    /**
     * The digits of a typed number, or "" when it is not a phone number: a character other than a
     * digit, space, '-', '(' or ')', or too few or too many digits.
     */
    public static String getRealPhoneNo(String input) {
        if (input == null) {
            return "";
        }
        String digits = toPhoneNo(input);
        // Example: "138 0000-0000" passes the pattern and keeps 11 digits, so "13800000000" is
        // returned; "+86 138" fails on '+', and "" matches the pattern but has 0 digits.
        if (!input.matches("[0-9 ()\\-]*") || digits.length() < MIN_DIGITS || digits.length() > MAX_DIGITS) {
            return "";
        }
        return digits;
    }

    /** The number as the server takes it: the typed number without spaces, dashes or brackets. */
    public static String toPhoneNo(String display) {
        if (display == null) {
            return null;
        }
        return display.replaceAll("[ ()\\-]", "");
    }
}
