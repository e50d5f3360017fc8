package cz.drabevex.mvc.util.datetime;

import cz.drabevex.mvc.bean.core.Immutable;

import java.io.Serializable;

/**
 * Time Interval represented as range of date-time objects
 */
@Immutable
public final class MVCTimeInterval implements Serializable
	{
	private static final long serialVersionUID = -6042805339244683689L;
	/**
	 * Both ends are the same instant, so this interval has zero length.
	 */
	public static final MVCTimeInterval EMPTY = new MVCTimeInterval(new MVCTime(0), new MVCTime(0));
	private final MVCTimeInstant from, to;

	/**
	 * @see #to()
	 * @see #from()
	 */
	public MVCTimeInterval(final MVCTimeInstant from, final MVCTimeInstant to)
		{
		this.from = from;
		this.to = to;
		}

	/**
	 * The end is always built as an MVCFullTime, whatever type from is; millis may be negative.
	 */
	public MVCTimeInterval(final MVCTimeInstant from, final long millis)		{this(from, new MVCFullTime(from.asMillis() + millis));}

	public MVCTimeInstant from()				{return from;}

	public MVCTimeInstant to()					{return to;}

	public MVCTimeInterval addHours(final int hours)
		{
		// Both ends shift by the same amount, so the length is kept; zero returns this, as the
		// class is immutable.
		return (hours != 0) ? new MVCTimeInterval(from.addHours(hours), to.addHours(hours)) : this;
		}

	public MVCTimeInterval addMinutes(final int mins)
		{
		return (mins != 0) ? new MVCTimeInterval(from.addMinutes(mins), to.addMinutes(mins)) : this;
		}

	public MVCTimeInterval addSeconds(final int secs)
		{
		return (secs != 0) ? new MVCTimeInterval(from.addSeconds(secs), to.addSeconds(secs)) : this;
		}

	public MVCTimeInterval addMillis(final long millis)
		{
		return (millis != 0) ? new MVCTimeInterval(from.addMillis(millis), to.addMillis(millis)) : this;
		}

	public MVCTimeInterval add(final MVCTimeInstant time)
		{
		return addMillis(time.asMillis());
		}

	public MVCTimeInterval sub(final MVCTimeInstant time)
		{
		return addMillis(-time.asMillis());
		}

	/**
	 * Returns intersection of this dates-times interval and given interval
	 * @return The intersection of intervals 
	 * @see #intersect(MVCTimeInstant, MVCTimeInstant)
	 */
	public MVCTimeInterval intersect(final MVCTimeInterval other)
		{
		// Order matters: the containment checks come first, so a nested interval is returned as
		// is, and the partial-overlap branches only see intervals that stick out on one side.
		// Endpoints are inclusive, so intervals that only touch give a zero-length result rather
		// than EMPTY.
		return
			// other in this ?
			(from.notAfter(other.from) && to.notBefore(other.to)) ? other :
			// this in other ?
			(other.from.notAfter(from) && other.to.notBefore(to)) ? this :
			// this:from in other ?
			(from.notAfter(other.to) && to.notBefore(other.to)) ? new MVCTimeInterval(from, other.to) :
			// this:to in other ?
			(to.notBefore(other.from) && from.notAfter(other.from)) ? new MVCTimeInterval(other.from, to) :
			EMPTY;
		}

	public MVCTimeInterval intersect(final MVCTimeInstant otherFrom, final MVCTimeInstant otherTo)
		{
		// Same branch order and inclusive endpoints as intersect(MVCTimeInterval), but the
		// contained case builds a new interval from the given instants.
		return
			// other in this ?
			(from.notAfter(otherFrom) && to.notBefore(otherTo)) ? new MVCTimeInterval(otherFrom, otherTo) :
			// this in other ?
			(otherFrom.notAfter(from) && otherTo.notBefore(to)) ? this :
			// this:from in other ?
			(from.notAfter(otherTo) && to.notBefore(otherTo)) ? new MVCTimeInterval(from, otherTo) :
			// this:to in other ?
			(to.notBefore(otherFrom) && from.notAfter(otherFrom)) ? new MVCTimeInterval(otherFrom, to) :
			EMPTY;
		}

	/**
	 * @param other Other interval to check with
	 * @return {@code true} if this interval has at least one common point (i.e. they are not disjoined)
	 * @see #overlaps(MVCTimeInstant, MVCTimeInstant)
	 */
	public boolean overlaps(final MVCTimeInterval other)
		{
		return overlaps(other.from, other.to);
		}

	/**
	 * @param otherFrom Start point of another interval to check with
	 * @param otherTo End point of another interval to check with
	 * @return {@code true} if this interval has at least one common point (i.e. they are not disjoined)
	 * @see #overlaps(MVCTimeInterval)
	 */
	public boolean overlaps(final MVCTimeInstant otherFrom, final MVCTimeInstant otherTo)
		{
		// Endpoints count as inside, so intervals that only touch overlap. The first two checks
		// catch an end of this interval lying within the other; the third covers this interval
		// strictly enclosing the other, where neither end falls inside it.
		return
			(from.notBefore(otherFrom) && from.notAfter(otherTo)) ||
			(to.notBefore(otherFrom) && to.notAfter(otherTo)) ||
			(from.before(otherFrom) && to.after(otherTo));
		}

	/**
	 * Difference of the ends' own hour values, not a rounding of asMillis().
	 */
	public int asHours()						{return to.asHours() - from.asHours();}

	public int asMinutes()						{return to.asMinutes() - from.asMinutes();}

	public int asSeconds()						{return to.asSeconds() - from.asSeconds();}

	public long asMillis()						{return to.asMillis() - from.asMillis();}

	public String asString()					{return String.format("<%s,%s>", from.asString(), to.asString());}

	@Override
	public String toString()					{return asString();}
	}
