/*
 * One row container for TagView: every constructor only inflates the row layout, whose item1 to
 * item4 cells TagView finds by id and fills.
 */
package com.calmeria.shuoditeacher.div;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.R;

public class TagViewItems extends LinearLayout {

	@SuppressLint("NewApi")
	public TagViewItems(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TagViewItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TagViewItems(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.view_tagitems, this);
	}

}
