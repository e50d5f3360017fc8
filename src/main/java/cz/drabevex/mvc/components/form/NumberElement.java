/*
 * Text input for numbers. It formats the value to a configured number of decimal places and gives
 * the input field a size of 10.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;

public class NumberElement extends TextElement {
    protected Integer precision;

    protected void afterInit(Object opt) {
        super.afterInit(opt);

        // Precision falls back to the "fixedSize" option, then to 0.
        precision = Options.getIntOption(_options, "precision", Options.getIntOption(_options, "fixedSize", 0));
    }

    protected String formatValue(Object val) {
        // Numbers and non-empty strings are parsed and formatted to the precision. Null or empty
        // text is returned unchanged.
        if ((JSObject.isNumber(val)) || (JSObject.isString(val) && val != "")) {
            return formatNumber(parseFloat(val).floatValue(), precision);
        } else {
            return (String) val;
        }
    }

    protected void setHtmlOptions(Element elt) {
        setAttr(elt, "size", 10);
        setAttr(elt, "maxlength", null);
        setAttr(elt, "accesskey", null);
        setAttr(elt, "title", null);
    }

    public static NumberElement prototype;

    public String tagName() {
        return "number";
    }
}
