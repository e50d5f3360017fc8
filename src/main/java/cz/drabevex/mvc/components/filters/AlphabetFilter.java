/*
 * Letter bar filter for a list page. Each anchor inside the element triggers selectLetter with its
 * own text. That call highlights the anchor, turns the letter into a filter pattern, clears the
 * search filter and asks the page to filter the list on searchProperties. The comma-separated
 * property value is split into searchProperties when the view is built.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.HTMLElement;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class AlphabetFilter extends FilterElement {

    public String property;
    public String[] searchProperties;
    public Function selectLetter;

    public AlphabetFilter(BaseWidget parent, FilterOptions opts) {
        super(parent, opts);

        this.name = "alphabet";
    }

    public AlphabetFilter() {
        this.name = "alphabet";
        this.property = null; // default search property
    }

    // ------------------------------------------------------------------
    // Events
    public boolean selectLetter(Event evt, String letter) {

        // Only anchors whose text equals the chosen letter keep the highlight class; every other
        // anchor loses it.
        HTMLElement[] anchors = this.element.getElementsByTagName("a");

        for (int i = 0; i < anchors.length; i++)
            if (anchors[i].innerHTML == letter)
                Javascript.$(anchors[i]).addClassName("highlight");
            else Javascript.$(anchors[i]).removeClassName("highlight");

        String filter = letter;
        // '#' becomes an alternation of all ten digits, and the text of the alphabet-all element
        // becomes an empty filter; any other letter is used as is.
        if (filter == "#")
            filter = "0|1|2|3|4|5|6|7|8|9";
        else if (filter == Javascript.$("alphabet-all").innerHTML)
            filter = "";

        // Any registered search filter is cleared before the list is filtered by letter.
        SearchFilter search = (SearchFilter) Javascript.$Filter("search");
        if (search != null)
            search.clear();

        page.filterList(filter, searchProperties);

        return true;
    }

    // -----------------------------------------------
    // Filter API
    public void clear() {
        HTMLElement[] anchors = this.element.getElementsByTagName("a");
        for (int i = 0; i < anchors.length; i++)
            Javascript.$(anchors[i]).removeClassName("highlight");
    }

    // -----------------------------------------------
    // Subclass definition

    @Override
    protected void initHandler() {
    }
    
    @Override
    protected void bindHotKeys() {
    }


    /**
     * The bar of the letter links: '#' (the digits), A to Z and the link of all rows (alphabet-all,
     * the label).
     */
    @Override
    protected void createElement() {
        this.element = ComponentUtils.newDiv(this.id, "alphabet");

        String[] letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");
        for (int i = 0; i < letters.length; i++) {
            Element link = Javascript.elem("a");
            link.innerHTML = letters[i];
            this.element.appendChild(link);
        }
        Element all = ComponentUtils.newNode("a", "alphabet-all", null);
        all.innerHTML = this.label;
        this.element.appendChild(all);
    }

    @Override
    protected void createViewUI() {
        super.createViewUI();
        
        // With property 'name,city', searchProperties becomes ['name', 'city'].
        if (property != null)
            searchProperties = property.split(",");

        final HTMLElement[] anchors = element.getElementsByTagName("a");

        for (int i = 0; i < anchors.length; i++) {
            ActionButton anchorElt = (ActionButton) Javascript.$(anchors[i]);

            anchorElt.appendClassName("action-element");
            // Each handler is bound with its own anchor's text, so a click passes that letter to
            // selectLetter.
            anchorElt.executeAction = this.selectLetter.bindAsEventListener(this, anchors[i].innerHTML);
        }
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");
    }

    @Override
    public String tagName() {
        return "alphabet";
    }
}
