/*
 * Presenter with no members of its own; it takes its behaviour from RxPresenter and satisfies the
 * range date select Presenter contract.
 */
package com.velbevio.weinicaishuicommonbusiness.features.widget.presenter;

import com.cydavio.library.mvp.RxPresenter;
import com.velbevio.weinicaishuicommonbusiness.features.widget.contract.RangeDateSelectContract;

public class DateSelectPresenter extends RxPresenter<RangeDateSelectContract.View> implements RangeDateSelectContract.Presenter{
}
