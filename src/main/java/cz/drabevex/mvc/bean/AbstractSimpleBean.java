package cz.drabevex.mvc.bean;

public abstract class AbstractSimpleBean implements SimpleBean {

	/**
	 * Defaults for simple beans: never empty, never inner.
	 */
	@Override
	public boolean empty() {
		return false;
	}

	@Override
	public boolean inner() {
		return false;
	}

	@Override
	public void makeInner() {
		// for the implemented classes it does nothing.
		// Override this for other classes
	}

	@Override
	public boolean notEmpty() {
		// Always the negation of empty, so subclasses only override empty.
		return !empty();
	}
}
