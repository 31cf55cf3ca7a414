/*
 * Maps the data object of a login reply into read-only fields filled by JSON parsing; there are no
 * setters.
 */
package com.altetro.visit.bean;

/**
 * Login answer; the success flag is read from the raw JSON, the user fields from data.
 */
public class LoginBean {
    /**
     * This is null when the reply carries no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Each field stays null when its key is missing from the JSON.
     */
    public static class Data {
        private String applicationId;
        private String displayName;
        private String authToken;
        private String companyId;
        private String departmentId;
        private String userId;

        public String getApplicationId() {
            return applicationId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
