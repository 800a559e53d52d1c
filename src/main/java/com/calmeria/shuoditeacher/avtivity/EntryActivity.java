/*
 * Entry screen that either logs in again automatically or shows the login and register buttons in
 * llPage. onCreate registers the update check and wires the buttons. If SharedPreferencesUtil
 * reports a stored login, it calls quickLogin, which posts the saved token to
 * teacherLogin/teShortLogin; otherwise it reveals llPage at once. A successful reply is cached in
 * shared preferences, and enterAppWithDelay then schedules the move to MainActivity. A rejected or
 * failed request reveals llPage instead. The same Handler carries the delayed task and is cleared
 * in onDestroy.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.LoginInfoBean;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pgyersdk.update.PgyUpdateManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class EntryActivity extends BaseActivity {

	/**
	 * Set in onCreate, so it points at the most recently created entry screen.
	 */
	public static EntryActivity instance = null;
	private Button btnLogin;
	private Button btnRegister;

	private LinearLayout llPage;
	/**
	 * Created on the main thread, so delayed tasks posted here run on the UI thread and may touch
	 * views.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		instance = this;
		// The window feature has to be requested before setContentView, so the no-title flag comes
		// first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);
		PgyUpdateManager.register(EntryActivity.this);

		initView();

		// With a saved login, llPage is made visible only later, if the short login is refused or
		// fails.
		if (SharedPreferencesUtil.isLogin(this)) {
			quickLogin();
		} else {
			llPage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		llPage = (LinearLayout) findViewById(R.id.llPage);
		btnLogin = (Button) findViewById(R.id.btnPageLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EntryActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});

		btnRegister = (Button) findViewById(R.id.btnPageRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EntryActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A null token matches every queued callback and message, so all pending work on this
		// handler is removed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 延时加载。
	 * 
	 * @param delayInMillis 延迟毫秒数
	 */
	private void enterAppWithDelay(long delayInMillis) {
		// The handler posts to the main looper; onDestroy drops the task. The login state is read
		// again when the delay runs out.
		handler.postDelayed(new Runnable() {

			public void run() {
				// Both branches end in finish() below, so this screen closes whether or not
				// MainActivity was started.
				if (SharedPreferencesUtil.isLogin(EntryActivity.this)) {
					Intent intent = new Intent(EntryActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					llPage.setVisibility(View.GONE);
				} else {
					llPage.setVisibility(View.VISIBLE);
				}

				finish();
			}

		}, delayInMillis);
	}

	/**
	 * 快速登录方法：通过Token
	 */
	private void quickLogin() {
		// Exchanges the saved token for fresh account data, so the user does not have to type
		// their credentials again.
		String actionID = "teacherLogin/teShortLogin";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// If no token is stored, an empty string is sent.
		paramsMap.put("token", SharedPreferencesUtil.getString(this,
				"key_login_token", ""));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Dismisses the spinner shown before the post, on every success path, including a
				// null body.
				hideLoading();
				// A null body neither shows the buttons nor schedules entry, so the screen stays
				// as it is.
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					// If the server refuses the token, the buttons are shown so the user can log
					// in by hand.
					if (result.isSuccess()) {
						LoginInfoBean bean = (LoginInfoBean) HttpUtil
								.getResultBean(result, LoginInfoBean.class);
						// Caches values for other screens: the share address, the service phone,
						// and the teacher's own phone, which FeedBackActivity reads under
						// key_user_phone.
						SharedPreferencesUtil.setString(EntryActivity.this,
								"key_share_url",
								bean.getAddress());
						SharedPreferencesUtil.setString(EntryActivity.this,
								"key_ser_phone", bean
										.getMobile());
						SharedPreferencesUtil.setString(EntryActivity.this,
								"key_user_phone", bean
										.getTeacher().getMobile());
						try {
							// The whole reply body is also kept as UTF-8 text under key_user_info.
							SharedPreferencesUtil.setString(EntryActivity.this,
									"key_user_info",
									new String(responseBody, "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Waits 2000 ms before going on to MainActivity.
						enterAppWithDelay(2000);
					} else {
						llPage.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideLoading();
				// A network or HTTP failure shows a generic error and falls back to the manual
				// login buttons.
				showToast(getResources().getString(
						R.string.get_data_unsuccess));
				llPage.setVisibility(View.VISIBLE);
			}
		};

		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}
}
