/*
 * Checks the voice recording screen: holding the record button records, releasing it shows a save
 * action, saving uploads the file and its length, and the play button plays the saved recording.
 * The microphone and the player belong to the device, so the test writes the recording file itself
 * and gives Robolectric's media player shadow the uploaded URL's details. open(shown) waits for
 * the time label, which is how each test knows the server answer has been handled.
 */
package com.calmeria.shuoditeacher.tags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.RecordVoiceActivity;
import com.calmeria.shuoditeacher.util.FileHelp;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import stubserver.Teacher;

public class RecordVoiceTest extends AppTestBase {

    /** A small AMR file: its header and one silent frame. */
    private static final byte[] RECORDING = {'#', '!', 'A', 'M', 'R', '\n', 0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private Activity open(String shown) {
        Activity screen = Robolectric.buildActivity(RecordVoiceActivity.class).setup().get();
        TextView time = (TextView) screen.findViewById(R.id.tvRecordTime);
        // The label shows the saved recording's length once the server answer is handled, and 0.0
        // when there is none.
        await(() -> shown.equals(time.getText().toString()));
        return screen;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the point 10,10 lies inside
        // the button.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void heldButtonRecordsAndSaveUploadsAndPlayPlaysIt() throws Exception {
        signIn();
        Activity screen = open("0.0");
        View save = screen.findViewById(R.id.tv_fctitlebar_right);
        assertEquals(View.GONE, save.getVisibility());

        View button = screen.findViewById(R.id.btn_ok);
        touch(button, MotionEvent.ACTION_DOWN);
        // the microphone is the device's: the recording appears at the record path
        Files.write(Paths.get(FileHelp.getVoiceFilePath(screen)), RECORDING);
        // The button is held for 75 s of system clock, which becomes the saved duration "75".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(75));
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        await(screen::isFinishing);

        Teacher teacher = server.state.byMobile(MOBILE);
        assertEquals("75", teacher.recordDuration);
        try (InputStream served = new URL(teacher.recordPath).openStream()) {
            // The bytes the stub serves at the stored URL must equal the ones written, so the file
            // was uploaded unchanged.
            assertArrayEquals(RECORDING, served.readAllBytes());
        }

        // the player is the device's: the host gives it the recording's media info
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(teacher.recordPath),
                new ShadowMediaPlayer.MediaInfo(75000, 0));
        // The media info registered above gives the player a 75000 ms duration and no preparation
        // delay, which Robolectric's shadow needs before that source can be prepared; the listener
        // captures the player the screen creates.
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
        // 75 seconds is shown as 1'15", one minute and fifteen seconds.
        Activity again = open("1'15\"");
        again.findViewById(R.id.btn_record).performClick();
        assertTrue(player.get().isPlaying());
    }

    @Test
    public void playWithNoSavedRecordingDoesNothing() {
        signIn();
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
        open("0.0").findViewById(R.id.btn_record).performClick();
        // The create listener records any player that is made, so null proves the button made none
        // when no recording is saved.
        assertNull(player.get());
    }
}
