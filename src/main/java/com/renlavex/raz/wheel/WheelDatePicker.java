package com.renlavex.raz.wheel;

import android.view.View;
import android.widget.NumberPicker;

import com.renlavex.magicschools.R;

import java.util.Calendar;

/**
 * Year, month and day wheels in a view_date layout (ids year, month, day). A birthday has no time
 * of day: with or without showTime there are no hour and minute wheels, and getTime gives the date.
 */
public class WheelDatePicker implements NumberPicker.OnValueChangeListener {

	/** The screen height the picker is shown on (set by its host). */
	public int height;

	private final NumberPicker year, month, day;

	public WheelDatePicker(View root, boolean showTime) {
		year = (NumberPicker) root.findViewById(R.id.year);
		month = (NumberPicker) root.findViewById(R.id.month);
		day = (NumberPicker) root.findViewById(R.id.day);
		year.setMinValue(1900);
		// Years run from 1900 to the current year, so no later year can be picked.
		year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		// Only year and month change the day wheel's limit.
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void setDate(int year, int month, int day) {
		this.year.setValue(year);
		this.month.setValue(month + 1);
		// Sets the day wheel's limit for the new month before the day is set, so the day is
		// checked against the chosen month.
		onValueChange(null, 0, 0);
		this.day.setValue(day);
	}

	public void setDateTime(int year, int month, int day, int hour, int minute) {
		// hour and minute are ignored.
		setDate(year, month, day);
	}

	/** The chosen date as "yyyy-MM-dd". */
	public String getTime() {
		// For example, 2020, 2, 29 gives "2020-02-29".
		return String.format("%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
	}

	/** Keeps the day wheel within the chosen month. */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() and day 1 keep today's day from rolling the month over. For example, February
		// gives 29 in 2020 and 28 in 2021.
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
