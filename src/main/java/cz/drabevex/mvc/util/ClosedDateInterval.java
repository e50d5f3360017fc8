/*
 * Makes the given end date part of the interval by storing the day after it as the stored end, so
 * getEnd returns the given end again.
 */
package cz.drabevex.mvc.util;

import java.util.Date;

/**
 * Date interval that includes its end date.
 *
 */
public class ClosedDateInterval extends AbstractDateInterval
{
	public ClosedDateInterval(Date start, Date end)
	{
		super(start, DateUtils.addDays(end, +1));
	}
}
