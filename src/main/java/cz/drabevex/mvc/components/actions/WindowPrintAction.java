/*
 * Registers a page action named "window-print" that opens the browser's print dialog through the
 * window object when executed; both constructors set the same name, so the action is found by that
 * name whichever constructor built it.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Print action
 */
@PageComponent
public class WindowPrintAction extends ActionElement {
    public WindowPrintAction() {
        name = "window-print";
    }

    public WindowPrintAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
        name = "window-print";
    }

    @Override
    public void execute() {
        Javascript.window.print();
    }
}
