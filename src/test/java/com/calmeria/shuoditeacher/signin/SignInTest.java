/*
 * Drives the teacher app's sign-in screens (entry, login, register, registration completion and
 * password reset) under Robolectric against the stub server from AppTestBase. Each test checks
 * what a screen shows or starts, and what the server state and the shared preferences hold
 * afterwards. Tests build activities, type into fields and click views through the small helpers.
 * They wait with await or awaitToast wherever a network answer is involved, and assert local field
 * checks at once. Countdowns and delayed screen changes are moved forward on the main looper's
 * clock rather than waited for in real time.
 */
package com.calmeria.shuoditeacher.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.EntryActivity;
import com.calmeria.shuoditeacher.avtivity.ForGotPasswordActivity;
import com.calmeria.shuoditeacher.avtivity.LoginActivity;
import com.calmeria.shuoditeacher.avtivity.RegisterActivity;
import com.calmeria.shuoditeacher.avtivity.RegisterOKActivity;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.FileHelp;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Teacher;

public class SignInTest extends AppTestBase {

    /**
     * A number the seeded server does not know, used wherever registration must succeed;
     * registering MOBILE is refused because the seeded teacher already has it.
     */
    private static final String NEW_MOBILE = "13900000002";

    private String text(int id) {
        return context().getString(id);
    }

    private String pref(String key) {
        // Missing keys read as the empty string, which lets a test assert that nothing was stored,
        // as the wrong-password test does for the token.
        return SharedPreferencesUtil.getString(context(), key, "");
    }

