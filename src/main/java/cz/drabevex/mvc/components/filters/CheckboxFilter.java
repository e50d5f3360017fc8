/*
 * Checkbox used as a list filter. It keeps the checkbox field behaviour but registers itself as a
 * filter, prefixes its input id with 'i-' and wraps the input and its label in a control-group
 * span. It takes its property, label key and component id from the tag's name attribute.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.CheckboxElement;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class CheckboxFilter extends CheckboxElement {

    public CheckboxFilter(WidgetOperation parent, FormFieldOptions opts) {
        super(parent, opts);
    }

    public CheckboxFilter() {
    }

    // --------------------------------
    // Initialization
    @Override
    protected void initElementData() {
        // Registers this instance for its element through $Filter, in place of the inherited
        // element data.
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
    protected void createControls() {
        Javascript.debugPrint("createControls: property=" + id);

        // The input comes first, then a label bound to the same id.
        element.appendChild(createInput(element));
        element.appendChild( ComponentUtils.newLabelFor(id, label) );
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // The tag's name attribute is emitted as the field's property.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "name", "property");
    }

    @Override
    protected String defaultLabel(TagContext ctx, TagInfo tag) {
        // A name of 'active' yields the key 'filter.active.desc'.
        String prop = tag.attributeValue("name");
        if(prop==null)
            return super.defaultLabel(ctx,tag);
        return "filter." + prop + ".desc";
    }

    @Override
    protected String createComponentId(TagContext ctx, TagInfo tag) {
        String prop = tag.attributeValue("name");
        // With a name attribute, the id is the nested-property prefix plus the name; without one,
        // the inherited id is used.
        if(prop!=null)
            return getNestedProperty(tag)+prop;
        else return super.createComponentId(ctx,tag);
    }

    @Override
    public String tagName() {
        return "checkbox-filter";
    }
}
