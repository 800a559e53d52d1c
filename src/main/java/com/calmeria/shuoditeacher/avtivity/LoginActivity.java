/*
 * Signs a teacher in with phone and password, stores the returned session details in shared
 * preferences and moves on to MainActivity. onClick validates the fields before teacherLogin posts
 * them. On success the handler saves the token, address, phone numbers and the raw response,
 * starts the main screen and registers the push channel through bindChannel. It then finishes this
 * screen, and EntryActivity too if its instance is set. The register and forgot-password links
 * replace this screen with theirs, and the eye icon switches the password between masked and plain
 * text.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.LoginInfoBean;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.FunctionUtil;
import com.calmeria.shuoditeacher.util.MatcherUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {
    private TextView tv_register, tv_forgotpass;
    private EditText ed_phone, ed_password;

    private Button btn_login;
    private ImageView imgEye;
    /**
     * True while the password is shown as plain text; it flips on each tap of the eye icon while
     * the field is non-empty.
     */
    private boolean iseye;
    private SZTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initTitle();
    }

    private void initView() {

        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_forgotpass = (TextView) findViewById(R.id.tv_forgot_password);
        tv_forgotpass.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        imgEye = (ImageView) findViewById(R.id.imgEye);
        imgEye.setOnClickListener(this);
    }

    private void initTitle() {

        titleBar = (SZTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getResources().getString(R.string.activity_login_textlogin));

    }

    /**
     * Posts mobile and pwd exactly as typed; all validation happens earlier, in onClick.
     */
    private void teacherLogin() {
        String actionID = "teacherLogin/login";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", ed_phone.getText().toString());
        paramsMap.put("pwd", ed_password.getText().toString());

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (null != responseBody) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        // The token must be stored before bindChannel runs below, because that
                        // method reads key_login_token back from preferences.
                        LoginInfoBean bean = (LoginInfoBean) HttpUtil.getResultBean(result, LoginInfoBean.class);
                        SharedPreferencesUtil.setString(LoginActivity.this, "key_login_token", bean.getToken());
                        SharedPreferencesUtil.setString(LoginActivity.this, "key_share_url", bean.getAddress());
                        SharedPreferencesUtil.setString(LoginActivity.this, "key_ser_phone", bean.getMobile());
                        // Requires getTeacher() to be non-null on a successful result;
                        // key_ser_phone gets the bean's own mobile and key_user_phone gets the
                        // teacher's.
                        SharedPreferencesUtil.setString(LoginActivity.this, "key_user_phone", bean.getTeacher().getMobile());
                        try {
                            // The whole response body is stored as a UTF-8 string under
                            // key_user_info; if the charset is unsupported, only this entry is
                            // skipped and login continues.
                            SharedPreferencesUtil.setString(LoginActivity.this, "key_user_info", new String(responseBody, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Bind this device's push channel to the logged-in account
                        bindChannel(LoginActivity.this);
                        finish();
                        // Also closes the entry screen, but only when its static instance is
                        // non-null.
                        if (EntryActivity.instance != null) {
                            EntryActivity.instance.finish();
                        }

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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_register:
                // Going to registration finishes this screen instead of leaving it underneath; the
                // forgot-password case does the same.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
                break;

            case R.id.btn_login:

                String phone = ed_phone.getText().toString();
                String pass = ed_password.getText().toString();

                // The first three checks cover the cases where a field is empty and exclude each
                // other; with both fields empty, only the missing-phone message is shown.
                if (phone.length() == 0 && pass.length() == 0) {
                    showToast(getResources().getString(R.string.activity_login_textr_phone_null));
                }
                if (phone.length() == 0 && pass.length() != 0) {
                    showToast(getResources().getString(R.string.activity_login_textr_phone_null));
                }
                if (phone.length() != 0 && pass.length() == 0) {
                    showToast(getResources().getString(R.string.activity_login_text_pass_null));
                }

                // Reached only with both fields filled; the request is sent once the phone passes
                // MatcherUtil.isPhone, and the format error is shown otherwise.
                if (pass.length() != 0 && phone.length() != 0) {
                    if (MatcherUtil.isPhone(phone) && pass.length() != 0) {
                        teacherLogin();
                    } else {
                        if (!MatcherUtil.isPhone(phone)) {
                            showToast(getResources().getString(R.string.activity_login_texterror));
                        }
                        if (pass.length() == 0) {
                            showToast(getResources().getString(R.string.activity_login_text_pass_null));
                        }
                    }
                }
                break;

            case R.id.tv_forgot_password:
                startActivity(new Intent(LoginActivity.this, ForGotPasswordActivity.class));
                finish();

                break;

            case R.id.imgEye:
                // Does nothing while the field is empty; after the transformation changes, the
                // selection is set to the end so the cursor stays after the text.
                if (ed_password.length() != 0) {
                    if (!iseye) {
                        ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                        iseye = true;
                        imgEye.setImageResource(R.drawable.eye_closed);
                        ed_password.setSelection(ed_password.getText().toString().length());
                    } else {

                        ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        iseye = false;
                        imgEye.setImageResource(R.drawable.eye);
                        ed_password.setSelection(ed_password.getText().toString().length());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Registers the stored push channel id for the logged-in teacher and sends nothing when
     * key_channel_id is empty. It reads the token and login bean from preferences, so it must run
     * after the success handler has saved them. flag and devType are fixed values. Both callbacks
     * ignore the response, so a failure here does not affect the login.
     */
    private void bindChannel(Context context) {
        String actionID = "common/editChannel";
        if (!FunctionUtil.isEmpty(SharedPreferencesUtil.getString(context, "key_channel_id", ""))) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("token", SharedPreferencesUtil.getString(context, "key_login_token", ""));
            paramsMap.put("flag", "0");
            paramsMap.put("id", SharedPreferencesUtil.getLoginBean(context).getTeacher().gettId() + "");
            paramsMap.put("devType", "1");
            paramsMap.put("channelId", SharedPreferencesUtil.getString(context, "key_channel_id", ""));
            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            };
            HttpUtil.post(actionID, paramsMap, responseHandler);
        }

    }

}
