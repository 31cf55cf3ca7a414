package com.altetro.visit.bean;

/**
 * The common answer envelope, success flag and message only.
 */
public class ResponseBean {
    /**
     * Both keep their defaults when missing, false and null.
     */
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
