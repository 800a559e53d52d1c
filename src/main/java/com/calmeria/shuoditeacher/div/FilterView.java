/*
 * Titled panel that lays out tag cells three to a row and lets the user check one at a time. While
 * the rows are built, a cell whose tag code matches an entry of listTeacherList starts checked; if
 * that list is null, the first cell starts checked instead. viewitem holds the checked cell, and
 * tagCode/tagName hold the last reported selection. Each check or uncheck clears the old cell,
 * calls listener with the title plus the new and previous codes and names, and then updates those
 * fields.
 */
package com.calmeria.shuoditeacher.div;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义筛选View
 */
public class FilterView extends LinearLayout {

	boolean isFirst;
	private TextView tvTitle;
	private LinearLayout ll_parent;
	/**
	 * The checked cell, or null. Every new check clears it first, so only one cell stays checked.
	 */
	private FilterItemItem viewitem;
	private List<TagBean> list = new ArrayList<TagBean>();
	private List<TagBean> listTeacherList = new ArrayList<TagBean>();
	int lines;
	private Context context;
	private String text_title;
	private String defaultSelect;
	/**
	 * Called without a null check whenever a cell is preselected or clicked.
	 */
	private onListener listener;
	private List<String> listCode = new ArrayList<String>();
	public String getStringFilterText;
    /**
     * Code and name of the last selection sent to listener. Both start empty and are passed as the
     * previous values in the next call.
     */
    String tagCode="";
    String tagName="";
	List<String> listtagMore=new ArrayList<>();

	public FilterView(Context context,
			List<TagBean> listTeacherList, List<TagBean> list, String title,
			onListener listener) {
		super(context);
		this.context = context;
		this.list = list;
		text_title = title;
		this.listener = listener;
		this.listTeacherList = listTeacherList;
		init();
	}

