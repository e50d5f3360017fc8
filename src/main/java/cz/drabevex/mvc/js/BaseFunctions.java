/*
 * Static browser helpers for the generated client: browser version checks, lookups of page
 * elements by prefixed ids, jQuery-backed data storage on elements, and element factories. Every
 * id lookup follows one pattern: a string argument gets a fixed prefix (and, for filters, a
 * suffix) before it is passed to Javascript.$, while any other value goes to Javascript.$
 * unchanged. The factories create a raw element in the global document or in one supplied through
 * the options, and apply attributes and style through extend. They then wrap the element with
 * Javascript.$, and the row, cell and link variants add the methods of an MVC prototype to the
 * wrapped result.
 */
package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.dom.MVCLinkElement;
import cz.drabevex.mvc.components.dom.MVCTableCellElement;
import cz.drabevex.mvc.components.dom.MVCTableRowElement;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.HTMLDocument;
import cz.drabevex.mvc.js.ecma.HTMLElement;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;

public class BaseFunctions extends JSObject {

    /**
     * isApp holds in Internet Explorer only. The ternary tests (arguments present && isApp) as a
     * whole. When it holds, the first character of navigator.appVersion is read as a number and
     * compared to ver, so an appVersion starting with "5" and a ver of 4 give true. With no
     * arguments the version test passes.
     */
    static boolean IsIE(Integer ver) {
        boolean isApp, isVersion;
        isApp = Javascript.navigator.appName == "Microsoft Internet Explorer";
        isVersion = Javascript.arguments.length > 0 && isApp ? Javascript._S(Javascript.navigator.appVersion.substring(0, 1)).valueOf()
            .doubleValue() >= ver : true;
        return isApp && isVersion;
    }

    /**
     * Same version test as IsIE, against a Float bound.
     */
    static boolean IsFF(Float ver) {
        boolean isApp, isVersion;
        isApp = true;
        isVersion = Javascript.arguments.length > 0 && isApp ? Javascript._S(Javascript.navigator.appVersion.substring(0, 1)).valueOf()
            .doubleValue() >= ver : true;
        return isApp && isVersion;
    }

    /**
     * Without "chrome" in the lowercased user agent, isApp is false and so is the result.
     * Otherwise the offset of 7 skips the six letters and the slash, and parseFloat reads the
     * number there. With no arguments, any Chrome user agent is accepted.
     */
    static boolean IsChrome(Float ver) {
        int chromePos;
        boolean isApp, isVersion;
        chromePos = Javascript.navigator.userAgent.toLowerCase().indexOf("chrome");
        isApp = chromePos != -1;
        // the version number follows "chrome/"
        isVersion = Javascript.arguments.length > 0 && isApp ? Javascript.parseFloat(Javascript.navigator.userAgent.substring(chromePos + 7))
            .floatValue() >= ver : true;
        return isApp && isVersion;
    }

    /**
     * Combined getter and setter over jQuery's per-element data under key. When view passes
     * Javascript.mvc.isValid, it is stored and returned. Otherwise the value already stored for
     * key is returned. A null element gives null without touching jQuery.
     */
    static Object $data(Element elt, String key, Object view) {
        if (elt != null) {
            if (Javascript.mvc.isValid(view)) {
                jQuery.Methods.j$(elt).data(key, view);
                return view;
            } else {
                return jQuery.Methods.j$(elt).data(key);
            }
        }
        return null;
    }

    /**
     * $view("name") looks up the id "v-name". A non-string argument, such as an element already at
     * hand, goes to Javascript.$ as it is. The lookups below repeat this with their own prefixes.
     */
    static Element $view(String prop) {
        return Underscore.U_.isString(prop) ? Javascript.$("v-" + prop) : Javascript.$(prop);
    }

    static Element $form(String module) {
        return Underscore.U_.isString(module) ? Javascript.$("f-" + module) : Javascript.$(module);
    }

    static Element $grid(String module) {
        return Underscore.U_.isString(module) ? Javascript.$("g-" + module) : Javascript.$(module);
    }

    static Element $table(String module) {
        return Underscore.U_.isString(module) ? Javascript.$("t-" + module) : Javascript.$(module);
    }

    static Element $column(String prop) {
        return Underscore.U_.isString(prop) ? Javascript.$("td-" + prop) : Javascript.$(prop);
    }

    static Element $action(String id) {
        return Underscore.U_.isString(id) ? Javascript.$("a-" + id) : Javascript.$(id);
    }

    static Element $filter(String id) {
        // The only lookup that also appends a suffix: $filter("x") resolves "i-x-filter".
        return Underscore.U_.isString(id) ? Javascript.$("i-" + id + "-filter") : Javascript.$(id);
    }

    static Element $core(String id) {
        return Underscore.U_.isString(id) ? Javascript.$("core:" + id) : Javascript.$(id);
    }

    static Element $tg(String id) {
        return Underscore.U_.isString(id) ? Javascript.$("tg-" + id) : Javascript.$(id);
    }

    static Element $tg$ct(String id) {
        // Because "tg-" + "ct-x" equals "tg-ct-" + "x", $tg("ct-x") and $tg$ct("x") resolve the
        // same id.
        return Underscore.U_.isString(id) ? Javascript.$("tg-ct-" + id) : Javascript.$(id);
    }

    /**
     * Always creates the element in the global document. Attributes go through extend onto the
     * element and style onto its style object, and each step is skipped when its argument is null.
     * The Javascript.$ wrapper of the new element is returned.
     */
    static Element elem(String name, Object attributes, Object style) {
        HTMLElement el;
        el = Javascript.document.createElement(name);
        if (attributes != null) extend(el, attributes);
        if (style != null) extend(el.style, style);
        return Javascript.$(el);
    }

    /**
     * Uses options.document only when both options and that field are objects, so rows and cells
     * can be built in a document other than the global one. No attributes or style are applied
     * here.
     */
    static Element tableElem(String name, dwr.util.RowOptions options) {
        HTMLDocument doc;
        HTMLElement el;
        doc = Javascript.document;
        if (Underscore.U_.isObject(options) && Underscore.U_.isObject(options.document)) {
            doc = options.document;
        }
        el = doc.createElement(name);
        return Javascript.$(el);
    }

    /**
     * The prototype methods are added to the wrapper returned by tableElem, not to the raw
     * element.
     */
    static Element htmlTableRow(dwr.util.RowOptions options) {
        Element el;
        el = tableElem("tr", options);
        extend(el, MVCTableRowElement.prototype);
        return el;
    }

    static Element htmlTableCell(dwr.util.RowOptions options) {
        Element el;
        el = tableElem("td", options);
        extend(el, MVCTableCellElement.prototype);
        return el;
    }

    /**
     * Unlike rows and cells, links always come from the global document and accept attributes and
     * style.
     */
    static Element htmlLink(Object attributes, Object style) {
        Element el;
        el = elem("a", attributes, style);
        extend(el, MVCLinkElement.prototype);
        return el;
    }

}
