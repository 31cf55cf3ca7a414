/*
 * Maps a page of visit documents. Each row is Serializable, so it can be passed whole in an Intent
 * or Bundle.
 */
package com.altetro.visit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of visit documents.
 */
public class VisitListBean {
    /**
     * This is null when the reply has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * The ids and the case, apply and contract numbers are all strings; none is checked for
         * null here.
         */
        private String visitId;
        private String clientId;
        private String caseNo;
        private String applyNo;
        private String contractNo;
        private String customerName;
        private String createdByName;
        /**
         * Visit and audit status each come with a paired code field; all are strings, so comparing
         * them means comparing strings.
         */
        private String visitStatus;
        private String visitStatusCode;
        private String auditStatus;
        private String auditStatusCode;
        private String dispatchDate;
        /**
         * This is a primitive boolean, so a missing key reads as false.
         */
        private boolean ifArrived;

        public String getVisitId() {
            return visitId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getCaseNo() {
            return caseNo;
        }

        public String getApplyNo() {
            return applyNo;
        }

        public String getContractNo() {
            return contractNo;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCreatedByName() {
            return createdByName;
        }

        public String getVisitStatus() {
            return visitStatus;
        }

        public String getVisitStatusCode() {
            return visitStatusCode;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getAuditStatusCode() {
            return auditStatusCode;
        }

        public String getDispatchDate() {
            return dispatchDate;
        }

        public boolean isIfArrived() {
            return ifArrived;
        }
    }
}
