/*
 * Connects the three view fields of FeedBackActvity to views looked up by id, and clears them
 * again. The one-argument constructor searches the activity's decor view; the two-argument one
 * searches any root view passed in. unbind works only once: it sets target to null, so a second
 * call throws IllegalStateException.
 */
package com.velbevio.worldscan.features.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.velbevio.worldscan.R;

public class FeedBackActvity_ViewBinding implements Unbinder {
  private FeedBackActvity target;

  @UiThread
  public FeedBackActvity_ViewBinding(FeedBackActvity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActvity_ViewBinding(FeedBackActvity target, View source) {
    this.target = target;

    // Each lookup fails with an error that names the field if the id is missing or the view has
    // another type.
    target.mToolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'mToolbarTitleTv'", TextView.class);
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", Toolbar.class);
    target.mJsWebview = Utils.findRequiredViewAsType(source, R.id.js_webview, "field 'mJsWebview'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitleTv = null;
    target.mCommonToolbar = null;
    target.mJsWebview = null;
  }
}
