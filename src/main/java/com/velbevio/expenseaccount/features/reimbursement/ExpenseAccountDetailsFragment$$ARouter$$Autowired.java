/*
 * Copies the fragment's arguments Bundle into its two @Autowired fields when
 * ARouter.getInstance().inject(this) runs from the fragment's initVariable.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

public class ExpenseAccountDetailsFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExpenseAccountDetailsFragment substitute = (ExpenseAccountDetailsFragment)target;
    // getArguments() must already be set. A missing push-status key reads as 0, and a missing
    // reimbursement item reads as null.
    substitute.mPushStatus = substitute.getArguments().getInt("extra:push_status");
    substitute.mReimbursement = (com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement)substitute.getArguments().getParcelable("extra:reimbursement_item");
  }
}
