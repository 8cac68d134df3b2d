/*
 * Copies the launch Intent's extras into the matching public fields of ImageManagementActivity
 * when ARouter injection runs for it. Each extra is read by the key that the activity's Autowired
 * annotation names. The int and boolean reads fall back to the field's current value when the
 * extra is absent, while the list, object and string fields become null.
 */
package com.velbevio.invoicefolder.features.imgmanage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImageManagementActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageManagementActivity substitute = (ImageManagementActivity)target;
    substitute.mImageEvenList = (java.util.ArrayList<com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven>)substitute.getIntent().getSerializableExtra("extra:image_list");
    substitute.mReimbursement = substitute.getIntent().getParcelableExtra("extra:reimbursement_item");
    substitute.mFirstSelectedPosition = substitute.getIntent().getIntExtra("extra:select_position", substitute.mFirstSelectedPosition);
    substitute.mReimbursementId = substitute.getIntent().getStringExtra("extra:reimb_id");
    substitute.mAapplyReimbNo = substitute.getIntent().getStringExtra("extra:apply_reimb_no");
    substitute.isPass = substitute.getIntent().getBooleanExtra("is PRE_PASS", substitute.isPass);
  }
}
