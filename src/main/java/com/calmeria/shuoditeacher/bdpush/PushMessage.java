/*
 * Serializable holder for one push message: a title, a body, a numeric time and a pushTime string,
 * plus statu, the field marked with the db.asqlite @Id annotation.
 */
package com.calmeria.shuoditeacher.bdpush;

import com.calmeria.shuoditeacher.db.asqlite.Id;

import java.io.Serializable;

/**
 * 推送消息实体
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Id
    private int statu=0;
    /**
     * Title and body start as empty strings and time as 0, so a new message has no null text; only
     * pushTime starts null.
     */
    private String title="";
    private String msgBody="";
    private long time=0;
    private String pushTime;

    public PushMessage() {
        super();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public int getStatu() {
        return statu;
    }


    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
}
