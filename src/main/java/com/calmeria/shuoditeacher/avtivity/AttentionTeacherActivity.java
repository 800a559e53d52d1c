/*
 * Lists teachers in a ListView backed by a TeacherAdapter and opens TeacherInfosActivity when a
 * row is tapped. The title bar shows the screen title and finishes the activity on its left
 * button.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.adapter.TeacherAdapter;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;

public class AttentionTeacherActivity extends BaseActivity {
    private SZTitleBar titleBar;
    private ListView lv;
    private TeacherAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_teacher);
        // The adapter is created before initView, which attaches it to the list.
        adapter = new TeacherAdapter(this);
        initView();
        initTitle();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same screen; the Intent carries no position, id or extras.
                startActivity(new Intent(mContext, TeacherInfosActivity.class));
            }
        });

    }

    private void initTitle() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getResources().getString(R.string.activity_attention_text_title));


    }


}
