/*
 * Drives the wallet and lesson-record screens through their list, footer and pull-to-refresh
 * against the stub server, reading rows by asking the adapter for fresh views. List counts include
 * the footer row, so 11 means the first page of 10 and 13 means all 12 items. Scrolling and
 * pulling are fired through the list's and the refresh layout's own hooks, because Robolectric
 * does not play out a real fling or drag. The shared activity and lv fields are set by open(),
 * which every test calls first.
 */
package com.calmeria.shuoditeacher.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.MyWalletActivity;
import com.calmeria.shuoditeacher.avtivity.RecordActivity;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.Teacher;

/**
 * The wallet (bills, paging, withdrawal) and the lesson records, each run from its screen against
 * the seeded teacher's 12 bills and 12 lessons (pages of 10).
 */
public class WalletTest extends AppTestBase {

    private Activity activity;
    private ListView lv;

    private void open(Class<? extends Activity> screen) {
        signIn();
        activity = Robolectric.buildActivity(screen).setup().get();
        // open() signs in before building, so the screen's first requests already carry a valid
        // token.
        lv = activity.findViewById(R.id.lv);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String footer() {
        // The last adapter position is the footer; building its view with no convertView reads its
        // current text whatever is laid out.
        return text(lv.getAdapter().getView(lv.getCount() - 1, null, lv), R.id.loading_text);
    }

    /** Page 1 says more come; the footer loads page 2; pulling down reloads page 1. */
    private void assertPagesAndReloads() {
        assertEquals(string(R.string.get_data_upglide_more), footer());

        scrollToEnd();
        // Page 2 holds the remaining 2 of 12 items, so the count rises from 11 to 13 and the
        // footer reports no more.
        await(() -> lv.getCount() == 13);
        assertEquals(string(R.string.get_data_no_more), footer());

        pullDown();
        // A pull reloads page 1 alone, dropping back to 10 items plus the footer.
        await(() -> lv.getCount() == 11);
        assertEquals(string(R.string.get_data_upglide_more), footer());
    }

    private String string(int id) {
        return activity.getString(id);
    }

    /** Shows the footer and lets the list settle, as a fling to the bottom does. */
    private void scrollToEnd() {
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int state : new int[] {1, 0}) {
            // AbsListView reports state 1, touch scrolling, then 0, idle, to its scroll listener;
            // calling the private method lets the listener see a scroll that ends at the bottom.
            ReflectionHelpers.callInstanceMethod(lv, "reportScrollStateChange",
                    ClassParameter.from(int.class, state));
        }
    }

    private void pullDown() {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // mListener is the layout's private refresh listener; calling onRefresh on it does what a
        // finished pull would do.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private Teacher teacher() {
        return server.state.byMobile(MOBILE);
    }

    private TextView balance() {
        return activity.findViewById(R.id.tvAllAccount);
    }

