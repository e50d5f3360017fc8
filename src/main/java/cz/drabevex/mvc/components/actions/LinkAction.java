/*
 * Navigates the window to a link computed from linkInfo, with query parameters appended.
 * linkLocation picks the base address from an explicit link, else from a module and layout, else
 * "#", and may put a URI scheme in front. execute then appends either parameters read from the
 * page's bean or the fixed params string.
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
import cz.drabevex.mvc.js.api.options.LinkActionOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class LinkAction extends ActionElement<PageOperation, LinkActionOptions> {
    protected LinkInfo linkInfo;
    private String uriScheme;
    protected Function linkLocation;
    
    public LinkAction() {}
    public LinkAction(BaseWidget parent, LinkActionOptions opts) {
        super(parent, opts);
        linkInfo.init(page, true);
    }

    @Override
    protected void initOptions(LinkActionOptions opts) {
	    super.initOptions(opts);
	    // replace linkInfo with a fresh LinkInfo holding a copy of the passed values
        LinkInfo link = opts.linkInfo;
        opts.linkInfo = new LinkInfo();
        if(!Underscore.U_.isUndefined(link)) JSObject.extend(opts.linkInfo, link);
        // useLinks is set after the copy, so a passed false never survives.
        opts.linkInfo.useLinks = true;
    }

    @Override
    public void execute() {
        String location = linkLocation();
        String url;
        // When paramNames/paramValues are present, the values are resolved against the page as a
        // bean page. Otherwise linkInfo.params is appended as given.
        if (linkInfo.hasParams()) {
            url = Links.appendParams(location, Options.toPopupParams((BeanOperation)page, linkInfo.paramNames, linkInfo.paramValues));
        } else {
            url = Links.appendParams(location, linkInfo.params);
        }
        Javascript.window.location = url;
    }

    private String linkLocation() {
        String location = "";
        if (Javascript.mvc.isValid(linkInfo.link)) {
            if (linkInfo.link.indexOf(":/") == -1)
            	location = (Javascript.mvc.isNotEmpty(linkInfo.context) ? linkInfo.context : page.getContextPath()) + "/" + linkInfo.link;
            else location = linkInfo.link;
        } else if (Javascript.mvc.isValid(linkInfo.module)) {
            // Module links have no page-context-path fallback. Example: context "crm", module
            // "orders" and layout "detail" give "crm/orders.detail"; with an empty context the
            // result is just "orders.detail".
            location = (Javascript.mvc.isNotEmpty(linkInfo.context) ? linkInfo.context + "/" : "") + linkInfo.module + "." + linkInfo.layout;
        } else location = "#";
        // The scheme is added only to locations without ":/", so absolute links keep their own.
        // Example: scheme "app" and "/app/orders/list" give "app:/app/orders/list".
        if(Javascript.mvc.isValid(location) && Javascript.mvc.isValid(uriScheme) && location.indexOf(":/") == -1) location = uriScheme + ":" + location;
        return location;
    }

    @Override protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.startComplexAttribute(ctx.getOutput(), "linkInfo");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "link");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "params");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
        TagUtils.finishComplexAttribute(ctx.getOutput());
        // This is emitted after finishComplexAttribute, so uriScheme becomes an option of the
        // action itself rather than of linkInfo.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "uriScheme");
	}
    @Override public String tagName() {
        return "link-action";
    }
}
