package cz.drabevex.mvc.util.datetime;

/**
 * Time constants shared by the date utilities.
 */
public interface DateTimeConstants {

	/** 00:00:00.000 */
	MVCTimeInstant START_OF_DAY = new MVCFullTime(0);
}
