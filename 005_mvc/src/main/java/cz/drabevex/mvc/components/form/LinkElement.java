/*
 * Shows a value read-only as a hyperlink, with an optional URI scheme prefix and link target. The
 * link text is the value, or a fixed label option when one is set. Form mode renders the same
 * view, and an invalid value falls back to setEmptyValue.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;

public class LinkElement extends ViewElement {

    @Override
    protected Object safeValue (Object val) {
        // Null is replaced by an empty string; any other value passes through unchanged.
        if (val != null) { return val; }
        return "";
    }

    @Override
    public void setFormValue () {
        setViewValue();
    }

    @Override
    public void setViewValue () {
        innerHTML = "";
        if (JSObject.isValid(this._value)) {
            Element span = (Element)elem("span", new Object() { String id = property; });
            span.appendClassName("view-value");
            if (Options.hasOption(_options, "label")) {
                // When the label option is present it replaces the value as the link text; the
                // value is only the fallback default.
                span.innerHTML = Options.getStrOption(_options, "label",
                        (String)_value);
            } else {
                span.innerHTML = escapeHtml("" + _value);
            }
            String uriScheme = "";
            if (Options.hasOption(_options, "uriScheme")) {
                uriScheme = Options.getStrOption(_options, "uriScheme", "http") + "://";
            }
            // A URI starting with a script or data scheme becomes "#", so the text is still shown
            // but clicking stays on the page.
            final String uri = hasScriptScheme(uriScheme + _value) ? "#" : uriScheme + _value;
            Element link = (Element)elem("a", new Object() { String href = uri; });
            if (Options.hasOption(_options, "target")) {
                link.setAttribute("target", Options.getStrOption(
                        _options, "target", "_blank"));
            }
            link.appendChild(span);
            appendChild(link);
        } else {
            setEmptyValue();
        }
    }

    private static String escapeHtml (String text) {
        // Builds the result one character at a time, replacing the five HTML-special characters
        // with entities; for example a<b becomes a&lt;b.
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            if (c == "&") { result += "&amp;"; }
            else if (c == "<") { result += "&lt;"; }
            else if (c == ">") { result += "&gt;"; }
            else if (c == "\"") { result += "&quot;"; }
            else if (c == "'") { result += "&#39;"; }
            else { result += c; }
        }
        return result;
    }

    private static boolean hasScriptScheme (String uri) {
        String normalized = "";
        for (int i = 0; i < uri.length(); i++) {
            String c = uri.substring(i, i + 1);
            // Only characters sorting above a space are kept, so spaces, tabs and control
            // characters cannot hide the scheme; " Java\tScript:x" normalises to "javascript:x".
            if (c.compareTo(" ") > 0) { normalized += c; }
        }
        normalized = normalized.toLowerCase();
        return (normalized.indexOf("javascript:") == 0)
                || (normalized.indexOf("vbscript:") == 0)
                || (normalized.indexOf("data:") == 0);
    }

    @Override
    public boolean visitTag (ModelVisitor visitor, org.dom4j.Element ltag) {
        // The label attribute holds a message key, which is replaced with its localized message
        // before the base class processes the tag.
        if (ltag.attribute("label") != null) {
            ltag.addAttribute("label", visitor.pageContext.getLocalizedMessage(
                    ltag.attributeValue("label")));
        }
        return super.visitTag(visitor, ltag);
    }

    @Override
    public String tagName () {
        return "link";
    }

    public static LinkElement prototype = null;

}
