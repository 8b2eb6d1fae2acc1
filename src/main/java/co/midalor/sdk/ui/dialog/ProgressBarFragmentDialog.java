/*
 * Shows an indeterminate progress dialog that cannot be cancelled, whose title and message come
 * from the fragment arguments, either as string resource ids or as plain strings depending on
 * which getInstance built it. onCreateDialog picks the theme by platform version, then the two
 * init helpers decide for each text whether to resolve an id or use the string.
 */
package co.midalor.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressBarFragmentDialog extends DialogFragment {

    private static final String KEY_MESSAGE_STRING = "KEY_MESSAGE_STRING";
    private static final String KEY_TITLE_STRING = "KEY_TITLE_STRING";

    private static final String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";
    private static final String KEY_TITLE_ID = "KEY_TITLE_ID";

    public static ProgressBarFragmentDialog getInstance(int titleId, int messageId) {
        Bundle b = new Bundle();
        b.putInt(KEY_TITLE_ID, titleId);
        b.putInt(KEY_MESSAGE_ID, messageId);
        ProgressBarFragmentDialog f = new ProgressBarFragmentDialog();
        f.setArguments(b);
        return f;
    }

    public static ProgressBarFragmentDialog getInstance(String title, String message) {
        Bundle b = new Bundle();
        b.putString(KEY_TITLE_STRING, title);
        b.putString(KEY_MESSAGE_STRING, message);

        ProgressBarFragmentDialog f = new ProgressBarFragmentDialog();
        f.setArguments(b);
        return f;
    }

    private void initMessageText(Bundle arg, ProgressDialog dialog) {
        // An id entry wins over a string entry; a bundle with neither key sets a null message.
        if (arg.containsKey(KEY_MESSAGE_ID)) {
            // setMessage takes only text, so the id is resolved through the dialog's context
            // first.
            dialog.setMessage(dialog.getContext().getString(arg.getInt(KEY_MESSAGE_ID)));
        } else {
            dialog.setMessage(arg.getString(KEY_MESSAGE_STRING));
        }
    }

    private void initTitleText(Bundle arg, Dialog dialog) {
        if (arg.containsKey(KEY_TITLE_ID)) {
            // Dialog.setTitle accepts a resource id directly, unlike setMessage.
            dialog.setTitle(arg.getInt(KEY_TITLE_ID));
        } else {
            dialog.setTitle(arg.getString(KEY_TITLE_STRING));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        Context context = getActivity();
        ProgressDialog dialog;
        // The constructor taking a theme is only available from Honeycomb; older devices get the
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        } else {
            dialog = new ProgressDialog(context);
        }

        // A fragment built without arguments shows no title or message.
        if (arg != null) {
            initTitleText(arg, dialog);
            initMessageText(arg, dialog);
        }
        // Indeterminate mode shows an ongoing animation rather than a progress value.
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside touches close it (set on the fragment, which hands its flag to
        // the dialog once created).
        setCancelable(false);
        return dialog;
    }
}
