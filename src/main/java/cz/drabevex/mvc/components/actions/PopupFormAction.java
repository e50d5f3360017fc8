/*
 * Opens a popup window with a form from another module, then refreshes the current page when the
 * form reports a submitted bean. The size and a nested popupInfo come from tag attributes. execute
 * builds the popup on first use and reuses it afterwards, and onSubmit reloads either the shown
 * bean or the list. The popup gets a params function rather than fixed values, so parameter values
 * are read from the page whenever the popup asks for them.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.popup.PopupWin;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.GridStoreOperation;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.options.PopupFormActionOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupFormAction extends ActionElement<BeanPageOperation, PopupFormActionOptions> {
    /**
     * Created lazily by execute and kept for later calls.
     */
    private Popup popup;
    protected int popupWidth;
    protected int popupHeight;
    protected LinkInfo popupInfo;
    protected Function onSubmit;
    
    public PopupFormAction() {
    	name = "popup-form";
    	// Gives the no-argument constructor a 900 by 700 size; initOptions assigns the same
    	// defaults on the path that takes options.
    	popupWidth = 900;
        popupHeight = 700;
    }
    public PopupFormAction(BaseWidget parent, PopupFormActionOptions opts) {
        super(parent, opts);
        name = "popup-form";
        popupInfo.init(page, false);
    }

    @Override
    protected void initOptions(PopupFormActionOptions opts) {
        // The defaults are assigned before super.initOptions(opts), so they do not overwrite
        // anything that call sets on these fields.
        popupWidth = 900;
        popupHeight = 700;
        super.initOptions(opts);
        LinkInfo link = opts.popupInfo;
        opts.popupInfo = new LinkInfo();
        // popupInfo is always replaced by a fresh LinkInfo, with the passed values copied in only
        // when given, so this method never leaves it undefined.
        if(!Underscore.U_.isUndefined(link)) JSObject.extend(opts.popupInfo, link);
    }

    @Override
    public void execute() {
        // Only the first call builds the window, which fixes its title, size, module and
        // callbacks. Later changes to these fields do not reach the existing popup.
        if (popup == null) {
            popup = new PopupWin(popupInfo.module, element, new PopupOptions() {{
            	layout = "popupForm";
				// If no "title" option is set, the title falls back to the action's label.
				title = Options.getStrOption(PopupFormAction.this, "title", PopupFormAction.this.label);
				width = PopupFormAction.this.popupWidth;
				height = PopupFormAction.this.popupHeight;
				// curry fixes the page, names and values now, but toPopupParams runs each time the
				// popup calls params, so the bean's current values are used.
				params = Options.toPopupParams.curry(PopupFormAction.this.page, PopupFormAction.this.popupInfo.paramNames, PopupFormAction.this.popupInfo.paramValues);
				// bind keeps this action as the receiver when the popup invokes the submit
				// callback.
				onAction = PopupFormAction.this.onSubmit.bind(PopupFormAction.this);
            }});
        }
        popup.show();
    }

    private void onSubmit(Event event, Object bean) {
        // A null bean means nothing to load; otherwise a bean page loads it by its "id" property,
        // read as a String, and a list page reloads its rows.
        if (bean != null) {
        	if ((Boolean)Javascript._JS("this.page.loadBean")) page.loadBean((String)Javascript.get(bean, "id"));
        	else ((GridStoreOperation)page).loadList();
        }
    }

    @Override protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // The size attributes are typed as integers. The rest go into the nested popupInfo, where
        // popup-prefixed and plain attributes fill the same key; for example, popupModule and
        // module both feed module.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);
        TagUtils.startComplexAttribute(ctx.getOutput(), "popupInfo");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHost", "host");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupContext", "context");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupNamespace", "namespace");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupModule", "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupLayout", "layout");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
        TagUtils.finishComplexAttribute(ctx.getOutput());
	}
    @Override public String tagName() {
        return "popup-form-action";
    }
}
