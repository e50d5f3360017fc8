/*
 * Edit-mode action that opens a popup list for the module described by linkInfo. When a row is
 * chosen, it fires choose-entry-table-row on the page with that module and the row. In view mode
 * the element is hidden. The popup is built on the first createEditUI call and reused after that.
 * Its size, context path and request params come from tag attributes, which processAttributes
 * gathers into the nested linkInfo option.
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
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.options.ChooseEntryActionOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class ChooseEntryAction extends ActionElement<PageOperation, ChooseEntryActionOptions> {
	protected Popup popupList;
	/**
	 * Default popup size, overridden by the popupWidth and popupHeight attributes.
	 */
	protected int popupWidth = 900;
	protected int popupHeight = 640;
	protected LinkInfo linkInfo;
	protected Function onSelect;

	public ChooseEntryAction() {
		this.name = "choose-entry";
	}

	public ChooseEntryAction(BaseWidget parent, ChooseEntryActionOptions opts) {
		super(parent, opts);
		// Set after super, so it replaces whatever name the superclass set up.
		this.name = "choose-entry";
		// Calling init on linkInfo works because initOptions always replaces the options' linkInfo
		// with a real LinkInfo instance.
		this.linkInfo.init(page, false);
	}

	@Override
	protected void initOptions(ChooseEntryActionOptions opts) {
		super.initOptions(opts);
		// The default icon is used only when the options give none.
		if (isUndefined(opts.iconStyle)) {
			opts.iconStyle = "icon-plus-sign";
		}
		LinkInfo link = opts.linkInfo;
		// Any plain linkInfo from the options is copied into a fresh LinkInfo. When the options
		// have none, an empty LinkInfo is used, so the result always has LinkInfo's methods.
		opts.linkInfo = new LinkInfo();
		if (!Underscore.U_.isUndefined(link)) {
			JSObject.extend(opts.linkInfo, link);
		}
	}

	@Override
	public void createEditUI() {
		this.element.show();
		// Built only once; later calls keep the same popup.
		if (this.popupList == null) {
			// A missing or invalid linkInfo context falls back to the page's context path.
			final String popupContext = Javascript.mvc.isValid(this.linkInfo.context)
							? this.linkInfo.context : this.page.getContextPath();
			this.popupList = new PopupWin(this.linkInfo.module, this.element, new PopupOptions() {
				{
					this.onAction = ChooseEntryAction.this.onSelect.bind(ChooseEntryAction.this);
					this.width = ChooseEntryAction.this.popupWidth;
					this.height = ChooseEntryAction.this.popupHeight;
					this.contextPath = popupContext;
					// params is toPopupParams curried with the page and the param name and value
					// lists, so the popup receives a function rather than fixed values.
					this.params = Options.toPopupParams.curry(ChooseEntryAction.this.page,
									ChooseEntryAction.this.linkInfo.paramNames, ChooseEntryAction.this.linkInfo.paramValues);
				}
			});
		}
	}

	@Override
	protected void createViewUI() {
		this.element.hide();
	}

	@Override
	public void execute() {
		// popupList exists only after createEditUI has run at least once.
		this.popupList.show();
	}

	private void onSelect(Event event, EnumLabelBean row) {
		// The popup's handlers take the event first. A null row fires nothing.
		if (row != null) {
			page.fire("choose-entry-table-row", this.linkInfo.module, row);
		}
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);
		// Attributes written between start and finish become fields of the nested linkInfo object.
		// Each popupX attribute is an alias for X, e.g. popupModule is written as linkInfo.module.
		TagUtils.startComplexAttribute(ctx.getOutput(), "linkInfo");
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
}
