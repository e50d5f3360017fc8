package cz.drabevex.mvc.freemarker;

/**
 * A layout handler failed to prepare its page.
 */
public class LayoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public LayoutException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
