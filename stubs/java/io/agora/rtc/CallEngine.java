/*
 * Stand-in for the outside voice and video call engine, which is a device and a renderer and is
 * not rebuilt here. It carries no sound or picture: it keeps only the members that the app calls,
 * records in RECORD what the app asks of it (joins, leaves, mute and speaker toggles) so that a
 * run can see them, and checks no key.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CallEngine {

    /** What was asked, in order: "join voice|video <channel>", "leave", "mute <b>", "speaker <b>". */
    public static final List<String> RECORD = new ArrayList<>();

    private final Context context;

    private CallEngine(Context context) {
        this.context = context;
    }

    public static CallEngine create(Context context, String vendorKey) {
        return new CallEngine(context);
    }

    /** The view that would show the local camera's picture. */
    public View createLocalView() {
        return new SurfaceView(context);
    }

    public void joinChannel(String channelId, boolean video) {
        RECORD.add((video ? "join video " : "join voice ") + channelId);
    }

    public void leaveChannel() {
        RECORD.add("leave");
    }

    public void muteLocalAudio(boolean muted) {
        RECORD.add("mute " + muted);
    }

    public void setSpeakerOn(boolean on) {
        RECORD.add("speaker " + on);
    }
}
