/*
 * Serializable picture record with an int id, a full picture path, a thumbnail path and a
 * versionNo string.
 */
package com.calmeria.shuoditeacher.bean;

import java.io.Serializable;

public class PicBean implements Serializable {
    /**
     * id defaults to 0 and the strings to null until set; no setter checks its input.
     */
    private int id;
    private String picPath;
    private String versionNo;
    private String picThumbPath;

    public String getPicThumbPath() {
        return picThumbPath;
    }

    public void setPicThumbPath(String picThumbPath) {
        this.picThumbPath = picThumbPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
