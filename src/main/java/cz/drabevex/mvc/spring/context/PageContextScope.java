/*
 * Holds only the attribute and header names that carry page context and script session ids; it
 * cannot be instantiated.
 */
package cz.drabevex.mvc.spring.context;

public final class PageContextScope {

	
	public static final String PAGE_CONTEXT_ID_ATTR = 
			"__pageContextId__";
	
	public static final String DWR_SESSION_ID_HEADER = 
			"Script-Session-Id";

	public static final String DWR_SESSION_ID_ATTR = 
			"scriptSessionId";

	private PageContextScope() {
		super();
	}
	
	
}
