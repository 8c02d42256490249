/*
 * Drives three NumberPickers as a year-month-day picker. initDateTimePicker sets the ranges and
 * values, and listeners on year and month rerun updateDays so the day range follows the chosen
 * month. getTime formats the picked date.
 */
package com.rentarix.tdapp.pluge.wheel;

import android.view.View;
import android.widget.NumberPicker;

import com.rentarix.tdapp.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：layout timepicker 中的三个 NumberPicker（R.id.year、R.id.month、R.id.day）
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	public int screenheight;
	private NumberPicker mYear, mMonth, mDay;

	public WheelMain(View view) {
		mYear = (NumberPicker) view.findViewById(R.id.year);
		mMonth = (NumberPicker) view.findViewById(R.id.month);
		mDay = (NumberPicker) view.findViewById(R.id.day);
	}

	/**
	 * month 从 0 开始（Calendar.MONTH）；年份到今年为止，天数随年月变化
	 */
	public void initDateTimePicker(int year, int month, int day) {
		mYear.setMinValue(START_YEAR);
		// The upper bound is the later of the given year and the current year, so a future year
		// passed in still fits.
		mYear.setMaxValue(Math.max(year, Calendar.getInstance().get(Calendar.YEAR)));
		mYear.setValue(year);
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		mMonth.setValue(month + 1);
		mDay.setMinValue(1);
		// The day range is set before the day value, so the value is kept within that month.
		updateDays();
		mDay.setValue(day);
		NumberPicker.OnValueChangeListener l = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		mYear.setOnValueChangedListener(l);
		mMonth.setOnValueChangedListener(l);
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		// Example: year 2016, month 2 gives 29; lowering the maximum below the current day also
		// lowers the day, for instance 31 becomes 30 when April is chosen.
		mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * "yyyy-MM-dd"
	 */
	public String getTime() {
		// Example: 1990, 3, 7 gives "1990-03-07".
		return String.format(Locale.US, "%04d-%02d-%02d", mYear.getValue(), mMonth.getValue(), mDay.getValue());
	}
}
