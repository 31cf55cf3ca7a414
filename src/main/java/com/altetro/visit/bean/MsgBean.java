/*
 * Message entry mapped from JSON. Only the read and splash flags have setters, so only they can
 * change after parsing.
 */
package com.altetro.visit.bean;

/**
 * A message of the lists; splash marks the one a notification tap points at.
 */
public class MsgBean {
    private String id;
    private String title;
    private String content;
    private String caseNo;
    private String createTime;
    /**
     * Both flags are primitive, so a missing key reads as false, which means unread and not
     * splash.
     */
    private boolean ifRead;
    private boolean splash;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCaseNo() {
        return caseNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isIfRead() {
        return ifRead;
    }

    public void setIfRead(boolean ifRead) {
        this.ifRead = ifRead;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }
}
