/*
 * Presenter for the image preview screen with no members of its own beyond RxPresenter.
 */
package com.velbevio.invoicefolder.features.imagehandle.presenter;

import com.cydavio.library.mvp.RxPresenter;
import com.velbevio.invoicefolder.features.imagehandle.contract.PreviewImageContract;

public class PreviewImagePresenter extends RxPresenter<PreviewImageContract.View>
        implements PreviewImageContract.Presenter {
}
