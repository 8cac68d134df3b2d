package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class ReimbBean {
   public String id;
   public String imgStatus;// 处理中图片更新状态
   public String applyReimbNo;//报销id
   /**
    * Compared by value. 999 marks a pack that is still importing images.
    */
   public int type; // 列表中类型 0 正常, 1 旅游, 999 正在导入影像
	public String typeName;// 列表中包的名字
	public String statusStr;//报销状态
	public String companyName;//所属公司
	public String amount;//总金额
	public String remark;
	public String applyUserName;//用户名
	public String applyDepartment;//部门
	public String createTs;
	public String status;
	/**
	 * A string, so it must be parsed before being compared with 0.
	 */
	public String imageCount;// 报销影像数量(导入中不为0 其他时候为0)
}
