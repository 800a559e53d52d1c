/*
 * Keeps the teacher reachable for calls by polling the server with a heartbeat for as long as the
 * service exists. onCreate starts a self-rescheduling task on a main-thread Handler; each beat
 * posts the stored token and, when the answer carries call data, starts the call page from the
 * service context. The loop stops only in onDestroy, and a failed or empty beat just waits for the
 * next one.
 */
package com.calmeria.shuoditeacher.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.calmeria.shuoditeacher.MyApplication;
import com.calmeria.shuoditeacher.avtivity.VedioPageActivity;
import com.calmeria.shuoditeacher.bean.HeartBean;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the signed-in teacher online: while it runs it posts conversation/heart with the token
 * every HEART_INTERVAL ms. When the answer carries a waiting call it opens VedioPageActivity with
 * that HeartBean as "heartInfo", unless a call page is already open (MyApplication.getAty()).
 */
public class OnOffLineService extends Service {

    public static final long HEART_INTERVAL = 5000;

    /**
     * Created with the service, so it is tied to the main looper and the network callbacks and
     * page start happen on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Runs a beat and then reschedules itself, so beats stay HEART_INTERVAL apart: 0, 5000, 10000
     * ms and so on.
     */
    private Runnable heartTask = new Runnable() {
        @Override
        public void run() {
            heart();
            handler.postDelayed(this, HEART_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The first beat goes out at once instead of after the first interval.
        handler.post(heartTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder only lets activities bind; nothing is exchanged through it, and binding
        // is enough to keep the heartbeat going.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        // Without this the task would keep posting itself after the service is gone; a request
        // already sent can still answer.
        handler.removeCallbacks(heartTask);
        super.onDestroy();
    }

    private void heart() {
        Map<String, String> paramsMap = new HashMap<>();
        // Signed out, the stored token is the empty string and is sent as is.
        paramsMap.put("token", SharedPreferencesUtil.getToken(this));
        HttpUtil.post("conversation/heart", paramsMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                HttpResult result = HttpUtil.getHttpResult(responseBody);
                // Only a successful answer that has data carries a waiting call; anything else
                // means there is nothing to do this beat.
                if (!result.isSuccess() || result.getData() == null) {
                    return;
                }
                HeartBean bean = (HeartBean) HttpUtil.getResultBean(result, HeartBean.class);
                Activity aty = MyApplication.getInstance().getAty();
                // A page that is finishing counts as closed, so a new call page may open while the
                // old one is closing.
                if (aty != null && !aty.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(OnOffLineService.this, VedioPageActivity.class);
                intent.putExtra("heartInfo", bean);
                // Needed because the start comes from a Service context, which has no task of its
                // own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