    private void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private String nextStarted(Activity a) {
        // Reads the next intent Robolectric recorded as started from this activity; Robolectric
        // returns null when none was started, so a screen that failed to navigate fails here with
        // a NullPointerException rather than an assertion.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs every posted task that falls due in that
        // span, so delays and countdowns finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int shownResource(Activity a, int id) {
        // Robolectric's drawable shadow remembers the resource id the drawable was loaded from,
        // which is how icon swaps are checked.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the push service's bind result arrive, then stores this channel id over it. */
    private void bindPushChannel(String channelId) {
        // The idle must come first: storing the id before it would let the pending bind result
        // overwrite the chosen id.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferencesUtil.setString(context(), "key_channel_id", channelId);
    }

    @Test
    public void entryWithoutTokenShowsLoginAndRegister() {
        // With no stored token the entry screen shows its login and register page straight away,
        // so no await is needed.
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.llPage).getVisibility());
        click(entry, R.id.btnPageLogin);
        assertEquals(LoginActivity.class.getName(), nextStarted(entry));
        click(entry, R.id.btnPageRegister);
        assertEquals(RegisterActivity.class.getName(), nextStarted(entry));
    }

    @Test
    public void entryWithTokenSignsInQuicklyAndOpensMain() {
        // The token comes straight from the stub's login endpoint, so the entry screen starts with
        // a token the server accepts.
        String token = call("teacherLogin/login", "mobile", MOBILE, "pwd", PASSWORD)
                .getAsJsonObject("data").get("token").getAsString();
        SharedPreferencesUtil.setString(context(), "key_login_token", token);
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Waiting on the stored phone number makes sure the quick sign-in answer has been handled
        // before the other stored values are checked.
        await(() -> MOBILE.equals(pref("key_user_phone")));
        assertEquals(server.state.servicePhone, pref("key_ser_phone"));
        assertEquals(server.state.shareAddress, pref("key_share_url"));
        assertEquals(View.GONE, entry.findViewById(R.id.llPage).getVisibility());
        // The started activity is read only after two seconds of looper time, so a main screen
        // opened from a delayed post is included.
        idleFor(2);
        assertEquals(MainActivity.class.getName(), nextStarted(entry));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void entryWithRefusedTokenOrNoServerShowsLoginPage() {
        // A token the server does not know; the page turns visible with no toast at all, so a
        // refused token is handled quietly, unlike the failed request below.
        SharedPreferencesUtil.setString(context(), "key_login_token", "unknown");
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        await(() -> entry.findViewById(R.id.llPage).getVisibility() == View.VISIBLE);
        assertNull(ShadowToast.getTextOfLatestToast());

        // BASE_URL is static, so pointing it at a path the stub does not serve makes every later
        // request in this test fail, which the entry screen reports with the get_data_unsuccess
        // toast.
        HttpUtil.BASE_URL = server.baseUrl().replace("topTalk_api", "nothing");
        Activity offline = Robolectric.buildActivity(EntryActivity.class).setup().get();
        awaitToast(text(R.string.get_data_unsuccess));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.llPage).getVisibility());
    }

    @Test
    public void loginStoresTheAnswerOpensMainAndBindsChannel() {
        // The channel is stored before login because signing in sends the stored channel id to the
        // server, as the last await checks.
        bindPushChannel("channel-7");
        // The entry screen is built first so the test can check that a successful login finishes
        // it too, not only the login screen.
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_phone, MOBILE);
        type(login, R.id.ed_password, PASSWORD);
        click(login, R.id.btn_login);
        await(login::isFinishing);
        assertTrue(entry.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        assertTrue(server.state.tokens.containsKey(pref("key_login_token")));
        assertEquals(MOBILE, pref("key_user_phone"));
        assertEquals(server.state.servicePhone, pref("key_ser_phone"));
        assertEquals(server.state.shareAddress, pref("key_share_url"));
        // The seeded teacher has id 1, and the saved login bean must carry it.
        assertEquals(1, SharedPreferencesUtil.getLoginBean(context()).getTeacher().gettId());
        Teacher teacher = server.state.byMobile(MOBILE);
        // The channel may reach the server after the login screen has finished, so it is awaited
        // rather than asserted at once.
        await(() -> "channel-7".equals(teacher.channelId));
    }

    @Test
    public void loginChecksFieldsAndShowsServerMessageForWrongPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        // The empty-field and phone-format checks are asserted without waiting, so they must toast
        // on the main thread before any request is made.
        assertEquals(text(R.string.activity_login_textr_phone_null), ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_phone, MOBILE);
        click(login, R.id.btn_login);
        assertEquals(text(R.string.activity_login_text_pass_null), ShadowToast.getTextOfLatestToast());
        // "1380000" has seven digits, which the screen rejects as a malformed number before
        // contacting the server.
        type(login, R.id.ed_phone, "1380000");
        type(login, R.id.ed_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals(text(R.string.activity_login_texterror), ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_phone, MOBILE);
        type(login, R.id.ed_password, "654321");
        click(login, R.id.btn_login);
        // Wrong credentials are reported with the server's own message, the screen stays open and
        // no token is stored.
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", pref("key_login_token"));
    }

    @Test
    public void eyeShowsAndHidesPasswordAndLinksOpenScreens() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) login.findViewById(R.id.ed_password);
        type(login, R.id.ed_password, PASSWORD);
        // One click shows the password as plain text with the closed-eye icon; a second click
        // restores the masking and the open-eye icon.
        click(login, R.id.imgEye);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.eye_closed, shownResource(login, R.id.imgEye));
        click(login, R.id.imgEye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.eye, shownResource(login, R.id.imgEye));

        click(login, R.id.tv_register);
        assertEquals(RegisterActivity.class.getName(), nextStarted(login));
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgot_password);
        assertEquals(ForGotPasswordActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void registerGetsCodeCountsDownAndVerifies() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = (TextView) register.findViewById(R.id.tv_getcode);
        String again = text(R.string.activity_register_text_get_again_verificationCode);
        // A seven-digit number fails the local format check and a registered number draws the
        // server's refusal, so neither starts the countdown.
        type(register, R.id.ed_phone, "1390000");
        click(register, R.id.tv_getcode);
        assertEquals(text(R.string.activity_login_texterror), ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_phone, MOBILE);
        click(register, R.id.tv_getcode);
        awaitToast("该手机号已注册");

        type(register, R.id.ed_phone, NEW_MOBILE);
        click(register, R.id.tv_getcode);
        // The code button turns disabled once the request succeeds, which marks the start of the
        // countdown.
        await(() -> !getCode.isEnabled());
        // The countdown starts at 10 and drops by one each second: after 3 seconds it reads 7s,
        // and after 11 seconds in all it has ended, the plain label is back and the button is
        // enabled again.
        assertEquals("10s " + again, getCode.getText().toString());
        idleFor(3);
        assertEquals("7s " + again, getCode.getText().toString());
        idleFor(8);
        assertEquals(again, getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The code is read from the stub's records; appending a digit gives a code the server
        // rejects.
        String code = server.state.authCodes.get(NEW_MOBILE);
        type(register, R.id.ed_veriCode, code + "1");
        click(register, R.id.btn_register);
        awaitToast("验证码错误");
        type(register, R.id.ed_veriCode, code);
        click(register, R.id.btn_register);
        await(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterOKActivity.class.getName(), next.getComponent().getClassName());
        // The verified number travels to the next screen in the phone_number extra, which
        // registerOK reproduces below.
        assertEquals(NEW_MOBILE, next.getStringExtra("phone_number"));
    }

    /**
     * Builds the registration-completion screen the same way the register screen opens it, with
     * the number in phone_number.
     */
    private Activity registerOK(String mobile) {
        Intent intent = new Intent(context(), RegisterOKActivity.class).putExtra("phone_number", mobile);
        return Robolectric.buildActivity(RegisterOKActivity.class, intent).setup().get();
    }

    @Test
    public void registerOKCreatesTeacherWithChosenHeadAndSignsIn() throws Exception {
        // Fetches and verifies a code straight against the server, doing the register screen's
        // part so the completion screen can create the account.
        String code = call("common/getAuthCode", "mobile", NEW_MOBILE, "userType", "1", "codeType", "1")
                .get("data").getAsString();
        call("common/verifyAuthCode", "mobile", NEW_MOBILE, "code", code, "userType", "1");
        bindPushChannel("channel-9");
        Activity ok = registerOK(NEW_MOBILE);
        // Choosing female swaps the icons: the female one turns coloured and the male one grey.
        click(ok, R.id.llFemale);
        assertEquals(R.drawable.nv, shownResource(ok, R.id.imgFemale));
        assertEquals(R.drawable.nvgray, shownResource(ok, R.id.imgMale));

        click(ok, R.id.imgHead);
        // The photo choice is a popup window, so its button is found through the application's
        // latest popup rather than the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(ok).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the gallery crops the chosen picture into the file it was given
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(FileHelp.getPictureChooseFilePath(ok)));
        // The result carries an empty intent, so the screen must read the picture from the file
        // path it prepared, not from the returned data.
        shadowOf(ok).receiveResult(pick, Activity.RESULT_OK, new Intent());

        type(ok, R.id.edName, "李老师");
        type(ok, R.id.ed_password, "abcdef");
        // Mismatched passwords are refused locally with an immediate toast.
        type(ok, R.id.ed_again_pass, "abcdeg");
        click(ok, R.id.btn_register);
        assertEquals(text(R.string.activity_SetPasssword_text_unequare), ShadowToast.getTextOfLatestToast());
        type(ok, R.id.ed_again_pass, "abcdef");
        click(ok, R.id.btn_register);
        await(ok::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(ok));
        Teacher teacher = server.state.byMobile(NEW_MOBILE);
        assertEquals("李老师", teacher.nickname);
        // Choosing female is sent to the server as sex "2".
        assertEquals("2", teacher.sex);
        assertEquals("abcdef", teacher.password);
        assertEquals(teacher, server.state.tokens.get(pref("key_login_token")));
        assertEquals(NEW_MOBILE, pref("key_user_phone"));
        // The head picture reaches the server on its own, so its path is awaited; it must point
        // under the stub's files/ folder.
        await(() -> teacher.picPath.startsWith(server.baseUrl() + "files/"));
        await(() -> "channel-9".equals(teacher.channelId));
    }

    @Test
    public void registerOKWithExistingMobileShowsServerMessage() {
        // The stub already holds MOBILE, so creation is refused with its message, the screen stays
        // open and the server still has only the seeded teacher.
        Activity ok = registerOK(MOBILE);
        type(ok, R.id.edName, "李老师");
        type(ok, R.id.ed_password, "abcdef");
        type(ok, R.id.ed_again_pass, "abcdef");
        click(ok, R.id.btn_register);
        awaitToast("该手机号已注册");
        assertFalse(ok.isFinishing());
        assertEquals(1, server.state.teachers.size());
    }

    /** ForGotPasswordActivity is instrumented so that its System.currentTimeMillis follows Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.calmeria.shuoditeacher.avtivity.ForGotPasswordActivity")
    public void forgotPasswordResetsItAndOnlyTheNewOneSignsIn() {
        Activity forgot = Robolectric.buildActivity(ForGotPasswordActivity.class).setup().get();
        type(forgot, R.id.ed_phone, MOBILE);
        click(forgot, R.id.tv_getcode);
        // The code request shows only on the server, so the test waits for the stub to record a
        // code for this number.
        await(() -> server.state.authCodes.containsKey(MOBILE));
        String code = server.state.authCodes.get(MOBILE);
        type(forgot, R.id.ed_veriCode, code + "1");
        type(forgot, R.id.ed_password, "654321");
        type(forgot, R.id.ed_again_pass, "654321");
        idleFor(2); // the sure button ignores a touch within 1.5 s of the last
        click(forgot, R.id.btn_sure);
        awaitToast("验证码错误");
        type(forgot, R.id.ed_veriCode, code);
        // The earlier click opened a new 1.5 s window, so the clock is moved again before the
        // second click.
        idleFor(2);
        click(forgot, R.id.btn_sure);
        awaitToast(text(R.string.chang_pass_success));
        assertTrue(forgot.isFinishing());
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the intent the reset screen started, so it opens as it
        // would after a reset.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.ed_phone, MOBILE);
        type(login, R.id.ed_password, PASSWORD);
        click(login, R.id.btn_login);
        // The old password must now fail, and only the new one may sign in.
        awaitToast("手机号或密码错误");
        type(login, R.id.ed_password, "654321");
        click(login, R.id.btn_login);
        await(login::isFinishing);
    }
}
