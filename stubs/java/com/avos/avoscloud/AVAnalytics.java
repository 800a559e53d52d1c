/*
 * Stand-in for the cloud SDK's AVAnalytics (usage analytics), which no registry serves.
 * It keeps only the members that the app calls, and sends nothing anywhere.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
