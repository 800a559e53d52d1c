/*
 * Exercises MainActivity against the stub server: tab switching and highlighting, the double
 * back-press exit, recreation, a profile answer arriving after the screen is gone, the home tab's
 * detail with pull-to-refresh and the avatar round trip, and the profile tab's rows, share and
 * service dialog. Tests sign in first and keep the ActivityController so they can recreate or
 * destroy the activity. Because the screens fill in only after the server answers, assertions wait
 * on visible text. Editing the server's Teacher record between loads is how a reload is told apart
 * from the first fill.
 */
package com.calmeria.shuoditeacher.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.AboutActivity;
import com.calmeria.shuoditeacher.avtivity.AgreementActivity;
import com.calmeria.shuoditeacher.avtivity.AnswerStyleActivity;
import com.calmeria.shuoditeacher.avtivity.ChangedPriceActivity;
import com.calmeria.shuoditeacher.avtivity.FeedBackActivity;
import com.calmeria.shuoditeacher.avtivity.FilterActivity;
import com.calmeria.shuoditeacher.avtivity.InstroductionActivity;
import com.calmeria.shuoditeacher.avtivity.LoginActivity;
import com.calmeria.shuoditeacher.avtivity.MyDIMActivity;
import com.calmeria.shuoditeacher.avtivity.MyWalletActivity;
import com.calmeria.shuoditeacher.avtivity.RecordActivity;
import com.calmeria.shuoditeacher.avtivity.RecordVoiceActivity;
import com.calmeria.shuoditeacher.avtivity.StandardActivity;
import com.calmeria.shuoditeacher.avtivity.UserInfosActivity;
import com.calmeria.shuoditeacher.bean.TeacherInfoBean;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.calmeria.shuoditeacher.util.UIUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Teacher;

/**
 * MainActivity's tabs and back press, the home tab and the profile tab, against the seeded
 * teacher: balance 362, price 30, female, 12 lessons of 181 minutes with a mean score of 3.83.
 */
public class MainScreenTest extends AppTestBase {

    private MainActivity main;

    private ActivityController<MainActivity> controller;

    /**
     * Signs in before the activity is built, and returns only once tvName shows non-empty text,
     * which marks the home detail as filled in.
     */
    private void openMain() {
        signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        await(() -> text(R.id.tvName).length() > 0);
    }

