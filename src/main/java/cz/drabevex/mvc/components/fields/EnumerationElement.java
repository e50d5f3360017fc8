/*
 * Nested view element published under the tag name "enumeration". It keeps NestedViewElement's
 * construction and reads the "property" and "form" attributes after the superclass processes the
 * tag.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class EnumerationElement extends NestedViewElement {
	public EnumerationElement() {
		super();
	}
	
	public EnumerationElement(WidgetOperation parent, FormFieldOptions opts) {
		super(parent, opts);
	}
	
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		tag.attributeValue("property");
		tag.attributeValue("form");
	}

	@Override
	public String tagName() {
		return "enumeration";
	}
}
