/*
 * Shows a date picker seeded from a Time passed in as milliseconds, and hands the chosen date to
 * the callback set with setCallback. The callback is a plain field, so it is not restored when the
 * fragment is recreated.
 */
package co.midalor.sdk.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.Time;
import android.widget.DatePicker;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String YEAR_PARAM = "YEAR_PARAM";
    private DatePickerDialogCallback mCallback;
    private Time mTime;

    public static interface DatePickerDialogCallback {
        public void setDate(final Time time);
    }

    public void setCallback(final DatePickerDialogCallback callback) {
        mCallback = callback;
    }

    public static DatePickerFragment getInstance(final Time time) {
        final Bundle bundle = new Bundle();
        // The full instant is stored under this key, not just a year, so day and month come back
        // out too.
        bundle.putLong(YEAR_PARAM, time.toMillis(false));
        final DatePickerFragment datePickerDialog = new DatePickerFragment();
        datePickerDialog.setArguments(bundle);
        return datePickerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();

        mTime = new Time();
        // Rebuilds the date in the default time zone so its year, month and day fields can seed
        // the picker.
        mTime.set(bundle.getLong(YEAR_PARAM));

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, mTime.year, mTime.month, mTime.monthDay);
    }

    @Override
    public void onDateSet(DatePicker dialog, int y, int m, int d) {
        // Time.set takes day first; the picker's zero-based month passes straight through,
        // matching Time.month.
        mTime.set(d, m, y);
        if (mCallback != null) {
            mCallback.setDate(mTime);
        }
    }

}
