/*
 * Lets a logged-in teacher change the password. Two eye icons switch the old and new password
 * fields between masked and plain text. The confirm button ignores repeated taps, then checks that
 * the new password is not empty, has at least six characters and matches the repeated entry. It
 * posts the old and new passwords with the saved login token to teacherInfo/updatePwd. Success
 * shows a message and opens LoginActivity; a failed request or a server message is shown as a
 * toast, with a loading indicator during the request.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class ChangedPassWordActivity extends BaseActivity {
    private SZTitleBar titleBar;
    private EditText ed_newPass;
    private EditText ed_oldPass;
    private Button btn_ok;
    private EditText ed_againPass;
    private ImageView imgEye_newpass;
    /**
     * True while the new password is shown in plain text; the icon then shows the closed eye.
     */
    private boolean isNewClosed;
    private ImageView imgEye_oldpass;
    /**
     * The same flag for the old password field.
     */
    private boolean isOldClosed;
    /**
     * Time of the last confirm tap in milliseconds. It starts at 0, so the first tap always passes
     * the 1500 ms check.
     */
    long firstTime;//防连点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaned_password);
        initView();
        initTitle();
    }

    private void initView() {
        ed_newPass = (EditText) findViewById(R.id.ed_new_pass);
        ed_oldPass = (EditText) findViewById(R.id.ed_Oldpassword);
        ed_againPass = (EditText) findViewById(R.id.ed_again_pass);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // Passing this routes these clicks to onClick below, which tells them apart by view id.
        btn_ok.setOnClickListener(this);
        imgEye_newpass = (ImageView) findViewById(R.id.imgEye_newpass);
        imgEye_newpass.setOnClickListener(this);
        imgEye_oldpass = (ImageView) findViewById(R.id.imgEye_oldpass);
        imgEye_oldpass.setOnClickListener(this);
    }

    private void initTitle() {
        titleBar = (SZTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getResources().getString(R.string.activity_changedpassword_title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgEye_oldpass:
                // An empty field leaves the toggle and icon unchanged.
                if (ed_oldPass.length() != 0) {
                    if (!isOldClosed) {
                        // HideReturnsTransformationMethod shows the characters; the selection is
                        // then set to the end of the text so typing continues after the last
                        // character.
                        ed_oldPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isOldClosed = true;
                        imgEye_oldpass.setImageResource(R.drawable.eye_closed);
                        ed_oldPass.setSelection(ed_oldPass.getText().toString().length());
                    } else {
                        ed_oldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isOldClosed = false;
                        imgEye_oldpass.setImageResource(R.drawable.eye);
                        ed_oldPass.setSelection(ed_oldPass.getText().toString().length());
                    }
                }
                break;
            case R.id.imgEye_newpass:
                if (ed_newPass.length() != 0) {
                    if (!isNewClosed) {
                        ed_newPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isNewClosed = true;
                        imgEye_newpass.setImageResource(R.drawable.eye_closed);
                        ed_newPass.setSelection(ed_newPass.getText().toString().length());
                    } else {
                        ed_newPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isNewClosed = false;
                        imgEye_newpass.setImageResource(R.drawable.eye);
                        ed_newPass.setSelection(ed_newPass.getText().toString().length());
                    }
                }
                break;

            case R.id.btn_ok:
                long aftreTime = System.currentTimeMillis();
                // Taps within 1500 ms of the previous tap are dropped, but the time is still
                // updated, so a steady run of fast taps keeps being ignored. For example, after a
                // passing tap at 10000 ms, taps at 11000 and 12000 are both dropped, since each is
                // only 1000 ms after the last.
                if (aftreTime - firstTime < 1500) {
                    firstTime = aftreTime;
                    break;
                } else {
                    firstTime = aftreTime;
                    String pass = ed_newPass.getText().toString();
                    String againPass = ed_againPass.getText().toString();
                    // Checks run in order: empty, shorter than six characters, then mismatch with
                    // the repeat field. Only the first failing check is reported.
                    if (pass.length() == 0) {
                        showToast(getResources().getString(R.string.activity_login_text_pass_null));
                        break;
                    } else if (pass.length() < 6) {
                        // No break here, so control leaves the if chain and falls through to
                        // default, which ends the switch.
                        showToast(getResources().getString(R.string.pass_length));
                    } else {
                        if (pass.equals(againPass)) {
                            //if pass all sure post to server
                            ChangedPassword();
                        } else {
                            showToast(getResources().getString(R.string.activity_SetPasssword_text_unequare));
                            break;
                        }
                    }
                }
            // Also reached by falling through from the confirm branch after its checks.
            default:
                break;
        }
    }

    /**
     * Reads both fields again at send time. The token is the one saved under key_login_token, or
     * empty if none is stored.
     */
    private void ChangedPassword() {
        String actionID = "teacherInfo/updatePwd";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SharedPreferencesUtil.getString(this, "key_login_token", ""));
        paramsMap.put("oldPwd", ed_oldPass.getText().toString());
        paramsMap.put("newPwd", ed_newPass.getText().toString());
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                // A success callback with no body only hides the loading indicator and shows
                // nothing.
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        showToast(getResources().getString(R.string.chang_pass_success));
                        // LoginActivity is started on top of this screen; this activity is not
                        // finished here.
                        startActivity(new Intent(ChangedPassWordActivity.this, LoginActivity.class));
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
        // Loading is shown before the post, and each callback hides it first.
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }
}
