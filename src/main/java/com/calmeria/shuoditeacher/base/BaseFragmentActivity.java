/*
 * Base for fragment screens: keeps the activity as mContext once created and reports each resume
 * and pause to MobclickAgent. Subclasses that override these methods must call super to keep those
 * reports paired.
 */
package com.calmeria.shuoditeacher.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity counterpart of BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until onCreate has run.
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
