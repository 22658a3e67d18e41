package com.obnomex.slide.userapp.model.loan.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonResult {

    @SerializedName("attribute")
    @Expose
    private Attribute attribute;

    @SerializedName("list")
    @Expose
    private ListBean list;

    public Attribute getAttribute() {
        return attribute;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        @SerializedName("none")
        @Expose
        private List<ListBean.NoneBean> none;

        public List<ListBean.NoneBean> getNone() {
            return none;
        }

        public static class NoneBean {

            @SerializedName("code")
            @Expose
            private String code;

            @SerializedName("value")
            @Expose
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
