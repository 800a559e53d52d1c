/*
 * Gson target of the login answers. It has only getters, so any field missing from the JSON reads
 * as null.
 */
package com.calmeria.shuoditeacher.bean;

import java.util.List;

/**
 * What login, quick login and registration answer: the token, the share address and image, the
 * service phone, the teacher, and the tag catalogue.
 */
public class LoginInfoBean {

    private String token;
    private String address;
    private String mobile;
    private String imgPath;
    private TeacherInfoBean teacher;
    /**
     * The whole tag catalogue in one flat list, in which each tag's description names its group.
     */
    private List<TagBean> tagList;

    public String getToken() {
        return token;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImgPath() {
        return imgPath;
    }

    public TeacherInfoBean getTeacher() {
        return teacher;
    }

    public List<TagBean> getTagList() {
        return tagList;
    }
}
