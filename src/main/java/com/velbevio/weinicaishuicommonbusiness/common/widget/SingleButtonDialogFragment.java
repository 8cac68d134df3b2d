package com.velbevio.weinicaishuicommonbusiness.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * An alert with a title, a message and one button that only closes it. The values travel in the
 * arguments, so the dialog comes back whole when the system recreates the fragment.
 */
public class SingleButtonDialogFragment extends DialogFragment {

    private static final String KEY_BUTTON = "positiveButtonTitle";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TITLE = "title";

    /**
     * For the system only, when it recreates the fragment with its saved arguments.
     */
    public SingleButtonDialogFragment() {
    }

    public SingleButtonDialogFragment(int positiveButtonTitleRes, String message, String title, boolean isCancelable) {
        Bundle args = new Bundle();
        args.putInt(KEY_BUTTON, positiveButtonTitleRes);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_TITLE, title);
        setArguments(args);
        // DialogFragment saves its cancelable flag in its own state, so this also survives
        // recreation.
        setCancelable(isCancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are null if the empty constructor was used directly. That constructor only
        // works for recreation.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(args.getInt(KEY_BUTTON), (dialog, which) -> dismiss())
                .create();
    }
}
