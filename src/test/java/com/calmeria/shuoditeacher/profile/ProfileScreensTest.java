/*
 * Tests the screens that the profile tab leads to by building each one directly, typing into its
 * fields and clicking its buttons. Each test then checks toasts, result codes and the stub
 * server's stored teacher. Where MainActivity opens a screen for a result, the request intent is
 * captured first and later fed back with receiveResult, so the result code's effect on the profile
 * is covered without the framework delivering it. The activity field always points at the screen
 * opened most recently, and type and click act on that screen.
 */
package com.calmeria.shuoditeacher.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.AboutActivity;
import com.calmeria.shuoditeacher.avtivity.AgreementActivity;
import com.calmeria.shuoditeacher.avtivity.AnswerStyleActivity;
import com.calmeria.shuoditeacher.avtivity.ChangedPassWordActivity;
import com.calmeria.shuoditeacher.avtivity.ChangedPriceActivity;
import com.calmeria.shuoditeacher.avtivity.FeedBackActivity;
import com.calmeria.shuoditeacher.avtivity.LoginActivity;
import com.calmeria.shuoditeacher.avtivity.StandardActivity;
import com.calmeria.shuoditeacher.dlg.GenderDialogView;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens that the profile tab opens: password, price, answer style, feedback, the texts, and
 * the gender dialog.
 */
public class ProfileScreensTest extends AppTestBase {

    private Activity activity;

    /**
     * Stores the built screen in activity for the later type and click calls, and returns it with
     * its own type for screen-specific checks.
     */
    private <T extends Activity> T open(Class<T> screen) {
        T opened = Robolectric.buildActivity(screen).setup().get();
        activity = opened;
        return opened;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Every click first moves the clock 2 s, which is longer than the 1.5 s debounce, so
        // repeated clicks in one test are never swallowed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
    }

