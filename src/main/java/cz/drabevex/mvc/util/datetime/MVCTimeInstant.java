package cz.drabevex.mvc.util.datetime;

import java.io.Serializable;

/**
 * A time of day (hours may reach 24 and more, for times past midnight of the same working day),
 * counted in milliseconds from midnight.
 */
public interface MVCTimeInstant extends Comparable<MVCTimeInstant>, Serializable {

	int hours();

	int minutes();

	int seconds();

	int millis();

	/** hours() within the day (0-23). */
	int hoursOfDay();

	/** Whole days past midnight, in hours: hours() - hoursOfDay(). */
	int hoursOffset();

	long asMillis();

	int asHours();

	int asMinutes();

	int asSeconds();

	MVCTimeInstant addHours(int hours);

	MVCTimeInstant addMinutes(int minutes);

	MVCTimeInstant addSeconds(int seconds);

	MVCTimeInstant addMillis(long millis);

	boolean before(MVCTimeInstant other);

	boolean after(MVCTimeInstant other);

	boolean notBefore(MVCTimeInstant other);

	boolean notAfter(MVCTimeInstant other);

	boolean equalsTo(MVCTimeInstant other);

	String asString();

	/** HH:mm:ss */
	String asSQLString();
}
