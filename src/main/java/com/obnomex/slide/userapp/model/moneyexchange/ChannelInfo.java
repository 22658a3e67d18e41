/*
 * Wraps the RequestInfo class nested in OrderDetail.ResultBean, read from the request key.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

public class ChannelInfo {

    private OrderDetail.ResultBean.RequestInfo request;

    public OrderDetail.ResultBean.RequestInfo getRequest() {
        return request;
    }
}
