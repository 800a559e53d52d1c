/*
 * Serializable profile of one teacher: id and account, nickname, sex, mobile, intro text, and a
 * recording path with its duration. It also holds the teaching price and status, totals for hours,
 * amount and reviews, a version number, and two lists of tags and pictures. It only stores values
 * through getters and setters.
 */
package com.calmeria.shuoditeacher.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherInfoBean implements Serializable {
    /**
     * tId is the only int field; every other scalar, including price, hours, amount, score and
     * review count, is a String, so callers must parse them and expect null.
     */
    private int tId;
    private String tAccount;
    private String tPicPath;
    /**
     * tStringro and tIntro are two separate fields, each with its own accessors; nothing here
     * copies one into the other.
     */
    private String tStringro;
    private String tNickname;
    private String tIntro;
    /**
     * These two fields match the fields of RecordIntroBean, but the classes share no type, so
     * values must be copied between them field by field.
     */
    private String tRecordPath;
    private String tRecordDuration;
    private String tSex;
    private String mobile;
    private String teachPrice; // 课价格
    private String teacherStatus; // 授课状态
    private String tolTeachHours; // 累计授课时长
    /**
     * versionNo is a string, as in PicBean; this class neither compares nor checks it.
     */
    private String versionNo;
    private String currentAmount; // 营业额
    private String criticismScore; // 评分
    private String criticismNum; // 点评数量

    /**
     * tagList holds TagBean items; it is stored and returned without a copy and is null until set.
     */
    private List<TagBean> tagList;

    /**
     * These accessors appear before the tPicList field they use, which Java allows because field
     * names resolve across the whole class body.
     */
    public List<PicBean> gettPicList() {
        return tPicList;
    }

    public void settPicList(List<PicBean> tPicList) {
        this.tPicList = tPicList;
    }

    /**
     * List of PicBean items; like tagList, it is null until set and is shared by reference with
     * the caller.
     */
    private List<PicBean> tPicList;



    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String gettIntro() {
        return tIntro;
    }

    public void settIntro(String tIntro) {
        this.tIntro = tIntro;
    }

    public String getTeachPrice() {
        return teachPrice;
    }

    public void setTeachPrice(String teachPrice) {
        this.teachPrice = teachPrice;
    }

    public String getTeacherStatus() {
        return teacherStatus;
    }

    public void setTeacherStatus(String teacherStatus) {
        this.teacherStatus = teacherStatus;
    }

    public String gettAccount() {
        return tAccount;
    }

    public void settAccount(String tAccount) {
        this.tAccount = tAccount;
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public String gettStringro() {
        return tStringro;
    }

    public void settStringro(String tStringro) {
        this.tStringro = tStringro;
    }

    public String gettNickname() {
        return tNickname;
    }

    public void settNickname(String tNickname) {
        this.tNickname = tNickname;
    }

    public String gettPicPath() {
        return tPicPath;
    }

    public void settPicPath(String tPicPath) {
        this.tPicPath = tPicPath;
    }

    public String gettRecordDuration() {
        return tRecordDuration;
    }

    public void settRecordDuration(String tRecordDuration) {
        this.tRecordDuration = tRecordDuration;
    }

    public String getTolTeachHours() {
        return tolTeachHours;
    }

    public void setTolTeachHours(String tolTeachHours) {
        this.tolTeachHours = tolTeachHours;
    }

    public String gettRecordPath() {
        return tRecordPath;
    }

    public void settRecordPath(String tRecordPath) {
        this.tRecordPath = tRecordPath;
    }

    public String gettSex() {
        return tSex;
    }

    public void settSex(String tSex) {
        this.tSex = tSex;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getCriticismScore() {
        return criticismScore;
    }

    public void setCriticismScore(String criticismScore) {
        this.criticismScore = criticismScore;
    }

    public String getCriticismNum() {
        return criticismNum;
    }

    public void setCriticismNum(String criticismNum) {
        this.criticismNum = criticismNum;
    }

    public List<TagBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }
}
