/*
 * Holds two levels of read-only lists filled by JSON parsing; a caller reaches an option through
 * getData().get(i).getChildren().
 */
package com.altetro.visit.bean;

import java.util.List;

/**
 * Dictionary answer: one entry per requested code, its options in children.
 */
public class RepaymentTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is null when an entry has no options.
         */
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            /**
             * Both code and name stay null if their keys are missing.
             */
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
