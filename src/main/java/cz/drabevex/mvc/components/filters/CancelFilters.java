/*
 * Button that cancels all list filters and is meant to be enabled only while a filter is active.
 * The parent-aware constructor subscribes to page hooks and global events. These enable the button
 * after a filter is submitted or activated and disable it after cancelling or deactivation. doInit
 * sets the starting state from filterActive.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class CancelFilters extends FilterElement {

    public CancelFilters(BaseWidget parent, FilterOptions opts) {
        super(parent, opts);

        this.name = "cancel-filters";

        // The no-argument constructor makes none of these subscriptions.
        page.register("after:submit-filter", activateFilter.bind(this));
        page.register("after:cancel-filters", deactivateFilter.bind(this));
        Javascript.mvc.events.observe("activate-filter", activateFilter.bind(this));
        Javascript.mvc.events.observe("deactivate-filter", deactivateFilter.bind(this));
    }

    public CancelFilters() {
        this.name = "cancel-filters";
    }

    @Override
    protected void initOptions(FilterOptions opts) {
        super.initOptions(opts);
        // The icon is filled in only when the options leave it undefined.
        if (isUndefined(opts.iconStyle))
            opts.iconStyle = "icon-remove";
    }

    // -------------------------------------
    // Events

    /**
     * The cancel button has been hit
     */
    @Override
    public void execute() {
        // A click while the button is disabled does nothing.
        if (isEnabled())
            page.cancelFilters();
    }

    // -------------------------------------
    // Filter Events

    /**
     * A new filter value was submitted
     */
    @Override
    protected void activateFilter() {
        enable();
    }

    /**
     * Filter values are resetted
     */
    @Override
    protected void deactivateFilter() {
        disable();
    }

    /**
     * during page initialization
     */
    @Override
    protected void doInit() {
        super.doInit();

        if (filterActive)
            activateFilter();
        else deactivateFilter();
    }

    // --------------------------------
    // Elements

    @Override
    public String tagName() {
        return "cancel-filters";
    }

}
