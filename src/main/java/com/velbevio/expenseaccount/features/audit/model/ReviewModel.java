package com.velbevio.expenseaccount.features.audit.model;

import com.velbevio.expenseaccount.features.audit.contract.ReviewContract;

/**
 * description: 审核结果
 */

public class ReviewModel implements ReviewContract.Model{

}
