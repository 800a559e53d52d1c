/*
 * Password entry screen: compares the two password fields and opens MainActivity when they match,
 * otherwise shows a mismatch toast.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;

public class SetPasswordActivity extends BaseActivity {

	private Button btn_sure;
	private EditText ed_again_pass, ed_pass;
	private SZTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		initView();
		initTitle();
		
	}
	private void initView(){
		ed_again_pass = (EditText) findViewById(R.id.ed_again_pass);
		ed_pass = (EditText) findViewById(R.id.ed_password);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}
	private void initTitle() {
		titleBar = (SZTitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(R.string.activity_SetPasssword_text));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sure:
			String pass = ed_pass.getText().toString();
			String p = ed_again_pass.getText().toString();
			// The check runs if either field is non-empty, so a tap with both empty does nothing.
			// If only one field is filled, the equality test fails and the mismatch toast appears.
			if (p.length() != 0||pass.length() != 0) {
				if (pass.equals(p)) {
					// finish is not called, so this screen stays on the back stack under
					// MainActivity.
					Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					showToast(getResources().getString(R.string.activity_SetPasssword_text_unequare));
				}
			}

			break;

		default:
			break;
		}
	}
}
