/*
 * Plain data holder for the home screen: a company name, a count, a finished reimbursement list, a
 * 1/0 flag for starting a reimbursement, a company list and a long set of endpoint URL strings. It
 * has no methods, so callers read and write every public field directly. Unset references stay
 * null and the ints stay 0.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

public class HomeBean {
    //企业名称
    public String corpName;
    public int num;/**未报销数量*/
    public String userCenterUrl;/**登陆用户信息*/
    public List<Reimbursement> reimbList;/**已完成报销列表*/
    public int createReimbAuth;/**是否有发起报销的权限，1 有，0 无*/
    public List<CorpBean> corpList;/**企业列表*/
    public String createReimbUrl;/**发起报销单接口*/
    public String myReimbBillResultUrl;//报销查询(滑动查询)
    public String updateImgStatusUrl;//更新图片状态
    public String revokeReimbFormUrl;//撤销报销单
    public String updateBillDelStatusUrl;//更新报销单
    /**
     * From here to the end, each field is another endpoint URL string with no logic attached.
     * Callers must check it for null before using it.
     */
    public String queryReimBillListUrl;
    public String pushReimbToOutSystemUrl;
    public String createTravelApplyUrl;
    public String queryHomeDataUrl;
    public String billPackIndexUrl;
    public String myReimbListUrl;
    public String getOssConfigUrl;
    public String isUploadImageUrl;
    public String updateReimbStatusUrl;
    public String myAuditApplyListUrl;
    public String selectBillUrl;
    public String myOldReimbDetailUrl;
    public String joinPackUrl;
    public String updateAttachmentRemarkUrl;
    public String queryBasePortalListUrl;
    public String queryHotCityListUrl;
    public String billExceptionsUrl;
    public String queryExistOrderUrl;
    public String queryUpdateCityListUrl;
    public String auditResultPageUrl;
    public String queryAirSeatLevelListUrl;
    public String savePreOrderUrl;
    public String queryNoReadDataUrl;
    public String myTravelApplyListUrl;
    public String queryAuthDataUrl;
    public String submitReimbUrl;
    public String queryNewReimbListUrl;
    public String myTravelOrderListUlr;
    public String myNewReimbDetailUrl;
    public String myTravelApplyDetailUrl;
    public String querySelectBillNumUrl;
    public String submitReimbPullOAUrl;
}
