/*
 * Mutable holder for one payment. Each of its fifteen fields is a String with a plain getter and
 * setter and no validation. toMap turns whatever has been set into request parameters, and
 * toString prints that same map. Because every value is text, amounts such as price and ratio
 * reach the map exactly as typed, never parsed.
 */
package com.valtevik.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game pays for; the order request fills the order fields before the channel pays.
 */
public class STSSPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as text, e.g. "6". No numeric check happens here, so a malformed value is passed along
     * unchanged.
     */
    private String price;
    private String buyNum;
    private String ratio;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * orderID, payWay, extension, callBack and payNotifyUrl are not set by the sample game code,
     * so they are null in its orders.
     */
    private String orderID;
    private String payWay;
    private String extension;
    private String callBack;
    private String payNotifyUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * The fields that are set, by name; posted with an order request.
     */
    public Map<String, String> toMap() {
        // HashMap keeps no key order, so the order of entries in the request and in toString
        // output is not fixed.
        Map<String, String> map = new HashMap<String, String>();
        // A null field is left out entirely rather than sent empty, while an empty string is still
        // included. Example: the sample order in GameActivity yields ten entries, productId
        // through serverName.
        if (productId != null) map.put("productId", productId);
        if (productName != null) map.put("productName", productName);
        if (productDesc != null) map.put("productDesc", productDesc);
        if (price != null) map.put("price", price);
        if (buyNum != null) map.put("buyNum", buyNum);
        if (ratio != null) map.put("ratio", ratio);
        if (roleId != null) map.put("roleId", roleId);
        if (roleName != null) map.put("roleName", roleName);
        if (serverId != null) map.put("serverId", serverId);
        if (serverName != null) map.put("serverName", serverName);
        if (orderID != null) map.put("orderID", orderID);
        if (payWay != null) map.put("payWay", payWay);
        if (extension != null) map.put("extension", extension);
        if (callBack != null) map.put("callBack", callBack);
        if (payNotifyUrl != null) map.put("payNotifyUrl", payNotifyUrl);
        return map;
    }

    @Override
    public String toString() {
        // Prints the map form, so unset fields are absent from logs as well.
        return toMap().toString();
    }
}
