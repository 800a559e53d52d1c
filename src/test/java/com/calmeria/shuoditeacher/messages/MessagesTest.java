/*
 * Checks the messages tab: pushed messages are stored in pushDB.db, and SecondFragment lists them
 * newest first, keeps at most 100 and opens one on tap. It also checks that the push channel id
 * stored at start reaches the server with the login. showTab hosts the fragment in a bare
 * FragmentActivity, so no sign-in or main screen is needed.
 */
package com.calmeria.shuoditeacher.messages;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushService;
import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.LoginActivity;
import com.calmeria.shuoditeacher.avtivity.MessageActivity;
import com.calmeria.shuoditeacher.bdpush.PushMessage;
import com.calmeria.shuoditeacher.db.FinalDb;
import com.calmeria.shuoditeacher.fragment.SecondFragment;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.Teacher;

public class MessagesTest extends AppTestBase {

    private FragmentActivity host;

    /** Builds the messages tab in a bare activity and gives its list. */
    private ListView showTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SecondFragment()).commit();
        // Runs the commit now, and the idle that follows lets the fragment fill its list.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return (ListView) host.findViewById(R.id.lv);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedMessageShowsNewestFirstAndOpens() {
        PushService.send(context(), "旧通知", "第一条");
        shadowOf(getMainLooper()).idle();
        // The clock moves two minutes so the two messages get different times and their order is
        // fixed.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        PushService.send(context(), "上课提醒", "明天九点上课");
        shadowOf(getMainLooper()).idle();

        ListView lv = showTab();
        assertEquals(2, lv.getCount());
        View row = lv.getChildAt(0);
        assertEquals("上课提醒", text(row, R.id.tvName));
        lv.performItemClick(row, 0, 0);

        Intent opened = shadowOf(host).getNextStartedActivity();
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        // findAll sorts by time ascending, so index 1 is the newer message, the one that was
        // opened.
        PushMessage stored = FinalDb.create(context(), "pushDB.db").findAll(PushMessage.class, "time").get(1);
        assertEquals("上课提醒", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("明天九点上课", text(screen.getWindow().getDecorView(), R.id.tvDesc));
        assertEquals(stored.getPushTime(), text(screen.getWindow().getDecorView(), R.id.tvDate));
    }

    @Test
    public void tabKeepsNewest100AndDeletesTheRest() {
        FinalDb db = FinalDb.create(context(), "pushDB.db");
        // Times run 0 to 129, so the newest 100 are 30 to 129.
        for (int i = 0; i < 130; i++) {
            PushMessage msg = new PushMessage();
            msg.setTitle("消息" + i);
            msg.setTime(i);
            db.save(msg);
        }
        ListView lv = showTab();
        assertEquals(100, lv.getCount());
        List<PushMessage> kept = db.findAll(PushMessage.class, "time");
        assertEquals(100, kept.size());
        // Times 0 to 29 were deleted from the database, not just hidden.
        assertEquals(30, kept.get(0).getTime());
        assertEquals("消息129", text(lv.getChildAt(0), R.id.tvName));
    }

    @Test
    public void emptyTabShowsNoData() {
        ListView lv = showTab();
        assertEquals(0, lv.getCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvNoMsgData).getVisibility());
    }

    @Test
    public void boundChannelIdReachesServerAtLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling after building the login screen leaves a channel id stored, which the assertion
        // below requires.
        shadowOf(getMainLooper()).idle();
        String channelId = SharedPreferencesUtil.getString(context(), "key_channel_id", "");
        assertFalse(channelId.isEmpty());

        ((EditText) login.findViewById(R.id.ed_phone)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.ed_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Teacher teacher = server.state.byMobile(MOBILE);
        // The login request is async, so the test waits for the server to record the id.
        await(() -> teacher.channelId != null);
        assertEquals(channelId, teacher.channelId);
    }
}
