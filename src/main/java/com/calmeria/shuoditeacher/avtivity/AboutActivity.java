/*
 * Shows the About screen. Headings and paragraphs are read from string resources and wrapped in
 * simple HTML: bold headings, red highlighted passages and <br/> line breaks. They are joined into
 * one string and rendered in a single TextView through Html.fromHtml. The title bar gets the
 * screen title and a left button that finishes the activity.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;

public class AboutActivity extends BaseActivity {
    private TextView tvShow;
    private SZTitleBar titleBar;
    private TextView tvTilte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initTitlebar();
    }

    /**
     * Each section is a heading from getStringTitle followed by its lines. A line ends with one
     * break, and the last line of a section ends with two so a blank line separates sections. The
     * pieces are concatenated in the order below, since the TextView shows them as one flowing
     * text.
     */
    private void initView() {
        tvShow = (TextView) findViewById(R.id.tvAboutShow);
        tvTilte = (TextView) findViewById(R.id.tvAboutTitle);
        String tile1 = getStringTitle(getResources().getString(R.string.about_tite_1));
        String content1_1 = getResources().getString(R.string.about_content1_1);
        String content1_red = getStringRed(getResources().getString(R.string.about_content1_1_red)) + "<br/>";
        String content1_2 = getResources().getString(R.string.about_content1_2) + "<br/>";
        String content1_3 = getResources().getString(R.string.about_content1_3) + "<br/>" + "<br/>";
        String tile2 = getStringTitle(getResources().getString(R.string.about_tite_2));
        String content2 = getStringRed(getResources().getString(R.string.about_content_red)) + "<br/>" + "<br/>";
        String tile3 = getStringTitle(getResources().getString(R.string.about_tite_3));
        String content3_1 = getResources().getString(R.string.about_content3_1) + "<br/>";
        String content3_2 = getResources().getString(R.string.about_content3_2) + "<br/>";
        String content3_3 = getResources().getString(R.string.about_content3_3) + "<br/>" + "<br/>";
        // Red wraps the heading that is already bold, so heading 4 comes out bold and red; with
        // text "T" the result is "<font color='red'><b>T</b><br/></font>".
        String tile4 = getStringRed(getStringTitle(getResources().getString(R.string.about_tite_4_red)));
        String content4 = getStringRed(getResources().getString(R.string.about_content4_1_red)) + "<br>" + "<br>";
        String tile5 = getStringTitle(getResources().getString(R.string.about_tite_5));
        String content5_1 = getResources().getString(R.string.about_content5_1) + "<br/>";
        String content5_2 = getStringRed(getResources().getString(R.string.about_content5_extra1)) + "<br/>";
        String content5_3 = getStringRed(getResources().getString(R.string.about_content5_extra2)) + "<br/>";
        String content5_4 = getStringRed(getResources().getString(R.string.about_content5_extra3)) + "<br/>" + "<br/>";
        String tile6 = getStringTitle(getResources().getString(R.string.about_tite_6));
        String content6 = getResources().getString(R.string.about_content6) + "<br>" + "<br>";

        // Sections are joined in the order 1 to 6; moving a piece here moves it on screen, because
        // no other layout separates them.
        String s = tile1 + content1_1 + content1_red + content1_2 + content1_3 +
                tile2 + content2 +
                tile3 + content3_1 + content3_2 + content3_3 +
                tile4 + content4 +
                tile5 + content5_1 + content5_2 + content5_3 + content5_4 +
                tile6 + content6;

        // Html.fromHtml turns the markup into styled spans; "<br>" and "<br/>" both give a line
        // break, so the mixed forms above render alike.
        tvShow.setText(Html.fromHtml(s));
    }

    private void initTitlebar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getResources().getString(R.string.activity_about_text_title));
    }


    /**
     * Makes a bold heading on its own line; for example, "Intro" becomes "<b>Intro</b><br/>".
     * Resource text is inserted as is, so any markup inside it is interpreted too.
     */
    public String getStringTitle(String string) {
        return "<b>" + string + "</b><br/>";
    }


    /**
     * Colours the text red without adding a line break, so callers append their own; for example,
     * "Note" gives "<font color='red'>Note</font>".
     */
    public String getStringRed(String string) {
        return "<font color='red'>" + string + "</font>";
    }
}
