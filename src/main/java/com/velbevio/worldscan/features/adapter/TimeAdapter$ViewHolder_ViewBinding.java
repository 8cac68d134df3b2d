/*
 * Connects the holder's mTvTime field to the tv_time TextView inside the item view when
 * constructed, and unbind later clears that field again. The target is kept only so unbind can
 * reach it, and because it is nulled on the first unbind, a second call throws
 * IllegalStateException.
 */
package com.velbevio.worldscan.features.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbevio.worldscan.R;

public class TimeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimeAdapter.ViewHolder target;

  @UiThread
  public TimeAdapter$ViewHolder_ViewBinding(TimeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
  }
}
