/*
 * Shows a value as a link. It is either an anchor wrapping a read-only span that points to a
 * computed location, or a clickable span that opens a PopupWin. afterInit reads the link options.
 * setViewValue builds the markup, and setFormValue delegates to it, so edit and view modes look
 * the same. linkLocation builds the target from the module and layout, or from the value itself.
 * onClickLink opens the popup. visitTag localizes the label and content attributes before the base
 * tag processing runs.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PopupButton;

public class LinkElement extends ViewElement {
    private String uriScheme;
    private String module;
    private String layout;
    private String target;
    private String content;

    protected Function linkLocation;
    private Function onClickLink;

    protected void afterInit(Object opts) {
        super.afterInit(opts);

        this.uriScheme = Options.getStrOption(_options, "uriScheme", null);
        this.module = Options.getStrOption(_options, "module", null);
        this.layout = Options.getStrOption(_options, "layout", "form");
        this.target = Options.getStrOption(_options, "target", null);
        this.content = Options.getStrOption(_options, "content", null);

        // A popup target switches the two default layouts to their popup variants: "form" becomes
        // "popupForm" and "list" becomes "popupList". Any other layout is kept.
        if (target == "popup") {
            if (layout == "form") {
                layout = "popupForm";
            } else if (layout == "list") {
                layout = "popupList";
            }
        }
    }

    @Override
    protected Object safeValue(Object val) {
        return (val != null) ? val : "";
    }

    @Override
    public void setFormValue() {
        setViewValue();
    }

    @Override
    public void setViewValue() {
        innerHTML = "";

        // Without a module the link target is the value itself, so an invalid value shows the
        // empty placeholder instead of a link.
        if (this.module == null && !Javascript.mvc.isValid(_value)) {
            setEmptyValue();
        } else {
            PopupButton span = (PopupButton) elem("span", new Object() {
                String id = property;
            });
            span.appendClassName("view-value");
            // A configured content text replaces the value as the link text. The value is escaped
            // because it is written as HTML.
            span.innerHTML = (content != null) ? this.content : escapeHtml(_value);

            if (this.target == "popup") {
                // Bound to this element, so the popup is built from this element's module and
                // options when the span is activated.
                span.popupFunc = onClickLink.bind(this);
                span.appendClassName("cursor-pointer");
                span.appendClassName("activate-popup");

                appendChild(span);
            } else {
                // The popup parameters from the view and options are appended to the computed
                // location.
                String uri = linkLocation() + Options.getPopupParams(view, _options);
                Element a = (Element) elem("a", new Object() {
                    String href = uri;
                });
                if (target != null)
                    a.setAttribute("target", target);
                a.appendChild(span);

                appendChild(a);
            }
        }
    }

    private static String escapeHtml(Object value) {
        // browser code: a text pattern would replace only its first match, and a number value is
        // made a string first
        if (value == null)
            return null;
        String s = "" + value;
        return Javascript._JS(Javascript._S(s).replace(Javascript._R("&","g"),"&amp;").replace(Javascript._R("<","g"),"&lt;").replace(Javascript._R(">","g"),"&gt;").replace(Javascript._R("\"","g"),"&quot;").replace(Javascript._R("'","g"),"&#39;"));
    }

    private String linkLocation() {
        String location = "";

        if (this.module != null) {
            // Example: contextPath "app", module "orders" and layout "popupForm" give
            // "app/orders.popupForm". An empty context path gives "orders.popupForm" with no
            // leading slash.
            String contextPath = Options.getStrOption(_options, "contextPath", view.getContextPath());
            if (contextPath != "")
                contextPath += "/";
            location = contextPath + module + "." + this.layout;
        } else
            location = (String) this._value;

        if (this.uriScheme != null && location.indexOf(":/") == -1) {
            location = this.uriScheme + ":" + location;
        }

        return location;
    }

    private void onClickLink() {
        // The popup size defaults to 900x640. The location function is bound to this element, and
        // params is curried with the view and options, so both are evaluated by the popup rather
        // than here.
        PopupWin popup = new PopupWin(this.module, this, new Object() {
            boolean modal = false;
            int width = Options.getIntOption(_options, "popupWidth", 900);
            int height = Options.getIntOption(_options, "popupHeight", 640);
            Function location = linkLocation.bind(LinkElement.this);
            Function params = Options.getPopupParams.curry(view, _options);
        });
        popup.toggle();
    }

    public static LinkElement prototype;

    @Override
    public boolean visitTag(ModelVisitor visitor, org.dom4j.Element element) {
        // The label and content attributes hold message keys. They are replaced by localized text
        // before the base visitor processes the element.
        if (element.attribute("label") != null) {
            element.addAttribute("label", visitor.pageContext.getLocalizedMessage(element.attributeValue("label")));
        }
        if (element.attribute("content") != null) {
            element.addAttribute("content", visitor.pageContext.getLocalizedMessage(element.attributeValue("content")));
        }
        return super.visitTag(visitor, element);
    }

    public String tagName() {
        return "link";
    }
}
