/*
 * Inflates filter_item into itself, so the cells are its children once it is constructed. It can
 * only be created in code, as it has no AttributeSet constructor.
 */
package com.calmeria.shuoditeacher.div;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.R;

/**
 * One row of the filter grid: the cells item1, item2 and item3 (FilterItemItem).
 */
public class FilterItem extends LinearLayout {

	public FilterItem(Context context) {
		super(context);
		View.inflate(context, R.layout.filter_item, this);
	}
}
