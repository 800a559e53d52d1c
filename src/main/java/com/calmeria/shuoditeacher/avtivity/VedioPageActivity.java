/*
 * Shows an incoming-call screen for the caller carried in the launching Intent and lets the user
 * answer or refuse the call. onCreate reads a HeartBean from the extras, and initview fills in the
 * avatar and nickname and wires the two buttons. Answering posts the call id and the stored login
 * token to the conversation/answer action. Once the server reports success, it opens
 * ChannelActivity with the call settings and closes this screen. Refusing posts to
 * conversation/hang and closes the screen when a response or a failure arrives.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.MyApplication;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.agroa.ChannelActivity;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.HeartBean;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class VedioPageActivity extends BaseActivity
{

    /**
     * Set once in onCreate from the "heartInfo" extra and read by every later step. The launching
     * Intent must carry it, since initview dereferences it right away.
     */
    HeartBean bean;

    private ImageView imgHead;
    private LinearLayout llAnswer, llRefuse;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).setAty(this);
        setContentView(R.layout.activity_vedio_page);

        bean = (HeartBean) getIntent().getSerializableExtra("heartInfo");

        initview();
    }

    private void initview()
    {
        imgHead = (ImageView) findViewById(R.id.imgViewPageHead);
        ImageLoaderUtil.loadImg(bean.getmPicPath(), imgHead);

        tvName = (TextView) findViewById(R.id.tvName);
        // Appending "" makes a null nickname show as the text null instead of throwing.
        tvName.setText(bean.getmNickname() + "");

        llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
        llRefuse = (LinearLayout) findViewById(R.id.llRefuse);

        llAnswer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                answer();
            }
        });

        llRefuse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelAnswer();
            }
        });
    }

    private void answer()
    {
        String actionID = "conversation/answer";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SharedPreferencesUtil.getString(this, "key_login_token", ""));
        // The call id is sent as a string, and the same cId later goes to ChannelActivity as
        // callId.
        paramsMap.put("cId", bean.getcId() + "");
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // Only a non-null body that HttpResult reports as successful starts the call.
                if (responseBody != null)
                {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess())
                    {
                        Intent intent = new Intent(VedioPageActivity.this, ChannelActivity.class);
                        // Only a stored answer style of "2" selects calling type 256. The default
                        // "1", used when nothing is stored, and any other value select 257.
                        if (SharedPreferencesUtil.getString(VedioPageActivity.this, "key_answer_style", "1").equals("2"))
                        {
                            intent.putExtra("EXTRA_CALLING_TYPE", 256);
                        }
                        else
                        {
                            intent.putExtra("EXTRA_CALLING_TYPE", 257);
                        }
                        intent.putExtra("EXTRA_VENDOR_KEY", com.calmeria.shuoditeacher.SZContants.AgroaVendorKey);

                        // The room id from the incoming bean is passed on as the channel id.
                        intent.putExtra("EXTRA_CHANNEL_ID", bean.getRoomId());
                        intent.putExtra("callId", bean.getcId() + "");
                        startActivity(intent);
                        // Finishing right after starting ChannelActivity removes the incoming
                        // screen from the back stack.
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
            }
        };
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    private void cancelAnswer()
    {
        String actionID = "conversation/hang";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SharedPreferencesUtil.getString(this, "key_login_token", ""));
        paramsMap.put("cId", bean.getcId() + "");
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                if (responseBody != null)
                {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess())
                    {
                        // Both outcomes close the screen, and onFailure does too, so refusing ends
                        // this screen whether or not the hang-up was accepted. Only a successful
                        // response with a null body leaves it open.
                        finish();
                    }
                    else
                    {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                finish();
            }
        };
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }
}
