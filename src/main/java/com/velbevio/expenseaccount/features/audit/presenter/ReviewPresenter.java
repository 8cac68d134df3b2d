package com.velbevio.expenseaccount.features.audit.presenter;

import com.cydavio.library.mvp.RxNullPresenter;
import com.velbevio.expenseaccount.features.audit.contract.ReviewContract;

/**
 * description: 审核结果
 */

public class ReviewPresenter extends RxNullPresenter<ReviewContract.View> implements ReviewContract.Presenter {
}
