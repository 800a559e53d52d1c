/*
 * Serializable, so tags can be put into an Intent or Bundle. The fixed serialVersionUID keeps
 * stored forms readable while the fields stay the same. It has no setters, so its fields are
 * filled only from JSON.
 */
package com.calmeria.shuoditeacher.bean;

import java.io.Serializable;

/**
 * One tag of the catalogue. description is the title of the group that it belongs to.
 */
public class TagBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagCode;
    private String tagName;
    private String description;

    public String getTagCode() {
        return tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public String getDescription() {
        return description;
    }
}
