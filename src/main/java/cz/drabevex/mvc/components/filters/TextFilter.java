/*
 * Provides a free-text field filter built on the text field, wrapped in a span and registered as a
 * page filter. Its label serves as both the tooltip and the placeholder of the input. As with the
 * select filter, the tag's name becomes the filter's property, the default label key and part of
 * the component id.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.TextElement;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent()
public class TextFilter extends TextElement
{
    public TextFilter()
    {
        super();
    }

    public TextFilter(WidgetOperation parent, final FormFieldOptions opts)
    {
        super(parent, opts);
    }

    @Override
    protected void initElementData() {

        Javascript.$Filter(element, this);
    }
    
    protected String createFieldID(String _id)
    {
        // Prefix keeps the inner input id distinct from the component id, e.g. "x" becomes "i-x".
        return "i-" + super.createFieldID(_id);
    }
    
    @Override
    protected void createElement() {

        element = ComponentUtils.newNode("span", id + "-filter", "control-group");
    }
    
    protected void createControls()
    {
        // A visible label is added only when read-only; an editable field shows the label inside
        // the input instead.
        if(isReadOnly() && Javascript.mvc.isValid(label))
            element.appendChild(ComponentUtils.newLabelFor(id, label));

        Element view = doCreateControlsView(element);
        // doCreateControlsView may return null, so title and placeholder are set only when a view
        // and a label exist.
        if(view != null && Javascript.mvc.isValid(label))
        {
            view.title = label;
            view.placeholder = label;
        }
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {

        super.processAttributes(ctx, tag);

        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "name", "property");
    }
    
    protected String defaultLabel(TagContext ctx, TagInfo tag)
    {
        // E.g. name "price" gives "filter.price.desc".
        String prop = tag.attributeValue("name");
        if(prop==null)
            return super.defaultLabel(ctx,tag);
        return "filter." + prop + ".desc";
    }
    
    protected String createComponentId(TagContext ctx, TagInfo tag)
    {
        String prop = tag.attributeValue("name");
        // Component id is the nested-property prefix joined to the name; with no name the parent's
        // id rule applies.
        if (prop != null)
            return getNestedProperty(tag) + prop;
        
        return super.createComponentId(ctx, tag);
    }
    
    @Override
    public String tagName() {

        return "text-filter";
    }
}
