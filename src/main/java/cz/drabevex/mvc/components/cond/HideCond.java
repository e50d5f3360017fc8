/*
 * Registers its condition for the visible flag through the parent's offCond; permission checks
 * keep the base rule that any level but NONE passes.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Hide conditional logic. Flag [visible].
 */
@PageComponent
public class HideCond extends BaseCond {

    protected HideCond() {
    }

    public HideCond(WidgetOperation parent, ToggleOptions opts) {
        super("visible", false, parent, opts);
    }

    @Override
    public String tagName() {
        return "hide";
    }
}
