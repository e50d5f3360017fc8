/*
 * Runs a server-side action named by the name field with no parameters. It also listens for the
 * page's "after:" plus name event, so that when hideOnSuccess is set the action hides itself once
 * the server returns a true result.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Custom action needs a handler function on server-side.
 */
@PageComponent
public class CustomActionElement extends ActionElement {
    protected boolean hideOnSuccess = false;
    protected Function onAction;

    public CustomActionElement() {
        // empty
    }

    public CustomActionElement(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
        // Registered in the constructor, so the event key uses the name known at that point.
        page.register("after:" + name, onAction.bind(this));
    }

    @Override
    public void execute() {
        // invoke custom action on server with no parameters
        page.invokeAction(name, null);
    }

    @SuppressWarnings("unused")
    private void onAction(Object[] params, ActionResult result) {
        // Hides only when hideOnSuccess is set and result.data is true.
        if (hideOnSuccess && (Boolean) result.data) {
            hide();
        }
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "hideOnSuccess", Boolean.class);
    }

    @Override
    public String tagName() {
        return "action";
    }
}
