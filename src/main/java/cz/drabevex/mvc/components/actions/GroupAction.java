/*
 * Collects row ids from a grid and passes them as the parameters of a page action, keeping
 * CustomAction's result handling. The grid is found by view name from the grid attribute, or else
 * it is the grid page of the current module.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Runs the named action with the ids of the rows flagged "true" under a grid's "group" data key,
 * by default the checked rows.
 */
@PageComponent
public class GroupAction extends CustomAction {
    protected String grid;
    protected String group = "check-row";
    
    public GroupAction() {
    	name = "group";
    }
    public GroupAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
    }

    @Override public void execute() {
        GridPageOperation gridPage;
        if(Javascript.mvc.isValid(grid)) gridPage = (GridPageOperation)Javascript.$View(grid);
        else gridPage = Javascript.$GridPage(page.getModule());
        // If no grid page or view is found, or the flag array is not valid, execute does nothing.
        if(gridPage != null && gridPage.getView() != null) {
            String[] flags = (String[])jQuery.Methods.j$(gridPage.getView().getElement()).data(group);
    	    if (Javascript.mvc.isValid(flags)) {
    	    	Object[] rows = Javascript.get(gridPage.getView(), "data");
    	    	Array<String> params = new Array<String>();
    	    	// Flags and rows are paired by index, so flag i selects row i. Example: flags
    	    	// ["true","false","true"] over rows with ids 5, 7 and 9 give params ["5","9"].
    	    	for (int i = 0; i < flags.length; i++) {
    	    		if (flags[i] == "true") params.push("" + Javascript.get(rows[i], "id"));
    	    	}
    	    	// Once the flags are valid, the action runs even when no row is flagged, with an
    	    	// empty array.
    	    	page.invokeAction(name, Javascript._JS(params));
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
