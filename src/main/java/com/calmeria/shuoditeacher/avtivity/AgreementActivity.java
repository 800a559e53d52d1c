/*
 * Shows the user agreement screen. Headings and paragraphs come from string resources, are wrapped
 * in bold and line-break HTML, joined in document order and rendered in one TextView via
 * Html.fromHtml. The title bar shows the agreement title and finishes the activity on its left
 * button. A nested Html.TagHandler can make text between <g> tags bold when it is passed to
 * Html.fromHtml.
 */
package com.calmeria.shuoditeacher.avtivity;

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

public class AgreementActivity extends BaseActivity {
	private SZTitleBar titleBar;

	private TextView tvTile;
	private TextView tvShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initTitlebar();
		initView();
	}

	private void initTitlebar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(R.string.fragment_my_text_agreement));
	}

	/**
	 * Headings from getStringTitle already end with a line break, while body lines add their own:
	 * one <br/> per line and two to close a section. content1 gets its two breaks in the join
	 * below rather than here.
	 */
	private void initView() {
		tvTile = (TextView) findViewById(R.id.tvTitle);
		tvShow = (TextView) findViewById(R.id.tvShow);
		String s = "<div align='center'><b><font size='3' color='black'>"+ getResources().getString(R.string.text_title) + "</font></b></div><br/><br/>";
		String tile1 = getStringTitle(getResources().getString(R.string.text_title1));
		String tile2 = getStringTitle(getResources().getString(R.string.text_title2));
		String content1 = getResources().getString(R.string.text_content1);
		String content2 = getResources().getString(R.string.text_content2) + "<br/>";
		String content2_1 = getResources().getString(R.string.text_content2_1) + "<br/>";
		String content2_2 = getResources().getString(R.string.text_content2_2) + "<br/>";
		String content2_3 = getResources().getString(R.string.text_content2_3) + "<br/>" + "<br/>";
		String content2_extra = getResources().getString(R.string.text_contetn2_extra) + "<br/><br/>";
		String tile3 = getStringTitle(getResources().getString(R.string.text_title3));
		String content3_1 = getResources().getString(R.string.text_content3_1) + "<br/>";
		String content3_2 = getResources().getString(R.string.text_content3_2) + "<br/>";
		String content3_3 = getResources().getString(R.string.text_content3_3) + "<br/>";
		String content3_4 = getResources().getString(R.string.text_content3_4) + "<br/><br/>";
		String extra1 = getResources().getString(R.string.text_extra1) + "<br/>";
		String extra2 = getResources().getString(R.string.text_extra2) + "<br/>";
		String s1 = tile1+content1 + "<br/><br/>"+ tile2+ content2 + content2_1 + content2_2 + content2_3 + content2_extra + tile3
				+ content3_1 + content3_2 + content3_3 + content3_4 + extra1+extra2;
		// Rendered without a TagHandler, so only standard tags such as <b> and <br/> are styled.
		tvShow.setText(Html.fromHtml(s1));
	}

	/**
	 * For example, "Terms" becomes "<b>Terms</b><br/>", a bold line of its own.
	 */
	public String getStringTitle(String string){
		return "<b>"+string+"</b><br/>";
	}


	/**
	 * Html.fromHtml calls this for tags it does not handle itself. For <g>, the opening tag
	 * records where the text starts, and the closing tag lays a bold span over the text in
	 * between. The two indices are kept across calls, so <g> tags must not nest: an inner opening
	 * tag would overwrite the outer start.
	 */
	public class GameTagHandler implements Html.TagHandler {

		private int startIndex = 0;
		private int stopIndex = 0;

		/**
		 * Handles the <g> tag by making its text bold.
		 */
		public void handleTag(boolean opening, String tag, Editable output,
							  XMLReader xmlReader) {
			// The tag name is compared in lower case, so <G> works too; every other tag is
			// ignored.
			if (tag.toLowerCase().equals("g"))
				if (opening)
					startGame(tag, output, xmlReader);
				else
					endGame(tag, output, xmlReader);
		}

		public void startGame(String tag, Editable output, XMLReader xmlReader) {
			// The output length at the opening tag is where the tagged text will begin.
			startIndex = output.length();
			Log.v("start", startIndex + "");
		}

		public void endGame(String tag, Editable output, XMLReader xmlReader) {
			stopIndex = output.length();
			Log.v("stop  ", stopIndex + "");
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text added later at either edge outside the bold.
			// With "a<g>bc</g>", start is 1 and stop is 3, so only "bc" is bold.
			output.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex,
					stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		private class GameSpan extends ClickableSpan implements
				View.OnClickListener {
			@Override
			public void onClick(View v) {
			}
		}

	}
}
