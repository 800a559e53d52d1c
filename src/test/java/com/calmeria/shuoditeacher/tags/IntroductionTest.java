/*
 * Checks the introduction screen: saved text loads into its field, a save updates the server and
 * closes the screen, and an expired login keeps both the screen and the server's text.
 * open(expected) waits until the field shows the expected text, so it works as loader and
 * assertion at once.
 */
package com.calmeria.shuoditeacher.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.InstroductionActivity;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroductionTest extends AppTestBase {

    private Activity open(String expected) {
        Activity screen = Robolectric.buildActivity(InstroductionActivity.class).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.ed_instroduction);
        await(() -> expected.equals(text.getText().toString()));
        return screen;
    }

    @Test
    public void savedTextLoadsAndNewTextIsSaved() {
        call("teacher/introEdit", "token", signIn(), "tIntro", "十年教龄");
        Activity screen = open("十年教龄");
        ((EditText) screen.findViewById(R.id.ed_instroduction)).setText("擅长口语");
        screen.findViewById(R.id.tv_fctitlebar_right).performClick();
        awaitToast(screen.getString(R.string.wenzi_save_success));
        assertTrue(screen.isFinishing());
        // Reopening reads the text back from the server, which proves the save reached it.
        open("擅长口语");
    }

    @Test
    public void expiredLoginKeepsTheScreenAndTheText() {
        call("teacher/introEdit", "token", signIn(), "tIntro", "旧介绍");
        Activity screen = open("旧介绍");
        SharedPreferencesUtil.setString(context(), "key_login_token", "expired");
        ((EditText) screen.findViewById(R.id.ed_instroduction)).setText("新介绍");
        screen.findViewById(R.id.tv_fctitlebar_right).performClick();
        awaitToast("登录已失效，请重新登录");
        // The refused save leaves the screen open and the server's text unchanged.
        assertFalse(screen.isFinishing());
        assertEquals("旧介绍", server.state.byMobile(MOBILE).intro);
    }
}
