package com.renlavex.magicschools.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** Formats for changeTimeToDate: 0 date and time, 1 date only. */
	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** A forum postdate (unix seconds) as "yyyy-MM-dd HH:mm". */
	public static String changeTimeToDate(String postdate) {
		return changeTimeToDate(postdate, 0);
	}

	/** A forum postdate (unix seconds) in FORMATS[format]; anything else is returned as it is. */
	public static String changeTimeToDate(String postdate, int format) {
		try {
			// Seconds become milliseconds here, so "1500000000" becomes 1500000000000. The result
			// is in the device's default time zone. A format index outside 0..1 or non-numeric
			// text falls to the catch.
			return new SimpleDateFormat(FORMATS[format]).format(new Date(Long.parseLong(postdate.trim()) * 1000));
		} catch (Exception e) {
			return postdate;
		}
	}

	/** Today as "yyyy-MM-dd". */
	public static String getFormateCreatedDate3() {
		return getToDay();
	}

	/** Today as "yyyy-MM-dd". */
	public static String getToDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public String getCurrentDate() {
		return getToDay();
	}

	/** A server birthday (epoch milliseconds or seconds) as "yyyy-MM-dd"; anything else is returned as it is. */
	public String dateFormat(String birthday) {
		try {
			long time = Long.parseLong(birthday.trim());
			// A value below 100000000000 is read as seconds and scaled, so 946684800 becomes
			// 946684800000.
			if (time < 100000000000L)
				time *= 1000;
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
		} catch (Exception e) {
			return birthday;
		}
	}

	/** A "yyyy-MM-dd" date (anything after it is ignored) in epoch milliseconds; 0 if it does not parse. */
	public long timeInMillis(String date) {
		try {
			// The result is midnight of that day in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
