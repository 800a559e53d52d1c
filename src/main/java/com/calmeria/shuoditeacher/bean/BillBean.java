/*
 * Filled from the server's JSON by Gson through its fields. It has no setters, so every field
 * keeps its default unless the JSON has it.
 */
package com.calmeria.shuoditeacher.bean;

/**
 * One row of the wallet's bill list. billType "1" is a lesson's income and "2" a withdrawal;
 * billAmount is the unsigned amount and createTime is in milliseconds.
 */
public class BillBean {

    private String billType;
    private String billAmount;
    private String billDesc;
    /**
     * A createTime missing from the JSON stays 0, which the bill list shows as the start of 1970.
     */
    private long createTime;

    public String getBillType() {
        return billType;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public long getCreateTime() {
        return createTime;
    }
}
