/*
 * Gson target for one page of bills, read only through getters. Fields missing from the JSON stay
 * null, or false for hasnext.
 */
package com.calmeria.shuoditeacher.bean;

import java.util.List;

/**
 * One page of the wallet's bills, with the balance as totalAmount. Like LessonRecordListBean, a
 * missing hasnext reads as no further page.
 */
public class BillListBean {

    private String totalAmount;
    private boolean hasnext;
    private String nextpage;
    /**
     * Null when the JSON has no resultList.
     */
    private List<BillBean> resultList;

    public String getTotalAmount() {
        return totalAmount;
    }

    public boolean isHasnext() {
        return hasnext;
    }

    public String getNextpage() {
        return nextpage;
    }

    public List<BillBean> getResultList() {
        return resultList;
    }
}
