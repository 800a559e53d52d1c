/*
 * Writes debug log lines only in debug builds, so release builds log nothing.
 */
package com.calmeria.shuoditeacher.util;

import android.util.Log;

import com.calmeria.shuoditeacher.BuildConfig;

public class LogUtil {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
