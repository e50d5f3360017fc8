/*
 * Renders a form field as a link, either a plain anchor or a span that opens a popup window.
 * initOptions copies any supplied linkInfo into a fresh LinkInfo with useLinks switched on, and
 * the constructor then adjusts its layout for popup targets. setViewValue asks linkLocation for
 * the target, chooses the text to display, and builds either a popup trigger or an anchor whose
 * parameters come from linkInfo. processAttributes writes the tag attributes, nesting the link
 * attributes under linkInfo. setFormValue delegates to setViewValue, so edit mode and view mode
 * render the same way.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.popup.PopupWin;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.LinkFieldOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.ecma.PopupButton;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class LinkField extends BaseFormField<String, LinkFieldOptions> {

	/**
	 * Default popup size used by onClickLink; processAttributes passes the popupWidth and
	 * popupHeight tag attributes on as integers.
	 */
	private int popupWidth = 900;
	private int popupHeight = 640;

	protected LinkInfo linkInfo;
	private String target;
	private String content;
	private String uriScheme;

	// methods
	protected Function linkLocation;
	private Function onClickLink;

	public LinkField() {
	}

	public LinkField(WidgetOperation parent, LinkFieldOptions opts) {
		super(parent, opts);
		linkInfo.init(page, true);
		// For a popup target, the form and list layouts are replaced by their popup variants
		// (layout form becomes popupForm); any other layout is kept as it is.
		if (target == "popup") {
			if (linkInfo.layout == "form") {
				linkInfo.layout = "popupForm";
			} else if (linkInfo.layout == "list") {
				linkInfo.layout = "popupList";
			}
		}
		// Without a valid property there is nothing to label, so the label is suppressed.
		if (!Javascript.mvc.isValid(property)) {
			nolabel = true;
		}
	}

	@Override
	protected void initOptions(LinkFieldOptions opts) {
		super.initOptions(opts);
		// apply default values
		LinkInfo link = opts.linkInfo;
		// A fresh LinkInfo supplies the defaults, and extend copies the supplied fields over it;
		// an undefined linkInfo leaves the defaults untouched.
		opts.linkInfo = new LinkInfo();
		if (!Underscore.__.isUndefined(link)) {
			JSObject.extend(opts.linkInfo, link);
		}
		// enable linkInfo
		opts.linkInfo.useLinks = true;
	}

	@Override
	public void setFormValue() {
		// Edit mode shows the same read-only link as view mode.
		setViewValue();
	}

	@Override
	public void setViewValue() {
		// empty element - can be rerendered through clone
		element.innerHTML = "";

		// get location
		String location = linkLocation();
		// When there is no usable location, or no text to show, the element with this id receives
		// emptyString instead of a link.
		if (Javascript.mvc.isValid(location)) {
			// get displayed text
			String contentProperty = Options.getDynamicProperty(content, null);
			String text;
			if (contentProperty != null) {
				text = (String) page.getProperty(contentProperty);
			} else {
				text = Javascript.mvc.isValid(content) ? content : value;
			}
			if (Javascript.mvc.isValid(text) && text != "") {
				PopupButton span = (PopupButton) Javascript.elem("span", new Object() {
					String id = LinkField.this.id;
				});
				span.appendClassName("view-value");
				// static content from the tag may hold markup, data values are shown as text
				span.innerHTML = contentProperty == null && Javascript.mvc.isValid(content) ? text : escapeHtml(text);

				// create select value
				if (target == "popup") {
					// create popup link
					span.popupFunc = onClickLink.bind(this);
					// The popup branch builds no anchor; the span carries the bound onClickLink as
					// popupFunc and is marked activate-popup.
					span.appendClassName("cursor-pointer");
					span.appendClassName("activate-popup");
					element.appendChild(span);
				} else {
					// The paramNames and paramValues pairs from linkInfo are turned into query
					// parameters appended to the location.
					String uri = Links.appendParams(location,
							Options.toPopupParams(page, linkInfo.paramNames, linkInfo.paramValues));
					Element link = Javascript.elem("a", new Object() {
						String href = uri;
					});
					if (Javascript.mvc.isValid(target)) {
						// An attachment link sets a flag so that the download does not trigger the
						// page's before-unload prompt, and it returns true so the link is still
						// followed.
						if (target == "attachment") {
							// set ignore on before unload & allow download
							link.setAttribute("onclick", "window.ignoreNextOnBeforeUnload=true; return true;");
						} else {
							link.setAttribute("target", target);
						}
					}
					link.appendChild(span);
					element.appendChild(link);
				}
			} else {
				jQuery.Methods.j$("#" + id).html(emptyString);
			}
		} else {
			jQuery.Methods.j$("#" + id).html(emptyString);
		}
	}

	@Override
	protected void createControls() {
	}

	/**
	 * Escapes one character at a time, so a<b becomes a&lt;b and the quote characters become
	 * entities.
	 */
	private String escapeHtml(String s) {
		String out = "";
		for (int i = 0; i < s.length(); i++) {
			String c = s.substring(i, i + 1);
			if (c == "&") {
				out += "&amp;";
			} else if (c == "<") {
				out += "&lt;";
			} else if (c == ">") {
				out += "&gt;";
			} else if (c == "\"") {
				out += "&quot;";
			} else if (c == "'") {
				out += "&#39;";
			} else {
				out += c;
			}
		}
		return out;
	}

	/**
	 * Precedence is the explicit link, then a path built from the module, then the field value;
	 * with context app, module orders and layout form the result is app/orders.form.
	 */
	private String linkLocation() {
		String location = "";
		if (Javascript.mvc.isValid(linkInfo.link)) {
			location = linkInfo.link;
		} else if (Javascript.mvc.isValid(linkInfo.module)) {
			location = (linkInfo.context != "" ? linkInfo.context + "/" : "") + linkInfo.module + "." + linkInfo.layout;
		} else {
			location = value;
		}

		// apply uri scheme - add only to absolute links
		if (Javascript.mvc.isValid(location) && Javascript.mvc.isValid(uriScheme) && location.indexOf(":/") == -1) {
			location = uriScheme + ":" + location;
		}
		// return location
		return location;
	}

	/**
	 * Opens a non-modal popup for the module; location and params are handed over as a bound
	 * function and a curried function rather than as computed values.
	 */
	private void onClickLink() {
		PopupWin popup = new PopupWin(linkInfo.module, element, new PopupOptions() {
			{
				modal = false;
				width = LinkField.this.popupWidth;
				height = LinkField.this.popupHeight;
				location = LinkField.this.linkLocation.bind(LinkField.this);
				params = Options.toPopupParams.curry(LinkField.this.page, LinkField.this.linkInfo.paramNames,
						LinkField.this.linkInfo.paramValues);
			}
		});
		popup.toggle();
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);
		// link info
		TagUtils.startComplexAttribute(ctx.getOutput(), "linkInfo");
		// -> link attributes
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "link");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
		// Attributes written between the start and finish calls are nested under linkInfo, which
		// is the object initOptions later copies.
		TagUtils.finishComplexAttribute(ctx.getOutput());
		// -> other atts
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "uriScheme");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "target");
		// content - can be localized bundle
		String _content = tag.attributeValue("content");
		// Plain content goes through localization, while content starting with "#{" is passed on
		// as written for setViewValue to resolve as a dynamic property.
		if (_content != null) {
			if (!_content.startsWith("#{")) {
				TagUtils.addLocalized(ctx.getOutput(), tag, "content", null);
			} else {
				TagUtils.addAttribute(ctx.getOutput(), "content", _content);
			}
		}
	}

	@Override
	public String tagName() {
		return "link";
	}
}
