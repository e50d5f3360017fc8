/*
 * Chains several iterators into one, yielding every element of the first iterator that still has
 * one before moving on, in list order. Both hasNext and next rescan the list from the start, so
 * exhausted sources are passed over again on every call. More sources can be appended with add
 * between calls, and they are picked up by the next scan.
 */
package cz.drabevex.mvc.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterátor nad agregací více iterátorů.
 * 
 * @param <T>
 */
public class AdditiveAggregatingIterator<T> 
	implements Iterator<T>
{
	/** Seznam iterátorů */
	private List<Iterator<T>> iterators;
	
	/**
	 * Konstruktor.
	 * 
	 * @param iterators
	 */
	@SafeVarargs
	public AdditiveAggregatingIterator(Iterator<T>... iterators)
	{
		// Arrays.asList gives a fixed-size view backed by the passed array, so it is copied
		// into a growable list and add works on an instance built here as well.
		this.iterators = new LinkedList<Iterator<T>>(Arrays.asList(iterators));
	}
	
	/**
	 * Konstruktor.
	 */
	public AdditiveAggregatingIterator()
	{
		this.iterators = new LinkedList<Iterator<T>>();
	}
	
	public void add(Iterator<T> i)
	{
		this.iterators.add(i);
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
		for (Iterator<T> i: this.iterators)
			if (i.hasNext())
				return i.next();

		throw new NoSuchElementException();
	}
	
}
