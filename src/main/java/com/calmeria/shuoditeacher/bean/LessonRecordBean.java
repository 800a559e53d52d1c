/*
 * Plain holder for one lesson record: the student (mId, nickname, sex, picture), the teacher (tId,
 * nickname), the review text and score, and the lesson's duration, price, amount and recording
 * duration.
 */
package com.calmeria.shuoditeacher.bean;

public class LessonRecordBean {

    /**
     * Every field except createTime is a String, including the ids, score, price, amount and
     * durations, so callers must parse them before doing arithmetic and must handle null or
     * non-numeric values.
     */
    private String criticismContent;
    private String lrId;
    private String mId;
    private String mNickname;
    private String mPicPath;
    private String tId;
    private String tNickname;
    private String mSex;
    private String criticismScore;
    private String teachDuration;
    /**
     * teachPrice, lrAmount and the two durations are stored separately; nothing here derives
     * lrAmount from price and duration, so any such relation must be kept by whoever fills the
     * bean.
     */
    private String teachPrice;
    private String lrAmount;
    private String recordDuration;
    /**
     * createTime is the only numeric field; its unit and epoch are not fixed in this class, and it
     * defaults to 0 when never set.
     */
    private long createTime;

    public String getmPicPath() {
        return mPicPath;
    }

    public void setmPicPath(String mPicPath) {
        this.mPicPath = mPicPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCriticismContent() {
        return criticismContent;
    }

    public void setCriticismContent(String criticismContent) {
        this.criticismContent = criticismContent;
    }

    public String getCriticismScore() {
        return criticismScore;
    }

    public void setCriticismScore(String criticismScore) {
        this.criticismScore = criticismScore;
    }

    public String getLrId() {
        return lrId;
    }

    public void setLrId(String lrId) {
        this.lrId = lrId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getTeachPrice() {
        return teachPrice;
    }

    public void setTeachPrice(String teachPrice) {
        this.teachPrice = teachPrice;
    }

    public String gettNickname() {
        return tNickname;
    }

    public void settNickname(String tNickname) {
        this.tNickname = tNickname;
    }

    public String getTeachDuration() {
        return teachDuration;
    }

    public void setTeachDuration(String teachDuration) {
        this.teachDuration = teachDuration;
    }

    public String getLrAmount() {
        return lrAmount;
    }

    public void setLrAmount(String lrAmount) {
        this.lrAmount = lrAmount;
    }

    public String getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(String recordDuration) {
        this.recordDuration = recordDuration;
    }
}
