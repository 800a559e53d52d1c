/*
 * Inflates the three-button sheet and sizes the window to full width and content height. The
 * caller's listener receives both photo buttons and tells them apart by view id. Those buttons do
 * not close the window themselves, so the listener must dismiss it, while cancel only dismisses.
 */
package com.calmeria.shuoditeacher.div;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calmeria.shuoditeacher.R;

/**
 * 选择头像/图片的底部弹出框：拍照、从相册选择、取消。拍照和相册的点击交给调用者的监听器。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = View.inflate(context, R.layout.fc_popwin_select, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the window takes key input such as Back while it is shown.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
