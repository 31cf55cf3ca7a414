/*
 * Maps a reply listing contacts, each with a name, a phone number and a relationship.
 */
package com.altetro.visit.bean;

import java.util.List;

/**
 * Contacts of a visit document.
 */
public class PhoneListBean {
    /**
     * This is null when the reply has no data array.
     */
    private List<dataBean> data;

    public List<dataBean> getData() {
        return data;
    }

    /**
     * Contacts are read-only after parsing; no setters exist.
     */
    public static class dataBean {
        private String id;
        private String contactName;
        private String phoneNumber;
        private String relationShip;

        public String getId() {
            return id;
        }

        public String getContactName() {
            return contactName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getRelationShip() {
            return relationShip;
        }
    }
}
