/*
 * Displays a titled message with one OK button, saving the title and message to the instance state
 * and reading them back in onCreateDialog so they survive recreation. The OK button notifies the
 * dismiss listener, if one is set.
 */
package co.midalor.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MessageDialog extends DialogFragment {

    public interface OnMessageDialogDissmissListener {
        public void onDissmiss();
    }

    private static final String KEY_ERROR_TITLE_DIALOG = "KEY_ERROR_TITLE_DIALOG";
    private static final String KEY_ERROR_MESSAGE_DIALOG = "KEY_ERROR_MESSAGE_DIALOG";

    private OnMessageDialogDissmissListener mDismissListener;

    private String mMessage;
    private String mTitle;

    /**
     * Used when the framework recreates the fragment; the texts then come from the saved state.
     */
    public MessageDialog() {
    }

    public MessageDialog(Context context, int titleId, int messageId) {
        this(context.getString(titleId), context.getString(messageId));
    }

    public MessageDialog(String title, String message) {
        mMessage = message;
        mTitle = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation there is no saved state, so the constructor's values are used.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString(KEY_ERROR_MESSAGE_DIALOG);
            mTitle = savedInstanceState.getString(KEY_ERROR_TITLE_DIALOG);
        }
        Dialog dialog = new AlertDialog.Builder(getActivity()).setMessage(mMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDismissListener != null) {
                    mDismissListener.onDissmiss();
                }
            }
        }).setTitle(mTitle).create();
        // Only outside touches are blocked; back still closes the dialog without calling the
        // listener.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle boundle) {
        super.onSaveInstanceState(boundle);
        boundle.putString(KEY_ERROR_MESSAGE_DIALOG, mMessage);
        boundle.putString(KEY_ERROR_TITLE_DIALOG, mTitle);
    }

    /**
     * The listener is not saved, so after recreation it must be set again.
     */
    public void setDismissListener(OnMessageDialogDissmissListener listener) {
        mDismissListener = listener;
    }
}