    /** The profile tab, loaded, in MainActivity. */
    private MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_my).performClick();
        await(() -> main.findViewById(R.id.tvPrice) != null && text(main, R.id.tvPrice).contains("30"));
        return main;
    }

    @Test
    public void passwordChangeLetsTheNewOneSignIn() {
        signIn();
        open(ChangedPassWordActivity.class);
        type(R.id.ed_Oldpassword, PASSWORD);
        type(R.id.ed_new_pass, "abcdef");
        type(R.id.ed_again_pass, "abcdef");
        click(R.id.btn_ok);
        awaitToast(activity.getString(R.string.chang_pass_success));
        // After a successful change the screen sends the user to LoginActivity. The login
        // endpoint, called directly, then accepts only the new password.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call("teacherLogin/login", "mobile", MOBILE, "pwd", "abcdef").get("success").getAsBoolean());
        assertFalse(call("teacherLogin/login", "mobile", MOBILE, "pwd", PASSWORD).get("success").getAsBoolean());
    }

    /** Instrumented so that the screen's 1.5 s debounce follows Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.calmeria.shuoditeacher.avtivity.ChangedPassWordActivity")
    public void passwordMistakesGetTheirToasts() {
        signIn();
        open(ChangedPassWordActivity.class);
        // The first checks are local, so each toast is already there when read: an empty password,
        // then "abc" as too short, then a mismatch.
        click(R.id.btn_ok);
        assertEquals(activity.getString(R.string.activity_login_text_pass_null), ShadowToast.getTextOfLatestToast());
        type(R.id.ed_new_pass, "abc");
        click(R.id.btn_ok);
        assertEquals(activity.getString(R.string.pass_length), ShadowToast.getTextOfLatestToast());
        type(R.id.ed_new_pass, "abcdef");
        type(R.id.ed_again_pass, "abcdeg");
        click(R.id.btn_ok);
        assertEquals(activity.getString(R.string.activity_SetPasssword_text_unequare), ShadowToast.getTextOfLatestToast());
        type(R.id.ed_again_pass, "abcdef");
        type(R.id.ed_Oldpassword, "wrong1");
        click(R.id.btn_ok);
        // A wrong old password is refused by the server, so its toast has to be awaited, and the
        // stored password stays unchanged.
        awaitToast("原密码错误");
        assertEquals(PASSWORD, server.state.byMobile(MOBILE).password);
    }

    @Test
    public void priceChangeShowsInTheProfile() {
        signIn();
        MainActivity main = profileTab();
        main.findViewById(R.id.ll_changedprice).performClick();
        // The for-result request is captured, and ChangedPriceActivity is then built fresh rather
        // than launched from that intent.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ChangedPriceActivity price = open(ChangedPriceActivity.class);
        assertEquals("10~200", text(price, R.id.tvPriceLimits));
        type(R.id.ed_price, "45");
        click(R.id.btn_sure);
        await(price::isFinishing);
        // Success finishes the screen with result code 1, and the server stores the typed text
        // "45" as the price.
        assertEquals(1, shadowOf(price).getResultCode());
        assertEquals("45", server.state.byMobile(MOBILE).price);
        // Passing code 1 back to MainActivity makes the profile load again and show the new price.
        shadowOf(main).receiveResult(request, 1, null);
        await(() -> text(main, R.id.tvPrice).equals("￥45/分钟"));
    }

    @Test
    public void priceOutOfRangeOrEmptyIsRefused() {
        signIn();
        open(ChangedPriceActivity.class);
        String outOfRange = activity.getString(R.string.activity_changedPrice_text_outLitmits);
        click(R.id.btn_sure);
        // Empty input is refused with the prompt for a new price.
        assertEquals(activity.getString(R.string.activity_changedPrice_text_newPrice), ShadowToast.getTextOfLatestToast());
        type(R.id.ed_price, "9.5");
        click(R.id.btn_sure);
        // 9.5 and 200.5 lie just outside 10~200. Because the toasts are reset between them, the
        // second identical out-of-range toast proves it was shown again.
        assertEquals(outOfRange, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(R.id.ed_price, "200.5");
        click(R.id.btn_sure);
        assertEquals(outOfRange, ShadowToast.getTextOfLatestToast());
        type(R.id.ed_price, ".");
        click(R.id.btn_sure);
        // A lone dot is treated like empty input, not as a number. Nothing is sent, so the server
        // price stays 30 and the screen stays open.
        assertEquals(activity.getString(R.string.activity_changedPrice_text_newPrice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("30", server.state.byMobile(MOBILE).price);
    }

    @Test
    public void answerStyleIsStoredAndShownInTheProfile() {
        signIn();
        MainActivity main = profileTab();
        main.findViewById(R.id.ll_Answer).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AnswerStyleActivity style = open(AnswerStyleActivity.class);
        // The current style is voice, marked by the visible imgVoice. Tapping the video row
        // finishes the screen at once with result code 2 and stores "2" in preferences.
        assertTrue(style.findViewById(R.id.imgVoice).isShown());
        assertFalse(style.findViewById(R.id.imgVdio).isShown());
        style.findViewById(R.id.llVedio).performClick();
        assertTrue(style.isFinishing());
        assertEquals(2, shadowOf(style).getResultCode());
        assertEquals("2", SharedPreferencesUtil.getString(context(), "key_answer_style", ""));
        // Passing code 2 back switches the profile's answer-style text without any wait.
        shadowOf(main).receiveResult(request, 2, null);
        assertEquals(main.getString(R.string.text_answter_vedio), text(main, R.id.tvAnswerStyle));
    }

    @Test
    public void feedbackIsSentAndEmptyTextIsRefused() {
        signIn();
        open(FeedBackActivity.class);
        // The screen shows the signed-in mobile number. Empty text is refused locally, while a
        // sent text finishes the screen and is stored as the teacher's first feedback.
        assertEquals("手机号:" + MOBILE, text(activity, R.id.tvshowMobile));
        click(R.id.tv_fctitlebar_right);
        assertEquals(activity.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
        type(R.id.ed_feedback, "希望增加夜间模式");
        click(R.id.tv_fctitlebar_right);
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.feedbck_submmit), ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", server.state.byMobile(MOBILE).feedbacks.get(0));
    }

    @Test
    public void textScreensShowTheirStrings() {
        // Each open call sets activity, so getString reads from the screen just opened. One string
        // per text is checked as a sample.
        assertTrue(text(open(AboutActivity.class), R.id.tvAboutShow).contains(activity.getString(R.string.about_content6)));
        assertTrue(text(open(AgreementActivity.class), R.id.tvShow).contains(activity.getString(R.string.text_extra2)));
        assertTrue(text(open(StandardActivity.class), R.id.tvStandShow).contains(activity.getString(R.string.standard_content5_7)));
    }

    @Test
    public void genderDialogMarksTheTappedRow() {
        activity = open(AboutActivity.class);
        // The dialog is built directly on any activity. Tapping the female row swaps both row
        // icons, and save shows a toast and dismisses the dialog.
        Dialog dialog = new GenderDialogView(activity, "选择性别", "男", "女");
        dialog.show();
        dialog.findViewById(R.id.llFemale).performClick();
        assertEquals(R.drawable.myaccount_icon_yes_green,
                shadowOf(((ImageView) dialog.findViewById(R.id.imgFemale)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.myaccount_icon_no,
                shadowOf(((ImageView) dialog.findViewById(R.id.imgMale)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("保存中..", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
