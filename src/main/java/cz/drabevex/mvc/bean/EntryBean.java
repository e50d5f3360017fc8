/*
 * Entries that hold a position inside a parent. They always report dirty, count as first when
 * poradi is null or at most 1, and report last only through a flag set from outside. Their
 * toString adds poradi next to the id.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.BeanWithPosition;

@SuppressWarnings("serial")
public abstract class EntryBean extends Bean implements BeanWithPosition<Integer, Integer> {

	// příznak, že bean je poslední v bulku
	private boolean last = false;

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.Bean#dirty()
	 */
	@Override
	public boolean dirty() {
		return true; // pro jistotu
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.BeanWithPosition#isFirst()
	 */
	@Override
	public boolean isFirst() {
		// Example: a poradi of null, 0 or 1 gives first; 2 or more does not.
		if (getPoradi() != null && getPoradi() > 1) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.BeanWithPosition#isLast()
	 */
	@Override
	public boolean isLast() {
		return last;
	}

	/**
	 * Nastaví příznak, že bean je poslední v bulku
	 */
	public void setLast(boolean last) {
		this.last = last;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + (notEmpty() ? "[" + getId() + "," + getPoradi() + "]" : "");
	}

}
