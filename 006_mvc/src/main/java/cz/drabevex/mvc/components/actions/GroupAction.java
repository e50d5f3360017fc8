package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Runs the named action with the values a grid keeps under its "group" data key, by default the
 * checked rows.
 */
@PageComponent
public class GroupAction extends CustomAction {
    protected String grid;
    protected String group;
    
    public GroupAction() {
    	name = "group";
        group = "check-row";
    }
    public GroupAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
        name = "group";
        group = "check-row";
    }

    @Override public void execute() {
        GridPageOperation gridPage;
        // A named grid view is preferred; otherwise the grid page of the current module is used.
        if(Javascript.mvc.isValid(grid)) gridPage = (GridPageOperation)Javascript.$View(grid);
        else gridPage = Javascript.$GridPage(page.getModule());
        if(gridPage != null && gridPage.getView() != null) {
            String[] params = (String[])jQuery.Methods.j$(gridPage.getView().getElement()).data(group);
    	    // No invocation when the grid is missing or no values are stored under the group key.
    	    if (Javascript.mvc.isValid(params)) {
    	    	page.invokeAction(name, params);
    	    }
        }
    }

    @Override protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "grid");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "group");
	}
    @Override public String tagName() {
        return "group-action";
    }
}
