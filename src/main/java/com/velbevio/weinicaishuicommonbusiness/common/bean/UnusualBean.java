/*
 * Holds one rule-check result: warning and abandoned flags, a description, a response message and
 * a status code.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

public class UnusualBean {


    /**
     * isWarn : 0
     * errorInfo : [{"errorDes":"该类别行程拥有提示和警告规则","responseMsg":"无优先舱等级标准，务必选择经济舱，否则属于违反公司规定的异常行为，请上传公务舱登机牌","isWarn":1,"isAbandoned":0,"checkStatus":11},{"errorDes":"该类别行程拥有提示和警告规则","responseMsg":"无行程类别，请输入差旅事由","isWarn":0,"isAbandoned":1,"checkStatus":14}]
     * isAbandoned : 1
     * errorDes : 该类别行程拥有提示和警告规则
     * responseMsg : 无行程类别，请输入差旅事由
     * checkStatus : 14
     */

    public int isWarn;
    public int isAbandoned;
    public String errorDes;
    public String responseMsg;
    public int checkStatus;
    /**
     * Nests items of the same type, so one result can carry a list of per-rule results; in the
     * sample, the nested entries leave their own errorInfo unset.
     */
    public List<UnusualBean> errorInfo;
}
