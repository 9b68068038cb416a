/*
 * Checks the formatting arithmetic and the range of the countdown.
 */
package utilities;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void splitsSpanIntoDaysHoursMinutesSeconds() {
		// The extra 999 ms must be truncated away.
		assertEquals("3:5:7:9", Utilities.getTimeFromMillis((((3 * 24 + 5) * 60 + 7) * 60 + 9) * 1000L + 999));
	}

	@Test
	public void differenceLiesWithinOneYearAhead() {
		long difference = Utilities.getDifference();
		// 366 days allows for a leap year.
		assertTrue(difference >= 0 && difference <= 366L * 24 * 60 * 60 * 1000);
	}
}
