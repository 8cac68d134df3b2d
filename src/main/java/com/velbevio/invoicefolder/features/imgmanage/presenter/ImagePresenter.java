/*
 * Presenter for the image contract that inherits all its behaviour from RxNullPresenter, typed to
 * the contract's View.
 */
package com.velbevio.invoicefolder.features.imgmanage.presenter;

import com.cydavio.library.mvp.RxNullPresenter;
import com.velbevio.invoicefolder.features.imgmanage.contract.ImageContract;

public class ImagePresenter extends RxNullPresenter<ImageContract.View>
        implements ImageContract.Presenter {

}
