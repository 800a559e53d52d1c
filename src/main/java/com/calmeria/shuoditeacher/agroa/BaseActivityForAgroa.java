/*
 * Base activity that reports each resume and pause to AVAnalytics with the application context. It
 * also offers subclasses one shared click listener that routes every click to
 * onUserInteraction(View), which subclasses override to react.
 */
package com.calmeria.shuoditeacher.agroa;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;

/**
 * 基类，提供一些对于子类来说比较重要的方法.
 */
public class BaseActivityForAgroa extends FragmentActivity {
    // 提供了控件的响应事件，使得子类可以覆盖改参数方法.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared by every view that takes it from getViewClickListener(), so one override handles all
     * their clicks; the View argument lets the subclass tell the views apart.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onUserInteraction(v);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        //leanCloud计数
        AVAnalytics.onPause(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(getApplicationContext());
    }

    public View.OnClickListener getViewClickListener() {
        return onClickListener;
    }

    /**
     * An overload taking a View, separate from Activity's no-argument onUserInteraction(); it is
     * empty here, so clicks do nothing unless a subclass overrides it.
     */
    public void onUserInteraction(View v) {
    }

    /**
     * log调试，当前为空实现
     *
     * @param msg
     */
    public void log(Object msg) {
    }

}
