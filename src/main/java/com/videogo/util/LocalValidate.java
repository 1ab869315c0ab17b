/*
 * Checks user input with static methods that throw an ExtraException carrying a numeric code,
 * which a caller maps to a message. Each check first tests for null or empty input and then for
 * length or a regular expression. The first rule that fails throws, so later rules never run. Both
 * password checks share one routine and differ only in the set of codes they report.
 * filterPasswordInput is the one instance method, and it edits the text in place instead of
 * throwing.
 */
package com.videogo.util;

import android.text.Editable;
import android.text.TextUtils;

import com.videogo.exception.ExtraException;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed, before anything is sent. Each check throws an ExtraException whose
 * code names the fault (the screens map the codes to their messages).
 */
public class LocalValidate {
    public static final int OLD_PASSWORD_NULL = 410007;
    public static final int OLD_PASSWORD_TOO_SHORT = 410008;
    public static final int OLD_PASSWORD_TOO_LONG = 410009;
    public static final int OLD_PASSWORD_SAME_CHARACTER = 410010;
    public static final int PASSWORD_NULL = 410012;
    public static final int PASSWORD_TOO_SHORT = 410013;
    public static final int PASSWORD_TOO_LONG = 410014;
    public static final int PASSWORD_SAME_CHARACTER = 410015;
    public static final int FIX_PHONE_NULL = 410019;
    public static final int FIX_PHONE_INVALID = 410020;
    public static final int MOBILE_PHONE_NULL = 410021;
    public static final int MOBILE_PHONE_INVALID = 410022;
    public static final int SERIAL_NO_NULL = 410026;
    public static final int SERIAL_NO_INVALID = 410030;
    public static final int CONTACT_NULL = 410032;
    public static final int CONTACT_INVALID = 410033;
    public static final int CONTACT_TOO_SHORT = 410034;
    public static final int EMAIL_INVALID = 410035;
    public static final int EMAIL_NULL = 410036;

    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 16;

    /**
     * Exactly nine ASCII letters or digits: "ABC123456" passes, while "ABC12345" (eight) and
     * "ABC-12345" fail.
     */
    private static final Pattern SERIAL_NO = Pattern.compile("^[A-Za-z0-9]{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An optional leading + followed by 6 to 15 digits; any space or dash fails.
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^\\+?\\d{6,15}$");
    /**
     * Starts with a digit or + and continues with 5 to 19 digits or dashes, 6 to 20 characters in
     * all, so "010-1234567" passes.
     */
    private static final Pattern FIX_PHONE = Pattern.compile("^[\\d+][\\d-]{5,19}$");
    /** What a password may hold: printable ASCII without spaces. */
    private static final Pattern PASSWORD_CHARS = Pattern.compile("[\\x21-\\x7e]*");

    /**
     * Always throws. The checks depend on this, so no later rule runs on null or empty input.
     */
    private static void fail(String what, int code) throws ExtraException {
        throw new ExtraException(what, code);
    }

    /**
     * Rules run in order: empty, then too short, too long, and finally one repeated character.
     * Lengths 6 to 16 pass, so "abc12" (five) gives shortCode and "aaaaaa" gives sameCode.
     */
    private static void checkPassword(String password, int nullCode, int shortCode, int longCode, int sameCode)
            throws ExtraException {
        if (TextUtils.isEmpty(password)) {
            fail("password is null", nullCode);
        }
        if (password.length() < PASSWORD_MIN_LENGTH) {
            fail("password too short", shortCode);
        }
        if (password.length() > PASSWORD_MAX_LENGTH) {
            fail("password too long", longCode);
        }
        if (ValidateUtil.isSameCharacter(password)) {
            fail("password of one character", sameCode);
        }
    }

    public static void checkNewPassword(String password) throws ExtraException {
        checkPassword(password, PASSWORD_NULL, PASSWORD_TOO_SHORT, PASSWORD_TOO_LONG, PASSWORD_SAME_CHARACTER);
    }

    public static void checkOldPassword(String password) throws ExtraException {
        checkPassword(password, OLD_PASSWORD_NULL, OLD_PASSWORD_TOO_SHORT, OLD_PASSWORD_TOO_LONG,
                OLD_PASSWORD_SAME_CHARACTER);
    }

    /**
     * Drops what the password field may not hold (spaces, non-ASCII): the text goes back to what it
     * was before the edit.
     */
    public void filterPasswordInput(Editable s, String previous) {
        // matches tests the whole text, so a single disallowed character anywhere, such as a
        // space, rejects the entire edit. Null or allowed text is left as it is.
        if (s == null || PASSWORD_CHARS.matcher(s).matches()) {
            return;
        }
        String before = previous == null ? "" : previous;
        // Replaces the whole content with the previous text, or with "" when previous is null.
        s.replace(0, s.length(), before);
    }

    /**
     * A device serial: nine letters or digits.
     */
    public static void checkSerialNo(String serialNo) throws ExtraException {
        if (TextUtils.isEmpty(serialNo)) {
            fail("serial number is null", SERIAL_NO_NULL);
        }
        if (!SERIAL_NO.matcher(serialNo).matches()) {
            fail("serial number is invalid", SERIAL_NO_INVALID);
        }
    }

    /**
     * A contact (or nick) name: given, at least two characters, and not of one character repeated.
     */
    public static void validateContact(String contact) throws ExtraException {
        // Length is measured after trimming, so " a " counts as too short.
        if (TextUtils.isEmpty(contact) || contact.trim().isEmpty()) {
            fail("contact is null", CONTACT_NULL);
        }
        if (contact.trim().length() < 2) {
            fail("contact too short", CONTACT_TOO_SHORT);
        }
        // Fails only when the repeated character is neither a letter nor a digit, so "----" fails
        // and "aaaa" passes.
        if (contact.trim().length() > 1 && ValidateUtil.isSameCharacter(contact.trim())
                && !Character.isLetterOrDigit(contact.trim().charAt(0))) {
            fail("contact is invalid", CONTACT_INVALID);
        }
    }

    public static void validateEmail(String email) throws ExtraException {
        if (TextUtils.isEmpty(email)) {
            fail("email is null", EMAIL_NULL);
        }
        if (!EMAIL.matcher(email).matches()) {
            fail("email is invalid", EMAIL_INVALID);
        }
    }

    public static void validateFixPhone(String phone) throws ExtraException {
        if (TextUtils.isEmpty(phone)) {
            fail("fix phone is null", FIX_PHONE_NULL);
        }
        if (!FIX_PHONE.matcher(phone).matches()) {
            fail("fix phone is invalid", FIX_PHONE_INVALID);
        }
    }

    public static void validateMobilePhone(String phone) throws ExtraException {
        if (TextUtils.isEmpty(phone)) {
            fail("mobile phone is null", MOBILE_PHONE_NULL);
        }
        if (!MOBILE_PHONE.matcher(phone).matches()) {
            fail("mobile phone is invalid", MOBILE_PHONE_INVALID);
        }
    }
}
