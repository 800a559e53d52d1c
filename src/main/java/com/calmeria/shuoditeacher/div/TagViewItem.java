/*
 * One tag cell: inflates its layout, keeps the TextView that setTextTv writes to, and all three
 * constructors share init.
 */
package com.calmeria.shuoditeacher.div;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;

public class TagViewItem extends LinearLayout {
	private TextView tv;

	@SuppressLint("NewApi")
	public TagViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TagViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TagViewItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.view_tagitem, this);
		tv = (TextView) findViewById(R.id.tv);
	}

	public void setTextTv(String str) {
		// Concatenating with "" turns a null tag into the text "null" instead of passing null to
		// setText.
		tv.setText("" + str);
	}
}
