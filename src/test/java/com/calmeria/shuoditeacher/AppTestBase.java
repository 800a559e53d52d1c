/*
 * Base for tests that run the app against a stub API server under Robolectric. Each test starts a
 * new server and points HttpUtil at it, so server state does not carry over between tests. Helpers
 * wait on the main looper for async answers, call the server directly and sign in the seeded
 * teacher.
 */
package com.calmeria.shuoditeacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs each test against its own stub API server, which HttpUtil is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded teacher of stubs/seed.json. */
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Every request the app builds after this goes to the stub server.
        HttpUtil.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected void await(BooleanSupplier condition) {
        // The deadline is 10 seconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Checked before sleeping, so a condition that never holds fails with "timed out"
            // instead of hanging.
            assertTrue("timed out", System.nanoTime() < end);
            try {
                // The sleep gives the HTTP thread time to answer, and the idle then runs the
                // callbacks it posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a toast with exactly this text. */
    protected void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts an action to the stub server directly and gives its answer. */
    protected JsonObject call(String action, String... keysAndValues) {
        // The arguments go in key, value pairs and must come in an even count, or the last key
        // hits an index past the end.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return JsonParser.parseString(server.call(action, params)).getAsJsonObject();
    }

    /** Signs the seeded teacher in and stores what LoginActivity stores; gives the token. */
    protected String signIn() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", MOBILE);
        params.put("pwd", PASSWORD);
        // Goes straight to the server, not through LoginActivity, so no screen is needed.
        String body = server.call("teacherLogin/login", params);
        JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        String token = data.get("token").getAsString();
        Context c = context();
        SharedPreferencesUtil.setString(c, "key_login_token", token);
        SharedPreferencesUtil.setString(c, "key_share_url", data.get("address").getAsString());
        SharedPreferencesUtil.setString(c, "key_ser_phone", data.get("mobile").getAsString());
        SharedPreferencesUtil.setString(c, "key_user_phone", MOBILE);
        // The whole answer is kept so getLoginBean can parse it later.
        SharedPreferencesUtil.setString(c, "key_user_info", body);
        return token;
    }
}
