/*
 * Selectable cell that inflates a layout with a text label, an inner container and four edge
 * views, and keeps a checked flag. setChecked stores the flag and recolours the cell: checked
 * shows white text on the blue colour resource, unchecked shows black text on white. Setters let a
 * parent hide single edge views and set or read the label.
 */
package com.calmeria.shuoditeacher.div;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;

public class FilterItemItem extends LinearLayout {

	View viewTop, viewBottom, viewLeft, viewRight;
	private TextView tv;
	private LinearLayout ll;

	private boolean isChecked;

	private Context context;

	public FilterItemItem(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	/**
	 * Only this constructor applies the unchecked colours at creation; the other two leave the
	 * inflated layout's own colours until setChecked runs.
	 */
	public FilterItemItem(Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
		refresh(isChecked);
	}

	@SuppressLint("NewApi")
	public FilterItemItem(Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		View.inflate(context, R.layout.filter_item_item, this);
		viewTop = findViewById(R.id.view_top);
		viewBottom = findViewById(R.id.view_bottom);
		viewLeft = findViewById(R.id.view_left);
		viewRight = findViewById(R.id.view_right);
		tv = (TextView) findViewById(R.id.tv);
		ll = (LinearLayout) findViewById(R.id.ll);
	}

	/**
	 * Takes View visibility constants such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setViewLeftVisibility(int visibility) {
		viewLeft.setVisibility(visibility);
	}

	public void setViewTopVisibility(int visibility) {
		viewTop.setVisibility(visibility);
	}

	public void setViewBottomVisibility(int visibility) {
		viewBottom.setVisibility(visibility);
	}

	public void setTvText(String text) {
		tv.setText(text);
	}

	public String getTvText() {
		return tv.getText().toString();
	}

	public void setTvColor(int color) {
		tv.setTextColor(color);
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Works from the argument rather than the field, so it repaints without changing the stored
	 * state.
	 */
	private void refresh(boolean isChecked) {
		if (isChecked) {
			tv.setTextColor(Color.WHITE);
			ll.setBackgroundColor(getResources().getColor(
					R.color.color_text_blue));
		} else {
			tv.setTextColor(getResources().getColor(R.color.black));
			ll.setBackgroundColor(Color.WHITE);
		}
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		refresh(isChecked);
	}
}
