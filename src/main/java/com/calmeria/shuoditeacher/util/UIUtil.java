/*
 * Small UI helpers; the wait dialog and the last click time are static, so they are shared by
 * every screen.
 */
package com.calmeria.shuoditeacher.util;

import android.app.Dialog;
import android.content.Context;

import com.calmeria.shuoditeacher.R;

public class UIUtil {

    private static Dialog waitDialog;
    private static long lastClickTime;

    /** Shows the one waiting dialog, replacing any that is still showing. */
    public static void showWaitDialog(Context context) {
        // Dismissing first means at most one wait dialog is tracked.
        dismissDlg();
        waitDialog = new Dialog(context, R.style.like_toast_dialog_style);
        waitDialog.setContentView(R.layout.dialog_tipinfo);
        // Back can close the dialog; the field still holds it until dismissDlg runs.
        waitDialog.setCancelable(true);
        waitDialog.show();
    }

    public static void dismissDlg() {
        if (waitDialog != null) {
            try {
                waitDialog.dismiss();
            } catch (Exception ignore) {
                // its window is already gone
            }
            // Cleared even when dismiss throws, so the next call does not try again.
            waitDialog = null;
        }
    }

    /** True when the previous click came less than the given seconds ago. */
    public static boolean isFastDoubleClick(float seconds) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // With 0.5 s, clicks at 1000 and 1300 ms give 300 and count as fast; a fast click keeps
        // lastClickTime at 1000, so a click at 1600 gives 600, is accepted and moves it to 1600. A
        // clock that moved back gives a negative gap, which also counts as not fast.
        if (0 < timeD && timeD < seconds * 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** Number text to int, decimals dropped; null or a non-number gives 0. */
    public static int StringToInt(String s) {
        try {
            // The cast cuts toward zero, so "12.9" gives 12 and "-3.7" gives -3.
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
