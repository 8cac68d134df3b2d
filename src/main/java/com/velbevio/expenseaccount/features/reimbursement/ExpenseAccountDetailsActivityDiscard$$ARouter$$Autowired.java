/*
 * Copies two extras from the target activity's launch intent into its annotated fields. The push
 * status keeps its current value when its extra is absent. The reimbursement is read as a
 * Parcelable, so it becomes null when that extra is missing.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

public class ExpenseAccountDetailsActivityDiscard$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be this activity type, or the cast throws ClassCastException.
    ExpenseAccountDetailsActivityDiscard substitute = (ExpenseAccountDetailsActivityDiscard)target;
    substitute.mPushStatus = substitute.getIntent().getIntExtra("extra:push_status", substitute.mPushStatus);
    substitute.mReimbursement = substitute.getIntent().getParcelableExtra("extra:reimbursement_item");
  }
}
