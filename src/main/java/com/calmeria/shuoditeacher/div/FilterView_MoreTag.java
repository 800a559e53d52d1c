/*
 * Builds a titled grid of selectable tags, three per row, and reports every selection change to an
 * onMoreListener. The constructor stores the tags, the preselected tags and the listener, then
 * init lays out the rows and createTagItem wires each cell. listCode holds the checked tag codes
 * shared by all cells. After each report, tagCode and tagName keep a snapshot of the selection and
 * the reported name, and the next report passes them back as the previous values. Preselected tags
 * are checked and reported during construction, so the listener is called before the view is
 * attached.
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

public class FilterView_MoreTag extends LinearLayout{
	
	private Context context;
	private LinearLayout ll_parent;
	private String text_title;
	private TextView tvTitle;
    private FilterItemItem viewitem;
	/**
	 * Tags shown in the grid, in order; the constructor replaces this empty list with its
	 * argument.
	 */
	private List<TagBean> list = new ArrayList<TagBean>();
	int lines;
	private onMoreListener more_listener;
	/**
	 * Tags to check when the grid is built, matched against the shown tags by tag code.
	 */
	private List<TagBean> listTeacherList = new ArrayList<TagBean>();
	/**
	 * Codes of the checked cells; a click that would check a fourth cell is ignored.
	 */
	private List<String> listCode = new ArrayList<String>();
	/**
	 * Copy of listCode taken after the last report; it starts empty, so the first report passes an
	 * empty previous list.
	 */
	List<String> tagCode = new ArrayList<String>();
	
	private String defaultSelect;
	/**
	 * Text of the cell named in the last report; stays "" until the first report.
	 */
	String tagName = "";
	public String getStringFilterText;
	public FilterView_MoreTag(Context context, List<TagBean> tagsCode,List<TagBean> tags, String title,onMoreListener listener) {
		super(context);
		this.context = context;
		this.list = tags;
		this.text_title = title;
		this.more_listener = listener;
		this.listTeacherList = tagsCode;
		// init has to run after the fields above are set, because it reads the tags, title and
		// listener. Any preselected match calls the listener here, so the listener must not be
		// null then.
		init();
	}
	/**
	 * 初始化控件
	 * */
	boolean isFirst;
	private void init() {
		View.inflate(context, R.layout.filter_view, this);
		tvTitle = (TextView) findViewById(R.id.title);
		
	
		tvTitle.setText(text_title);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_parent.removeAllViews();
		
		// Row count rounded up: 7 tags give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows, the last holding one
		// tag.
		lines = (list.size()%3==0)?list.size()/3:list.size()/3+1;
		for (int i = 0; i < lines; i++) {
			// Passes null for slots past the end of the list, so createTagItem hides those cells.
			View view = createTagItem((list.size()>i*3)?list.get(i*3):null, (list.size()>i*3+1)?list.get(i*3+1):null, (list.size()>i*3+2)?list.get(i*3+2):null,i);
			if (view!=null) {
				ll_parent.addView(view);
			}
		}
	}
	
	/**
	 * Fills one row from up to three tags; i is the row index, and only row 0 shows each cell's
	 * top view.
	 */
	private View createTagItem(TagBean item1, TagBean item2, TagBean item3,int i) {
		FilterItem view = new FilterItem(context);
		final FilterItemItem i1 = (FilterItemItem) view.findViewById(R.id.item1);
		final FilterItemItem i2 = (FilterItemItem) view.findViewById(R.id.item2);
		final FilterItemItem i3 = (FilterItemItem) view.findViewById(R.id.item3);
	  
		if (item1 != null) {
			i1.setTag(item1);
			i1.setVisibility(View.VISIBLE);
			i1.setTvText(item1.getTagName());
             // Each preselected entry whose code equals this tag's code checks the cell, adds the
             // code and reports at once, then advances the snapshot.
             for(int j=0;j<listTeacherList.size();j++){
            	 if(item1.getTagCode().equals(listTeacherList.get(j).getTagCode())){
            		 i1.setChecked(true);
            		 listCode.add(listTeacherList.get(j).getTagCode());
            		 viewitem = i1;
            		more_listener.setOnclickText(tvTitle.getText().toString(),
            				new ArrayList<String>(listCode), tagCode, i1.getTvText(),tagName);
            		 tagName = i1.getTvText();
            		 // A copy, so that the next report's previous codes stay as they are now.
            		 tagCode = new ArrayList<String>(listCode);
            	 }else{
            		 defaultSelect = null; 
            	 }
            	
             }
               
			         
			if(i==0){
				i1.setViewTopVisibility(View.VISIBLE);
			}else{
				i1.setViewTopVisibility(View.GONE);
			}
			i1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					TagBean bean = (TagBean) v.getTag();
					 String tagNameNow = i1.getTvText();
					if (i1.isChecked() == false) {
						// Three codes are already checked: the click is dropped with no change and
						// no report.
						if(listCode.size()>2){
							return;
						}
						i1.setChecked(true);
						listCode.add(bean.getTagCode());
						viewitem = i1;
					} else {
						// Removes by value, since the code is a String.
						listCode.remove(bean.getTagCode());
						  i1.setChecked(false); 
		                    viewitem = null;
					}
					 // Called on both check and uncheck; tagNameNow is the clicked item's text.
					 more_listener.setOnclickText(tvTitle.getText().toString(),
								new ArrayList<String>(listCode), tagCode,tagNameNow,tagName);
	                	 // Snapshots the new selection so the next click reports it as the
	                	 // previous one.
	                	 tagCode = new ArrayList<String>(listCode);
	                	 tagName = tagNameNow;
	                
					

				}
			});
		} else {
			// INVISIBLE rather than GONE, so an empty slot keeps its width and the row lines up
			// with full rows.
			i1.setVisibility(View.INVISIBLE);
		}
		if (item2 != null) {
			i2.setTag(item2);
			i2.setTvText(item2.getTagName());
			// Only the first cell of a row keeps its left view; the second and third cells hide
			// it.
			i2.setViewLeftVisibility(View.GONE);
			i2.setVisibility(View.VISIBLE);
			if(i==0){
				i2.setViewTopVisibility(View.VISIBLE);
			}else{
				i2.setViewTopVisibility(View.GONE);
			}
			for(int j=0;j<listTeacherList.size();j++){
           	 if(item2.getTagCode().equals(listTeacherList.get(j).getTagCode())){
           		 listCode.add(listTeacherList.get(j).getTagCode());
            	 i2.setChecked(true);
            	 viewitem = i2;
            	 more_listener.setOnclickText (tvTitle.getText().toString(),
         				new ArrayList<String>(listCode), tagCode,i2.getTvText(),tagName);
            	 tagName = i2.getTvText();
            		 tagCode = new ArrayList<String>(listCode);
           	 }else{
           		 defaultSelect = null;
           	 }
           	
            }
			// Same toggle as the first cell: it refuses a fourth check, reports the change, then
			// advances tagCode and tagName.
			i2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					TagBean bean = (TagBean) v.getTag();
					 String tagNameNow = i2.getTvText();
					if (i2.isChecked() == false) {
						if(listCode.size()>2){
							return;
						}
						i2.setChecked(true);
						listCode.add(bean.getTagCode());
						viewitem = i2;
					} else {
						   listCode.remove(bean.getTagCode());
						i2.setChecked(false); 
	                    viewitem = null;
					}
					 more_listener.setOnclickText(tvTitle.getText().toString(),
								new ArrayList<String>(listCode), tagCode,tagNameNow,tagName);
	                	 tagCode = new ArrayList<String>(listCode);
	                	 tagName = tagNameNow;

				}
			});
		} else {
			i2.setVisibility(View.INVISIBLE);
		}
		if (item3 != null) {
			i3.setTag(item3);
			i3.setTvText(item3.getTagName());
			i3.setViewLeftVisibility(View.GONE);
			i3.setVisibility(View.VISIBLE);
			if(i==0){
				i3.setViewTopVisibility(View.VISIBLE);
			}else{
				i3.setViewTopVisibility(View.GONE);
			}
			for(int j=0;j<listTeacherList.size();j++){
	           	 if(item3.getTagCode().equals(listTeacherList.get(j).getTagCode())){
	           		i3.setChecked(true);
	           		 listCode.add(listTeacherList.get(j).getTagCode());
	           		more_listener.setOnclickText (tvTitle.getText().toString(),new ArrayList<String>(listCode), tagCode,i3.getTvText(),tagName);
	           		 tagName = i3.getTvText();
	           		 tagCode = new ArrayList<String>(listCode);
	           		viewitem = i3;
	           	 }
	            }
			
			// Same toggle as the other two cells, sharing listCode with them, so the three-tag
			// limit applies across the whole grid.
			i3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					TagBean bean = (TagBean) v.getTag();
					 String tagNameNow = i3.getTvText();
					if (i3.isChecked() == false) {
						if(listCode.size()>2){
							return;
						}
						listCode.add(bean.getTagCode());
						i3.setChecked(true);
						viewitem = i3;
					} else {
						listCode.remove(bean.getTagCode());
						i3.setChecked(false); 
	                    viewitem = null;
					}
					 more_listener.setOnclickText(tvTitle.getText().toString(),
								new ArrayList<String>(listCode), tagCode,tagNameNow,tagName);
	                	 tagCode = new ArrayList<String>(listCode);
	                	 tagName = tagNameNow;
					
				}
			});
		} else {
			i3.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	

	/**
	 * Receives each selection change. tagCodesNow is a fresh copy, and tagCodesPre is a list that
	 * is replaced, not changed, later, so the receiver may keep both.
	 */
	public interface onMoreListener {
		/**
		 * tagCodesNow is the current selection; tagCodesPre and tagNamePre carry the values stored
		 * after the previous report.
		 */
		void setOnclickText(String titleName,List<String> tagCodesNow,List<String> tagCodesPre,String tagNameNow,String tagNamePre);
		
	}
	
	
	
}
