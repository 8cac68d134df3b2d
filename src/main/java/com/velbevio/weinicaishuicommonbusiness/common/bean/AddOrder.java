package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * EventBus payload of MS_AppConfirmOrder: the raw JSON the page sent, handed on to the reimbursement
 * form that asked for the order.
 */
public class AddOrder {
    /**
     * The JSON is kept as text and not parsed here.
     */
    public String jsonObject;
}
