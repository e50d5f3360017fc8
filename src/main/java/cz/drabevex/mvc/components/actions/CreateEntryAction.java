/*
 * Renders a button that opens a "create new entry" page and builds that page's address from a
 * nested linkInfo object. The linkInfo object comes from tag attributes through processAttributes,
 * and initOptions copies it before use. On click, execute turns paramNames/paramValues into a
 * parameter string and sends the window to the link URI. The button shows only in edit mode.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.api.options.ChooseEntryActionOptions;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class CreateEntryAction extends ActionElement<PageOperation, ActionOptions> {
	protected LinkInfo linkInfo;
	
    public CreateEntryAction() {
        name = "create-entry";
    }
    public CreateEntryAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
        name = "create-entry";
        linkInfo.init(page, true);
    }
    
    @Override protected void initOptions(ActionOptions opts) {
        super.initOptions(opts);
        // replace linkInfo with a fresh LinkInfo holding a copy of the passed values
        LinkInfo link = ((ChooseEntryActionOptions)opts).linkInfo;
        ((ChooseEntryActionOptions)opts).linkInfo = new LinkInfo();
        // The passed values are copied only when linkInfo was given. Otherwise the fresh empty
        // LinkInfo stays, so this method never leaves linkInfo undefined.
        if(!Underscore.U_.isUndefined(link))
        	JSObject.extend(((ChooseEntryActionOptions)opts).linkInfo, link);
    	if(isUndefined(opts.iconStyle))
    		opts.iconStyle = "icon-plus-sign";
    	// iconStyle only gets a default, but favorites and primary are forced on for every
    	// create-entry action, whatever opts carried.
    	opts.favorites = true;
    	opts.primary = true;
    }
    
    @Override public void execute() {
    	String params;
    	// A page that has getProperty is treated as a bean page, and its current values fill the
    	// named params. On any other page, names and values go to getLinkParams as given.
    	if(!Underscore.U_.isUndefined(Javascript._JS("this.page.getProperty"))) params = Options.toPopupParams((BeanOperation)page, linkInfo.paramNames, linkInfo.paramValues);
    	else params = Options.getLinkParams(linkInfo.paramNames, linkInfo.paramValues, new Object(){});
    	// Assigning location replaces the current page with the URI built from linkInfo plus the
    	// params string.
    	Javascript.window.location = Links.createLinkUri(new Object(){}, linkInfo, params);
    }

    /**
     * Edit mode shows the button and view mode hides it, so it is never offered on a read-only
     * view.
     */
    @Override protected void createEditUI() {
        this.element.show();
    }

    @Override protected void createViewUI() {
        this.element.hide();
    }
    
    @Override protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // This opens a nested linkInfo attribute, so the keys below land inside linkInfo. Each
        // link-prefixed tag attribute and its plain counterpart write the same key; for example,
        // linkHost and host both feed host. finishComplexAttribute closes the nested attribute.
        TagUtils.startComplexAttribute(ctx.getOutput(), "linkInfo");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useLinks", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkHost", "host");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkContext", "context");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkNamespace", "namespace");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkModule", "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkLayout", "layout");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
        TagUtils.finishComplexAttribute(ctx.getOutput());
	}
}
