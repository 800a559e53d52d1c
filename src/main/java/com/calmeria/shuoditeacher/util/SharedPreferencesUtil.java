/*
 * Keeps the app's settings in one private preferences file and reads typed values back. The token
 * decides whether the teacher counts as signed in, and the stored login answer is parsed again
 * through HttpUtil on each call to getLoginBean.
 */
package com.calmeria.shuoditeacher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmeria.shuoditeacher.bean.LoginInfoBean;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;

/**
 * The app's stored settings. key_user_info holds the whole answer of the last login.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "teacher_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes at once, before returning, so a read right after sees the value.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getToken(Context context) {
        return getString(context, "key_login_token", "");
    }

    public static boolean isLogin(Context context) {
        // A missing token reads as "", and a token of only spaces also counts as signed out.
        return !FunctionUtil.isEmpty(getToken(context));
    }

    /**
     * Gives null when no login was stored; the stored text is the whole server answer, so it goes
     * through the same parsing as a live response.
     */
    public static LoginInfoBean getLoginBean(Context context) {
        String info = getString(context, "key_user_info", "");
        if (FunctionUtil.isEmpty(info)) {
            return null;
        }
        try {
            return (LoginInfoBean) HttpUtil.getResultBean(
                    HttpUtil.getHttpResult(info.getBytes("utf-8")), LoginInfoBean.class);
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
