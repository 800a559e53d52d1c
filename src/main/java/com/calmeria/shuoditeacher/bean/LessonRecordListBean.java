/*
 * One page of lesson records: resultList holds that page's LessonRecordBean items, currpage,
 * nextpage and totalpage are strings, and hasnext is a boolean.
 */
package com.calmeria.shuoditeacher.bean;

import java.util.List;

public class LessonRecordListBean {

    private String currpage;
    /**
     * Nothing here checks the page strings against hasnext, so a caller paging forward should test
     * hasnext before using nextpage.
     */
    private boolean hasnext;
    private String nextpage;
    private String totalpage;

    /**
     * The list is stored and returned as the same object without a copy, and it is null until set.
     */
    private List<LessonRecordBean> resultList;

    public String getCurrpage() {
        return currpage;
    }

    public void setCurrpage(String currpage) {
        this.currpage = currpage;
    }

    public boolean isHasnext() {
        return hasnext;
    }

    public void setHasnext(boolean hasnext) {
        this.hasnext = hasnext;
    }

    public String getNextpage() {
        return nextpage;
    }

    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }

    public List<LessonRecordBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<LessonRecordBean> resultList) {
        this.resultList = resultList;
    }
}
