// Stand-in for the date picker backport's DatePickerDialog: an AlertDialog holding its DatePicker.
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;

    public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // The title is never set here, while the backport's dialog titles itself with the chosen
        // date.
        super(context);
        picker = new DatePicker(context);
        picker.updateDate(year, monthOfYear, dayOfMonth);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public DatePicker getDatePicker() {
        return picker;
    }
}
