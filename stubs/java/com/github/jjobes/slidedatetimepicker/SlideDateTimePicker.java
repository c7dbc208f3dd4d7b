/* Stand-in for SlideDateTimePicker (a fork with setType; not served by any registry): a date
 * dialog followed by a time dialog (the platform DatePickerDialog / TimePickerDialog), hosted by
 * a DialogFragment on the given FragmentManager. Type 1 picks only the date, type 2 only the
 * time (on the initial date); any other type picks both. */
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private static final String TAG = "SlideDateTimePicker";
    static final int TYPE_DATE = 1;
    static final int TYPE_TIME = 2;

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final boolean is24HourTime;
    private final int type;

    private SlideDateTimePicker(Builder b) {
        fragmentManager = b.fragmentManager;
        listener = b.listener;
        initialDate = b.initialDate == null ? new Date() : b.initialDate;
        is24HourTime = b.is24HourTime;
        type = b.type;
    }

    /**
     * A null listener is accepted here, whereas the library's show() throws NullPointerException;
     * in this stub the fragment then sees no listener in onCreate and dismisses itself, so nothing
     * is shown.
     */
    public void show() {
        PickerFragment fragment = new PickerFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putLong("initialDate", initialDate.getTime());
        args.putBoolean("is24HourTime", is24HourTime);
        args.putInt("type", type);
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    /**
     * There are no min or max date setters here, unlike the library's Builder, so any date can be
     * picked.
     */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime;
        private int type;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * Hosts the first dialog (date, or time for type 2). The time dialog that follows a date is a
     * plain dialog on the same activity. After re-creation the listener is gone, so the fragment
     * closes itself.
     */
    public static class PickerFragment extends DialogFragment {
        SlideDateTimeListener listener;
        private boolean handled;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(args.getLong("initialDate"));
            final boolean is24 = args.getBoolean("is24HourTime");
            final int type = args.getInt("type");
            final Context context = getActivity();
            if (type == TYPE_TIME) {
                return new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        handled = true;
                        deliver(listener, calendar, hourOfDay, minute);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24);
            }
            return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    handled = true;
                    calendar.set(year, month, dayOfMonth);
                    if (type == TYPE_DATE) {
                        deliver(listener, calendar, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    } else {
                        showTime(context, listener, calendar, is24);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!handled && listener != null) {
                handled = true;
                listener.onDateTimeCancel();
            }
        }
    }

    private static void showTime(Context context, final SlideDateTimeListener listener, final Calendar calendar,
                                 boolean is24) {
        final boolean[] handled = {false};
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                handled[0] = true;
                deliver(listener, calendar, hourOfDay, minute);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!handled[0] && listener != null) {
                    handled[0] = true;
                    listener.onDateTimeCancel();
                }
            }
        });
        dialog.show();
    }

    private static void deliver(SlideDateTimeListener listener, Calendar calendar, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (listener != null) {
            listener.onDateTimeSet(calendar.getTime());
        }
    }
}
