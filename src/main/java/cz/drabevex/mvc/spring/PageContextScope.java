package cz.drabevex.mvc.spring;

/**
 * Parametry ve scope ktery je spojen s jednim initem stranky.
 */
public final class PageContextScope {

	/**
	 * Id stranky pro kterou je volan DWR. Nemenne v ramci jedne stranky.
	 */
	public static final String PAGE_CONTEXT_ID_ATTR = "__pageContextId__";

	/**
	 * DWR SessionId (scriptSessionId) ktery je ulozeny ve scope Page.
	 */
	public static final String DWR_SESSION_ID_ATTR = "scriptSessionId";

	/**
	 * DWR SessionId (scriptSessionId) request hlavicka pro DWR scripty.
	 */
	public static final String DWR_SESSION_ID_HEADER = "Script-Session-Id";

	/**
	 * Constants only; the class cannot be instantiated.
	 */
	private PageContextScope() {
		super();
	}
}
