/*
 * Wraps an inflated title-bar layout: a left area, a title, an image button and a text button on
 * the right, and a bottom line. The constructor looks these views up once. The setters then change
 * their text, colour, visibility or click handlers, and most return this so calls can be chained.
 * Only the constructor taking an AttributeSet exists, so the bar is built by XML layout inflation.
 */
package com.calmeria.shuoditeacher.div;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;

public class SZTitleBar extends RelativeLayout {
	private ImageButton mRightButton;
	private TextView mTvTitle;
	private LinearLayout mLeftLayout;
	private RelativeLayout mRootLayout;
	private TextView mRightTv;
	private View mLine;
	private Context context;

	public SZTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_titlebar, this);
		this.context = context;
		mTvTitle = (TextView) findViewById(R.id.tv_fctitlebar_title);
		mRightButton = (ImageButton) findViewById(R.id.ib_fctitlebar_right);
		mLeftLayout = (LinearLayout) findViewById(R.id.ll_fctitlebar_left);
		mRootLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_root);
		mRightTv = (TextView) findViewById(R.id.tv_fctitlebar_right);
		mLine = findViewById(R.id.v_bottomline);
	}

	public void setLeftSideVisible(int visibility) {
		mLeftLayout.setVisibility(visibility);
	}

	public void hideLeftSide() {
		mLeftLayout.setVisibility(View.GONE);
	}

	@SuppressLint("ResourceAsColor")
	public SZTitleBar setTitle(String text) {
		mTvTitle.setText(text);
		return this;
	}
	
	public void setTitleBarBgColor(int color) {
		mRootLayout.setBackgroundColor(color);

	}

	public void setBottomLineVisibity(int visible) {
		mLine.setVisibility(visible);
	}

	/**
	 * Shows the image button with a transparent background behind the given image and sets its
	 * click handler.
	 */
	public SZTitleBar setRightButton(int resId,
			View.OnClickListener onClickListener) {
		mRightButton.setImageResource(resId);
		mRightButton.setBackgroundColor(Color.TRANSPARENT);
		mRightButton.setOnClickListener(onClickListener);
		mRightButton.setVisibility(View.VISIBLE);
		return this;
	}

	public SZTitleBar setRightTextButton(String text,
			View.OnClickListener onClickListener) {
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(text);
		mRightTv.setOnClickListener(onClickListener);
		return this;
	}
	/**
	 * Changes only the text; the visibility and click handler stay as they were set before.
	 */
	public void setRightTextButton(String text){
		mRightTv.setText(text);
	}
	public void hideRightTextButton() {
		mRightTv.setVisibility(View.GONE);

	}
	public void showRightTextButton() {
		mRightTv.setVisibility(View.VISIBLE);

	}

	/**
	 * 单击标题栏左侧区域关闭该Activity
	 * 
	 * @param aty
	 */
	public SZTitleBar setLeftClickFinish(final Activity aty) {
		// Holds the passed Activity and finishes it on every tap of the left area.
		mLeftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});

		return this;
	}

	/**
	 * Sets the text and its colour together; the one-argument setTitle leaves the colour as it
	 * was.
	 */
	public SZTitleBar setTitle(String text, int color) {
		mTvTitle.setText(text);
		mTvTitle.setTextColor(color);
		return this;
	}

}
