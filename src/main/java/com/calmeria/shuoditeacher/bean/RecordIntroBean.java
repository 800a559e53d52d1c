/*
 * Holder for a recording's path and its duration, both kept as strings.
 */
package com.calmeria.shuoditeacher.bean;

public class RecordIntroBean {
    /**
     * The fields are protected rather than private, so subclasses can read and write them directly
     * without the accessors.
     */
    protected String tRecordPath;
    protected String tRecordDuration;

    public String gettRecordPath() {
        return tRecordPath;
    }

    public void settRecordPath(String tRecordPath) {
        this.tRecordPath = tRecordPath;
    }

    public String gettRecordDuration() {
        return tRecordDuration;
    }

    public void settRecordDuration(String tRecordDuration) {
        this.tRecordDuration = tRecordDuration;
    }
}
