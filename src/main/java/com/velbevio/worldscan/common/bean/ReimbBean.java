/*
 * Flat holder for one reimbursement list row, covering number, amount, applicant, status, company
 * and image details. Every field is a string except the int type.
 */
package com.velbevio.worldscan.common.bean;

public class ReimbBean {

    public String applyReimbNo;
    public String amount;
    public int type;
    public String applyUserName;
    public String applyDepartment;
    public String status;
    public String statusStr;
    public String companyName;
    public String id;
    public String remark;
    public String createTs;
    public String typeName;
    public String imageCount;
    public String imgStatus;
}
