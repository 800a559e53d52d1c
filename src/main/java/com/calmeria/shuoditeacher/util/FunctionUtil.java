/*
 * Tells whether a string is null, empty or only whitespace.
 */
package com.calmeria.shuoditeacher.util;

public class FunctionUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
