/*
 * Renders a button group that shows or hides the page filter, with a dropdown menu for related
 * actions such as cancelling filters. The main button toggles the global filter between active and
 * suspended, swaps its caption, and adjusts the action bar's line class. A separate
 * "filter-active" marker class shows whether a filter is applied; page and global events set and
 * clear it. When the page metadata has a selected filter, the filterActive flag is set at tag
 * time, so the marker is applied on view creation and passed on to the cancel action.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FilterOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent()
public class ToggleFilterPage extends ActionElement<GridPageOperation, ActionOptions> implements FilterOperation
{
    protected String labelHide;
    
    protected String labelCancel;
    
    /**
     * True when a filter was already selected when the page was rendered; set from the tag
     * attribute.
     */
    protected boolean filterActive = false;
    
    private Element button;
    
    private Function activateFilter;

    private Function deactivateFilter;
    
    public ToggleFilterPage()
    {
        super();
    }

    public ToggleFilterPage(BaseWidget parent, final ActionOptions opts)
    {
        super(parent, opts);

        // Submitting or cancelling filters, and the global activate/deactivate events, switch the
        // applied-filter marker.
        page.register("after:submit-filter", activateFilter.bind(this));
        page.register("after:cancel-filters", deactivateFilter.bind(this));
        
        Javascript.mvc.events.observe("activate-filter", activateFilter.bind(this));
        Javascript.mvc.events.observe("deactivate-filter", deactivateFilter.bind(this));
    }
    
    @Override
    protected void initOptions(ActionOptions opts)
    {
        super.initOptions(opts);
        
        if(isUndefined(opts.name))
            opts.name = "toggle-filter";
        
        if(isUndefined(opts.iconStyle))
            opts.iconStyle = "icon-filter";

        // Forced regardless of the given options, unlike name and icon, which only get defaults.
        opts.primary = true;
        opts.favorites = true;
    }
    
    @Override
    protected void initElementData() {

        Javascript.$Action(element, this);
        // Both the group and the button are registered, so either element resolves to this action.
        Javascript.$Action(button, this);
    }
    
    @Override
    protected void createElement() {

        element = ComponentUtils.newDiv(id + "-grp", elementClassName());

        button = ComponentUtils.newButton(id, label, btnStyle, iconStyle, hotkeys.first());
        
        if(Javascript.mvc.isValid(styleClass))
            button.appendClassName(styleClass);
        
        button.tabIndex = tabIndex;

        element.appendChild(button);

        Element caret = ComponentUtils.newButtonCaret(btnStyle + " dropdown-toggle");
        caret.setAttribute("data-toggle", "dropdown");
        element.appendChild(caret);

        // Empty menu; addComponent and the cancel action fill it later.
        Element menu = ComponentUtils.newNode("ul", id + "-menu", "dropdown-menu");
        element.appendChild(menu);
    }
    
    @Override
    protected String elementClassName()
    {
        return "btn-group" + (styleClass != null ? " " + styleClass : "");
    }
    
    public void addComponent(final ElementOperation component)
    {
        // Components go into the first ul of the group; if none is found the component is not
        // added.
        Element menu = getElement().down("ul");
        if(menu != null)
            menu.appendChild(component.getElement());
    }
    
    protected void doInit()
    {
        super.doInit();

        // Copied to a local because inside the options initializer the name filterActive refers to
        // the options field.
        final boolean wasFilterActive = filterActive;
        new CancelFilters(this, new FilterOptions() {{
            id = "cancel-filters";
            label = labelCancel;
            subaction = true;
            filterActive = wasFilterActive;
        }}).init();
    }
    
    @Override
    public void execute()
    {
        if(Javascript.mvc.filter != null)
        {
            jQuery.jQueryResult actionBar = jQuery.Methods.j$(".filter").parent(".action-bar");
            // defaultLines is 1 when the action bar already holds any button or button group, else
            // 0.
            int defaultLines = actionBar.find(".btn-group").size() > 0 || actionBar.find(".btn").size() > 0 ? 1 : 0;
            // E.g. two visible inline forms and existing buttons give 2 + 0, class "l2"; with no
            // buttons, "l1".
            int lines = jQuery.Methods.j$(".filter").find(".form-inline:visible").size() + (defaultLines - 1);
            
            //toggle: suspended, the list shows all its rows; active again, the filter narrows them
            page.suspendFilter(Javascript.mvc.filter.isActive());
            if(Javascript.mvc.filter.isActive())
            {
                Javascript.mvc.filter.suspend();
                button.removeClassName("active");
                button.down("span").update(label);
                jQuery.Methods.j$(".filter").parent(".action-bar").removeClass("l" + lines);
            }
            else
            {
                Javascript.mvc.filter.activate();
                button.addClassName("active");
                button.down("span").update(labelHide);
                jQuery.Methods.j$(".filter").parent(".action-bar").addClass("l" + lines);
            }

            Javascript.mvc.events.fire("filter");
        }
        
        // Blur runs even without a page filter, so the button never keeps focus after a click.
        button.blur();
    }

    @Override
    protected void createViewUI()
    {
        super.createViewUI();
        
        if(filterActive)
            activateFilter();
    }
    
    private void activateFilter()
    {
        button.addClassName("filter-active");
    }
    
    /**
     * Clearing the marker also hides an open filter, using the same line-class count as execute.
     */
    private void deactivateFilter()
    {
        button.removeClassName("filter-active");

        if(Javascript.mvc.filter != null)
        {
            if(Javascript.mvc.filter.isActive())
            {
                Javascript.mvc.filter.suspend();
                button.removeClassName("active");
                button.down("span").update(label);
                jQuery.jQueryResult actionBar = jQuery.Methods.j$(".filter").parent(".action-bar");
                int defaultLines = actionBar.find(".btn-group").size() > 0 || actionBar.find(".btn").size() > 0 ? 1 : 0;
                int lines = jQuery.Methods.j$(".filter").find(".form-inline:visible").size() + (defaultLines - 1);
                jQuery.Methods.j$(".filter").parent(".action-bar").removeClass("l" + lines);

                Javascript.mvc.events.fire("filter");
            }
        }
    }
    
    @Override
    protected String getFavoritesLink()
    {
        Element link = Javascript.$("navigation-link");
        // Without a navigation-link element there is no favorites link and null is returned.
        if(link != null)
            return Links.appendParams(link.innerHTML, filterParameters());
        
        return null;
    }

    private String filterParameters()
    {
        return "";
    }
    
    @Override
    public void setValue(Object value)
    {
    }
    
    @Override
    public void setLabels(EnumLabelBean[] lbls)
    {
    }
    
    protected void processAttributes(TagContext ctx, TagInfo tag)
    {
        super.processAttributes(ctx, tag);

        // Any non-empty selected filter in the grid metadata marks the filter as active at render
        // time.
        if(StringUtils.isNotEmpty(ctx.getPageMetadata().getGridInfo().getSelectedFilter()))
            TagUtils.addAttribute(ctx.getOutput(), "filterActive", Boolean.TRUE);
        
        TagUtils.addLocalized(ctx.getOutput(), tag, "labelHide", "action.hideFilter.desc");
        TagUtils.addLocalized(ctx.getOutput(), tag, "labelCancel", "action.cancelFilter.desc");
    }

    @Override
    protected String defaultLabel(TagContext ctx, TagInfo tag)
    {
        return "action.showFilter.desc";
    }
    
    @Override
    public String tagName()
    {
        return "toggle-filter";
    }
}
