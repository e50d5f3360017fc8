/*
 * Registers its condition for the editable flag through the parent's onCond, and for permission
 * checks accepts only WRITE.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Read-write conditional logic. Flag [editable].
 */
@PageComponent
public class ReadWriteCond extends BaseCond {

    protected ReadWriteCond() {
    }

    public ReadWriteCond(WidgetOperation parent, ToggleOptions opts) {
        super("editable", true, parent, opts);
    }

    @Override
    protected boolean permissionTo(String value, String strVal) {
        return strVal == "WRITE";
    }

    @Override
    public String tagName() {
        return "editable";
    }
}
