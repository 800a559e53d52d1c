/*
 * Stand-in for the usage analytics SDK's MobclickAgent, which no registry serves.
 * It keeps only the members that the app calls, and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
