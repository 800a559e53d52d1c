/*
 * Stand-in for the update-check SDK's PgyUpdateManager, which no registry serves.
 * It keeps only the member that the app calls: the check always finds that there is no update.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity) {
    }
}
