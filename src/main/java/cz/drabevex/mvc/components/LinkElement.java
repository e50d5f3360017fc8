/*
 * Widget that renders a single anchor from its link and content values. processAttributes copies
 * those tag attributes into the output, and createViewUI later builds the anchor inside the widget
 * element.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ElementOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class LinkElement extends BaseWidget<PageOperation, ElementOptions> {

	private String link;
	private String content;

	public LinkElement() {
		super();
	}
    
	public LinkElement(WidgetOperation parent, ElementOptions opts) {
		super(parent, opts);
	}
	
	@Override
	protected void clearUI() {
		// Empties the widget element, removing any anchor added by createViewUI.
		this.element.update("");
	}
	
	@Override
	protected void createViewUI() {
	    // No anchor is built when content is invalid or empty, so the widget element stays blank.
	    if (Javascript.mvc.isValid(content) && content != "") {

	    	// The anonymous object's href field carries the link value into the created "a"
	    	// element.
	    	Element anchor = Javascript.elem("a", new Object() {
	    		String href = LinkElement.this.link;
	    	});
	    	anchor.update(content);
	    	
	    	this.element.appendChild(anchor);
	    }
	}
	
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "link");
        String _content = tag.attributeValue("content");
        if (_content != null) {
        	// A content value containing a dot is written through addLocalized. A value without a
        	// dot is written as a plain attribute.
        	if (_content.indexOf('.') != -1) {
	    		TagUtils.addLocalized(ctx.getOutput(), tag, "content", null);
	    	}
	    	else {
	    		TagUtils.addAttribute(ctx.getOutput(), "content", _content);	
	    	}
        }
    }

	@Override
	public String tagName() {
		return "anchor";
	}
	 
}
