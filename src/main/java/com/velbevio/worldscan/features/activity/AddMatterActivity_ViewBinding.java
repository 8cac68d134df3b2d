/*
 * Binds AddMatterActivity's four header text views and five clickable entries from a root view,
 * and later undoes the binding. The constructor fills the activity's fields and attaches one click
 * listener per entry. Each listener forwards to onViewClicked, which branches on the view id.
 * unbind clears the fields and listeners and can run only once.
 */
package com.velbevio.worldscan.features.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbevio.worldscan.R;

public class AddMatterActivity_ViewBinding implements Unbinder {
  private AddMatterActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener after the activity's fields
   * are cleared.
   */
  private View ivShutDownView;
  private View tvInvoiceView;
  private View tvInvoiceBusinessCardView;
  private View tvSmartReportingView;
  private View tvInvoiceVerificationView;

  @UiThread
  public AddMatterActivity_ViewBinding(AddMatterActivity target) {
    // With no root given, lookups start from the window's decor view, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMatterActivity_ViewBinding(final AddMatterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type. A
    // layout change therefore fails here rather than as a later null.
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mTvDay'", TextView.class);
    target.mTvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'mTvWeek'", TextView.class);
    target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mTvMonth'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_shut_down, "method 'onViewClicked'");
    ivShutDownView = view;
    // The debouncing listener ignores a click that closely follows an accepted one, so a double
    // tap cannot start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoice, "method 'onViewClicked'");
    tvInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoicebusinesscard, "method 'onViewClicked'");
    tvInvoiceBusinessCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_smartreporting, "method 'onViewClicked'");
    tvSmartReportingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoiceverification, "method 'onViewClicked'");
    tvInvoiceVerificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMatterActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDay = null;
    target.mTvWeek = null;
    target.mTvMonth = null;
    target.mTvName = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity, so the views no
    // longer keep it reachable.
    ivShutDownView.setOnClickListener(null);
    ivShutDownView = null;
    tvInvoiceView.setOnClickListener(null);
    tvInvoiceView = null;
    tvInvoiceBusinessCardView.setOnClickListener(null);
    tvInvoiceBusinessCardView = null;
    tvSmartReportingView.setOnClickListener(null);
    tvSmartReportingView = null;
    tvInvoiceVerificationView.setOnClickListener(null);
    tvInvoiceVerificationView = null;
  }
}
