/*
 * Walks page metadata with module-local tag handlers keyed by string, writing into out.
 */
package cz.drabevex.mvc.context;

import java.util.Map;

public interface PageModelVisitor {

	void visit(PageMetadata meta, Map<String, TagHandler> modLocal, Appendable out);
	
}
