/*
 * A generic page action: it asks the page to run the action called name, then reacts to the result
 * in a handler registered for that name's "after:" event. ignoreErrors lets it run even while
 * error messages exist. hideOnSuccess hides the button when the result data is true, and
 * leaveOnSuccess fires "up" on the page.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class CustomAction extends ActionElement<PageOperation, ActionOptions> {
    protected boolean hideOnSuccess = false;
    protected boolean leaveOnSuccess = false;
    protected boolean ignoreErrors = false;
    protected Function onAction;
    
    public CustomAction() {
    }
    public CustomAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
        // The bound onAction handler is registered under "after:" plus the name held when this
        // constructor runs.
        page.register("after:" + name, onAction.bind(this));
    }

    @Override public void execute() {
    	// If errors exist and ignoreErrors is false, nothing is invoked.
    	if(ignoreErrors || !Messages.hasErrors())
    		page.invokeAction(name, null);
    }
    private void onAction(Object[] params, ActionResult result) {
    	if(hideOnSuccess && (Boolean)result.data) hide();
    	if(leaveOnSuccess && (ignoreErrors || !Messages.hasErrors())) {
    		// resetDirty is called only when the page has that function and the result is not
    		// marked dirty. "up" fires either way once the error check passes.
    		if(!result.dirty && (Boolean)Javascript._JS("this.page.resetDirty"))
    			Javascript._JS("this.page.resetDirty()");
    		page.fire("up");
    	}		
    }

    @Override protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "hideOnSuccess", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "leaveOnSuccess", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "ignoreErrors", Boolean.class);
	}
    @Override public String tagName() {
        return "action";
    }
}
