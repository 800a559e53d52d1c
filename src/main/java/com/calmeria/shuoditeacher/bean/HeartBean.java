/*
 * Serializable data holder linking a student (mId, nickname, picture path) with a teacher id tId,
 * a course id cId and a room id, plus a state string, its stateTime and a flag. It only stores
 * values through getters and setters.
 */
package com.calmeria.shuoditeacher.bean;

import java.io.Serializable;

public class HeartBean implements Serializable {

    /**
     * Accessor names keep the lowercase prefix letter as-is (getmNickname, gettId, getcId);
     * renaming a field or accessor changes the property name that any getter-based mapping sees.
     */
    private String mNickname;
    private String mPicPath;
    private int tId;
    private int mId; // 学生唯一标识
    private int cId; // 课程唯一标识
    /**
     * state and flag are free strings with no checked set of values, and the unit of stateTime is
     * not fixed in this class.
     */
    private String state;
    private long stateTime;
    private String flag;
    /**
     * roomId is a String while the other three ids are int, so it cannot be compared with them
     * directly.
     */
    private String roomId;


    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmPicPath() {
        return mPicPath;
    }

    public void setmPicPath(String mPicPath) {
        this.mPicPath = mPicPath;
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getStateTime() {
        return stateTime;
    }

    public void setStateTime(long stateTime) {
        this.stateTime = stateTime;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
