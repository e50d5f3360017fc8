package cz.drabevex.mvc.freemarker;

/**
 * Exception signals layout not found in registered resource locations.
 */
public class LayoutNotFoundException extends LayoutException {

	private static final long serialVersionUID = 3336687867034461214L;

	public LayoutNotFoundException(String msg) {
		super(msg, null);
	}

	public LayoutNotFoundException(Throwable e) {
		super("Cannot Find ftl layout", e);
	}
}
