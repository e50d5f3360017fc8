/*
 * Registers its condition for the enabled flag through the parent's offCond, and for permission
 * checks accepts only WRITE.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Disable conditional logic. Flag [enabled].
 */
@PageComponent
public class DisableCond extends BaseCond {

    protected DisableCond() {
    }

    public DisableCond(WidgetOperation parent, ToggleOptions opts) {
        super("enabled", false, parent, opts);
    }

    @Override
    protected boolean permissionTo(String value, String strVal) {
        return strVal == "WRITE";
    }

    @Override
    public String tagName() {
        return "disable";
    }
}
