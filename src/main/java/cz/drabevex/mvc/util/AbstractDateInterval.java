/*
 * Holds a start date and a stored end date that lies just past the interval, and derives whole
 * day, month and year counts between them; negative counts are clamped to zero.
 * getEnd reports the last day inside the interval by stepping back one day from the stored end.
 * ClosedDateInterval adds a day on construction, so its getEnd returns the end it was given.
 */
package cz.drabevex.mvc.util;

import java.util.Date;

/**
 * Base date interval implementation.
 *
 */
public abstract class AbstractDateInterval implements DateInterval
{
    protected final Date start;
    protected final Date end;

    public AbstractDateInterval(Date start, Date end)
    {
    	if (start == null)
    		throw new IllegalArgumentException("start date argument should not be null");
    	if (end == null)
    		throw new IllegalArgumentException("end date argument should not be null");
    	
        this.start = start;
        this.end = end;
    }

    public int days()
    {
        int result = DateUtils.diffDate(end, start); //dny v minulosti se maji rovnat 0
        if (result < 0)
            result = 0;

        return result;
    }

    public int months()
    {
        int years = DateUtils.year(end) - DateUtils.year(start);
        // Counts calendar month steps only and ignores the day of month: with months 11 and 2 one
        // year apart, 12 + 2 - 11 = 3.
        int result = years * 12 + DateUtils.month(end) - DateUtils.month(start);
        if (result < 0)
            result = 0;

        return result;
    }

    public int years()
    {    	
        return Math.max(0, DateUtils.ageInYears(start, end));
    }
    
    public Date getStart()
    {
        return start;
    }

    public Date getEnd()
    {
    	return DateUtils.addDays(end, -1);
    }

    @Override
    public String toString()
    {
    	// Prints the stored start and end fields, not the result of getEnd.
    	return TextUtils.concat(DateUtils.printStdDate(start), " - ",DateUtils.printStdDate(end));
    }
}
