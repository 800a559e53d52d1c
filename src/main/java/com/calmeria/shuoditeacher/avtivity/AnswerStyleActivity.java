/*
 * Lets the user choose how questions are answered: voice or video. The current choice is read from
 * SharedPreferences under one key and shown by an image beside the matching row. Tapping a row
 * moves the image, saves "1" for voice or "2" for video, returns result code 2 and closes the
 * screen.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

public class AnswerStyleActivity extends BaseActivity {
    private LinearLayout llVedio;
    private LinearLayout llVoice;
    private ImageView imgVedio;
    private ImageView imgVoice;
    private SZTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_style);
        initView();
        initTitlebar();
    }

    private void initView() {
        imgVedio = (ImageView) findViewById(R.id.imgVdio);
        imgVoice = (ImageView) findViewById(R.id.imgVoice);
        // 读取已保存的答题方式，"1" 为语音，"2" 为视频
        final String answer_key = "key_answer_style";
        // Defaults to "1" when nothing has been saved, so a first visit shows voice as selected;
        // any stored value other than "1" shows video.
        String answer_style = SharedPreferencesUtil.getString(mContext, answer_key, "1");
        if (answer_style.equals("1")) {
            imgVoice.setVisibility(View.VISIBLE);
            imgVedio.setVisibility(View.GONE);
        } else {
            imgVoice.setVisibility(View.GONE);
            imgVedio.setVisibility(View.VISIBLE);
        }
        llVedio = (LinearLayout) findViewById(R.id.llVedio);
        llVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgVoice.setVisibility(View.GONE);
                imgVedio.setVisibility(View.VISIBLE);
                //存储
                SharedPreferencesUtil.setString(AnswerStyleActivity.this, answer_key, "2");
                setResult(2);
                finish();
            }
        });

        llVoice = (LinearLayout) findViewById(R.id.llVoice);
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgVoice.setVisibility(View.VISIBLE);
                imgVedio.setVisibility(View.GONE);
                //存储
                SharedPreferencesUtil.setString(AnswerStyleActivity.this, answer_key, "1");
                // Same result code as the video row; only the stored value differs.
                setResult(2);
                finish();
            }
        });
    }

    private void initTitlebar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getResources().getString(R.string.text_answter_style));
    }
}
