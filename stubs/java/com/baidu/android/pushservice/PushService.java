/*
 * Stand-in for the push service SDK, which no registry serves and whose server is not here.
 * It keeps only what the app needs: once started it binds this device with a channel id, and it
 * hands each message to the app's receiver. Both go as broadcasts to the app's own package, with
 * the actions that the manifest registers for the receiver. A run sends messages with send().
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushService {

    /** A message: extras EXTRA_TITLE and EXTRA_BODY. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** The bind result: extra EXTRA_CHANNEL_ID. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";

    /** Binds this device; its channel id stays the same from one start to the next. */
    public static void start(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String channelId = prefs.getString(EXTRA_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(EXTRA_CHANNEL_ID, channelId).commit();
        }
        broadcast(context, new Intent(ACTION_RECEIVE).putExtra(EXTRA_CHANNEL_ID, channelId));
    }

    /** Pushes a message to the app on this device. */
    public static void send(Context context, String title, String body) {
        broadcast(context, new Intent(ACTION_MESSAGE).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_BODY, body));
    }

    private static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
