/*
 * Shows a two-button alert whose title, message and button labels travel in the fragment
 * arguments, and reports clicks to the host activity when it implements Listener. newAlertDialog
 * packs the strings, onAttach picks up the listener, and onCreateDialog builds the dialog from the
 * arguments, so the texts come back when the fragment is recreated. show adds the fragment under a
 * fixed tag only when no fragment with that tag is found, which keeps repeated calls from stacking
 * dialogs.
 */
package co.midalor.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class AlertTwoButtonDialogFragment extends DialogFragment {

    private static final String TAG = AlertTwoButtonDialogFragment.class.getSimpleName();

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_LEFT_BTN = "leftBtn";
    private static final String ARG_RIGHT_BTN = "rightBtn";

    /**
     * Null when the host activity does not implement Listener; button clicks are then ignored.
     */
    private Listener listener;

    public interface Listener {
        public void onPositiveButtonClick();

        public void onNegativeButtonClick();
    }

    /**
     * nButton is the negative (left) label and pButton the positive (right) label.
     */
    public static AlertTwoButtonDialogFragment newAlertDialog(String title, String message, String nButton, String pButton) {
        AlertTwoButtonDialogFragment dialog = new AlertTwoButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_LEFT_BTN, nButton);
        args.putString(ARG_RIGHT_BTN, pButton);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }

    /**
     * One listener serves both buttons; which tells them apart, and any other value is ignored.
     */
    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    listener.onNegativeButtonClick();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    listener.onPositiveButtonClick();
                    break;
                default:
                    break;
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        AlertDialog.Builder builder;
        // The Builder constructor taking a theme is only available from Honeycomb, so older
        // devices get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        Bundle args = getArguments();
        builder.setTitle(args.getString(ARG_TITLE)) //
                .setMessage(args.getString(ARG_MESSAGE)) //
                .setNegativeButton(args.getString(ARG_LEFT_BTN), mOnClickListener) //
                .setPositiveButton(args.getString(ARG_RIGHT_BTN), mOnClickListener);
        AlertDialog dialog = builder.create();
        // Only outside touches are blocked; back still cancels, and a cancel calls neither
        // Listener method.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public AlertDialog getDialog() {
        // The cast holds because onCreateDialog only returns an AlertDialog.
        return (AlertDialog) super.getDialog();
    }

    public void show(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) == null) {
            super.show(manager, TAG);
        }
    }

}
