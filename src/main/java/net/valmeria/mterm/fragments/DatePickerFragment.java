package net.valmeria.mterm.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.TimeZone;

import net.valmeria.mterm.manager.ResourceManager;

/**
 * Date-of-birth picker of the registration. The picked day is handed to the listener at
 * midnight UTC.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_TITLE = "title";

    private DatePickerListener listener;
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    public interface DatePickerListener {
        void datePicked(Calendar calendar);
    }

    public static DatePickerFragment newInstance(int titleRes) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDatePickerListener(DatePickerListener listener) {
        this.listener = listener;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(ResourceManager.getInstance(getActivity()).getString(getArguments().getInt(ARG_TITLE)));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            Calendar picked = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            picked.clear();
            picked.set(year, month, dayOfMonth, 0, 0, 0);
            listener.datePicked(picked);
        }
    }
}
