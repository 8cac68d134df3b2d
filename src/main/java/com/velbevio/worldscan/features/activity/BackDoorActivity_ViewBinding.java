/*
 * Binds BackDoorActivity's radio buttons, radio group, host input and two buttons from a root
 * view, and wires the buttons to the cancel and confirm handlers. unbind reverses this once: it
 * nulls every bound field, removes both listeners and throws if called again.
 */
package com.velbevio.worldscan.features.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbevio.worldscan.R;

public class BackDoorActivity_ViewBinding implements Unbinder {
    private BackDoorActivity target;

    /**
     * The two button views are kept here so unbind can remove their listeners after the activity's
     * button fields are nulled.
     */
    private View btnCancelView;
    private View btnConfirmView;

    @UiThread
    public BackDoorActivity_ViewBinding(BackDoorActivity target) {
        // Without an explicit root, the decor view is searched, so the layout must already be set
        // on the window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BackDoorActivity_ViewBinding(final BackDoorActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view is not of the requested
        // class, and the message names the field.
        target.rbTest = Utils.findRequiredViewAsType(source, R.id.rb_test, "field 'rbTest'", RadioButton.class);
        target.rbProduction = Utils.findRequiredViewAsType(source, R.id.rb_production, "field 'rbProduction'", RadioButton.class);
        target.rbLocal = Utils.findRequiredViewAsType(source, R.id.rb_local, "field 'rbLocal'", RadioButton.class);
        target.rbBeta = Utils.findRequiredViewAsType(source, R.id.rb_beta, "field 'rbBeta'", RadioButton.class);
        target.rbDemo = Utils.findRequiredViewAsType(source, R.id.rb_demo, "field 'rbDemo'", RadioButton.class);
        target.urlGroup = Utils.findRequiredViewAsType(source, R.id.url_group, "field 'urlGroup'", RadioGroup.class);
        target.etLocal = Utils.findRequiredViewAsType(source, R.id.et_local, "field 'etLocal'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
        // Each button is both a bound field and a click target, so it is looked up once and then
        // cast to Button.
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        // The debouncing listener ignores a click that closely follows an accepted one, so a
        // double tap cannot make confirm save and finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnConfirmClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BackDoorActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbTest = null;
        target.rbProduction = null;
        target.rbLocal = null;
        target.rbBeta = null;
        target.rbDemo = null;
        target.urlGroup = null;
        target.etLocal = null;
        target.btnCancel = null;
        target.btnConfirm = null;

        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
    }
}
