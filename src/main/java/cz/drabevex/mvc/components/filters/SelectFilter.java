/*
 * Provides a drop-down filter built on the select field, placed in a span and registered as a page
 * filter instead of a form field. Null is allowed unless the options say otherwise, and the empty
 * choice reads "--- label ---". At tag time, the tag's name becomes the filter's property, its
 * enum labels become the option list, and the component id and default label key are both derived
 * from the name.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.fields.SelectElement;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.options.SelectFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent()
public class SelectFilter extends SelectElement
{
    public SelectFilter()
    {
        super();
    }

    public SelectFilter(BaseWidget parent, final SelectFieldOptions opts)
    {
        super(parent, opts);
    }

    protected void initOptions(SelectFieldOptions opts)
    {
        super.initOptions(opts);

        // Any non-valid allowNull, such as undefined, becomes true; an explicit value is kept.
        if(Javascript.mvc.isNotValid(opts.allowNull))
            opts.allowNull = true;
    }
    
    @Override
    protected void initElementData() {

        Javascript.$Filter(element, this);
    }
    
    protected String createFieldID(String _id)
    {
        // Prefix keeps the inner field id apart from the component id; e.g. "x" becomes "i-x".
        return "i-" + super.createFieldID(_id);
    }
    
    @Override
    protected void createElement() {

        element = ComponentUtils.newNode("span", id + "-filter", "control-group");
    }

    protected void createNullOption(Element select)
    {
        if(allowNull)
            createOption(select, "--- " + label + " ---", null);
    }

    protected void createControls()
    {
        // A separate label element is added only in read-only mode; otherwise the null option
        // carries the label.
        if(isReadOnly() && Javascript.mvc.isValid(label))
            element.appendChild(ComponentUtils.newLabelFor(id, label));

        doCreateControlsView(element);
    }
    
    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {

        super.processAttributes(ctx, tag);

        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "name", "property");
        
        // Labels come from labelProperty when given, else from name; with neither, no labelList is
        // written.
        String prop = tag.attributeValue("labelProperty", tag.attributeValue("name"));
        if (prop != null)
            TagUtils.addAttribute(ctx.getOutput(), "labelList", ctx.getEnumLabels(prop));
    }
    
    protected String defaultLabel(TagContext ctx, TagInfo tag)
    {
        // E.g. name "status" gives the key "filter.status.desc".
        String prop = tag.attributeValue("name");
        if(prop==null)
            return super.defaultLabel(ctx,tag);
        return "filter." + prop + ".desc";
    }
    
    protected String createComponentId(TagContext ctx, TagInfo tag)
    {
        String prop = tag.attributeValue("name");
        // The nested-property prefix is joined directly to the name; without a name the parent's
        // id rule applies.
        if (prop != null)
            return getNestedProperty(tag) + prop;

        return super.createComponentId(ctx, tag);
    }
    
    @Override
    public String tagName() {

        return "select-filter";
    }
}