	private void init() {
		View.inflate(context, R.layout.filter_view, this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(text_title);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_parent.removeAllViews();
		// The row count is the list size divided by three, rounded up: 7 tags give 7 / 3 + 1 = 3
		// rows, and the last row holds tag 6 and two empty slots.
		lines =  list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
		for (int i = 0; i < lines; i++) {
			// Row i takes tags i*3 to i*3+2, with null for positions past the end of the list.
			View view = createTagItem(
					list.size() > i * 3 ? list.get(i * 3) : null,
					list.size() > i * 3 + 1 ? list.get(i * 3 + 1) : null,
					list.size() > i * 3 + 2 ? list.get(i * 3 + 2) : null, i);
			if (view != null) 
				ll_parent.addView(view);
		}
	}

	private View createTagItem(
			final TagBean item1, 
			final TagBean item2,
			final TagBean item3, int i) {

		// The row view must contain three FilterItemItem children with ids item1, item2 and item3.
		final FilterItem view = new FilterItem(context);
		final FilterItemItem i1 = (FilterItemItem) view.findViewById(R.id.item1);
		final FilterItemItem i2 = (FilterItemItem) view.findViewById(R.id.item2);
		final FilterItemItem i3 = (FilterItemItem) view.findViewById(R.id.item3);

		if (item1 != null) {
			i1.setTag(item1);
			i1.setVisibility(VISIBLE);
			i1.setTvText(item1.getTagName());
			// Each match unchecks the earlier cell, checks this one and reports it with the old
			// tagCode/tagName as the previous values before overwriting them. If several tags
			// match, the last match stays checked.
			for (int j = 0; listTeacherList != null && j < listTeacherList.size(); j++) {
				if (item1.getTagCode().equals(listTeacherList.get(j).getTagCode())) {
					if (viewitem != null) {
						viewitem.setChecked(false);
					}
					i1.setChecked(true);
					viewitem = i1;
					listener.setOnclickText(tvTitle.getText().toString(), item1.getTagCode(), tagCode, i1.getTvText(),tagName);
					tagName=i1.getTvText();
					tagCode=item1.getTagCode();

				} else {
					defaultSelect = null;
				}
			}
			// Only the first row shows top edges. When listTeacherList is null, the first cell is
			// checked and reported with empty previous values, for example (title, codeA, "",
			// nameA, "").
			if (i == 0) {
				i1.setViewTopVisibility(VISIBLE);
				if (listTeacherList == null) {
					i1.setChecked(true);
					listener.setOnclickText(tvTitle.getText().toString(), item1.getTagCode(), tagCode, i1.getTvText(),tagName);
					tagCode=item1.getTagCode();
					tagName=i1.getTvText();
					viewitem = i1;
				}
			}else {
				i1.setViewTopVisibility(GONE);
			}
			i1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking an unchecked cell checks it, unchecks the old one and reports it.
					// Clicking the checked cell unchecks it, clears viewitem and reports an empty
					// new code with this cell's name. Example: with A checked, clicking B gives
					// (title, codeB, codeA, nameB, nameA), and clicking B again gives (title, "",
					// codeB, nameB, nameB).
					TagBean bean = (TagBean) v.getTag();
					String tagCodeNow= bean.getTagCode();
					String tagNameNow=i1.getTvText();
					if (!i1.isChecked()) {
						i1.setChecked(true);

						if (viewitem != null) {
							viewitem.setChecked(false);
						}

						listener.setOnclickText(tvTitle.getText().toString(), tagCodeNow,tagCode, tagNameNow,tagName);
						viewitem = i1;
					} else {
					    tagCodeNow="";
						i1.setChecked(false);
						viewitem = null;
						listener.setOnclickText(tvTitle.getText().toString(), tagCodeNow,tagCode, tagNameNow,tagName);
					}


					// These are updated after the listener call, so the listener received the
					// prior selection as its previous values.
					tagCode=tagCodeNow;
					tagName=tagNameNow;
				}
			});
		} else {
			i1.setVisibility(INVISIBLE);
		}

		if (item2 != null) {
			i2.setTag(item2);
			i2.setTvText(item2.getTagName());
			// The second and third cells hide their left edge, so only the first cell of a row
			// draws it.
			i2.setViewLeftVisibility(GONE);
			i2.setVisibility(VISIBLE);
			if (i == 0) {
				i2.setViewTopVisibility(VISIBLE);
			} else {
				i2.setViewTopVisibility(GONE);
			}
			for (int j = 0; listTeacherList != null && j < listTeacherList.size(); j++) {
				if (item2.getTagCode().equals(listTeacherList.get(j).getTagCode())) {
					if (viewitem != null) {
						viewitem.setChecked(false);
					}
					i2.setChecked(true);
					viewitem = i2;
					listener.setOnclickText(tvTitle.getText().toString(),

							item2.getTagCode(), tagCode, i2.getTvText(),tagName);
					tagName=i2.getTvText();
					tagCode=item2.getTagCode();

				} else {
					defaultSelect = null;
				}
			}
			i2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TagBean bean = (TagBean) v.getTag();
					String tagCodeNow= bean.getTagCode();
					String tagNameNow=i2.getTvText();
					if (!i2.isChecked()) {
						i2.setChecked(true);

						if (viewitem != null) {
							viewitem.setChecked(false);
						}

						listener.setOnclickText(tvTitle.getText().toString(), tagCodeNow,tagCode, tagNameNow,tagName);
						viewitem = i2;
					} else {
						i2.setChecked(false);
						viewitem = null;
						tagCodeNow="";
						listener.setOnclickText(tvTitle.getText().toString(), tagCodeNow,tagCode, tagNameNow,tagName);
					}

					tagCode=tagCodeNow;
					tagName=tagNameNow;
				}
			});
		} else {
			i2.setVisibility(INVISIBLE);
		}
		if (item3 != null) {
			i3.setTag(item3);
			i3.setTvText(item3.getTagName());
			i3.setViewLeftVisibility(GONE);
			i3.setVisibility(VISIBLE);
			if (i == 0) {
				i3.setViewTopVisibility(VISIBLE);
			} else {
				i3.setViewTopVisibility(GONE);
			}
			for (int j = 0; listTeacherList != null && j < listTeacherList.size(); j++) {
				if (item3.getTagCode().equals(listTeacherList.get(j)	.getTagCode())) {
					if (viewitem != null) {
						viewitem.setChecked(false);
					}
					i3.setChecked(true);
					listener.setOnclickText(tvTitle.getText().toString(),item3.getTagCode(), tagCode,i3.getTvText(),tagName);
					tagName=i3.getTvText();
					tagCode=item3.getTagCode();
					viewitem = i3;
				}
			}
			i3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TagBean bean = (TagBean) v.getTag();
					String tagCodeNow= bean.getTagCode();
					String tagNameNow=i3.getTvText();
					if (!i3.isChecked()) {
						i3.setChecked(true);

						if (viewitem != null) {
							viewitem.setChecked(false);
						}

						listener.setOnclickText(tvTitle.getText().toString(), tagCodeNow,tagCode, tagNameNow,tagName);
						viewitem = i3;
					} else {
						i3.setChecked(false);
						viewitem = null;
						tagCodeNow="";
						listener.setOnclickText(tvTitle.getText().toString(), tagCodeNow,tagCode, tagNameNow,tagName);
					}
					tagCode=tagCodeNow;
					 tagName=tagNameNow;

				}
			});


		} 
		else {
			i3.setVisibility(INVISIBLE);
		}


		return view;

	}




	public interface onListener {
		/**
		 * The arguments are the panel title, the new tag code (empty when a cell is unchecked),
		 * the previous code, the new name and the previous name.
		 */
		void setOnclickText(String titleName, String tagCodeNow, String tagCodePre, String tagNameNow, String tagNamePre);
	}

}
