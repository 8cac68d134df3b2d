/*
 * Copies intent extras into public fields of `PreviewImageActivity`. `ARouter` runs this when the
 * activity calls `ARouter.getInstance().inject(this)`. Each field is matched to its extra key.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class PreviewImageActivity$$ARouter$$Autowired  implements ISyringe {
  private SerializationService serializationService;

  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PreviewImageActivity substitute = (PreviewImageActivity)target;
    substitute.mOriginalUrl = substitute.getIntent().getStringExtra("imgUrl");
    substitute.mThumbnail = substitute.getIntent().getStringExtra("imgThumbUrl");
    // The list comes back as a raw `ArrayList` from the serializable extra; it is null when the
    // extra is absent.
    substitute.mImgList = (ArrayList)substitute.getIntent().getSerializableExtra("extra:image_list");
    // The field's current value is the default, so a missing position leaves it at 0 for a new
    // activity.
    substitute.mFirstCurrentPosition = substitute.getIntent().getIntExtra("extra:select_position", substitute.mFirstCurrentPosition);
  }
}
