/*
 * Maps one page of repayment applications together with the envelope's success flag and message.
 * Only the rows are Serializable, so a single row can be passed whole in an Intent extra, while
 * the page object cannot.
 */
package com.altetro.visit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of repayment applications; count is the total over all pages.
 */
public class RepaymentManageBean {
    private boolean success;
    private String message;
    /**
     * This is the total across all pages: with count 45 and 20 rows per page, there are three
     * pages (20, 20 and 5 rows).
     */
    private int count;
    /**
     * This is null or empty when the page has no rows.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String caseNo;
        private String applyNo;
        private String customerName;
        private String phoneNumber;
        /**
         * Dates are plain strings; nothing here parses them.
         */
        private String dispatchDate;
        private String paymentType;
        private String monthlyDate;
        /**
         * The amount is a double, so a JSON number like 1200.5 keeps its fraction, and a missing
         * amount reads as 0.0.
         */
        private double paymentAmount;
        private String paymentDate;
        private String paymentSubmitDate;
        /**
         * Status, approval date, reject reason and auditor are kept as strings exactly as the
         * server sends them.
         */
        private String auditStatus;
        private String auditApprovalDate;
        private String auditRejectReason;
        private String auditUser;

        public String getCaseNo() {
            return caseNo;
        }

        public String getApplyNo() {
            return applyNo;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getDispatchDate() {
            return dispatchDate;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public String getMonthlyDate() {
            return monthlyDate;
        }

        public double getPaymentAmount() {
            return paymentAmount;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public String getPaymentSubmitDate() {
            return paymentSubmitDate;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getAuditApprovalDate() {
            return auditApprovalDate;
        }

        public String getAuditRejectReason() {
            return auditRejectReason;
        }

        public String getAuditUser() {
            return auditUser;
        }
    }
}
