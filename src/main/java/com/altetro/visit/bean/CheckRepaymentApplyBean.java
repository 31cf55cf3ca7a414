package com.altetro.visit.bean;

/**
 * Answer of the repayment check: data tells whether an application may be made.
 */
public class CheckRepaymentApplyBean {
    private boolean success;
    /**
     * Stays false when missing, the same as a refusal.
     */
    private boolean data;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public boolean isData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
