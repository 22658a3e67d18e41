/*
 * Pairs one Attribute, identified by its code, with a list of options under a none key, each
 * option a code and a value.
 */
package com.obnomex.slide.userapp.model.loan.attributes;

import java.util.List;

public class CommonResult {

    private Attribute attribute;

    private ListBean list;

    public Attribute getAttribute() {
        return attribute;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        /**
         * Mapped from the JSON key none; null when the list object omits it.
         */
        private List<ListBean.NoneBean> none;

        public List<ListBean.NoneBean> getNone() {
            return none;
        }

        public static class NoneBean {

            private String code;

            private String value;

            public String getCode() {
                return code;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
