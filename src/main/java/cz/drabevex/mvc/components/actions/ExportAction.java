/*
 * Builds a download address for the current page and navigates the window to it, relative to the
 * page's context path. The base is the module attribute when it is set; otherwise it is the page
 * module plus the export type. The text of a "navigation-params" element, the params attribute and
 * a prefix parameter are then appended, in that order.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class ExportAction extends ActionElement {
    protected String export = "pdf";

    protected String module;
    protected String prefix;
    protected String params;

    public ExportAction() {
        name = "export";
    }
    public ExportAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
        name = "export";
        if(isUndefined(opts.iconStyle)) iconStyle = "icon-download-alt";
    }

    @Override public void execute() {
    	// Example: with no module, page module "orders" and export "pdf", the result is
    	// "orders.pdf". A set module is used as is, with no extension added.
    	String url = Javascript.mvc.isValid(module) ? module : page.getModule() + "." + export;
    	
    	Element baseParamsElt = Javascript.$("navigation-params");
    	// If the element is missing or its text is empty, the address is unchanged.
    	if(baseParamsElt != null) {
    		String baseParams = baseParamsElt.innerHTML;
    		if(baseParams != "") url = Links.appendParams(url, baseParams);
    	}
        if (Javascript.mvc.isValid(params)) {
            url = Links.appendParams(url, params);
        } 
        if (Javascript.mvc.isValid(prefix)) {
            url = Links.appendParams(url, "prefix=" + prefix);
        }
        // The flag is set on the window just before location changes, so it is already in place
        // when navigation begins.
        Javascript.window.ignoreNextOnBeforeUnload = true;
        Javascript.window.location = page.getContextPath() + "/" + url;
    }

    @Override protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // The tag attribute "type" fills the export field; for example, type="xls" makes the
        // default address end in ".xls".
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "type", "export");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "prefix");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "params");
	}

    @Override public String tagName() {
        return "export-action";
    }
}
