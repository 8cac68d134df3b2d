/*
 * Holds the bridge payload as independent fields with no checks between them. Nothing here
 * validates a value or ties one field to another, so each handler checks the fields it needs
 * itself.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

/**
 * The "data" object of a JS-bridge call, read by the handlers of CommonWebviewActivity. Each handler
 * reads only the keys its page sends; the others stay null.
 */
public class JSCommonBean {

    private String url;
    private String orderId;
    private String orderType;
    private String serviceTypeId;
    private String type;
    private String bankName;
    private String bankAccount;
    /**
     * Both lists are null when absent rather than empty, so check them before iterating.
     */
    private List<String> excludeIdsList;//排除的员工id
    private List<String> staffIds;//已选的员工id

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public List<String> getExcludeIdsList() {
        return excludeIdsList;
    }

    public void setExcludeIdsList(List<String> excludeIdsList) {
        // Stores the reference it is given. Later changes to the caller's list show through
        // getExcludeIdsList.
        this.excludeIdsList = excludeIdsList;
    }

    public List<String> getStaffIds() {
        return staffIds;
    }

    public void setStaffIds(List<String> staffIds) {
        // Stores the reference, the same way the excluded list does.
        this.staffIds = staffIds;
    }
}
