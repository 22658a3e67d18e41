package com.obnomex.slide.userapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelInfo {

    @SerializedName("request")
    @Expose
    private OrderDetail.ResultBean.RequestInfo request;

    public OrderDetail.ResultBean.RequestInfo getRequest() {
        return request;
    }
}
