/*
 * Provides a free-text search box for a page's list, rendered as a form holding one text input.
 * Keystrokes start a periodic poll; when the input text changes, execute turns asterisks into "%",
 * sends the query with the configured search properties to page.filterList, and clears any
 * alphabet filter. Several page and view events reset the box by clearing and refocusing it. When
 * autocomplete is on, jQuery UI asks updateChoices for suggestions, and they come back from the
 * page through processResponse. The DOM input exists only after doCreateDOM, so clear and setValue
 * check for it first.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSJSON;
import cz.drabevex.mvc.js.lib.PeriodicalExecuter;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent()
public class SearchFilter extends FilterElement {
    
    private Element filterInput;
    
    /**
     * Last query sent to page.filterList; used to skip sending the same query twice.
     */
    private String searchString;
    
    /**
     * Comma-separated property names from the tag; also the prefix of autocomplete requests.
     */
    private String property;
    
    private String[] searchProperties;
    
    private String placeholder;
    
    /**
     * Input text seen at the last poll that saw a change; poll compares against it.
     */
    private String lastTypedText;
    
    private double pollInterval;
    
    /**
     * Running poller, or null when none; onTyping uses null to avoid starting a second one.
     */
    private PeriodicalExecuter pe;
    
    private boolean autocomplete;
    
    /**
     * Function handles that are bound to this instance and passed to page events, DOM events and
     * the autocomplete widget as callbacks.
     */
    protected Function onFilterQuery;
    
    protected Function onFilterChange;

    protected Function updateChoices;
    
    protected Function processResponse;
    
    protected Function selectChoice;

    private Function onTyping;
    
    private Function poll;
    
    private Function onSubmit;
    
    public SearchFilter() {
        
        super();
        
        name = "search";
        
        placeholder = "Hledej";
        
        lastTypedText = "";
        
        pollInterval = 0.3;
        
        pe = null;
        
        autocomplete = false;
    }

    public SearchFilter(BaseWidget parent, final FilterOptions opts) {

        super(parent, opts);
        
        name = "search";
        
        placeholder = "Hledej";
        
        lastTypedText = "";
        
        pollInterval = 0.3;
        
        pe = null;
        
        autocomplete = false;
        
        // Registered after super so that page is already set by the parent constructor.
        page.register("filter-column", onFilterChange.bind(this));
    }

    @Override
    public void execute() {
        
        String query = (String) jQuery.Methods.j$(filterInput).val();
        // Every asterisk becomes "%", e.g. "ab*c*" becomes "ab%c%".
        query = query.replace((String) Javascript._JS("/\\*/g"), "%");

        if(query != searchString)
        {
            searchString = query;
            page.filterList(searchString, searchProperties);
        }
    
        // Runs on every execute, even when the query did not change, so a search always clears any
        // alphabet filter.
        AlphabetFilter alphabet = (AlphabetFilter) Javascript.$Filter("alphabet");
        if(alphabet != null)
            alphabet.clear();
    }

    protected void createViewUI()
    {
        super.createViewUI();

        // For example "name,code" gives ["name","code"]; when property is missing,
        // searchProperties stays unset.
        if(property != null)
            searchProperties = this.property.split(",");
        
        page.getView().register("select-column", onFilterChange.bind(this));
        
        // filter-list goes to onFilterQuery, which resets only on a query other than the current
        // one; the other events always reset.
        page.getView().register("filter-list", onFilterQuery.bind(this));
        page.getView().register("load-filter", onFilterChange.bind(this));
        page.getView().register("submit-filter", onFilterChange.bind(this));
        page.getView().register("cancel-filters", onFilterChange.bind(this));
    }
    
    protected void bindHotKeys()
    {
    }
    
    @Override
    protected void createElement() {

        element = ComponentUtils.newNode("form", id, "search-form");
    }
    
    protected void bindDOMEvents()
    {
        page.register("after:init", focus.bind(this));
    }
    
    protected void onFilterQuery(String query)
    {
        if(query != searchString)
            onFilterChange();
    }

    protected void onFilterChange()
    {
        clear();
        focus();
    }
    
    protected boolean doFocus()
    {
        filterInput.focus();
        return true;
    }
    
    protected void doCreateDOM()
    {
        super.doCreateDOM();

        filterInput = Javascript.elem("input", new Object() {
            String type = "text";
        });
        filterInput.placeholder = placeholder;
        filterInput.tabIndex = tabIndex;

        // keyup only starts the poller; the query is sent later by poll.
        filterInput.observe("keyup", onTyping.bindAsEventListener(this));
        filterInput.observe("focus", activate.bind(this));
        // Enter submits the form: the search runs at once instead of the page being reloaded.
        element.observe("submit", onSubmit.bindAsEventListener(this));
        
        element.appendChild(filterInput);
        
        if(autocomplete)
        {
            jQuery.Methods.j$(filterInput).autocomplete(new jQuery.UI.Interactions.Autocomplete() {{
                source = updateChoices.bind(this);
                select = selectChoice.bind(this);
            }});
        }
    }
    
    protected void updateChoices(jQuery.UI.Interactions.Autocomplete.Request req, Function response)
    {
        // Builds the request as property, "#", term; e.g. property "city" and term "Pr" give
        // "city#Pr".
        page.autocomplete(property + "#" + req.term, processResponse.bind(this, response));
    }

    protected void processResponse(Function response, EnumLabelBean[] labels)
    {
        // Parses each label bean with JSJSON.parse before handing the array to the widget's
        // response callback.
        response.call(null, Javascript.$A(labels).map(JSJSON.parse));
    }

    protected void selectChoice(jQuery.Event event, jQuery.UI.Interactions.Autocomplete.ui ui)
    {
        jQuery.Methods.j$(filterInput).val(ui.item.label);
        // Puts the label in the input and stops other handlers on the event from running for this
        // selection.
        event.stopImmediatePropagation();
    }
    
    private void onTyping(Event event)
    {
        if(pe == null)
            pe = new PeriodicalExecuter(poll.bind(this), pollInterval);
    }

    private void onSubmit(Event event)
    {
        event.stop();
        this.execute();
    }

    private void poll(PeriodicalExecuter executer)
    {
        String typedText = (String) jQuery.Methods.j$(filterInput).val();
        // On an unchanged value (e.g. a key that edits nothing) the poller keeps running until the
        // text differs.
        if(lastTypedText != typedText)
        {
            lastTypedText = typedText;
            this.execute();
            
            // The poller is stopped and dropped after one change, so the next keyup starts a fresh
            // one.
            this.pe.stop();
            this.pe = null;
        }
    }
    
    protected void clear()
    {
        searchString = null;
        lastTypedText = "";
        if(this.filterInput != null)
            jQuery.Methods.j$(filterInput).val("");
    }
    
    public void setValue(Object query)
    {
        if(this.filterInput != null)
            jQuery.Methods.j$(filterInput).val((String) query);
    }
    
    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        
        super.processAttributes(ctx, tag);
        
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autocomplete", Boolean.class);
        // The placeholder is localized with no default key; when it is absent, the constructor
        // default stays.
        TagUtils.addLocalized(ctx.getOutput(), tag, "placeholder", null);
    }

    @Override
    public String tagName()
    {
        return "search";
    }
}
