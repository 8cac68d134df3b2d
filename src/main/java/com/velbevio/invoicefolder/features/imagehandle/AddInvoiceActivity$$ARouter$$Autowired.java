/*
 * Copies the intent extras of AddInvoiceActivity into its annotated fields when ARouter.inject is
 * called on it. String fields become null when their extra is missing. Int fields keep their
 * current value, 0 by default, because that value is passed in as the fallback.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddInvoiceActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AddInvoiceActivity substitute = (AddInvoiceActivity)target;
        substitute.mRemibId = substitute.getIntent().getStringExtra("extra:reimb_id");
        substitute.mApplyReimbNo = substitute.getIntent().getStringExtra("extra:apply_reimb_no");
        // The field's own value is the fallback. For example, with no "extra:update_type" extra,
        // mUpdateType stays 0.
        substitute.mUpdateType = substitute.getIntent().getIntExtra("extra:update_type", substitute.mUpdateType);
        substitute.mBillPackId = substitute.getIntent().getStringExtra("extra:bill_pack_id");
        substitute.mImageSelectType = substitute.getIntent().getIntExtra("image_select_type", substitute.mImageSelectType);
    }
}
