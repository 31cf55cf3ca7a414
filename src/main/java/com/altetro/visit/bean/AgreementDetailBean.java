package com.altetro.visit.bean;

import java.util.List;

/**
 * Agreement detail: its update time and the pages it is published at.
 */
public class AgreementDetailBean {
    private String agreementTime;
    /**
     * Left null when the answer carries no urls.
     */
    private List<UrlsBean> urls;

    public String getAgreementTime() {
        return agreementTime;
    }

    public List<UrlsBean> getUrls() {
        return urls;
    }

    public static class UrlsBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
