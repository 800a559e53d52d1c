/*
 * Base screen class: it keeps itself as mContext, reports resume and pause to MobclickAgent, and
 * offers toast and loading-dialog helpers that delegate to UIUtil. Before normal touch dispatch it
 * drops a touch-down that UIUtil judges too close to the previous one. onClick is an empty hook
 * for subclasses to override.
 */
package com.calmeria.shuoditeacher.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.calmeria.shuoditeacher.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {

    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext=this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below, so MobclickAgent gets a matching start and end for
        // each visible period of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void showToast(String tipMsg) {
        if (this != null) {
            Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        UIUtil.showWaitDialog(this);
    }

    public void hideLoading() {
        UIUtil.dismissDlg();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow a touch-down that follows the previous one too quickly
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The unit of the 0.1f threshold is set by UIUtil; returning true consumes the event,
            // so no view in this screen receives that down.
            boolean flag=UIUtil.isFastDoubleClick(0.1f);
            if (flag) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
