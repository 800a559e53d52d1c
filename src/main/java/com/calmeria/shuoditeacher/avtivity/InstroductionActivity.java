/*
 * Lets the teacher view and edit an introduction text. On creation it loads the current text from
 * the server into the edit field, and the title bar's save button posts the field's contents back.
 * A successful save closes the screen; a failed one keeps it open with a toast.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class InstroductionActivity extends BaseActivity {

	private SZTitleBar titleBar;
	private EditText edInstroduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instroduce);
		edInstroduce = (EditText) findViewById(R.id.ed_instroduction);
		// Runs before the title bar is set up and before the user can type, so the request carries
		// the stored token and whatever text the field holds right after inflation.
		getIntro();
		initTitlebar();

	}

	private void initTitlebar() {

		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(R.string.activity_userInfos_text_instroduce));
		titleBar.setRightTextButton(getResources().getString(R.string.text_save),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveIntro();
					}
				});
	}
	
	private void getIntro() {
		
		String actionID = "teacher/intro";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getToken(this));
		paramsMap.put("tintro", edInstroduce.getText().toString());
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
				if(null != responseBody){
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						// Null data leaves the field as it is; otherwise the value is shown in its
						// string form and the cursor is moved to its end.
						if (null != result.getData()) {
							edInstroduce.setText(""+result.getData());
							edInstroduce.setSelection(result.getData().toString().length());
						}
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
	 * Sends the field's current text under the key tIntro with the stored token; nothing compares
	 * it with the loaded text, so saving unchanged text still posts.
	 */
	private void saveIntro() {
		
		String actionID = "teacher/introEdit";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getToken(this));
		paramsMap.put("tIntro", edInstroduce.getText().toString());
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
				if(null != responseBody){
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						showToast(getResources().getString(R.string.wenzi_save_success));
						// The screen closes only on a successful result; a failure toast or an
						// error message keeps the edited text on screen.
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
}
