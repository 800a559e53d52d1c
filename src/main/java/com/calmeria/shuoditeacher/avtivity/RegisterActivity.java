/*
 * Registers a phone number through an SMS verification code. Tapping the get-code text checks the
 * number with MatcherUtil and posts it to the auth-code endpoint. On success the text is greyed,
 * disabled and counts down once a second through the shared Handler and Runnable, and is
 * re-enabled when the count ends. Tapping register posts the number and the entered code for
 * verification; on success it opens RegisterOKActivity with the number and closes this screen.
 * Both requests show a loading indicator and then toast either the server's message or a generic
 * failure.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisterActivity extends BaseActivity{
	
	private SZTitleBar titleBar;
	private Button btn_register;
	private EditText ed_phone;
	private EditText ed_veriCode;
	private TextView tv_getCode;
	/**
	 * Holds the data returned with a successful auth-code request.
	 */
	private String code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initView();
		initTitle();
	}
	
	private void initView(){
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_phone.setOnClickListener(this);
		ed_veriCode = (EditText) findViewById(R.id.ed_veriCode);
		ed_veriCode.setOnClickListener(this);
		tv_getCode = (TextView) findViewById(R.id.tv_getcode);
		tv_getCode.setOnClickListener(this);
	
	}
	
	
	private void initTitle() {
		titleBar = (SZTitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftClickFinish(RegisterActivity.this);
		titleBar.setTitle(getResources().getString(R.string.activity_register_textregister));
	}
	
	/**
	 * 获取验证码
	 */
	private void getAuthCode(){
		String actionID = "common/getAuthCode";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", ed_phone.getText().toString());
		paramsMap.put("userType", "1");
		paramsMap.put("codeType", "1");
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						code = ((String)result.getData());
						tv_getCode.setTextColor(getResources().getColor(R.color.gray));
						// The label starts at 10s; the first tick, one second later, shows 9s.
						tv_getCode.setText("10s"+" "+getResources().getString(R.string.activity_register_text_get_again_verificationCode));
						tv_getCode.setEnabled(false);
						// Starts the countdown; the runnable reposts itself every second until
						// counts reaches -1.
						hand.postDelayed(runable, 1000);
					} else {
						showToast(result.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(R.string.get_data_unsuccess));
			}
		};
		
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}
	
	
	
	/**
	 * 校验验证码
	 */
	private void CheckAuthCode(){
		String actionID = "common/verifyAuthCode";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", ed_phone.getText().toString());
		paramsMap.put("code", ""+ed_veriCode.getText().toString());
		paramsMap.put("userType", "1");
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						Intent it = new Intent(RegisterActivity.this, RegisterOKActivity.class);
						it.putExtra("phone_number", ed_phone.getText().toString());
						startActivity(it);
						// Finishing removes this screen, so going back from the next screen does
						// not return here.
						finish();
					} else {
						showToast(result.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(R.string.get_data_unsuccess));
			}
		};
		
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}
	
	
	/**
	 * Counts ticks in the current countdown; reset to 0 when it ends, so a later request starts
	 * again from 9.
	 */
	int i;
	Handler hand = new Handler();  
    Runnable runable = new Runnable() {  
        public void run() {  
            //这里处理界面主UI  
        	hand.postDelayed(this, 1000);
            
        	// Post-increment: tick 1 shows 9, tick 10 shows 0 and tick 11 gives -1.
        	int counts = 9 - i++;  
        	tv_getCode.setText(counts+"s"+" "+getResources().getString(R.string.activity_register_text_get_again_verificationCode));
        	
        	// At -1 the label briefly reads -1s and is then overwritten with the plain
        	// request-again text, and the view is re-enabled in blue.
        	if(counts == -1){  
                i = 0;  
                hand.removeCallbacks(runable);  
                tv_getCode.setText(getResources().getString(R.string.activity_register_text_get_again_verificationCode));  
                tv_getCode.setEnabled(true);
                tv_getCode.setTextColor(getResources().getColor(R.color.color_text_blue));
            }  
        }
        
    }; 
    


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_getcode:
			// A code is requested only for numbers MatcherUtil accepts.
			if(MatcherUtil.isPhone(ed_phone.getText().toString())){
				getAuthCode();
			}else{
				showToast(getResources().getString(R.string.activity_login_texterror));
			}
			break;
		case R.id.btn_register:
			String PhoneNum = ed_phone.getText().toString();
			String veriCode = ed_veriCode.getText().toString();
			
			// With both fields filled, verification is sent and the number's format is not checked
			// on this path.
			if(PhoneNum.length()!=0&&veriCode.length()!=0){
				
				CheckAuthCode();
				
			}else{
				// Only one message is shown, checked in this order; the format check is reached
				// only when the number is filled and the code is empty.
				if(PhoneNum.length()==0){
					showToast(getResources().getString(R.string.activity_login_textr_phone_null));
				}else if(!MatcherUtil.isPhone(PhoneNum)){
					showToast(getResources().getString(R.string.activity_login_texterror));
				}else if(ed_veriCode.getText().length()==0){
					showToast(getResources().getString(R.string.activity_login_textr_code_null));
				}
			}
			break;

		default:
			break;
		}
	}
	
}
