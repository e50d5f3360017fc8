/*
 * Registers its condition for the editable flag through the parent's offCond, and for permission
 * checks accepts only WRITE.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Read-only conditional logic. Flag [editable].
 */
@PageComponent
public class ReadOnlyCond extends BaseCond {

    protected ReadOnlyCond() {
    }

    public ReadOnlyCond(WidgetOperation parent, ToggleOptions opts) {
        super("editable", false, parent, opts);
    }

    @Override
    protected boolean permissionTo(String value, String strVal) {
        return strVal == "WRITE";
    }

    @Override
    public String tagName() {
        return "readonly";
    }
}
