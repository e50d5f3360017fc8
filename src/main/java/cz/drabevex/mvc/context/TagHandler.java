/*
 * Handles the tag named by tagName through a visit callback and an end-visit callback.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.context.core.TagInfo;

public interface TagHandler extends Component {
	boolean visitTag(TagContext context, TagInfo info);
	
	void endVisitTag(TagContext context, TagInfo info);
	
	String tagName();
}
