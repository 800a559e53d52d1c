/*
 * Handles two push broadcasts. On a bind result it stores the channel id in preferences under
 * key_channel_id, replacing any earlier one. On a message it builds a PushMessage stamped with the
 * receive time and saves it into pushDB.db.
 */
package com.calmeria.shuoditeacher.bdpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushService;
import com.calmeria.shuoditeacher.db.FinalDb;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送接收：绑定成功时保存 channel id（登录、注册时上传），收到消息时存入本地消息库
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushService.ACTION_RECEIVE.equals(intent.getAction())) {
            SharedPreferencesUtil.setString(context, "key_channel_id",
                    intent.getStringExtra(PushService.EXTRA_CHANNEL_ID));
        } else if (PushService.ACTION_MESSAGE.equals(intent.getAction())) {
            PushMessage msg = new PushMessage();
            msg.setTitle(intent.getStringExtra(PushService.EXTRA_TITLE));
            msg.setMsgBody(intent.getStringExtra(PushService.EXTRA_BODY));
            // One clock reading feeds both the millisecond time and the displayed text, so the two
            // always agree.
            long now = System.currentTimeMillis();
            msg.setTime(now);
            msg.setPushTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)));
            // FinalDb.create returns the cached handle for this path after the first call, and
            // save creates the message table on its first use.
            FinalDb.create(context, "pushDB.db").save(msg);
        }
    }
}
