/*
 * Shows a service standard page: onCreate inflates the layout, sets the title bar, then fills a
 * text view with formatted text. initView reads five titled sections from string resources, makes
 * each title bold with its own line break through getStringTitle, ends each content line with a
 * line break, and joins everything into one HTML string that Html.fromHtml renders. GameTagHandler
 * is a nested tag handler that bolds the text between an opening and a closing "g" tag.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;

import org.xml.sax.XMLReader;

/** 
 * 服务标准详情
 */
public class StandardActivity  extends BaseActivity {

 
	private SZTitleBar titleBar;
	private TextView tvTile,tvShow;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitlebar and initView, because both look up views in
		// it and findViewById would return null otherwise.
		setContentView(R.layout.activity_standard);
		initTitlebar();
		initView();
	}
	private void initTitlebar() {
		titleBar = (SZTitleBar)findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(R.string.standard_title));
	}
	
	private void initView() {
		tvTile = (TextView)findViewById(R.id.tvStandTitle);
		tvShow = (TextView)findViewById(R.id.tvStandShow);
		
 		
		// Every title goes through getStringTitle, so it already ends with a line break. Each
		// content line gets "<br/>" appended, and the last line of a section gets two, which
		// leaves a blank line between sections.
		String tile1 = getStringTitle(getResources().getString(R.string.standard_title1));
		String tile2 = getStringTitle(getResources().getString(R.string.standard_title2));
		String content1 = getResources().getString(R.string.standard_content1);
		String content2_1 = getResources().getString(R.string.standard_content2_1)+"<br/>";
		String content2_2 = getResources().getString(R.string.standard_content2_2)+"<br/>";
		String content2_3 = getResources().getString(R.string.standard_content2_3)+"<br/>"+"<br/>";
		String tile3 = getStringTitle(getResources().getString(R.string.standard_title3));
		String content3_1 = getResources().getString(R.string.standard_content3_1)+"<br/>";
		String content3_2 = getResources().getString(R.string.standard_content3_2)+"<br/>";
		String content3_3 = getResources().getString(R.string.standard_content3_3)+"<br/><br/>";
		String tile4 = getStringTitle(getResources().getString(R.string.standard_title4));
		String content4_1 = getResources().getString(R.string.standard_content4_1)+"<br/>";
		String content4_2 = getResources().getString(R.string.standard_content4_2)+"<br/>";
		String content4_3 = getResources().getString(R.string.standard_content4_3)+"<br/>";
		String content4_4 = getResources().getString(R.string.standard_content4_4)+"<br/><br/>";
		String tile5 = getStringTitle(getResources().getString(R.string.standard_title5));
		String content5_1 = getResources().getString(R.string.standard_content5_1)+"<br/>";
		String content5_2 = getResources().getString(R.string.standard_content5_2)+"<br/>";
		String content5_3 = getResources().getString(R.string.standard_content5_3)+"<br/>";
		String content5_4 = getResources().getString(R.string.standard_content5_4)+"<br/>";
		String content5_5 = getResources().getString(R.string.standard_content5_5)+"<br/>";
		String content5_6 = getResources().getString(R.string.standard_content5_6)+"<br/>";
		String content5_7 = getResources().getString(R.string.standard_content5_7)+"<br/><br/>";
		// The order of concatenation is the display order. For example, title "A" with the single
		// line "x" gives "<b>A</b><br/>x<br/><br/>" before the next title begins. Section 1's
		// double break is added here, not on content1.
		String content = tile1+content1+"<br/><br/>"+tile2+content2_1+content2_2+content2_3+tile3+content3_1+content3_2+content3_3
				+tile4+content4_1+content4_2+content4_3+content4_4+tile5+content5_1+content5_2+content5_3+content5_4+content5_5
				+content5_6+content5_7;
		
		
		// fromHtml turns <b> into a bold span and <br/> into a newline. Any markup characters such
		// as "<" or "&" inside the resource text are parsed as HTML too.
		tvShow.setText(Html.fromHtml(content));
	}

	/**
	 * For "Fees" this returns "<b>Fees</b><br/>". The string is inserted as is, without escaping.
	 */
	public String getStringTitle(String string) {
		
		return "<b>"+string+"</b><br/>";
	}
	/**
	 * startIndex and stopIndex hold the output length at the latest opening and closing "g" tag.
	 * One instance therefore tracks only one pair at a time, and a nested "g" would overwrite
	 * startIndex.
	 */
	public class GameTagHandler implements Html.TagHandler{
	    private int startIndex = 0;
	    private int stopIndex = 0;
	    
	@Override
	     public void handleTag(boolean opening, String tag, Editable output,
	            XMLReader xmlReader) {
	         // Html passes only tags it does not handle itself to a TagHandler. The match is
	         // case-insensitive because of toLowerCase, and other unknown tags are ignored.
	         if(tag.toLowerCase().equals("g")){
	             if(opening){
	                 startGame(tag,output,xmlReader);
	              }else{
	                 endGame(tag,output,xmlReader);
	              }
	         }
	     }

	     public void startGame(String tag, Editable output, XMLReader xmlReader){
	         // The current length of output is the position where the tagged text will begin.
	         startIndex = output.length();
	         Log.v("start", startIndex+"");
	     }

	     public void endGame(String tag, Editable output, XMLReader xmlReader){
	         stopIndex = output.length();
	         Log.v("stop  ", stopIndex+"");
	         // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted later at
	         // either edge. If no opening tag came first, startIndex is still 0, so everything
	         // from the start of the output is bolded.
	         output.setSpan(new StyleSpan(Typeface.BOLD), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	     }

	     private class GameSpan extends ClickableSpan implements View.OnClickListener {

	         @Override
	         public void onClick(View v) {
	             
	         }
	     }
	}

}
