/*
 * Counts the milliseconds left until Christmas and splits such a span into days, hours, minutes
 * and seconds.
 */
package utilities;

import java.util.Calendar;

/** The countdown arithmetic. */
public class Utilities {

	/** Milliseconds from now until the coming 25 December, 00:00 local time. */
	public static long getDifference() {
		Calendar now = Calendar.getInstance();
		Calendar christmas = Calendar.getInstance();
		// Clearing zeroes the time-of-day fields, so the target is midnight and not the current
		// clock time.
		christmas.clear();
		christmas.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 25);
		if (christmas.before(now)) {
			christmas.add(Calendar.YEAR, 1);
		}
		return christmas.getTimeInMillis() - now.getTimeInMillis();
	}

	/** The span as "days:hours:minutes:seconds". */
	public static String getTimeFromMillis(long millis) {
		long seconds = millis / 1000;
		// Leftover milliseconds are dropped: 90061000 ms gives 90061 s, so "1:1:1:1".
		return seconds / 86400 + ":" + seconds / 3600 % 24 + ":" + seconds / 60 % 60 + ":" + seconds % 60;
	}
}
