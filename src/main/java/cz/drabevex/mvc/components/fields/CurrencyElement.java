/*
 * A number field that formats its value as money and shows a currency unit beside it. The
 * constructor sets a default precision of 2 and a default symbol. The symbol may be a dynamic
 * reference to a page property. getUnits resolves and optionally maps it, and registerUnitsUpdate
 * subscribes to changes of that property.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Element for displaying currency values.
 */
@PageComponent
public class CurrencyElement extends NumberElement {

    /** Display currency unit */
    private boolean showCurrency = true;

    /** Map currency symbol to its display form */
    private boolean currencyMap = true;

    /** Currency symbol */
    private String currencySymbol;

    /**
     * Constructor
     */
    public CurrencyElement() {
        super();
    }

    public CurrencyElement(WidgetOperation parent, FormFieldOptions opts) {
        super(parent, opts);
        // Defaults apply only when the options left these unset.
        if (!Javascript.mvc.isValid(opts.precision)) {
            this.precision = 2;
        }

        if (!Javascript.mvc.isValid(this.currencySymbol)) {
            this.currencySymbol = "K\u010d";
        }
    }

    @Override
    protected String getInputClass() {
        return this.inputClass != null ? this.inputClass : "input-currency";
    }

    @Override
    protected String formatValue(Number val) {
        if (Javascript.mvc.isNumberOrString(val)) {
            // Example: "12.5" with precision 2 is parsed to a float and passed with 2 to
            // formatCurrency. Values that are not numbers or strings are only concatenated, so
            // null gives "null".
            return Javascript.formatCurrency(Javascript.parseFloat(val).floatValue(), this.precision.intValue());
        } else {
            return "" + val;
        }
    }

    @Override
    protected String getUnits() {
        if (this.showCurrency) {
            // The symbol is resolved against the page, then passed through getMappedCurrency when
            // currencyMap is set.
            String symbol = Options.getDynamicValue(this.page, this.currencySymbol);
            return this.currencyMap ? Javascript.mvc.getMappedCurrency(symbol) : symbol;
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasUnits() {
        // Whether units are shown follows showCurrency alone, matching the null that getUnits
        // returns when it is off.
        return this.showCurrency;
    }

    @Override
    protected void registerUnitsUpdate() {
        // This resolves to null for a literal symbol, and then nothing is registered. For a
        // dynamic one bound to property "cur", updateUnits runs on the page event "set:cur".
        String unitsProperty = Options.getDynamicProperty(this.currencySymbol, null);
        if (unitsProperty != null) {
            this.page.register("set:" + unitsProperty, this.updateUnits.bind(this));
        }
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // The three currency attributes are passed to the output only when the tag has them, with
        // the two flags treated as Boolean.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "currencySymbol");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "showCurrency", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "currencyMap", Boolean.class);
    }

    @Override
    public String tagName() {
        return "currency";
    }

}
