/*
 * Shows a single message passed in by the launching Intent. The title bar is set up first, then
 * the three text views are looked up and filled from the extras date, name and desc, with name
 * going to the title view.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;

public class MessageActivity extends BaseActivity {
	
	private SZTitleBar titleBar;
	private TextView tvDate,tvTitle,tvDesc;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initBar();
		initView();
		setViewData();
	}

	private void initBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle(getResources().getString(R.string.activity_message_text_title));
		titleBar.setLeftClickFinish(this);
	}
	
	private void initView() {
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
	}
	
	/**
	 * A missing extra comes back as null, which a TextView shows as empty text; this screen makes
	 * no network request.
	 */
	private void setViewData() {
		Intent intent = getIntent();
		String date = intent.getStringExtra("date");
		String desc = intent.getStringExtra("desc");
		String title = intent.getStringExtra("name");
		tvDate.setText(date);
		tvTitle.setText(title);
		tvDesc.setText(desc);
	}
}
