/*
 * Renders one tab of a tab group: an li header whose anchor points at a content pane div, with ids
 * made from the component id using the prefixes tg-tb-, tg-tl- and tg-tc-. The group's
 * addComponent attaches the header and pane through getHeader and getElement. Bootstrap's
 * "shown.bs.tab" event on the anchor calls onShow, which suspends the previously shown tab and
 * activates this one. Disabling removes data-toggle so the anchor stops acting as a tab, and moves
 * away first if this tab is active.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.TabGroupOperation;
import cz.drabevex.mvc.js.api.TabOperation;
import cz.drabevex.mvc.js.api.options.TabOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class TabElement extends BaseFormWidget<TabOptions> implements TabOperation<BeanPageOperation> {

    /**
     * Set only by the two-argument constructor; hideTab calls showFirst on it.
     */
    protected TabGroupOperation tg;
    protected Element header;
    /**
     * Name of the field view that doFocus focuses, set from the focus attribute.
     */
    protected String focusProperty;
    /**
     * When true, doInit shows and activates this tab.
     */
    protected boolean selected = false;

    private Function onShow;

    public TabElement() {
        super();
    }

    public TabElement(TabGroupOperation tabGroup, TabOptions opts) {
        super(tabGroup, opts);

        tg = tabGroup;
    }

    protected void clearUI() {
    }

    protected void createElement() {
        header = ComponentUtils.newNode("li", "tg-tb-" + id, null);

        Element nav = ComponentUtils.newNode("a", "tg-tl-" + id, null);
        nav.href = "#tg-tc-" + id;
        nav.setAttribute("data-toggle", "tab");
        // The label goes into the anchor as HTML, not as plain text.
        nav.innerHTML = label;
        header.appendChild(nav);

        element = ComponentUtils.newDiv("tg-tc-" + id, "tab-pane");
    }

    /**
     * Registers this widget against the header, the anchor and the pane, so $TB, $TL and $TC
     * lookups on those elements return it, as onShow and TabGroupElement do.
     */
    protected void initElementData() {
        Javascript.$TB(header, this);
        Javascript.$TL(header.down("a"), this);
        Javascript.$TC(element, this);
    }

    protected void bindDOMEvents() {
        jQuery.Methods.j$("#tg-tb-" + id + " a[data-toggle=\"tab\"]").on("shown.bs.tab", onShow.bind(this));
    }

    private void onShow(jQuery.Event e) {
        // relatedTarget is the anchor of the previously shown tab and is absent on the first show.
        if (e.relatedTarget != null)
            Javascript.$TL(e.relatedTarget).suspend();
        activate();
    }

    protected void doInit() {
        super.doInit();

        if (selected) {
            showTab();
            activate();
        }
    }

    public void doEnable() {
        header.down("a").setAttribute("data-toggle", "tab");
        header.removeClassName("disabled");
    }

    /**
     * hideTab runs first, while data-toggle is still present, so the group can switch to another
     * tab before this anchor stops being a tab.
     */
    public void doDisable() {
        hideTab();
        header.appendClassName("disabled");
        header.down("a").removeAttribute("data-toggle");
    }

    protected void showTab() {
        if (!header.hasClassName("active"))
            jQuery.Methods.j$(header.down("a")).tab("show");
    }

    protected void hideTab() {
        // The "skip" class makes the :not(.skip) selector in showFirst pass over this anchor; it
        // is removed again right after.
        if (header.hasClassName("active")) {
            header.down("a").appendClassName("skip");
            tg.showFirst();
            header.down("a").removeClassName("skip");
        }
    }

    protected boolean doFocus() {
        // Returns false when no focus property is set or no view is found for it.
        if (Javascript.mvc.isValid(focusProperty)) {
            FormFieldOperation view = Javascript.$View(focusProperty);
            if (view != null)
                return view.focus();
        }
        return false;
    }

    public Element getHeader() {
        return header;
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "focus", "focusProperty");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "selected", Boolean.class);
    }

    @Override
    protected String createComponentId(TagContext ctx, TagInfo tag) {
        // The id comes from the name attribute and falls back to the default id.
        return tag.attributeValue("name", super.createComponentId(ctx, tag));
    }

    protected String defaultLabel(TagContext ctx, TagInfo tag) {
        // For example, module "orders" and name "detail" give the key "orders.tab.detail".
        return getLabelModule(ctx, tag) + ".tab." + tag.attributeValue("name");
    }

    public String tagName() {
        return "tab";
    }
}
