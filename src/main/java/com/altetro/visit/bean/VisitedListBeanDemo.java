/*
 * Request holder pairing a tab number with a list of filter entries, whose element type is the
 * nested filtersBean class of VisitListBeanReq.
 */
package com.altetro.visit.bean;

import java.util.List;

public class VisitedListBeanDemo {
    /**
     * filters : [{"dateRange":{"endDate":"2017-08-01T16:00:00.000Z","startDate":"2017-07-31T16:00:00.000Z"},
     * "name":"applyTimes","value":"55,95"},{"name":"borrowTimes","value":"<5"},{"name":"storeList",
     * "value":"邳州市,新沂市"},{"name":"nameLike","value":""},{"name":"carNumberLike","value":""}]
     * tab : 1
     */

    private int tab;
    /**
     * Null until setFilters is called; the list is stored as passed, not copied here.
     */
    private List<VisitListBeanReq.filtersBean> filters;


    public List<VisitListBeanReq.filtersBean> getFilters() {
        return filters;
    }

    public void setFilters(List<VisitListBeanReq.filtersBean> filters) {
        this.filters = filters;
    }

    /**
     * tab defaults to 0 when never set.
     */
    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }
}
