/*
 * Checks phone number format with one pattern compiled once; null never counts as a phone.
 */
package com.calmeria.shuoditeacher.util;

import java.util.regex.Pattern;

public class MatcherUtil {

    /**
     * Anchored at both ends, so spaces, a +86 prefix or extra digits fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