    private Dialog openWithdraw() {
        // The action is clicked only after the balance has loaded, since the screen chooses
        // between the dialog and a toast by that balance.
        await(() -> balance().getText().length() > 0);
        activity.findViewById(R.id.tv_fctitlebar_right).performClick();
        // getLatestDialog returns the most recently created dialog, which need not come from this
        // click; the zero-balance test checks that it is not showing.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void walletShowsBalanceAndPagesAndReloads() {
        open(MyWalletActivity.class);
        await(() -> lv.getCount() == 11);
        // The seeded balance is 362; rows are newest first, and row 0 is a lesson income of 20.
        assertEquals("￥362", balance().getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoBillData).getVisibility());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("课时收入 小明", text(row, R.id.tvName));
        assertEquals("+20", text(row, R.id.tvMoney));
        assertPagesAndReloads();
    }

    @Test
    public void withdrawLowersBalanceAndShowsTheWithdrawal() {
        open(MyWalletActivity.class);
        Dialog dialog = openWithdraw();
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.dialog_take_money_remain) + "362", ((TextView) dialog.findViewById(R.id.tvRemain)).getText().toString());
        ((TextView) dialog.findViewById(R.id.edMoney)).setText("62");
        dialog.findViewById(R.id.btnTakeSure).performClick();
        awaitToast(string(R.string.take_money_success));
        // 362 minus 62 leaves 300, and the list is reloaded with the withdrawal as its first row
        // while still showing one page of 10 plus the footer.
        await(() -> "￥300".equals(balance().getText().toString()) && lv.getCount() == 11);
        assertFalse(dialog.isShowing());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("提现", text(row, R.id.tvName));
        assertEquals("-62", text(row, R.id.tvMoney));
        assertEquals("300", teacher().balance);
    }

    @Test
    public void withdrawAboveBalanceIsRefusedAndCancelCloses() {
        open(MyWalletActivity.class);
        Dialog dialog = openWithdraw();
        ((TextView) dialog.findViewById(R.id.edMoney)).setText("363");
        dialog.findViewById(R.id.btnTakeSure).performClick();
        awaitToast("提现金额超出余额");
        assertTrue(dialog.isShowing());
        // 363 is one above the balance, so the server refuses it, the balance and the 12 bills
        // stay, and the dialog stays open for another amount.
        assertEquals("362", teacher().balance);
        assertEquals(12, teacher().bills.size());

        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zeroBalanceGetsTheNoBillToastInsteadOfTheDialog() {
        // Withdrawing all 362 first leaves a zero balance, for which the screen toasts instead of
        // opening the dialog.
        call("teacher/withdrawApp", "token", signIn(), "drawAmount", "362");
        open(MyWalletActivity.class);
        Dialog dialog = openWithdraw();
        assertEquals("￥0", balance().getText().toString());
        assertFalse(dialog.isShowing());
        awaitToast(string(R.string.no_bill_use));
    }

    @Test
    public void walletWithoutBillsShowsNoDataAndHidesWithdraw() {
        teacher().bills.clear();
        open(MyWalletActivity.class);
        // With no bills the list is hidden, the no-data text is shown and the withdraw action is
        // hidden.
        await(() -> lv.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoBillData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_fctitlebar_right).getVisibility());
    }

    private int star(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsShowLessonsAndPageAndReload() {
        open(RecordActivity.class);
        await(() -> lv.getCount() == 11);
        // Row 3 (score 3) is drawn into the view of row 0 (score 5), as the list reuses rows.
        View row = lv.getAdapter().getView(3, lv.getAdapter().getView(0, null, lv), lv);
        assertEquals("安安", text(row, R.id.tvName));
        assertEquals("很有趣", text(row, R.id.tvContent));
        // The date is formatted in the JVM's default zone and locale, so the screen must format
        // the lesson time the same way for this to match.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1717891200000L)),
                text(row, R.id.tvDate));
        // Row 3 scores 3, so the third star is filled and the fourth grey; drawing it into row 0's
        // view checks that the fourth star is reset from filled.
        assertEquals(R.drawable.teacher_icon_star, star(row, R.id.imgRecord3));
        assertEquals(R.drawable.teacher_icon_stargrey, star(row, R.id.imgRecord4));
        assertPagesAndReloads();

        // a page that was refused is asked for again, not skipped
        String token = SharedPreferencesUtil.getToken(context());
        // The real token was kept above so it can be restored once the stale one has been refused.
        SharedPreferencesUtil.setString(context(), "key_login_token", "stale");
        scrollToEnd();
        awaitToast("登录已失效，请重新登录");
        SharedPreferencesUtil.setString(context(), "key_login_token", token);
        scrollToEnd();
        await(() -> lv.getCount() == 13);
    }

    @Test
    public void recordsWithoutLessonsShowNoData() {
        teacher().lessons.clear();
        open(RecordActivity.class);
        await(() -> lv.getVisibility() == View.GONE);
        // With no lessons the list is hidden and tvNoData is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoData).getVisibility());
    }
}
