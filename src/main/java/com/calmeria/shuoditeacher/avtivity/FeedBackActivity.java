/*
 * Feedback form: the user types a message, sees the phone number cached at login, and sends the
 * message with the title bar's right button. An empty message only shows a toast. Otherwise
 * FeedBack posts the text and the saved token to teacher/feedBack. On success the screen shows a
 * toast and closes. If the server refuses, its message is shown, and a network failure shows a
 * generic error; in both cases the typed text stays for another try.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class FeedBackActivity extends BaseActivity {

	private SZTitleBar titleBar;
	private EditText edFeedback;
	private TextView tvShowMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initView();
		initTitlebar();
	}

	private void initView() {
		edFeedback = (EditText) findViewById(R.id.ed_feedback);
		tvShowMobile = (TextView) findViewById(R.id.tvshowMobile);
		// The number comes from key_user_phone, which the entry screen's short login writes; if it
		// is missing, only the label is shown.
		tvShowMobile.setText("手机号:"
				+ SharedPreferencesUtil.getString(this,
						"key_user_phone", ""));
	}

	private void initTitlebar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		// The left title-bar button closes this activity.
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(
				R.string.activity_feedback_text_title));
		titleBar.setRightTextButton(getResources().getString(
				R.string.activity_feedback_text_send),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only an empty string is refused; text made only of spaces is still sent.
						if (edFeedback.getText().toString().length() == 0) {
							showToast(getResources().getString(R.string.feedback_null));
						} else {
							FeedBack();
						}
					}
				});
	}

	private void FeedBack() {
		String actionID = "teacher/feedBack";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The text is sent exactly as typed, with no trimming.
		paramsMap.put("feedbackerContent", edFeedback.getText().toString());
		paramsMap.put("token", SharedPreferencesUtil.getString(this,
				"key_login_token", ""));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				// A null body dismisses the spinner without any message to the user.
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						showToast(getResources().getString(R.string.feedbck_submmit));
						// The screen closes only on success, so a refused message keeps the typed
						// text.
						FeedBackActivity.this.finish();
					} else {
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(R.string.get_data_unsuccess));
			}
		};

		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}
}
