/*
 * Base for list-page filter actions built on BaseAction. It rewrites the option id into filter
 * form and registers the element, or its first link, as a filter. On action it runs execute and
 * then removes focus, and it offers activate and deactivate hooks for subclasses. When the grid
 * already has a selected filter, the tag output carries filterActive so subclasses can read it
 * during init.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.actions.BaseAction;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.FilterOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.util.JavaBeansUtil;

import org.apache.commons.lang3.StringUtils;

public class FilterElement extends BaseAction<GridPageOperation,FilterOptions> implements FilterOperation {

    protected boolean filterActive = false;

    protected Function activateFilter;

    protected Function deactivateFilter;

    public FilterElement(BaseWidget parent,FilterOptions opts) {
        super(parent,opts);
    }

    public FilterElement() {
        super();
    }

    @Override
    protected void initOptions(FilterOptions opts) {
        super.initOptions(opts);
        // An id of 'name' becomes 'i-name-filter'.
        opts.id = "i-"+opts.id+"-filter";
    }

    // --------------------------------
    // Initialization

    @Override
    protected void initElementData() {
        // A subaction registers the first anchor inside the element; otherwise the element itself
        // is registered.
        if (this.subaction)
            Javascript.$Filter(element.down("a"), this);
        else
            Javascript.$Filter(element, this);
    }

    /**
     * Default filter action: executes the filter and removes focus from the element.
     */
    @Override
    public boolean executeAction() {
        this.execute();

        // Focus is removed only after execute returns.
        this.element.blur();

        return true;
    }

    /**
     * Called when the filter becomes active; does nothing by default.
     */
    protected void activateFilter() {
    }

    protected void deactivateFilter() {
    }

    // ---------------------------------------------------------
    // Filter Interface

    @Override
    public void setValue(Object value) {
    }

    @Override
    public void setLabels(EnumLabelBean[] lbls) {
    }


    // ---------------------------------------
    // Elements
    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        // filterActive is emitted only for a non-empty selected filter; otherwise the false
        // default stays.
        String selectedFilter = ctx.getPageMetadata().getGridInfo().getSelectedFilter();


        if (StringUtils.isNotEmpty(selectedFilter)) {
            TagUtils.addAttribute(ctx.getOutput(), "filterActive", Boolean.TRUE);
        }
    }

    @Override
    protected String defaultLabel(TagContext ctx, TagInfo tag) {
        // The name attribute, or tagName when it is absent, is camel-cased between the 'filter.'
        // prefix and the '.desc' suffix.
        return "filter."
                + JavaBeansUtil.getCamelCaseString(tag.attributeValue("name", this.tagName()), false)
                + ".desc";
    }


    @Override
    public String tagName() {
        return this.name;
    }


}
