/*
 * Chains a fixed set of iterators given at construction, returning every element of the first
 * iterator that still has one before any element of a later iterator. The varargs array is kept as
 * given, and each hasNext or next call scans it from the start; remove is not supported.
 */
package cz.drabevex.mvc.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterátor nad agregací více iterátorů.
 * 
 * @param <T>
 */
public class AggregatingIterator<T> 
	implements Iterator<T>
{
	/** Seznam iterátorů */
	private Iterator<T>[] iterators;
	
	/**
	 * Konstruktor.
	 * 
	 * @param iterators
	 */
	@SafeVarargs
	public AggregatingIterator(Iterator<T>... iterators)
	{
		this.iterators = iterators;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public boolean hasNext()
	{
		for (Iterator<T> i: this.iterators)
			if (i.hasNext())
				return true;
		
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	@Override
	public T next()
	{
		// A null array entry throws NullPointerException once the scan reaches it.
		for (Iterator<T> i: this.iterators)
			if (i.hasNext())
				return i.next();

		throw new NoSuchElementException();
	}
	
}
