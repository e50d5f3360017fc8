/*
 * Registers its condition for the enabled flag through the parent's onCond, and for permission
 * checks accepts only WRITE.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Enable conditional logic. Flag [enabled].
 */
@PageComponent
public class EnableCond extends BaseCond {

    protected EnableCond() {
    }

    public EnableCond(WidgetOperation parent, ToggleOptions opts) {
        super("enabled", true, parent, opts);
    }

    @Override
    protected boolean permissionTo(String value, String strVal) {
        return strVal == "WRITE";
    }

    @Override
    public String tagName() {
        return "enable";
    }
}
