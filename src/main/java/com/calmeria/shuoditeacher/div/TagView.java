/*
 * Shows a read-only grid of text tags, four per row, each row a TagViewItems whose four
 * TagViewItem cells each get a tag or are hidden. init computes the row count, builds each row
 * with createItemView and adds it to llParent.
 */
package com.calmeria.shuoditeacher.div;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.R;

import java.util.ArrayList;
import java.util.List;

public class TagView extends LinearLayout {
	private Context context;
	private LinearLayout llParent;
	private List<String> list = new ArrayList<String>();

	public TagView(Context context, List<String> tags) {
		super(context);
		// Assigned before init so the rows are built from these tags.
		this.list = tags;
		this.context = context;
		init(context);
	}

	/**
	 * The XML constructors keep the empty list, so init adds no rows.
	 */
	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context) {
		View.inflate(context, R.layout.view_tag, this);
		llParent = (LinearLayout) findViewById(R.id.llParent);
		llParent.removeAllViews();
		// Row count rounded up: 6 tags give 6 % 4 = 2, so 6 / 4 + 1 = 2 rows.
		int lines = (list.size() % 4 == 0) ? list.size() / 4 : list.size() / 4 + 1;
		for (int i = 0; i < lines; i++) {
			View view = createItemView((list.size() > i * 4) ? list.get(i * 4) : null, (list.size() > i * 4 + 1) ? list.get(i * 4 + 1) : null,
					(list.size() > i * 4 + 2) ? list.get(i * 4 + 2) : null, (list.size() > i * 4 + 3) ? list.get(i * 4 + 3) : null);
			if (view != null) {
				llParent.addView(view);
			}
		}
	}

	/**
	 * A null argument marks a slot past the end of the list. That cell is made INVISIBLE and keeps
	 * its space, so columns line up.
	 */
	private View createItemView(String tag1, String tag2, String tag3, String tag4) {
		TagViewItems view = new TagViewItems(context);
		TagViewItem item1 = (TagViewItem) view.findViewById(R.id.item1);
		TagViewItem item2 = (TagViewItem) view.findViewById(R.id.item2);
		TagViewItem item3 = (TagViewItem) view.findViewById(R.id.item3);
		TagViewItem item4 = (TagViewItem) view.findViewById(R.id.item4);
		if (tag1 != null) {
			item1.setVisibility(View.VISIBLE);
			item1.setTextTv(tag1);
		} else {
			item1.setVisibility(View.INVISIBLE);
		}
		if (tag2 != null) {
			item2.setVisibility(View.VISIBLE);
			item2.setTextTv(tag2);
		} else {
			item2.setVisibility(View.INVISIBLE);
		}
		if (tag3 != null) {
			item3.setVisibility(View.VISIBLE);
			item3.setTextTv(tag3);
		} else {
			item3.setVisibility(View.INVISIBLE);
		}
		if (tag4 != null) {
			item4.setVisibility(View.VISIBLE);
			item4.setTextTv(tag4);
		} else {
			item4.setVisibility(View.INVISIBLE);
		}
		return view;
	}

}
