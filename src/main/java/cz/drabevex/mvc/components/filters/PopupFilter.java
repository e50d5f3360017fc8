/*
 * Adapts a popup-window field for use as a filter control. It wraps the control in a
 * "control-group" span, prefixes field ids with "i-", and shows the label as the input's title and
 * placeholder. During tag processing the tag's "name" attribute drives the component id, the
 * default label key and the "property" attribute.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.PopupWinElement;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.PopupWinOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupFilter extends PopupWinElement {

	public PopupFilter() {
	}

	public PopupFilter(WidgetOperation parent, PopupWinOptions opts) {
		super(parent, opts);
		// Only this constructor turns on autocomplete; the no-argument one leaves it as inherited.
		autocomplete = true;
	}
	
	@Override
	protected void initElementData() {
		// Registers the element with the filter registry instead of the usual field data setup.
		Javascript.$Filter(element, this);
	}
	
	@Override
	protected String createFieldID(String _id) {
		// A super id of "x" becomes "i-x".
		return "i-"+super.createFieldID(_id);
	}
	
	@Override
	protected void createElement() {
		element = ComponentUtils.newNode("span", id+"-filter", "control-group");
	}
	
	@Override
	protected void createControls() {
		// create label (in readonly mode)
		if (isReadOnly() && Javascript.mvc.isValid(label))
			element.appendChild(ComponentUtils.newLabelFor(id, label));  	// element -> span.control-group
		// create controls view
		Element view = doCreateControlsView(element);
		// Without a label, or when no input is found, the view is left untouched.
		if (view!=null && Javascript.mvc.isValid(label)) {
			Element input = view.down("input");
			if (input!=null)
				input.title = input.placeholder = label;
		}
	}	
	
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// The tag's "name" is emitted under the option name "property".
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "name", "property");
	}
	
	@Override
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		// For name="status" the key is "filter.status.desc"; a filter given its property (as a
		// popupwin is) instead of a name takes the property's key.
		return "filter." + tag.attributeValue("name", tag.attributeValue("property")) + ".desc";
	}	
	
	@Override
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		String prop = tag.attributeValue("name");
		// With a name, the id is the nested-property prefix plus the name; otherwise the inherited
		// rule applies.
		if (prop != null)
			return getNestedProperty(tag) + prop;
		return super.createComponentId(ctx, tag);
	}	

	@Override
	public String tagName() {
		return "popup-filter";
	}
}
