/*
 * Plain holder for a company's id, name and user id, plus a selection flag that starts false.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class CorpBean {

    public String corpId;
    public String corpName;
    public String user_id;

    public boolean isSelect = false;
}
