/*
 * Write-only request model: a caller fills the paging, the filters and the search text through
 * setters, with filtersBean items nested inside pagingOptions.
 */
package com.altetro.visit.bean;

import java.util.List;

/**
 * Visit list request: paging with filters, and a search text.
 */
public class VisitListBeanReq {
    private pagingOptions pagingOptions;
    /**
     * The search text stays null when it is not set.
     */
    private String search;

    public void setPagingOptions(pagingOptions pagingOptions) {
        this.pagingOptions = pagingOptions;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public static class pagingOptions {
        private List<filtersBean> filters;
        /**
         * Page index and size are primitive ints, so an unset value reads as 0.
         */
        private int pageIndex;
        private int pageSize;

        public void setFilters(List<filtersBean> filters) {
            this.filters = filters;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /**
     * Each filter is a field, op and term triple; op is free text, and no set of allowed values is
     * enforced here.
     */
    public static class filtersBean {
        private String field;
        private String op;
        private String term;

        public void setField(String field) {
            this.field = field;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }
}
