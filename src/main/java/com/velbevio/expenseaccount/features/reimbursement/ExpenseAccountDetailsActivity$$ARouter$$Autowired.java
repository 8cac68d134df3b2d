/*
 * Fills this activity's two routed extras from its launching Intent when ARouter's inject is
 * called on it. The reimbursement comes from the "extra:reimbursement_item" parcelable, and the
 * ISNOT flag keeps its current value when that extra is absent.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

public class ExpenseAccountDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExpenseAccountDetailsActivity substitute = (ExpenseAccountDetailsActivity)target;
    substitute.mReimbursement = substitute.getIntent().getParcelableExtra("extra:reimbursement_item");
    substitute.isNot = substitute.getIntent().getBooleanExtra("extra:ISNOT", substitute.isNot);
  }
}
