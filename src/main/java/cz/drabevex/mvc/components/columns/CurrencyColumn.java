/*
 * Shows numbers as currency, with a fixed precision and, optionally, a currency symbol after a
 * non-breaking space. The symbol is either fixed or, when currencySymbol is given as a dynamic
 * property, read per row from the row data. Either way it can be passed through the currency
 * mapping before it is shown.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Currency column widget handler
 */
@PageComponent
public class CurrencyColumn extends NumberColumn {
    protected boolean showCurrency = true;
    /** @attribute Use mapped currency symbol */
    protected boolean currencyMap = true;
    /** @attribute Currency symbol */
    protected String currencySymbol;

    public CurrencyColumn() {
    }

    public CurrencyColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
        // "Kč" is the default symbol when the tag gives none.
        if (currencySymbol == null) {
            currencySymbol = "Kč";
        }
        if (showCurrency) {
            // The dynamic-property check runs only when the currency is shown. If it matches,
            // currencySymbol holds a property path instead of a symbol, and dynamicUnits switches
            // getCurrencySymbol to a per-row lookup.
            String prop = Options.getDynamicProperty(currencySymbol, null);
            if (prop != null) {
                dynamicUnits = true;
                currencySymbol = prop;
            }
        }
        // Precision defaults to two decimal places when the options give none.
        if (!Javascript.mvc.isValid(opts.precision)) {
            precision = 2;
        }
    }

    @Override
    public String displayHandler(Object val) {
        String formattedVal = "";
        // Null, other types and the empty string all produce an empty cell, with no symbol.
        if (Javascript.mvc.isNumberOrString(val) && val != "") {
            formattedVal = Javascript.formatCurrency(Javascript.parseFloat(val).floatValue(), precision.intValue());
            if (showCurrency) {
                formattedVal += "\u00a0" + getCurrencySymbol();
            }
        }
        return formattedVal;
    }

    protected String getCurrencySymbol() {
        String symbol;
        if (dynamicUnits) {
            // With dynamic units, currencySymbol is a path into the current rowData, so each row
            // can show its own currency.
            symbol = (String)Javascript.getNestedBeanProperty(rowData, currencySymbol);
        } else {
            symbol = currencySymbol;
        }
        // The mapping applies to fixed and per-row symbols alike.
        return currencyMap ? Javascript.mvc.getMappedCurrency(symbol) : symbol;
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "showCurrency", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "currencyMap", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "currencySymbol");
    }

    @Override
    public String tagName() {
        return "currency-column";
    }
}