    /**
     * tvPrice exists only once the profile fragment is in place, so the null check must come
     * before reading it. Seeing the price 30 in its text marks the profile answer as applied.
     */
    private void openProfileTab() {
        openMain();
        main.findViewById(R.id.lay_my).performClick();
        await(() -> main.findViewById(R.id.tvPrice) != null && text(R.id.tvPrice).contains("30"));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Pops the next started intent, so each call consumes one; it returns null when nothing was
     * started.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Because next() consumes the intent, consecutive calls each check the screen started by their
     * own click.
     */
    private void assertOpens(int view, Class<? extends Activity> screen) {
        main.findViewById(view).performClick();
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /**
     * The server's live record for the signed-in number. Tests change its fields so the next load
     * returns different data.
     */
    private Teacher teacher() {
        return server.state.byMobile(MOBILE);
    }

    @Test
    public void tabsSwitchFragmentsAndHighlightTheChoice() {
        openMain();
        assertEquals(R.drawable.icon_hoverhome, image(R.id.iv_home));
        main.findViewById(R.id.lay_my).performClick();
        // Idling the main looper runs the work posted by the tab click, such as the fragment
        // switch, before the checks read the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_hovermy, image(R.id.iv_my));
        assertEquals(R.drawable.icon_home, image(R.id.iv_home));
        assertEquals(main.getResources().getColor(R.color.color_text_blue), ((TextView) main.findViewById(R.id.tv_my)).getCurrentTextColor());
        assertTrue(main.findViewById(R.id.tvPrice).isShown());
        // tvName is still found but not shown, so the home fragment's views stay attached but
        // hidden while another tab is chosen.
        assertFalse(main.findViewById(R.id.tvName).isShown());
        main.findViewById(R.id.layMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_hovermassage, image(R.id.iv_message));
        assertEquals(R.drawable.icon_my, image(R.id.iv_my));
        assertFalse(main.findViewById(R.id.tvPrice).isShown());
        main.findViewById(R.id.lay_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tvName).isShown());
    }

    /** MainActivity is instrumented so that its System.currentTimeMillis follows Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.calmeria.shuoditeacher.MainActivity")
    public void backPressTwiceWithinASecondCloses() {
        openMain();
        // Moving the clock 5 s ahead first keeps this press outside any earlier window, so it only
        // shows the exit toast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        main.onBackPressed();
        assertEquals(main.getString(R.string.text_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 1.5 s after the previous press is past the one-second window, so this press starts a new
        // window and the screen stays open.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 0.8 s after the previous press falls inside the window, so this press finishes the
        // screen.
        ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedScreenShowsOneHomeTab() {
        openMain();
        // After recreation the container must hold exactly one child, meaning no second home
        // fragment is stacked on top of the restored one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void profileAnswerAfterTheScreenClosedIsDropped() {
        openMain();
        main.findViewById(R.id.lay_my).performClick();
        // The profile request is still in flight when the screen is torn down, so its answer has
        // to be handled against a destroyed activity.
        controller.pause().stop().destroy();
        // the answer has come once it hid the waiting dialog
        await(() -> ReflectionHelpers.getStaticField(UIUtil.class, "waitDialog") == null);
    }

    @Test
    public void homeShowsTheDetailAndReloadsOnPull() {
        openMain();
        assertEquals("王老师", text(R.id.tvName));
        // The first fill comes from the seeded teacher: female, so the nv head and gender icons
        // are shown.
        assertEquals("3.0", text(R.id.tvTime));
        assertEquals(R.drawable.nv_1, image(R.id.imgHead));
        assertEquals(R.drawable.teacher_icon_nv, image(R.id.imgGender));
        // A mean score of 3.83 fills the fourth star and leaves the fifth grey. After every lesson
        // is set to 3, the fourth star turns grey too.
        assertEquals(R.drawable.teacher_icon_star, image(R.id.img4));
        assertEquals(R.drawable.teacher_icon_stargrey, image(R.id.img5));
        teacher().nickname = "李老师";
        // Sex "1" switches the head and gender icons to the nan drawables on reload.
        teacher().sex = "1";
        teacher().lessons.forEach(lesson -> lesson.addProperty("criticismScore", "3"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeFirst);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly. That runs the same reload a pull would trigger, without simulating the
        // gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> text(R.id.tvName).equals("李老师"));
        assertEquals(R.drawable.nan_1, image(R.id.imgHead));
        assertEquals(R.drawable.teacher_icon_nan, image(R.id.imgGender));
        assertEquals(R.drawable.teacher_icon_stargrey, image(R.id.img4));
    }

    @Test
    public void homeAvatarOpensUserInfosAndResultOneReloads() {
        // The profile tab of a MainActivity closed by signing out stays in ThirdFragment.instance.
        openProfileTab();
        controller.pause().stop().destroy();
        openMain();
        // The new instance must have an enabled avatar even though the earlier profile fragment is
        // kept.
        assertTrue(main.findViewById(R.id.imgHead).isEnabled());
        main.findViewById(R.id.imgHead).performClick();
        // The avatar opens UserInfosActivity for a result and passes the loaded detail as the
        // serializable "info" extra.
        Intent info = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UserInfosActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("王老师", ((TeacherInfoBean) info.getSerializableExtra("info")).gettNickname());
        teacher().nickname = "李老师";
        // Handing back result code 1 makes the home tab load again, which the renamed server
        // record makes visible.
        shadowOf(main).receiveResult(info, 1, null);
        await(() -> text(R.id.tvName).equals("李老师"));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        openMain();
        // imgWenzi is a compound view whose inner tv carries the label string.
        assertEquals(main.getString(R.string.fragment_first_wenzi),
                ((TextView) main.findViewById(R.id.imgWenzi).findViewById(R.id.tv)).getText().toString());
        assertOpens(R.id.imgWenzi, InstroductionActivity.class);
        assertOpens(R.id.imgVoice, RecordVoiceActivity.class);
        assertOpens(R.id.imgMywallet, MyWalletActivity.class);
        assertOpens(R.id.imgDIM, MyDIMActivity.class);
        assertOpens(R.id.imgMyTag, FilterActivity.class);
    }

    @Test
    public void profileShowsTheTeacher() {
        openProfileTab();
        // Wallet and price come from the seeded 362 and 30, shown with the currency sign, and the
        // price also gets the per-minute suffix.
        assertEquals("￥362", text(R.id.tvWallet));
        assertEquals("￥30/分钟", text(R.id.tvPrice));
        assertEquals("王老师", text(R.id.tv_userName));
        assertEquals(R.drawable.teacher_icon_nv, image(R.id.imageView1));
        assertEquals("4008005200", text(R.id.tvService));
        assertEquals(main.getString(R.string.text_answter_voice), text(R.id.tvAnswerStyle));
    }

    @Test
    public void profileWithoutAStoredServicePhoneShowsTheDefault() {
        // No sign-in and no await here: the stored service phone is emptied, and after idling the
        // looper the profile shows the default number.
        SharedPreferencesUtil.setString(context(), "key_ser_phone", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4000000000", text(R.id.tvService));
    }

    @Test
    public void profileRowsOpenTheirScreens() {
        openProfileTab();
        assertOpens(R.id.ll_mywallet, MyWalletActivity.class);
        assertOpens(R.id.ll_record, RecordActivity.class);
        assertOpens(R.id.ll_feedback, FeedBackActivity.class);
        assertOpens(R.id.ll_standard, StandardActivity.class);
        assertOpens(R.id.ll_about, AboutActivity.class);
        assertOpens(R.id.ll_agreement, AgreementActivity.class);
        // btn_login_or_register opens LoginActivity even from a signed-in profile.
        assertOpens(R.id.btn_login_or_register, LoginActivity.class);
        assertOpens(R.id.ll_changedprice, ChangedPriceActivity.class);
        assertOpens(R.id.ll_Answer, AnswerStyleActivity.class);
    }

    @Test
    public void inviteSharesTheStoredLink() {
        openProfileTab();
        main.findViewById(R.id.ll_invite).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser, and the real SEND intent sits in its EXTRA_INTENT. Its
        // text must hold the fixed phrase together with the server's share address and image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("说滴", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("学英语比打车更容易") && text.contains(server.state.shareAddress)
                && text.contains(server.state.shareImage));
    }

    @Test
    public void serviceRowDialsThroughPhoneDialog() {
        openProfileTab();
        main.findViewById(R.id.ll_service).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4008005200", ((TextView) dialog.findViewById(R.id.tv_dialog_phone)).getText().toString());
        // Confirming starts ACTION_DIAL with a tel: URI and closes the dialog. ACTION_DIAL only
        // fills in the dialer, so no call is placed.
        dialog.findViewById(R.id.btn_phong_play).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008005200", dial.getData().toString());
        assertFalse(dialog.isShowing());
    }
}
