/*
 * Holds the result of an order request: the order number, callback address, extension text and
 * pay-way code, with plain getters and setters.
 */
package com.valtevik.sdk.order;

/**
 * 订单号实体类
 */
public class STSSAggOrder {
    /**
     * 订单号
     */
    private String order;
    /**
     * 扩展内容
     */
    private String extension;

    /**
     * 支付方式
     */
    private int payWay;


    /**
     * 回调地址
     */
    private String callBack;


    /**
     * Arguments come in the order order, callBack, extension, payWay, which differs from the field
     * order; STSSAggOrderUtils passes the server's call_back value second and always passes 1 as
     * payWay.
     */
    public STSSAggOrder(String order, String callBack, String extension, int payWay) {
        this.order = order;
        this.extension = extension;
        this.payWay = payWay;
        this.callBack = callBack;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrder() {
        return order;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }
}
