/*
 * Tests DateUtils and NewDateUtils side by side, along with ClosedDateInterval, MVCTimeInterval,
 * MVCTime and MVCFullTime. It covers SQL and ISO printing, parsing chosen by the shape of the
 * text, and null results on bad input. Other tests cover local-zone conversion in Prague across
 * the summer-time change, Easter, inclusive day, month and year counts, and times past midnight.
 * The zone test restores the default zone and time provider in finally, because both are shared
 * across tests.
 */
package cz.drabevex.mvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import cz.drabevex.mvc.util.datetime.MVCFullTime;
import cz.drabevex.mvc.util.datetime.MVCTime;
import cz.drabevex.mvc.util.datetime.MVCTimeInterval;

public class DateUtilsTest {

	/**
	 * D is 5 March 2024, 09:07:30, built in the default zone with getDate(year, month, day, hour,
	 * minute, second).
	 */
	private static final Date D = DateUtils.getDate(2024, 3, 5, 9, 7, 30);

	@Test
	public void printsSqlAndIsoForms() {
		assertEquals("2024-03-05", DateUtils.printSqlDate(D));
		assertEquals("09:07:30", DateUtils.printSqlTime(D));
		assertEquals("2024-03-05 09:07:30", DateUtils.printSqlTimestamp(D));
		Date utc = new Date(1709629650000L);
		// The ISO form is in UTC with a Z suffix, and it parses back to the same instant.
		assertEquals("2024-03-05T09:07:30Z", DateUtils.printIsoDatetime(utc));
		assertEquals(utc, DateUtils.parseIsoDatetime("2024-03-05T09:07:30Z"));
		// Text left after the Z makes the whole parse fail instead of being ignored.
		assertNull(DateUtils.parseIsoDatetime("2024-03-05T09:07:30Zulu"));
		// A null date prints as the empty string.
		assertEquals("", DateUtils.printSqlDate(null));
	}

	@Test
	public void parseDateChoosesFormatByLength() {
		// Surrounding spaces are trimmed, and both the dotted day-first form and the dashed form
		// give the same date.
		assertEquals(DateUtils.getDate(2024, 3, 5), DateUtils.parseDate(" 5.3.2024 "));
		assertEquals(DateUtils.getDate(2024, 3, 5), DateUtils.parseDate("2024-03-05"));
		assertEquals(D, DateUtils.parseDate("2024-03-05 09:07:30"));
		assertEquals(D, DateUtils.parseDate("5.3.2024 9:07:30"));
		// A time-only value gets zero seconds, and only its time part is checked.
		assertEquals("09:07:00", DateUtils.printSqlTime(DateUtils.parseDate("9:07")));
		assertEquals(DateUtils.printSqlTime(D), DateUtils.printSqlTime(DateUtils.parseDate("09:07:30")));
	}

	@Test
	public void parseErrorsGiveNull() {
		assertNull(DateUtils.parseDate(null));
		assertNull(DateUtils.parseDate("   "));
		// A trailing character, or an unpadded time after a dashed date, rejects the whole value.
		assertNull(DateUtils.parseDate("5.3.2024x"));
		assertNull(DateUtils.parseDate("2024-03-05 9:7"));
		assertNull(DateUtils.parseDate("tomorrow morning"));
	}

	@Test
	public void newDateUtilsParsesAndPrintsTheSameForms() {
		assertEquals(D, NewDateUtils.parseDate("2024-03-05 09:07:30"));
		assertEquals(DateUtils.printSqlTimestamp(D), NewDateUtils.printSqlTimestamp(D));
		assertEquals(DateUtils.printStdDate(D), NewDateUtils.printStdDate(D));
		assertEquals(2024, NewDateUtils.year(D));
		// Counts calendar days from D to 12 March: 12 - 5 = 7, with D's time of day ignored.
		assertEquals(7, NewDateUtils.diffDate(DateUtils.getDate(2024, 3, 12), D));
		assertNull(NewDateUtils.parseDate("31.2.2024x"));
	}

