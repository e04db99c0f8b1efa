/*
 * Clock helpers that give raw epoch milliseconds and the current time formatted as hours, minutes,
 * day, month and year.
 */
package zendetec.it.truyenngan.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HandleTime {

	public static long getLongTimeReal() {
		return System.currentTimeMillis();
	}

	// Now as text for the menu's update row.
	public static String getTimeUpdateCurrent() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US)
				.format(new Date());
	}
}
