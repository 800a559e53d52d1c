/*
 * Resets a forgotten password in two network steps: the code label asks the server for a
 * verification code for the entered phone, then the confirm button sends phone, code and new
 * password. On success the screen opens LoginActivity and closes itself. After a code request
 * succeeds, the label is disabled and a Runnable on the shared Handler counts it down once per
 * second until it is enabled again. The eye icon switches the new-password field between masked
 * and plain text. Every request shows the loading indicator before posting, and both callbacks
 * hide it.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.MatcherUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ForGotPasswordActivity extends BaseActivity {
	
	private SZTitleBar titleBar;
	private EditText ed_phone,ed_veriCode,edPassword,edAgainPass;
	private Button btn_sure;
	private ImageView imgEye;
	/**
	 * True once the eye icon has switched the password field to plain text; each tap on a
	 * non-empty field flips it back.
	 */
	private boolean iseye;
	private TextView tv_getCode;
	/**
	 * Replaced by the response data, cast to String, when a code request succeeds; it stays empty
	 * until then.
	 */
	private String code = "";
	/**
	 * Drives the countdown Runnable; its pending callbacks are removed when the countdown ends and
	 * in onDestroy.
	 */
	Handler hand = new Handler(); 
	/**
	 * Time in milliseconds of the last tap on the confirm button; it starts at zero, so the first
	 * tap always passes the 1500 ms check.
	 */
	long firstTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		
		initView();
		initTitle();
		
		
	}

	private void initView(){
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_phone.setOnClickListener(this);
		ed_veriCode = (EditText) findViewById(R.id.ed_veriCode);
		ed_veriCode.setOnClickListener(this);
		edPassword = (EditText) findViewById(R.id.ed_password);
		edPassword.setOnClickListener(this);
		edAgainPass = (EditText) findViewById(R.id.ed_again_pass);
		tv_getCode = (TextView) findViewById(R.id.tv_getcode);
		tv_getCode.setOnClickListener(this);
		imgEye = (ImageView) findViewById(R.id.imgEye);
		imgEye.setOnClickListener(this);
	}
	
	private void initTitle(){
		
		titleBar = (SZTitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(R.string.activity_forgotpass_text_title));
	
	}
	
	/**
	 * Sends the fields' current text without checking it, so callers must validate first, as
	 * onClick does before calling it.
	 */
	private void ChangedPassword() {
		//mobile,code,newPwd
		String actionID = "teacherInfo/getPwd";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile",ed_phone.getText().toString());
		paramsMap.put("code",ed_veriCode.getText().toString());
		paramsMap.put("newPwd",edPassword.getText().toString());	
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
				// A null body only hides the loading indicator; the user gets no message in that
				// case.
				if(null != responseBody){
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
							showToast(getResources().getString(R.string.chang_pass_success));
							startActivity(new Intent(mContext,LoginActivity.class));
							finish();
					}else{
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(R.string.get_data_unsuccess));
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	private void getAuthCode() {

		String actionID = "common/getAuthCode";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only the phone format is checked before this call; userType and codeType are fixed
		// values sent with every request.
		paramsMap.put("mobile",ed_phone.getText().toString());
		paramsMap.put("userType","1");
		paramsMap.put("codeType","2");
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
				if(null != responseBody){
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						code = (String)result.getData();
						// Greys out and disables the label and shows 10 seconds, then starts the
						// countdown one second later; the Runnable continues from 9.
						tv_getCode.setTextColor(getResources().getColor(R.color.gray));
						tv_getCode.setText(10+"s"+" "+ getResources().getString(R.string.activity_register_text_get_again_verificationCode));
						tv_getCode.setEnabled(false);
					hand.postDelayed(runable, 1000);
					}else{
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(R.string.get_data_unsuccess));
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	/**
	 * Counts down the code label. Each run reposts itself first, then shows 9 - i and increments
	 * i. Runs at 1 s to 10 s show 9 down to 0, and the eleventh run computes -1. That run removes
	 * the repost it just queued, restores the plain label text and enables the label again in
	 * blue. Resetting i to 0 lets the next successful request count from 9 again.
	 */
	Runnable runable = new Runnable() {
		int i = 0;
		@Override
		public void run() {
			hand.postDelayed(this, 1000);
			int temp = ( 9-(i++) );
			tv_getCode.setText(temp+ "s" +" " 
					+ getResources().
					getString(R.string.activity_register_text_get_again_verificationCode));
			if(temp == -1){
				i=0;
				hand.removeCallbacks(runable);
				tv_getCode.setText(getResources().
						getString(R.string.activity_register_text_get_again_verificationCode));
				tv_getCode.setEnabled(true);
				tv_getCode.setTextColor(getResources().getColor(R.color.color_text_blue));
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Removes any queued countdown run so it cannot update the label after the activity is
		// destroyed.
		hand.removeCallbacks(runable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sure:
			// Taps within 1500 ms of the previous tap are ignored. firstTime is updated even on an
			// ignored tap, so tapping once a second lets only the first tap through.
			long aftreTime = System.currentTimeMillis();
			if ((aftreTime - firstTime) < 1500) {
				firstTime = aftreTime;
				return;
		    }
			firstTime = aftreTime;
			String phone = ed_phone.getText().toString();
			String veriCode = ed_veriCode.getText().toString();
			String password = edPassword.getText().toString();
			String again = edAgainPass.getText().toString();
			
			// Checks run in order: phone present and well-formed, code present, password present;
			// the else branch reports only the first check that fails.
			if (phone.length() != 0 && MatcherUtil.isPhone(phone) && veriCode.length() != 0 && password.length() != 0) {
				// Length is checked before the match: with "abc" and "abd" the user sees the
				// length message, not the mismatch one.
				if (!password.equals(again) || password.length()< 6) {
					if (password.length() <6 ) {
						showToast(getResources().getString(R.string.pass_length));
					}else{
						showToast(getResources().getString(R.string.activity_SetPasssword_text_unequare));
					}
					
				}else {
					ChangedPassword();
				}
			} else{
				if (phone.length() == 0) {
					showToast(getResources()
							.getString(R.string.activity_login_textr_phone_null));
				}
				else if (!MatcherUtil.isPhone(phone)) {
					showToast(getResources()
							.getString(R.string.activity_login_texterror));
				}
				else if (veriCode.length() == 0) {
					showToast(getResources()
							.getString(R.string.activity_login_textr_code_null));
				}
				else if (password.length() == 0) {
					showToast(getResources()
							.getString(R.string.activity_login_text_pass_null));
				}
			}
			break;
		case R.id.tv_getcode:
			if (MatcherUtil.isPhone(ed_phone.getText().toString())) {
				getAuthCode();
			}else{
				showToast(getResources().getString(R.string.activity_login_texterror));
			}
			
			break;
		case R.id.imgEye:
			// An empty field leaves the toggle unchanged; setting the selection to the end keeps
			// the cursor after the text once the transformation changes.
			if (edPassword.length()!=0) {
				if(!iseye){
					edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iseye = true;
					imgEye.setImageResource(R.drawable.eye_closed);
					edPassword.setSelection(edPassword.getText().toString().length());
				}else {
					edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iseye = false;
					imgEye.setImageResource(R.drawable.eye);
					edPassword.setSelection(edPassword.getText().toString().length());
				}
			}
			break;

		default:
			break;
		}
	}
}