	@Test
	public void newDateUtilsReadsDatesInTheLocalZone() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Europe/Prague uses summer time from the last Sunday of March, so this zone tests
			// conversions and day counts across the switch.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
			// A fresh provider is set after the zone changes, and again in finally after the zone
			// is restored.
			NewDateUtils.setTimeProvider(new NewDateUtils.CalendarTimeProvider());
			Date lateEvening = DateUtils.getDate(2024, 1, 5, 23, 30, 0);
			// 23:30 local is 22:30 UTC in January, and the LocalDateTime keeps the local wall
			// time.
			assertEquals("2024-01-05T23:30", NewDateUtils.datetime(lateEvening).toString());
			assertEquals(23, NewDateUtils.hour(lateEvening));
			assertEquals(lateEvening.getTime(), NewDateUtils.millis(NewDateUtils.datetime(lateEvening)));
			Date summerNight = DateUtils.getDate(2024, 7, 15, 0, 30, 0);
			// 00:30 in July is 22:30 UTC on 14 July, yet the date stays the 15th, so the
			// conversion uses the local zone.
			assertEquals("2024-07-15", NewDateUtils.date(summerNight).toString());
			assertEquals("2024-07-15T00:30", NewDateUtils.datetime(summerNight).toString());
			assertEquals(DateUtils.getDate(2024, 7, 15), NewDateUtils.date(NewDateUtils.date(summerNight)));
			assertEquals("2024-01-15T09:30:15.250", NewDateUtils.datetime(NewDateUtils.date(DateUtils.getDate(2024, 1, 15)),
					MVCFullTime.fromString("9:30:15.250")).toString());
			Date march = DateUtils.getDate(2024, 3, 1), april = DateUtils.getDate(2024, 4, 1);
			// March 1 to April 1 includes the 23-hour day of the summer-time switch, and both
			// utilities still count 31 days.
			assertEquals(31, DateUtils.diffDate(april, march));
			assertEquals(31, NewDateUtils.diffDate(april, march));
			// Counts both ends: 1 to 31 March is 31 days.
			assertEquals(31, new ClosedDateInterval(march, DateUtils.getDate(2024, 3, 31)).days());
		} finally {
			TimeZone.setDefault(zone);
			NewDateUtils.setTimeProvider(new NewDateUtils.CalendarTimeProvider());
		}
	}

	@Test
	public void easterMondayFollowsTheSpringFullMoon() {
		for (int year : new int[] { 2024, 2026, 2030, 2050 }) {
			// Both implementations must give the same Easter date for each year listed.
			assertEquals("year " + year, NewDateUtils.getEasterDay(year), DateUtils.getEasterDay(year));
		}
	}

	@Test
	public void closedIntervalCountsBothEnds() {
		// 31 January to 1 March 2024 inclusive is 1 + 29 (leap February) + 1 = 31 days.
		ClosedDateInterval interval = new ClosedDateInterval(DateUtils.getDate(2024, 1, 31), DateUtils.getDate(2024, 3, 1));
		assertEquals(31, interval.days());
		assertEquals(2, interval.months());
		assertEquals(DateUtils.getDate(2024, 3, 1), interval.getEnd());
		// A single day counts as 1, and an end before the start gives 0, not a negative number.
		assertEquals(1, new ClosedDateInterval(D, D).days());
		assertEquals(0, new ClosedDateInterval(D, DateUtils.addDays(D, -3)).days());
		// 5 March 2023 to 4 March 2024 inclusive makes one full year, while an end before the
		// start gives 0.
		assertEquals(1, new ClosedDateInterval(DateUtils.getDate(2023, 3, 5), DateUtils.getDate(2024, 3, 4)).years());
		assertEquals(0, new ClosedDateInterval(DateUtils.getDate(2024, 3, 10), DateUtils.getDate(2024, 3, 1)).years());
	}

	@Test
	public void yearLengthCountsTheDaysOfTheYear() {
		assertEquals(365, DateUtils.yearLength(2023));
		assertEquals(366, DateUtils.yearLength(2024));
	}

	@Test(expected = IllegalArgumentException.class)
	public void intervalWithoutStartIsRejected() {
		// A null start is rejected with IllegalArgumentException.
		new ClosedDateInterval(null, D);
	}

	@Test
	public void timeIntervalsOverlapAndIntersectAtEdges() {
		MVCTimeInterval morning = new MVCTimeInterval(new MVCTime(8, 0), new MVCTime(12, 0));
		MVCTimeInterval noon = new MVCTimeInterval(new MVCTime(12, 0), new MVCTime(13, 30));
		assertTrue(morning.overlaps(noon));
		// Intervals that only touch at 12:00 count as overlapping and intersect with zero length.
		// Shifting one by a minute removes the overlap, and the intersection becomes EMPTY.
		assertEquals(0, morning.intersect(noon).asMillis());
		assertFalse(morning.overlaps(noon.addMinutes(1)));
		assertEquals(MVCTimeInterval.EMPTY, morning.intersect(noon.addMinutes(1)));
		// A start plus a length in milliseconds: 7:00 plus 6 hours ends at 13:00, which overlaps
		// 12:00–13:30.
		assertTrue(new MVCTimeInterval(new MVCTime(7, 0), 6 * 3600000L).overlaps(noon.from(), noon.to()));
		assertEquals(90, noon.asMinutes());
		assertEquals("<8:00,12:00>", morning.asString());
	}

	@Test
	public void timesParseAndCountPastMidnight() {
		// Hours past 24 are kept: 25 is hour 1 of the next day, with a 24-hour offset.
		MVCFullTime late = MVCFullTime.fromString("25:30:15.250");
		assertEquals(25, late.hours());
		assertEquals(1, late.hoursOfDay());
		assertEquals(24, late.hoursOffset());
		assertEquals("25:30:15", late.asSQLString());
		// MVCTime drops the seconds rather than rounding, so 9:05:59 equals 9:05.
		assertEquals(new MVCTime(9, 5), MVCTime.fromString("9:05:59"));
		assertTrue(new MVCTime(9, 5).before(late));
		// Blank text gives null, while malformed text such as "9h05" throws.
		assertNull(MVCTime.fromString(" "));
	}

	@Test(expected = IllegalArgumentException.class)
	public void malformedTimeIsRejected() {
		MVCTime.fromString("9h05");
	}
}
