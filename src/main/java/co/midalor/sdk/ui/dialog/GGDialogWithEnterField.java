/*
 * Asks the user for one line of text in a dialog that cannot be cancelled, with title, message,
 * hint and input type carried in the fragment arguments. onCreateDialog builds the EditText and
 * dialog from those arguments; OK passes the entered text to the callback set with setCallback,
 * while Cancel just closes. Empty input is dropped silently, so the callback only ever sees
 * non-empty values.
 */
package co.midalor.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;

public class GGDialogWithEnterField extends DialogFragment {

    public static final String TAG = GGDialogWithEnterField.class.getSimpleName();

    private static final String TITLE_PARAM = "TITLE_PARAM";
    private static final String MESSAGE_PARAM = "MESSAGE_PARAM";
    private static final String HINT_PARAM = "HINT_PARAM";
    private static final String INPUT_TYPE_PARAM = "INPUT_TYPE_PARAM";
    private EditText mEditText;
    private InputDialogCallback mCallback;

    public static interface InputDialogCallback {
        public void setNewValue(String value);
    }

    /**
     * Resolves the three string resource ids with the given context, then delegates to the string
     * overload.
     */
    public static GGDialogWithEnterField getInstance(final Context ctx, final int title, final int messageId, int hintId, int typeValidation) {

        return getInstance(ctx.getString(title), ctx.getString(messageId), ctx.getString(hintId), typeValidation);
    }

    /**
     * Only the positive button is handled; Cancel closes the dialog without any callback.
     */
    private DialogInterface.OnClickListener mOnClikListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    if (mCallback != null) {
                        // mEditText is read from the member because onCreateDialog assigns it
                        // before the dialog can be shown.
                        final String value = mEditText.getText().toString();
                        if (!TextUtils.isEmpty(value)) {
                            mCallback.setNewValue(value);
                        }

                    }
                    break;
                default:
                    break;
            }

        }
    };

    public static GGDialogWithEnterField getInstance(final String title, final String message, final String hint, int typeValidation) {
        final GGDialogWithEnterField instance = new GGDialogWithEnterField();
        Bundle arg = instance.getArguments();
        if (arg == null) {
            arg = new Bundle();
        }
        arg.putString(TITLE_PARAM, title);
        arg.putString(MESSAGE_PARAM, message);
        arg.putString(HINT_PARAM, hint);
        // typeValidation is passed unchanged to EditText.setInputType, so it must be an input type
        // value.
        arg.putInt(INPUT_TYPE_PARAM, typeValidation);
        instance.setArguments(arg);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arg = getArguments();
        // Kept in a field so the click listener can read the typed text when OK is pressed.
        mEditText = new EditText(getActivity());
        mEditText.setInputType(arg.getInt(INPUT_TYPE_PARAM));
        mEditText.setHint(arg.getString(HINT_PARAM));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setTitle(arg.getString(TITLE_PARAM)).setMessage(arg.getString(MESSAGE_PARAM)).setNegativeButton(android.R.string.cancel, mOnClikListener).setPositiveButton(android.R.string.ok, mOnClikListener).setView(mEditText);

        // the fragment hands its own flag to the dialog once created, so it is cleared there too
        setCancelable(false);
        return builder.show();
    }

    public void setCallback(final InputDialogCallback listener) {
        mCallback = listener;
    }

}
