package com.renlavex.raz.wheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date text checks for the wheel pickers.
 */
public class DateFormatUtil {

	/** True when the whole text is a real date in the pattern (no rolling over, nothing left over). */
	public static boolean isValid(String date, String pattern) {
		if (date == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing makes "2021-02-30" fail instead of rolling over to March.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// parse stops at the first character it can't match. The index check rejects trailing text
		// such as "2021-02-03x".
		return format.parse(date, pos) != null && pos.getIndex() == date.length();
	}
}
