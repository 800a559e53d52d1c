/*
 * Runs one call inside a call-engine channel. Button clicks come back through onUserInteraction
 * from the base class's shared listener. Mute and speaker state live in two booleans that start
 * false and flip on each tap, and each tap updates the engine and the icon together. Every way out
 * goes through hangUp.
 */
package com.calmeria.shuoditeacher.agroa;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

import io.agora.rtc.CallEngine;

/**
 * 通话界面: joins EXTRA_CHANNEL_ID through the call engine, as a video call (EXTRA_CALLING_TYPE
 * 256, which shows the local view) or else a voice call (257). Hang-up leaves the channel, posts
 * conversation/hang with callId and closes; Back does the same. Mute and speaker toggle, and their
 * icons follow.
 */
public class ChannelActivity extends BaseActivityForAgroa {

    private CallEngine engine;
    private ImageView muter, speaker;
    private boolean muted, speakerOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        engine = CallEngine.create(getApplicationContext(), getIntent().getStringExtra("EXTRA_VENDOR_KEY"));
        // Any value other than 256 means a voice call, and so does a missing extra, because it
        // defaults to 257.
        boolean video = getIntent().getIntExtra("EXTRA_CALLING_TYPE", 257) == 256;
        if (video) {
            ((FrameLayout) findViewById(R.id.user_local_view)).addView(engine.createLocalView());
        }
        engine.joinChannel(getIntent().getStringExtra("EXTRA_CHANNEL_ID"), video);

        muter = (ImageView) findViewById(R.id.action_muter);
        speaker = (ImageView) findViewById(R.id.action_speaker);
        muter.setOnClickListener(getViewClickListener());
        speaker.setOnClickListener(getViewClickListener());
        findViewById(R.id.action_hung_up).setOnClickListener(getViewClickListener());
    }

    @Override
    public void onUserInteraction(View v) {
        switch (v.getId()) {
            case R.id.action_hung_up:
                hangUp();
                break;
            case R.id.action_muter:
                // Both toggles assume the engine starts unmuted with the speaker off, matching the
                // false defaults of the fields.
                muted = !muted;
                engine.muteLocalAudio(muted);
                muter.setImageResource(muted ? R.drawable.ic_room_mute_pressed : R.drawable.ic_room_mute);
                break;
            case R.id.action_speaker:
                speakerOn = !speakerOn;
                engine.setSpeakerOn(speakerOn);
                speaker.setImageResource(speakerOn ? R.drawable.ic_room_loudspeaker_pressed : R.drawable.ic_room_loudspeaker);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    private void hangUp() {
        // The channel is left before anything else, so the call ends locally whatever the request
        // does.
        engine.leaveChannel();
        Map<String, String> paramsMap = new HashMap<>();
        // The token comes from saved preferences, and cId is the callId extra of the intent that
        // opened this screen.
        paramsMap.put("token", SharedPreferencesUtil.getToken(this));
        paramsMap.put("cId", getIntent().getStringExtra("callId"));
        HttpUtil.post("conversation/hang", paramsMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        // Called right after posting, without waiting for the answer; both callbacks ignore the
        // result.
        finish();
    }
}
