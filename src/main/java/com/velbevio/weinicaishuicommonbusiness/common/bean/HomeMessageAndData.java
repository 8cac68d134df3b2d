/*
 * Holds home screen message data: two counts, an untyped orders value, a list of unread bills, a
 * reimbursement count kept as text and a list of unfinished reimbursements. Each field is private,
 * with a getter and setter that only store or return the value, with no checks, copies or
 * defaults. The nested UnReadBillsBean carries one unread bill and mixes String ids, long
 * timestamps, one int and many fields typed Object.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

public class HomeMessageAndData {

	/**
	 * Both counts default to 0 when never set, so a 0 can mean either no bills or no value
	 * assigned.
	 */
	private int unReadBillCount;
	private int approveBillCount;
	/**
	 * Typed Object, so any value is kept as given, and callers must check its runtime type before
	 * casting.
	 */
	private Object unReadOrders;
	private List<UnReadBillsBean> unReadBills;
	/**
	 * Unlike the two int counts, this count is a String, so it is null until set and must be
	 * parsed before any arithmetic.
	 */
	private String reimbNum; //报销数量
	private List<Reimbursement> reimbList;//未完成报销单

	public String getReimbNum() {
		return reimbNum;
	}

	public void setReimbNum(String reimbNum) {
		this.reimbNum = reimbNum;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned list show up in this
	 * object.
	 */
	public List<Reimbursement> getReimbList() {
		return reimbList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list change
	 * what getReimbList returns.
	 */
	public void setReimbList(List<Reimbursement> reimbList) {
		this.reimbList = reimbList;
	}


	public int getUnReadBillCount() {
		return unReadBillCount;
	}

	public void setUnReadBillCount(int unReadBillCount) {
		this.unReadBillCount = unReadBillCount;
	}

	public int getApproveBillCount() {
		return approveBillCount;
	}

	public void setApproveBillCount(int approveBillCount) {
		this.approveBillCount = approveBillCount;
	}

	public Object getUnReadOrders() {
		return unReadOrders;
	}

	public void setUnReadOrders(Object unReadOrders) {
		this.unReadOrders = unReadOrders;
	}

	/**
	 * Returns the stored reference, which is null when the list was never set, so check for null
	 * before iterating.
	 */
	public List<UnReadBillsBean> getUnReadBills() {
		return unReadBills;
	}

	public void setUnReadBills(List<UnReadBillsBean> unReadBills) {
		this.unReadBills = unReadBills;
	}

	/**
	 * Static nested class, so it can be created without an outer HomeMessageAndData instance. Each
	 * field pairs with a getter and setter that store the value unchanged.
	 */
	public static class UnReadBillsBean {

		private String id;
		private String corpId;
		private String reqType;
		private String reqNo;
		private String reqStaffId;
		/**
		 * The name, time, site and similar fields typed Object accept any value, so a reader must
		 * check the runtime type before casting.
		 */
		private Object reqStaffName;
		private Object travelTime;
		private Object travelSite;
		private String reqDeptId;
		private Object reqDeptName;
		private String costCorpId;
		private Object costCorpName;
		/**
		 * The long date and timestamp fields read as 0 when unset. This class does not fix their
		 * unit.
		 */
		private long reqBeginDate;
		private long reqEndDate;
		private String reqCause;
		private String remark;
		/**
		 * priorState and state are separate fields. setState does not move the old value into
		 * priorState, so a caller who needs both must set both.
		 */
		private String priorState;
		private String state;
		private Object stateList;
		private String stateName;
		/**
		 * An int, so an unset value reads as 0 rather than null.
		 */
		private int staffCount;
		private Object query;
		private String dataSource;
		private Object dataSourceName;
		/**
		 * isRead and the read field at the end are two independent Strings, and setting one never
		 * changes the other.
		 */
		private String isRead;
		private String auditStaffId;
		private Object auditStaffName;
		/**
		 * auditDate, createTs and updateTs are plain longs, and no relation between them is
		 * enforced, such as creation coming before update.
		 */
		private long auditDate;
		private long createTs;
		private String createUserId;
		private Object createUserName;
		private long updateTs;
		private String updateUserId;
		private Object updateUserName;
		private Object reqStaffCode;
		/**
		 * attachments, partners, schedules and orderInfoVos are typed Object, so whatever is set
		 * is kept as given and must be cast by the reader.
		 */
		private Object attachments;
		private Object partners;
		private Object schedules;
		private Object orderInfoVos;
		private String read;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCorpId() {
			return corpId;
		}

		public void setCorpId(String corpId) {
			this.corpId = corpId;
		}

		public String getReqType() {
			return reqType;
		}

		public void setReqType(String reqType) {
			this.reqType = reqType;
		}

		public String getReqNo() {
			return reqNo;
		}

		public void setReqNo(String reqNo) {
			this.reqNo = reqNo;
		}

		public String getReqStaffId() {
			return reqStaffId;
		}

		public void setReqStaffId(String reqStaffId) {
			this.reqStaffId = reqStaffId;
		}

		public Object getReqStaffName() {
			return reqStaffName;
		}

		public void setReqStaffName(Object reqStaffName) {
			this.reqStaffName = reqStaffName;
		}

		public Object getTravelTime() {
			return travelTime;
		}

		public void setTravelTime(Object travelTime) {
			this.travelTime = travelTime;
		}

		public Object getTravelSite() {
			return travelSite;
		}

		public void setTravelSite(Object travelSite) {
			this.travelSite = travelSite;
		}

		public String getReqDeptId() {
			return reqDeptId;
		}

		public void setReqDeptId(String reqDeptId) {
			this.reqDeptId = reqDeptId;
		}

		public Object getReqDeptName() {
			return reqDeptName;
		}

		public void setReqDeptName(Object reqDeptName) {
			this.reqDeptName = reqDeptName;
		}

		public String getCostCorpId() {
			return costCorpId;
		}

		public void setCostCorpId(String costCorpId) {
			this.costCorpId = costCorpId;
		}

		public Object getCostCorpName() {
			return costCorpName;
		}

		public void setCostCorpName(Object costCorpName) {
			this.costCorpName = costCorpName;
		}

		public long getReqBeginDate() {
			return reqBeginDate;
		}

		public void setReqBeginDate(long reqBeginDate) {
			this.reqBeginDate = reqBeginDate;
		}

		public long getReqEndDate() {
			return reqEndDate;
		}

		public void setReqEndDate(long reqEndDate) {
			this.reqEndDate = reqEndDate;
		}

		public String getReqCause() {
			return reqCause;
		}

		public void setReqCause(String reqCause) {
			this.reqCause = reqCause;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getPriorState() {
			return priorState;
		}

		public void setPriorState(String priorState) {
			this.priorState = priorState;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public Object getStateList() {
			return stateList;
		}

		public void setStateList(Object stateList) {
			this.stateList = stateList;
		}

		public String getStateName() {
			return stateName;
		}

		public void setStateName(String stateName) {
			this.stateName = stateName;
		}

		public int getStaffCount() {
			return staffCount;
		}

		public void setStaffCount(int staffCount) {
			this.staffCount = staffCount;
		}

		public Object getQuery() {
			return query;
		}

		public void setQuery(Object query) {
			this.query = query;
		}

		public String getDataSource() {
			return dataSource;
		}

		public void setDataSource(String dataSource) {
			this.dataSource = dataSource;
		}

		public Object getDataSourceName() {
			return dataSourceName;
		}

		public void setDataSourceName(Object dataSourceName) {
			this.dataSourceName = dataSourceName;
		}

		public String getIsRead() {
			return isRead;
		}

		/**
		 * Stores the text as given; no check limits it to a fixed set of values.
		 */
		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}

		public String getAuditStaffId() {
			return auditStaffId;
		}

		public void setAuditStaffId(String auditStaffId) {
			this.auditStaffId = auditStaffId;
		}

		public Object getAuditStaffName() {
			return auditStaffName;
		}

		public void setAuditStaffName(Object auditStaffName) {
			this.auditStaffName = auditStaffName;
		}

		public long getAuditDate() {
			return auditDate;
		}

		public void setAuditDate(long auditDate) {
			this.auditDate = auditDate;
		}

		public long getCreateTs() {
			return createTs;
		}

		public void setCreateTs(long createTs) {
			this.createTs = createTs;
		}

		public String getCreateUserId() {
			return createUserId;
		}

		public void setCreateUserId(String createUserId) {
			this.createUserId = createUserId;
		}

		public Object getCreateUserName() {
			return createUserName;
		}

		public void setCreateUserName(Object createUserName) {
			this.createUserName = createUserName;
		}

		public long getUpdateTs() {
			return updateTs;
		}

		public void setUpdateTs(long updateTs) {
			this.updateTs = updateTs;
		}

		public String getUpdateUserId() {
			return updateUserId;
		}

		public void setUpdateUserId(String updateUserId) {
			this.updateUserId = updateUserId;
		}

		public Object getUpdateUserName() {
			return updateUserName;
		}

		public void setUpdateUserName(Object updateUserName) {
			this.updateUserName = updateUserName;
		}

		public Object getReqStaffCode() {
			return reqStaffCode;
		}

		public void setReqStaffCode(Object reqStaffCode) {
			this.reqStaffCode = reqStaffCode;
		}

		public Object getAttachments() {
			return attachments;
		}

		public void setAttachments(Object attachments) {
			this.attachments = attachments;
		}

		public Object getPartners() {
			return partners;
		}

		public void setPartners(Object partners) {
			this.partners = partners;
		}

		public Object getSchedules() {
			return schedules;
		}

		public void setSchedules(Object schedules) {
			this.schedules = schedules;
		}

		public Object getOrderInfoVos() {
			return orderInfoVos;
		}

		public void setOrderInfoVos(Object orderInfoVos) {
			this.orderInfoVos = orderInfoVos;
		}

		public String getRead() {
			return read;
		}

		/**
		 * Separate from setIsRead, so the two read markers can hold different values.
		 */
		public void setRead(String read) {
			this.read = read;
		}
	}
}
