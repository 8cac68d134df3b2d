/*
 * Fills MyTicketPackageActivity.url from the launching Intent's "extra:url" string extra. The
 * target must be that activity, because it is cast directly. The activity starts this itself by
 * calling ARouter.getInstance().inject(this) in init.
 */
package com.velbevio.invoicefolder.features.invoice;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyTicketPackageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyTicketPackageActivity substitute = (MyTicketPackageActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("extra:url");
  }
}
