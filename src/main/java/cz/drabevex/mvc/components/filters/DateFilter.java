/*
 * Date field used as a list filter. It keeps the date input behaviour but registers itself through
 * $Filter, prefixes its input id with 'i-' and renders inside a control-group span. It takes its
 * property, label key and component id from the tag's name attribute.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.DateElement;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.DateFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class DateFilter extends DateElement {

    public DateFilter(WidgetOperation parent, DateFieldOptions opts) {
        super(parent, opts);
    }

    public DateFilter() {
    }

    // --------------------------------
    // Initialization
    @Override
    protected void initElementData() {
        Javascript.$Filter(element, this);
    }

    // --------------------------------
    // ID
    @Override
    protected String createFieldID(String _id) {
        return "i-" + super.createFieldID(_id);
    }

    // --------------------------------
    // Elements
    @Override
    protected void createElement() {
        // The wrapper id is the component id plus '-filter'.
        this.element = ComponentUtils.newNode("span", id+"-filter", "control-group");
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        // The name attribute becomes the property the filter works on.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "name", "property");
    }

    @Override
    protected String defaultLabel(TagContext ctx, TagInfo tag) {
        // A name of 'created' yields 'filter.created.desc'.
        String prop = tag.attributeValue("name");
        if(prop==null)
            return super.defaultLabel(ctx,tag);
        return "filter." + prop + ".desc";
    }

    @Override
    protected String createComponentId(TagContext ctx, TagInfo tag) {
        String prop = tag.attributeValue("name");
        // The nested-property prefix plus the name; without a name, the inherited id.
        if(prop!=null)
            return getNestedProperty(tag)+prop;
        else return super.createComponentId(ctx,tag);
    }

    @Override
    public String tagName() {
        return "date-filter";
    }

}
