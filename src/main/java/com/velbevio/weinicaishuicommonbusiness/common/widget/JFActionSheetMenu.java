/*
 * Builds an action sheet dialog entirely in code. The setters only store text, colours, the style
 * flag, the items and the listener in fields, and nothing is drawn until showMenu reads them all
 * at once and creates every view. A setting changed after showMenu does not reach the sheet
 * already shown. The drawable helpers choose the dark or light colours from mUseCustomStyle at the
 * moment they are called.
 */
package com.velbevio.weinicaishuicommonbusiness.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An action sheet that slides up from the bottom: an optional grey title, the items, and a cancel
 * button set apart below them. Tapping an item or cancel closes the sheet and tells the listener.
 * The custom style puts the sheet on a dark, see-through background (callers then make the item
 * text white); the default one is white.
 */
public class JFActionSheetMenu extends Dialog {

    /**
     * Both callbacks run after the sheet has been dismissed. The position is the item's index in
     * the order addItems received the items, counting from 0, and the title row is not counted.
     */
    public interface OnActionSheetItemClickListener {
        void onItemClick(View view, int position);

        void onCanceClick(View view);
    }

    /**
     * ARGB colours: the dark panel colours use alpha 0xCC (204 of 255, about 80% opaque), so the
     * screen behind shows through.
     */
    private static final int TEXT_DARK = 0xFF333333;
    private static final int PANEL_LIGHT = Color.WHITE;
    private static final int PANEL_LIGHT_PRESSED = 0xFFDDDDDD;
    private static final int PANEL_DARK = 0xCC222222;
    private static final int PANEL_DARK_PRESSED = 0xCC555555;

    /**
     * addItems appends to this list on every call and keeps duplicates. The list is never cleared.
     */
    private final List<String> mItems = new ArrayList<>();
    private boolean mUseCustomStyle;
    private int mItemsTextColor = TEXT_DARK;
    private String mCancelText = "取消";
    private int mCancelTextColor = TEXT_DARK;
    /**
     * While this is null, showMenu adds no title row. The title is set by
     * setTitleButtonTextAndColor.
     */
    private String mTitleText;
    private int mTitleTextColor = Color.GRAY;
    /**
     * This may stay null. Both click handlers check it before calling.
     */
    private OnActionSheetItemClickListener mListener;

    /**
     * @param type the caller's number for this menu (the expense screens pass 8); every type looks
     *             the same
     */
    public JFActionSheetMenu(Context context, int type) {
        super(context);
        // Android only accepts this before any content is set, and showMenu sets the content
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * This must be called before showMenu, because the backgrounds and dividers read the flag only
     * when they are built.
     */
    public void setUseCustonStyle(boolean useCustomStyle) {
        mUseCustomStyle = useCustomStyle;
    }

    public void setItemsTextClolor(int color) {
        mItemsTextColor = color;
    }

    public void setCancelButtonTextAndColor(String text, int color) {
        mCancelText = text;
        mCancelTextColor = color;
    }

    public void setTitleButtonTextAndColor(String text, int color) {
        mTitleText = text;
        mTitleTextColor = color;
    }

    public void addItems(String... items) {
        mItems.addAll(Arrays.asList(items));
    }

    public void setItemClickListener(OnActionSheetItemClickListener listener) {
        mListener = listener;
    }

    /**
     * An outside tap cancels the dialog without calling onCanceClick. That callback is tied only
     * to the cancel button.
     */
    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Builds the sheet from what was set so far and shows it.
     */
    public void showMenu() {
        int margin = dp(10);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // There is no top padding. The 10dp sides and bottom keep both panels off the screen
        // edges.
        root.setPadding(margin, 0, margin, margin);

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(panelBackground(false));
        if (mTitleText != null) {
            TextView title = createRow(mTitleText, mTitleTextColor, 13);
            // The title drops the pressable row background, so it does not flash when touched.
            title.setBackground(null);
            panel.addView(title);
        }
        for (int i = 0; i < mItems.size(); i++) {
            // A divider goes before every row except the first one in the panel. For example, a
            // title and two items give: title, divider, item 0, divider, item 1.
            if (mTitleText != null || i > 0) {
                panel.addView(createDivider());
            }
            TextView item = createRow(mItems.get(i), mItemsTextColor, 16);
            // The lambda needs a final copy of the loop index, and each item keeps its own
            // position.
            final int position = i;
            item.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            });
            panel.addView(item);
        }
        root.addView(panel);

        TextView cancel = createRow(mCancelText, mCancelTextColor, 16);
        // The cancel button is its own rounded, pressable panel, set apart from the item panel by
        // the top margin.
        cancel.setBackground(panelBackground(true));
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCanceClick(v);
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets only the rounded panels and the gaps between
            // them show, with no default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The sheet is pinned to the bottom, spans the full width and uses the input-method
            // animation, which slides it up.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        show();
    }

    private TextView createRow(String text, int color, int textSizeSp) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        // The int overload of setTextSize takes scaled pixels (sp).
        row.setTextSize(textSizeSp);
        row.setGravity(Gravity.CENTER);
        row.setPadding(dp(12), dp(14), dp(12), dp(14));
        row.setBackground(rowBackground());
        return row;
    }

    private View createDivider() {
        View divider = new View(getContext());
        // On the dark style the divider is white at alpha 0x33 (about 20%). On the light style it
        // is black at alpha 0x1F (about 12%).
        divider.setBackgroundColor(mUseCustomStyle ? 0x33FFFFFF : 0x1F000000);
        // The divider is 1 pixel high, not 1dp, so it stays one pixel thick at any density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    /**
     * The rounded panel; the cancel button, a panel on its own, also darkens while pressed.
     */
    private android.graphics.drawable.Drawable panelBackground(boolean pressable) {
        GradientDrawable normal = roundRect(mUseCustomStyle ? PANEL_DARK : PANEL_LIGHT);
        if (!pressable) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                roundRect(mUseCustomStyle ? PANEL_DARK_PRESSED : PANEL_LIGHT_PRESSED));
        // The empty state set matches any state, and a StateListDrawable uses its first match.
        // This entry must therefore come after the pressed one, or the pressed colour would never
        // show.
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * Rows are transparent at rest and let the panel colour show through. Only while pressed do
     * they fill with the pressed colour.
     */
    private StateListDrawable rowBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(mUseCustomStyle ? PANEL_DARK_PRESSED : PANEL_LIGHT_PRESSED));
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return states;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5, where plain truncation would give 4.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
