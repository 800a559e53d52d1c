/*
 * Inflates view_pingjia into itself. It has no XML constructor, so rows are created and added in
 * code.
 */
package com.calmeria.shuoditeacher.div;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.R;

/**
 * One rating row on the teacher page, added once per tag.
 */
public class PingjiaView extends LinearLayout {

	public PingjiaView(Context context) {
		super(context);
		View.inflate(context, R.layout.view_pingjia, this);
	}

}
