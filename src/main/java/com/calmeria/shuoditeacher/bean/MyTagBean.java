/*
 * Unlike the JSON beans it has setters, so a group can be filled in code: a title and the tags
 * under it. Both stay null until set.
 */
package com.calmeria.shuoditeacher.bean;

import java.util.List;

/**
 * One group of the tag catalogue: its title (the tags' description) and its tags.
 */
public class MyTagBean {

    private String tagTitle;
    private List<TagBean> tagList;

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public List<TagBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }
}
