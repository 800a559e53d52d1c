/*
 * Builds a share from four strings and sends it through the system chooser; the fields are set
 * once in getInstance and read in doShare.
 */
package com.calmeria.shuoditeacher.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the app. The share SDK is not served, so the platform's share sheet (an ACTION_SEND
 * chooser) carries the title, the text, the link and the image address.
 */
public class UmengShareUtil {
    private String title;
    private String text;
    private String url;
    private String imgUrl;

    public static UmengShareUtil getInstance(Activity activity, String title, String text, String url, String imgUrl) {
        UmengShareUtil util = new UmengShareUtil();
        util.title = title;
        util.text = text;
        util.url = url;
        util.imgUrl = imgUrl;
        return util;
    }

    public void doShare(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // All three parts go into one plain-text body, separated by single spaces, because
        // ACTION_SEND has only one text extra.
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url + " " + imgUrl);
        // The chooser reuses the title as its heading.
        activity.startActivity(Intent.createChooser(send, title));
    }
}
