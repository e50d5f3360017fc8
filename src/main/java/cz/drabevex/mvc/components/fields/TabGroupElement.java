/*
 * Holds a set of tabs: an outer div containing a ul nav and a tab-content div, into which
 * addComponent puts each tab's header and pane. A "shown.bs.tab" listener on its nav anchors
 * records the current and previous anchors, which nextTab, prevTab and showFirst rely on. The
 * constructor registers key shortcuts and page activate/suspend handlers. Activation goes to the
 * active tab, or to the first tab when none is active.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.TabGroupOperation;
import cz.drabevex.mvc.js.api.TabOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ElementOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class TabGroupElement extends BaseFormWidget<ElementOptions> implements TabGroupOperation<BeanPageOperation> {
    /**
     * Both hold anchors, the shown event targets, not li headers; they stay null until the first
     * shown event.
     */
    private Element current;
    private Element previous;

    private Element nav;
    private Element content;

    /**
     * Gives the nav class, so "tabs" yields "nav nav-tabs", and stacked adds " nav-stacked".
     */
    private String navType = "tabs";
    private boolean stacked = false;

    private Function nextTab;           // function()
    private Function prevTab;           // function()
    private Function onActivate;        // function(e)

    public TabGroupElement() {
        super();
    }

    public TabGroupElement(WidgetOperation parent, ElementOptions opts) {
        super(parent, opts);

        // key shortcuts for switching to the previous / next tab
        Javascript.mvc.kph.onKey(16421, prevTab.bind(this), false);
        Javascript.mvc.kph.onKey(16423, nextTab.bind(this), false);

        // Each instance registers its own bound handlers with the page.
        page.register("activate", activate.bind(this));
        page.register("suspend", suspend.bind(this));
    }

    @Override
    protected void createElement() {
        element = ComponentUtils.newDiv(id, elementClassName());
        nav = ComponentUtils.newNode("ul", "tg-nav-" + id, "nav nav-" + navType + (stacked ? " nav-stacked" : ""));
        content = ComponentUtils.newDiv("tg-content-"+ id, "tab-content");

        element.appendChild(nav);
        element.appendChild(content);
    }

    @Override
    protected void initElementData() {
        Javascript.$TG(element, this);
    }

    @Override
    protected void bindDOMEvents() {
        jQuery.Methods.j$("#tg-nav-" + id + " a[data-toggle=\"tab\"]").on("shown.bs.tab", onActivate.bind(this));
    }

    @Override
    protected String elementClassName() {
        // A styleClass, when set, replaces the default "tabbable".
        return styleClass != null ? styleClass : "tabbable";
    }

    @Override
    public void addComponent(ElementOperation component) {
        // The component must implement TabOperation, or the cast fails.
        nav.appendChild(((TabOperation)component).getHeader());
        content.appendChild(component.getElement());
    }

    @Override
    protected void doEnable() {
        this.element.removeClassName("disabled");
    }

    @Override
    protected void doDisable() {
        this.element.addClassName("disabled");
    }

    private void nextTab() {
        // current.up() is the active li; the next li's tab anchor is shown. At the end, or when
        // that li has no tab anchor such as a disabled tab, it wraps to the first tab.
        Element next = current.up().next();
        if (next != null) {
            next = next.down("a[data-toggle=\"tab\"]");
            if (next != null) {
                jQuery.Methods.j$(next).tab("show");
                return;
            }
        }
        jQuery.Methods.j$("#" + id + " > .nav a[data-toggle=\"tab\"]:first").tab("show");
    }

    private void prevTab() {
        // Mirror of nextTab: it moves to the previous li, or wraps to the last tab.
        Element prev = current.up().previous();
        if (prev != null) {
            prev = prev.down("a[data-toggle=\"tab\"]");
            if (prev != null) {
                jQuery.Methods.j$(prev).tab("show");
                return;
            }
        }
        jQuery.Methods.j$("#" + id + " > .nav a[data-toggle=\"tab\"]:last").tab("show");
    }

    private void onActivate(jQuery.Event e) {
        current = Javascript.$(e.target);
        previous = Javascript.$(e.relatedTarget);
    }

    @Override
    protected boolean doFocus() {
        // Finds the active li through its class and maps it to its TabElement with $TB.
        TabElement act = (TabElement)Javascript.$TB(nav.down(".active"));
        if (act != null)
            return act.focus();
        return false;
    }

    @Override
    protected void doActivate() {
        TabElement act = (TabElement)(Javascript.$TB(nav.down(".active")));
        if (act != null)
            act.activate();
        else
            jQuery.Methods.j$("#" + id + " > .nav a[data-toggle=\"tab\"]:first").tab("show");
    }

    @Override
    public void showFirst() {
        // Prefers going back to the previous tab if it is still enabled, shown by data-toggle;
        // otherwise it shows the first tab not marked skip. For example, hiding active tab B that
        // was reached from A shows A again.
        if (previous != null && previous.hasAttribute("data-toggle"))
            jQuery.Methods.j$(previous).tab("show");
        else
            jQuery.Methods.j$("#" + id + " > .nav a[data-toggle=\"tab\"]:not(.skip):first").tab("show");
    }

    public String tagName() {
        return "tabgroup";
    }
}
