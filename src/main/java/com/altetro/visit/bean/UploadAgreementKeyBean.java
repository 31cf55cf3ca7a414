/*
 * Holds the data for an agreement-key upload as one nested BasicInfo object with agreement,
 * authorization, customer, device, version, operator and push-app fields. Both classes only store
 * and return values through getters and setters, with no checks, defaults or links between fields.
 * A caller fills BasicInfo through its setters, then attaches it with setBasicInfo.
 */
package com.altetro.visit.bean;

public class UploadAgreementKeyBean {


    /**
     * Null until setBasicInfo is called, so getBasicInfo can return null on a fresh instance.
     */
    private BasicInfo basicInfo;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    /**
     * Flat field holder; String fields start null, authorizationMode starts at 0 and autoCommit
     * starts false until set.
     */
    public static class BasicInfo {

        private String agreementCode;
        private String authorizationCode;
        /**
         * Stored as a raw int; no range of valid modes is enforced here.
         */
        private int authorizationMode;
        private String customerAccount;
        private String authorizationDevicenumber;
        /**
         * The boolean is read through isAutoCommit rather than a get-prefixed accessor, following
         * the JavaBeans pattern for booleans.
         */
        private boolean autoCommit;
        private String versionNumber;
        private String operatorId;
        private String operatorName;
        private String pushAppId;
        private String pushAppName;

        /**
         * Each accessor pair below simply reads or replaces its own field and touches no other
         * field.
         */
        public String getAgreementCode() {
            return agreementCode;
        }

        public void setAgreementCode(String agreementCode) {
            this.agreementCode = agreementCode;
        }

        public String getAuthorizationCode() {
            return authorizationCode;
        }

        public void setAuthorizationCode(String authorizationCode) {
            this.authorizationCode = authorizationCode;
        }

        public int getAuthorizationMode() {
            return authorizationMode;
        }

        public void setAuthorizationMode(int authorizationMode) {
            this.authorizationMode = authorizationMode;
        }

        public String getCustomerAccount() {
            return customerAccount;
        }

        public void setCustomerAccount(String customerAccount) {
            this.customerAccount = customerAccount;
        }

        public String getAuthorizationDevicenumber() {
            return authorizationDevicenumber;
        }

        public void setAuthorizationDevicenumber(String authorizationDevicenumber) {
            this.authorizationDevicenumber = authorizationDevicenumber;
        }

        public boolean isAutoCommit() {
            return autoCommit;
        }

        public void setAutoCommit(boolean autoCommit) {
            this.autoCommit = autoCommit;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getPushAppId() {
            return pushAppId;
        }

        public void setPushAppId(String pushAppId) {
            this.pushAppId = pushAppId;
        }

        public String getPushAppName() {
            return pushAppName;
        }

        public void setPushAppName(String pushAppName) {
            this.pushAppName = pushAppName;
        }
    }
}
