/*
 * Read-only record of a recording's name, date and file URL, filled by JSON parsing.
 */
package com.altetro.visit.bean;

/**
 * One uploaded recording of a visit.
 */
public class RecordInfoBean {
    /**
     * The id is a primitive int, so a missing id reads as 0.
     */
    private int id;
    private String recordingName;
    private String recordingDate;
    private String fileUrl;

    public int getId() {
        return id;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public String getRecordingDate() {
        return recordingDate;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
