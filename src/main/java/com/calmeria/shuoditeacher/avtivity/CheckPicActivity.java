/*
 * Shows one picture in this screen's ImageView: onCreate reads the "url" extra from the launching
 * intent and hands it to ImageLoaderUtil.loadImg.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;

public class CheckPicActivity extends BaseActivity {

	private ImageView imageView;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_pic);
		intent = this.getIntent();
		// getStringExtra gives null when the launcher sent no "url" extra, and that null goes to
		// the loader as is.
		String url = intent.getStringExtra("url");
		imageView = (ImageView) findViewById(R.id.img);
		ImageLoaderUtil.loadImg(url, imageView);
	}
}
