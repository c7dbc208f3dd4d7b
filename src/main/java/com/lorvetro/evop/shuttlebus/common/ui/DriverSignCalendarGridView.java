/*
 * Shows one month as a seven-column grid of day cells, padded with days from the months around it
 * so that it fills whole weeks, and colours each cell from a map of driver sign records keyed by
 * the cell's date. The set methods reset the chosen day to midnight, build the week-aligned list
 * of Calendars, hand it to the inner adapter and then select that day. The adapter's select
 * override then tells the OnDateSelectedListener. The month on show is not stored anywhere: it is
 * read from the adapter's single selected item, so cell colouring and click handling depend on a
 * selection existing.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.SimpleArrayMap;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.DriverSignInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DriverSignCalendarGridView extends GridView implements AdapterView.OnItemClickListener {
    private CalendarAdapter adapter;

    public DriverSignCalendarGridView(Context context) {
        this(context, null);
    }

    public DriverSignCalendarGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverSignCalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets the grid measure every row instead of scrolling, so
        // the whole month shows inside a scrolling parent. Shifting right by two keeps the size
        // clear of the top two bits that MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void init() {
        // One column per weekday; set always supplies a multiple of seven items, so rows are
        // always full.
        setNumColumns(7);
        adapter = new CalendarAdapter(getContext());
        setAdapter(adapter);
    }

    public void set(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based here, and the time of day stays at now until
        // set(Calendar) clears it.
        cal.set(year, month, date);
        set(cal);
    }

    public void set(Date date) {
        Calendar cal = Calendar.getInstance();
        // A null date falls back to the current day.
        if (date != null) {
            cal.setTime(date);
        }
        set(cal);
    }

    public void set(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Clearing the time of day makes the selected day and every cell copied from it fall at
        // midnight, which isToday needs for its equals check.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(calendar.getTime());
        tempCal.set(Calendar.DATE, 1);
        int dateCount = tempCal.getActualMaximum(Calendar.DATE);
        int firstDay = tempCal.get(Calendar.DAY_OF_WEEK);
        // Number of week rows, rounding up over the leading blank days. DAY_OF_WEEK is 1 for
        // Sunday, so a 31-day month starting on Wednesday (4) gives (3 + 31 + 6) / 7 = 5 rows, and
        // a 28-day month starting on Sunday gives 34 / 7 = 4.
        int weekOfMonth = (firstDay - 1 + dateCount + 6) / 7;
        System.out.printf(dateCount + "," + weekOfMonth + "," + firstDay);
        // Steps back to the Sunday on or before the 1st, so the grid always starts on Sunday
        // whatever the locale's first weekday. For example, firstDay 4 steps back 3 days.
        tempCal.add(Calendar.DATE, -firstDay + 1);
        List<Calendar> list = new ArrayList<Calendar>();
        for (int i = 0; i < weekOfMonth * 7; i++) {
            // Each cell gets its own copy, because tempCal keeps moving forward and would
            // otherwise change every item already in the list.
            Calendar cal = Calendar.getInstance();
            cal.setTime(tempCal.getTime());
            list.add(cal);
            tempCal.add(Calendar.DATE, 1);
        }
        // The new month's items are set before the selection, so the listener fires only once the
        // grid holds the new month.
        adapter.setItems(list);
        adapter.select(calendar);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same rule as the per-cell click handler in binding: a day from another month rebuilds
        // the grid around it, and a day in the current month only moves the selection.
        Calendar cal = adapter.getItem(position);
        if (!adapter.isThisMonth(cal)) {
            set(cal);
        } else {
            adapter.select(position);
        }
    }

    public void setDriverSignInfoMap(SimpleArrayMap<String, DriverSignInfo> driverSignInfoMap) {
        // Passing null clears the sign records instead of keeping the old ones.
        adapter.setDriverSignInfoMap(driverSignInfoMap);
    }

    public Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        // With nothing selected, this returns the current moment rather than a midnight date.
        if(!adapter.getSelectedItems().isEmpty()) {
            calendar.setTime(adapter.getSelectedItems().get(0).getTime());
        }
        return calendar;
    }

    private OnDateSelectedListener onDateSelectedListener;

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * The today flag is true only when the selected midnight calendar equals today's midnight.
     */
    public interface OnDateSelectedListener {
        void onSelected(DriverSignCalendarGridView calendarGridView, Date date, boolean today);
    }

    private class CalendarAdapter extends AbsBaseAdapter<Calendar> {
        /**
         * Keys are dates formatted as yyyy-MM-dd. The map starts empty so lookups in binding never
         * run against null.
         */
        private SimpleArrayMap<String, DriverSignInfo> driverSignInfoMap = new SimpleArrayMap<String, DriverSignInfo>();

        public CalendarAdapter(Context context) {
            super(context, null, R.layout.item_calendar);
            // Single selection keeps exactly one selected day, which isThisMonth reads as item 0.
            setSingleSelect(true);
        }

        @Override
        public void select(Calendar calendar) {
            super.select(calendar);
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onSelected(DriverSignCalendarGridView.this, calendar.getTime(), isToday(calendar));
            }
        }

        public void setDriverSignInfoMap(SimpleArrayMap<String, DriverSignInfo> driverSignInfoMap) {
            // The stored map is the caller's own instance, not a copy, so clearing the previous
            // map here also empties the map that was handed in last time.
            if (driverSignInfoMap == null) {
                driverSignInfoMap = new SimpleArrayMap<String, DriverSignInfo>();
            }
            if (this.driverSignInfoMap != null) {
                this.driverSignInfoMap.clear();
            }
            this.driverSignInfoMap = driverSignInfoMap;
            notifyDataSetChanged();
        }

        @Override
        public void binding(final int position, View convertView, IViewHolder hd, final Calendar item) {
            // Cell height matches cell width: screen width minus six column gaps and the side
            // padding, divided by seven. On a 1080-pixel-wide screen with no spacing or padding,
            // that gives 154 pixels.
            int dateHeight = (ScreenUtils.getWidthPixels(getContext()) - getHorizontalSpacing() * 6 - getPaddingLeft() - getPaddingRight()) / 7;
            TextView dateTv = (TextView) hd.getView(R.id.dateTv);
            final TextView descTv = (TextView) hd.getView(R.id.descTv);
            final View dateLayout = hd.getView(R.id.dateLayout);
            // The listener is attached on every bind so that it captures this cell's current item
            // when the view is reused.
            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isThisMonth(item)) {
                        DriverSignCalendarGridView.this.set(item);
                    } else {
                        adapter.select(item);
                    }
                }
            });
            dateLayout.getLayoutParams().height = dateHeight;
            dateTv.setText(item.get(Calendar.DAY_OF_MONTH) + "");
            // The key is built with the same yyyy-MM-dd pattern as the map keys, so a day with no
            // record gives null.
            DriverSignInfo info = driverSignInfoMap.get(DateFormat.format("yyyy-MM-dd", item));
            // A day with no record shows no text: dark digits (blue for today) inside the month,
            // light grey outside it, and a blue shape when selected.
            if (info == null) {
                descTv.setText("");
                if (isThisMonth(item)) {
                    descTv.setTextColor(0xff999999);
                    dateTv.setTextColor(isToday(item) ? 0xff4bb1ff : 0xff333333);
                } else {
                    dateTv.setTextColor(Color.LTGRAY);
                    descTv.setTextColor(Color.LTGRAY);
                }
                if (isSelected(position)) {
                    dateLayout.setBackgroundResource(R.drawable.calendar_select_blue_shape);
                } else {
                    dateLayout.setBackgroundResource(R.drawable.null_seletor);
                }
            } else {
                if (isThisMonth(item)) {
                    descTv.setText(info.getOutStatusStr());
                    // Status value 2 gets the red styles. When not selected, the cell has a red
                    // background with white text. When selected, it uses the selected red shape
                    // with normal text colours.
                    if (info.getOutStatus() == 2) {
                        if (isSelected(position)) {
                            dateLayout.setBackgroundResource(R.drawable.calendar_select_red_shape);
                            dateTv.setTextColor(isToday(item) ? 0xff4bb1ff : 0xff333333);
                            descTv.setTextColor(0xff999999);
                        } else {
                            dateLayout.setBackgroundResource(R.drawable.calendar_red_shape);
                            dateTv.setTextColor(isToday(item) ? 0xff4bb1ff : 0xffffffff);
                            descTv.setTextColor(0xffffffff);
                        }
                    } else {
                        descTv.setTextColor(0xff999999);
                        if (isSelected(position)) {
                            dateLayout.setBackgroundResource(R.drawable.calendar_select_blue_shape);
                        } else {
                            dateLayout.setBackgroundResource(R.drawable.null_seletor);
                        }
                        dateTv.setTextColor(isToday(item) ? 0xff4bb1ff : 0xff333333);
                    }
                } else {
                    // Records for days outside the shown month are ignored, and those cells are
                    // never highlighted.
                    descTv.setText("");
                    dateTv.setTextColor(Color.LTGRAY);
                    descTv.setTextColor(Color.LTGRAY);
                    dateLayout.setBackgroundResource(R.drawable.null_seletor);
                }
            }
        }

        /**
         * Compares year and month with the selected day. With no selection it returns false, so
         * every cell is styled as outside the month.
         */
        public boolean isThisMonth(Calendar cal) {
            boolean result = false;
            if (!getSelectedItems().isEmpty()) {
                Calendar selectCal = getSelectedItems().get(0);
                if (selectCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && selectCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                    result = true;
                }
            }
            return result;
        }

        public boolean isToday(Calendar cal) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // Calendar.equals compares the exact millisecond time and the calendar settings, so it
            // only matches calendars reset to midnight, like those built by set.
            return today.equals(cal);
        }
    }
}
