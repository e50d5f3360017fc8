/*
 * Registers its condition for the visible flag through the parent's onCond; permission checks keep
 * the base rule, so READ and WRITE both pass.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Show conditional logic. Flag [visible].
 */
@PageComponent
public class ShowCond extends BaseCond {

    protected ShowCond() {
    }

    public ShowCond(WidgetOperation parent, ToggleOptions opts) {
        super("visible", true, parent, opts);
    }

    @Override
    public String tagName() {
        return "show";
    }
}
