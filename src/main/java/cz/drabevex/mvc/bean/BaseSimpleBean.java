/*
 * Default SimpleBean behaviour: a bean is never empty and never inner, and makeInner does nothing,
 * so notEmpty is true unless a subclass overrides empty.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.SimpleBean;

public class BaseSimpleBean implements SimpleBean {

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.SimpleBean#empty()
	 */
	@Override
	public boolean empty() {
		return false;
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.SimpleBean#inner()
	 */
	@Override
	public boolean inner() {
		return false;
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.SimpleBean#makeInner()
	 */
	@Override
	public void makeInner() {}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.SimpleBean#notEmpty()
	 */
	@Override
	public boolean notEmpty() {
		// Derived from empty, so a subclass that overrides only empty keeps both answers
		// consistent.
		return !empty();
	}
}
