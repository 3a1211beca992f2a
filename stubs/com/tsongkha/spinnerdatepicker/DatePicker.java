// Stands in for DatePicker of the com.tsongkha.spinnerdatepicker library (not served by any
// registry): day, month and year spinners that keep the date between the given limits.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final String[] months = Arrays.copyOf(new DateFormatSymbols(Locale.getDefault()).getShortMonths(), 12);
    private final Calendar minDate;
    private final Calendar maxDate;
    private final Calendar current;
    private final Runnable onDateChanged;

    /**
     * minDate and maxDate are the first and last pickable days; onDateChanged runs after each change.
     */
    public DatePicker(Context context, Calendar minDate, Calendar maxDate, boolean isDayShown, Runnable onDateChanged) {
        super(context);
        setOrientation(HORIZONTAL);
        this.minDate = dayOf(minDate);
        this.maxDate = dayOf(maxDate);
        this.current = dayOf(minDate);
        this.onDateChanged = onDateChanged;
        dayPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        yearPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{dayPicker, monthPicker, yearPicker}) {
            // Spinners in this stub never wrap, so scrolling the day past its last value stops
            // there. The library's spinners instead wrap and carry the change into the month or
            // year, as the Android framework's spinner date picker does.
            picker.setWrapSelectorWheel(false);
            picker.setOnValueChangedListener(this);
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        dayPicker.setVisibility(isDayShown ? VISIBLE : GONE);
        updateSpinners();
    }

    private static Calendar dayOf(Calendar calendar) {
        return new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets the date; one outside the limits becomes the nearest limit.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar date = new GregorianCalendar(year, monthOfYear, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (date.before(minDate)) {
            date = minDate;
        } else if (date.after(maxDate)) {
            date = maxDate;
        }
        current.setTimeInMillis(date.getTimeInMillis());
        updateSpinners();
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    // Each spinner offers only the values that keep the date within the limits.
    private void updateSpinners() {
        int year = getYear();
        int month = getMonth();
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        int monthMin = minYear ? minDate.get(Calendar.MONTH) : 0;
        int monthMax = maxYear ? maxDate.get(Calendar.MONTH) : 11;
        int dayMin = minYear && month == minDate.get(Calendar.MONTH) ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int dayMax = maxYear && month == maxDate.get(Calendar.MONTH)
                ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);

        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setValue(year);
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(monthMin);
        monthPicker.setMaxValue(monthMax);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(months, monthMin, monthMax + 1));
        monthPicker.setValue(month);
        dayPicker.setMinValue(dayMin);
        dayPicker.setMaxValue(dayMax);
        dayPicker.setValue(getDayOfMonth());
    }
}
