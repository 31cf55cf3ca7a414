/*
 * Wrapper around one nested StsBean, which holds temporary credential strings, several endpoint
 * strings and two expiry values. Both classes are plain getter and setter holders, with no
 * validation or derived values. Nothing connects the fields to each other, so callers must fill
 * and read each one separately.
 */
package com.altetro.visit.bean;

public class STSBean {

    private StsBean sts;

    public StsBean getSts() {
        return sts;
    }

    public void setSts(StsBean sts) {
        this.sts = sts;
    }

    /**
     * Until a setter runs, every String field is null and expiredTime is 0.
     */
    public static class StsBean {

        /**
         * Two separate expiry fields coexist, expired as text and expiredTime as an int; setting
         * one never updates the other.
         */
        private String expired;
        private String sts_AccessId;
        private String sts_AccessKeySecret;
        private String securityToken;
        private String endpoint;
        private String endpointVPC;

        public String getSts_AccessId() {
            return sts_AccessId;
        }

        public void setSts_AccessId(String sts_AccessId) {
            this.sts_AccessId = sts_AccessId;
        }

        public String getSts_AccessKeySecret() {
            return sts_AccessKeySecret;
        }

        public void setSts_AccessKeySecret(String sts_AccessKeySecret) {
            this.sts_AccessKeySecret = sts_AccessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getEndpointVPC() {
            return endpointVPC;
        }

        public void setEndpointVPC(String endpointVPC) {
            this.endpointVPC = endpointVPC;
        }

        public String getEndpointClassic() {
            return endpointClassic;
        }

        public void setEndpointClassic(String endpointClassic) {
            this.endpointClassic = endpointClassic;
        }

        public int getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
        }

        /**
         * Declared after the accessors that use it, which Java allows because field order inside a
         * class does not affect method access.
         */
        private String endpointClassic;

        private int expiredTime;

        public String getExpired() {
            return expired;
        }

        public void setExpired(String expired) {
            this.expired = expired;
        }

       }
}
