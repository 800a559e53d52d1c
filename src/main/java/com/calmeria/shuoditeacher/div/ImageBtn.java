/*
 * Reads android:src and android:text from its own XML tag as resource ids and applies them to the
 * inflated icon and label.
 */
package com.calmeria.shuoditeacher.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;

/**
 * An icon above a label, on plugin_imagebtn. The layout that places it gives the icon as
 * android:src and the label as android:text.
 */
public class ImageBtn extends LinearLayout {

	/**
	 * getAttributeResourceValue needs this namespace to find the framework attributes on the tag.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	public ImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.plugin_imagebtn, this);
		ImageView img = (ImageView) findViewById(R.id.img);
		TextView tv = (TextView) findViewById(R.id.tv);
		// Only resource references count. A literal such as android:text="OK" returns 0 and leaves
		// the layout's own label.
		int src = attrs.getAttributeResourceValue(ANDROID, "src", 0);
		if (src != 0) {
			img.setImageResource(src);
		}
		int text = attrs.getAttributeResourceValue(ANDROID, "text", 0);
		if (text != 0) {
			tv.setText(text);
		}
	}
}
