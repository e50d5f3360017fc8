/*
 * An export action named "print" that uses a print icon when none is given. It inherits URL
 * building unchanged, so the export type still defaults to "pdf".
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PrintAction extends ExportAction {

    public PrintAction() {
        name = "print";
    }
    
    public PrintAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
        name = "print";
        if(isUndefined(opts.iconStyle)) iconStyle = "icon-print";
    }

    @Override public String tagName() {
        return "print-action";
    }
}
