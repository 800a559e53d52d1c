/*
 * Checks the call flow from both sides: the stub server plays the student who calls, and the app
 * is driven through its call page and call screen. Server state, read through callState, shows
 * whether a call was answered or ended, and CallEngine.RECORD lists the engine actions in order.
 * Each test clears RECORD right before building the screen, so index 0 is always that screen's
 * first action.
 */
package com.calmeria.shuoditeacher.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.SZContants;
import com.calmeria.shuoditeacher.agroa.ChannelActivity;
import com.calmeria.shuoditeacher.avtivity.VedioPageActivity;
import com.calmeria.shuoditeacher.bean.HeartBean;
import com.calmeria.shuoditeacher.service.OnOffLineService;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import io.agora.rtc.CallEngine;
import stubserver.CallActions;

public class CallsTest extends AppTestBase {

    /** The student's side puts a waiting call to the seeded teacher; gives it as the app reads it. */
    private HeartBean studentCalls() {
        // Goes through the same "data" field and HeartBean parsing the heartbeat uses, so the bean
        // matches what the service passes on.
        return new Gson().fromJson(call("conversation/studentCall", "tId", "1", "mId", "7",
                "mNickname", "小明").get("data"), HeartBean.class);
    }

    private String callState() {
        // The seeded teacher's first call, the one studentCalls made.
        return server.state.byMobile(MOBILE).calls.get(0).state;
    }

    /** Lets the answers of requests already sent arrive. */
    private void settle() {
        // 500 ms of idling lets answers to requests already sent come back, so a start that is
        // still missing afterwards was never asked for.
        long end = System.nanoTime() + 500_000_000L;
        await(() -> System.nanoTime() > end);
    }

    private VedioPageActivity callPage(HeartBean bean) {
        Intent intent = new Intent(context(), VedioPageActivity.class).putExtra("heartInfo", bean);
        return Robolectric.buildActivity(VedioPageActivity.class, intent).setup().get();
    }

    @Test
    public void mainActivitysServiceOpensOneCallPageForAWaitingCall() {
        // The token has to be stored before MainActivity starts the service, or the beat goes out
        // without it.
        signIn();
        // The call is waiting before the first beat, which the service sends at once on create.
        studentCalls();
        // Robolectric creates a bound service only when asked to
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A one-element array lets the lambda hand back the intent it found.
            Intent[] opened = new Intent[1];
            await(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(VedioPageActivity.class.getName(), opened[0].getComponent().getClassName());
            assertEquals("小明", ((HeartBean) opened[0].getSerializableExtra("heartInfo")).getmNickname());

            // Building the page from the intent the service sent opens it as the app would.
            VedioPageActivity page = Robolectric.buildActivity(VedioPageActivity.class, opened[0]).setup().get();
            assertEquals("小明", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
            // the next beat still finds the waiting call, but its page is open
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnOffLineService.HEART_INTERVAL));
            settle();
            // null means the second beat started nothing.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Cleared so the other tests keep Robolectric's default of not creating bound
            // services.
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void answerJoinsTheRoomAndHangUpEndsTheCall() {
        signIn();
        VedioPageActivity page = callPage(studentCalls());
        // Answering starts the call screen only after the server accepts, so the test waits for
        // the start.
        page.findViewById(R.id.llAnswer).performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertTrue(page.isFinishing());
        assertEquals(CallActions.ANSWERED, callState());
        // With no answer style stored the type is 257, and the screen below joins by voice.
        assertEquals(257, opened[0].getIntExtra("EXTRA_CALLING_TYPE", 0));
        assertEquals(SZContants.AgroaVendorKey, opened[0].getStringExtra("EXTRA_VENDOR_KEY"));

        CallEngine.RECORD.clear();
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class, opened[0]).setup().get();
        assertEquals("join voice room1", CallEngine.RECORD.get(0));
        screen.findViewById(R.id.action_hung_up).performClick();
        assertEquals("leave", CallEngine.RECORD.get(1));
        assertTrue(screen.isFinishing());
        // The hang up reaches the server through an async request, so the end state is awaited.
        await(() -> CallActions.ENDED.equals(callState()));
    }

    @Test
    public void answerStyleTwoMakesAVideoCallThatShowsTheLocalView() {
        signIn();
        // Stored before the page is built, so the answer reads style 2.
        SharedPreferencesUtil.setString(context(), "key_answer_style", "2");
        VedioPageActivity page = callPage(studentCalls());
        page.findViewById(R.id.llAnswer).performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        // Style 2 gives type 256, which makes the screen join by video and add a local view.
        assertEquals(256, opened[0].getIntExtra("EXTRA_CALLING_TYPE", 0));

        CallEngine.RECORD.clear();
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class, opened[0]).setup().get();
        assertEquals("join video room1", CallEngine.RECORD.get(0));
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.user_local_view)).getChildCount());
        // Back hangs up as the button does
        screen.onBackPressed();
        assertEquals("leave", CallEngine.RECORD.get(1));
        await(() -> CallActions.ENDED.equals(callState()));
    }

    @Test
    public void refuseEndsTheCallWithoutTheCallScreen() {
        signIn();
        VedioPageActivity page = callPage(studentCalls());
        page.findViewById(R.id.llRefuse).performClick();
        await(page::isFinishing);
        assertEquals(CallActions.ENDED, callState());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anEndedCallCannotBeAnswered() {
        String token = signIn();
        VedioPageActivity page = callPage(studentCalls());
        // The call is ended on the server before the teacher answers.
        call("conversation/hang", "token", token, "cId", "1");
        page.findViewById(R.id.llAnswer).performClick();
        // The answer is async, so settle gives it time to come back before checking that nothing
        // happened.
        settle();
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void muteAndSpeakerToggleAndTheirIconsFollow() {
        // Built straight from an intent, with no sign-in, because the toggles are checked only on
        // the screen and in RECORD.
        Intent intent = new Intent(context(), ChannelActivity.class)
                .putExtra("EXTRA_CALLING_TYPE", 257).putExtra("EXTRA_CHANNEL_ID", "room1");
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        ImageView muter = (ImageView) screen.findViewById(R.id.action_muter);
        ImageView speaker = (ImageView) screen.findViewById(R.id.action_speaker);
        CallEngine.RECORD.clear();
        muter.performClick();
        speaker.performClick();
        assertEquals(R.drawable.ic_room_mute_pressed, shadowOf(muter.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_room_loudspeaker_pressed, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        muter.performClick();
        assertEquals(R.drawable.ic_room_mute, shadowOf(muter.getDrawable()).getCreatedFromResId());
        // Each click flips one setting, and the icons follow the current state.
        assertEquals("[mute true, speaker true, mute false]", CallEngine.RECORD.toString());
    }
}
