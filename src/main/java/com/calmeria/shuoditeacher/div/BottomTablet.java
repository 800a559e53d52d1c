/*
 * Bottom bar that inflates a three-tab layout and highlights one tab at a time. A click on a tab's
 * container becomes an index (0 home, 1 message, 2 my). setSelected compares that index with
 * mPrevIndex, and on a change it greys the old tab, colours the new one, notifies the listener and
 * then stores the index. The constructor highlights tab 0 without notifying anyone.
 */
package com.calmeria.shuoditeacher.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;

public class BottomTablet extends RelativeLayout implements View.OnClickListener{

	private LinearLayout layHome;
	private LinearLayout layMy;
	private LinearLayout layMessage;


	private ImageView ivHome;
	private ImageView ivMy;
	private ImageView ivMessage;

	private TextView tvHome;
	private TextView tvMy;
	private TextView tvMessage;

	private int mColorBlue;
	private int mColorGrey;

	/**
	 * Index of the highlighted tab. It starts at 0 to match the constructor's initial highlight,
	 * and setSelected uses it to know which tab to grey.
	 */
	private int mPrevIndex = 0;

	/**
	 * setSelected calls this without a null check, so setListener must run before any tab change.
	 */
	private BottomTableItemClick listener;
	
	public BottomTablet(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_bottomtab, this);

		tvHome = (TextView) findViewById(R.id.tv_home);
		tvMy = (TextView) findViewById(R.id.tv_my);
		ivHome = (ImageView) findViewById(R.id.iv_home);
		ivMy = (ImageView) findViewById(R.id.iv_my);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		ivMessage = (ImageView) findViewById(R.id.iv_message);

		mColorBlue = context.getResources().getColor(R.color.color_text_blue);
		mColorGrey = context.getResources().getColor(R.color.gray);

		layHome = (LinearLayout) findViewById(R.id.lay_home);
		layMy = (LinearLayout) findViewById(R.id.lay_my);
		layMessage = (LinearLayout) findViewById(R.id.layMessage);

		layMessage.setOnClickListener(this);
		layHome.setOnClickListener(this);
		layMy.setOnClickListener(this);

		// This goes through setItemSelected, so the listener is not called here; setSelected(0)
		// would do nothing anyway because mPrevIndex is already 0.
		setItemSelected(0, true);
	}


	public void setListener(BottomTableItemClick listener) {
		this.listener = listener;
	}
	
	public void setSelected(int index) {
		// Selecting the tab that is already highlighted does nothing and fires no callback.
		if (mPrevIndex != index) {
			setItemSelected(mPrevIndex, false);
			setItemSelected(index, true);
			// The listener runs before mPrevIndex is updated, so during the callback mPrevIndex
			// still holds the old tab.
			listener.onItemClick(index);
			mPrevIndex = index;
		}
	}
	
	
	public void setItemSelected(int index, boolean isSelected) {
		// Indices map as 0 home, 1 message, 2 my; any other value changes nothing.
		switch (index) {
		case 0:
			setHomeSelected(isSelected);
			break;
		case 1:
			setMessageSelected(isSelected);
			break;
		case 2:
			setMySelected(isSelected);
			break;
		default:
			break;
		}
	}
	
	
	private void setHomeSelected(boolean isSelected) {
		if (isSelected) {
			ivHome.setImageResource(R.drawable.icon_hoverhome);
			tvHome.setTextColor(mColorBlue);
		} else {
			ivHome.setImageResource(R.drawable.icon_home);
			tvHome.setTextColor(mColorGrey);
		}
	}
	
	
	private void setMySelected(boolean isSelected) {
		if (isSelected) {
			ivMy.setImageResource(R.drawable.icon_hovermy);
			tvMy.setTextColor(mColorBlue);
		} else {
			ivMy.setImageResource(R.drawable.icon_my);
			tvMy.setTextColor(mColorGrey);
		}
	}
	
	
	private void setMessageSelected(boolean isSelected) {
		if (isSelected) {
			ivMessage.setImageResource(R.drawable.icon_hovermassage);
			tvMessage.setTextColor(mColorBlue);
		} else {
			ivMessage.setImageResource(R.drawable.icon_massage);
			tvMessage.setTextColor(mColorGrey);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_home:
			setSelected(0);
			break;
		case R.id.layMessage:
			setSelected(1);
			break;
		case R.id.lay_my:
			setSelected(2);
			break;
		default:
			break;
		}
	}
}
