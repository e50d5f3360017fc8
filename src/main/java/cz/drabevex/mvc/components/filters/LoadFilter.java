/*
 * Action that opens a popup listing saved filters, loads the one the user picks and can delete
 * entries. The popup is built on the first execute and reused after that. Its callbacks fetch
 * labels matching the typed text, load a chosen filter by its value and delete one by id. The
 * confirm-delete and no-data texts come from localized tag attributes.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.popup.PopupUI;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class LoadFilter extends FilterElement {


    protected Popup popup;

    protected String filterLabel;

    protected String deleteLabel;

    protected String noDataLabel;

    protected String filterName;

    protected Function loadFilterLabels;

    protected Function onLoadFilter;

    protected Function onDeleteFilter;

    public LoadFilter(BaseWidget parent, FilterOptions opts) {
        super(parent, opts);

        this.name = "load-filter";
    }

    public LoadFilter() {
        this.name = "load-filter";
    }

    @Override
    protected void doInit() {
        super.doInit();

        // activateFilter is bound to run after the page loads a filter.
        page.register("after:load-filter", this.activateFilter.bind(this));
    }

    // Actions
    @Override
    public void execute() {
        // The popup is created on the first call only; later calls show the existing one.
        if (popup != null) {
        } else
            popup = new PopupUI(element, new Object() {
                PageOperation page = LoadFilter.this.page;
                Function onAction = LoadFilter.this.onLoadFilter.bind(this);
                Function onDelete = LoadFilter.this.onDeleteFilter.bind(this);
                Function onChanged = loadFilterLabels.bind(this);

                boolean deleteColumn = true;
                boolean searchFilter = false;
                String confirmDeleteLabel = deleteLabel;
                String noDataText = noDataLabel;
                int offset = 10;
            });
        popup.show();
    }

    // --------------------------------
    // Events
    private void loadFilterLabels(String typedText, Function handler) {
        // Asks the page for 'load-filter' labels matching the typed text; the popup's handler
        // receives the results.
        page.getFilteredEnumLabels("load-filter", typedText, handler);
    }

    private void onLoadFilter(Event event, EnumLabelBean filter) {
        // The label text is kept, the label value is what the page loads, and the popup closes
        // afterwards.
        filterLabel = filter.labelText;
        page.loadFilter(filter.labelValue);
        popup.hide();
    }

    private void onDeleteFilter(Event event, Integer filterId) {
        page.deleteFilter(filterId);
    }

    // --------------------------------
    // Elements
    @Override
    protected void createViewUI() {
        super.createViewUI();
        element.appendClassName("load-filter");
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "filterName");
        // The delete-confirmation and no-data texts are localized under these keys.
        TagUtils.addLocalized(ctx.getOutput(), tag, "deleteLabel", "filter.loadFilter.confirmDelete");
        TagUtils.addLocalized(ctx.getOutput(), tag, "noDataLabel", "filter.loadFilter.noData");
    }

    @Override
    public String tagName() {
        return "load-filter";
    }

}
