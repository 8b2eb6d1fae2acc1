/*
 * Supplies a spinner with one text row per year, listed newest first from yearTo down to yearFrom
 * inclusive, each row carrying its year as both text and view id.
 */
package co.midalor.sdk.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

public class GGYearSpinnerAdapter extends BaseAdapter {

    private int yearFrom;
    private int yearTo;

    public GGYearSpinnerAdapter(final int yearFrom, final int yearTo) {
        this.yearFrom = yearFrom;
        this.yearTo = yearTo;
    }

    /**
     * The upper bound is the device calendar's current year, read once when the adapter is built.
     */
    public GGYearSpinnerAdapter(int yearFrom) {
        this(yearFrom, Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public int getCount() {
        // The range is inclusive, so 1990 to 2000 gives 11 rows; a yearFrom above yearTo gives a
        // count of zero or below.
        return yearTo - yearFrom + 1;
    }

    @Override
    public String getItem(int position) {
        // Position 0 is yearTo, so with yearTo 2000 position 3 shows "1997".
        return String.valueOf(yearTo - position);
    }

    @Override
    public long getItemId(int position) {
        return yearTo - position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is only relabeled, so every row stays a plain TextView.
        TextView textView = (TextView) convertView;
        if (null == textView) {
            textView = new TextView(parent.getContext());
        }
        textView.setText(getItem(position));
        textView.setId((int) getItemId(position));
        return textView;
    }

}
