/*
 * Turns an existing tab navigation list and its content container into a working tab group, and
 * registers tab groups from page markup. When `init` runs, `create` finds the "a" and "li"
 * elements under the first "ul" and the children of the group's content container. It extends each
 * of these with its prototype and gives it its index. The three arrays are parallel, so index i
 * names one link, one tab and one panel. Switching tabs always goes through the link's click
 * handler, which then calls back into `focusContent`.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.FormPage;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class TabGroupElement extends Element implements TagHandler<Bean> {
	public FormPage page;
	public Object options = null;
	
	/**
	 * Index of the tab now shown; `create` resets it to 0 and `TabLinkElement.setActive` updates
	 * it.
	 */
	public int activeIndex = 0;
	public TabLinkElement[] ta;
	public TabElement[] tl;
	public TabContentElement[] tc;
	
	public String[] focusProperty = null;

	// ----------------------- Methods ----------------------------------
	
	public void init(Object opts) {
		options = opts;
		// The default "tg" matches the id that `visitTag` gives to a tag that has none.
		this.id = Options.getStrOption(options, "id", "tg");
		this.create();
	}

	private void create() {
		this.activeIndex = 0;
		Element tabNav = this.down("ul");
		this.ta = (TabLinkElement[])tabNav.getElementsByTagName("a");
		this.tl = (TabElement[])tabNav.getElementsByTagName("li");
		// Content panels are paired with tabs by position, so `tc[i]` is the panel for `tl[i]`.
		this.tc = (TabContentElement[])$TGContent(this.id).childElements();
		
		for (int i = 0; i < this.ta.length; i++) {
			Element.extend(this.ta[i]);
			// Copying the prototype onto the DOM node gives it the link methods, so `init` and
			// `onClickHandler` can be called on it.
			JSObject.extend(this.ta[i], TabLinkElement.prototype);
			this.ta[i].init(this, i);

		}

		for (int i = 0; i < this.tl.length; i++) {
			Element.extend(this.tl[i]);
			JSObject.extend(this.tl[i], TabElement.prototype);
			this.tl[i].init(this, i);

		}

		// Each panel is set up with the same index as its tab.
		for (int i = 0; i < this.tl.length; i++) {
			Element.extend(this.tc[i]);
			JSObject.extend(this.tc[i], TabContentElement.prototype);
			this.tc[i].init(this, i);

		}
	}

	public void activate(final int tabNo) {
		// Asking for the tab that is already active does nothing; any other tab is switched
		// exactly as if its link were clicked.
		if (this.activeIndex != tabNo) {
			this.ta[tabNo].onClickHandler();
		}
	}

	public void focusContent() {
		// A tab's own `focusProperty` takes precedence; without one, the first view element inside
		// the active panel gets focus.
		if (this.tl[this.activeIndex].focusProperty != null) {
			ViewElement view = $View(this.tl[this.activeIndex].focusProperty);
			if (view != null) {
				try {
					// Any error from focusing is swallowed, so a tab switch never fails because of
					// focus.
					view.focus();
				} catch (Exception e) {

				}
			}
		} else {
			this.focusFirstChildView(this.tc[this.activeIndex]);
		}
	}

	/**
	 * Depth-first search for the first descendant whose id starts with "v:". It returns true once
	 * such an element is found, even if focusing it threw.
	 */
	private boolean focusFirstChildView(Element element) {
		Element[] childs = element.immediateDescendants();
		for ( int i=0; i<childs.length; i++) {
			if (childs[i].id != null && childs[i].id.startsWith("v:")) {
				try {
					childs[i].focus();
				} catch (Exception e) {

				}
				return true;
			} else {
				if (this.focusFirstChildView(childs[i])) {
					return true;
				}
			}
		}
		return false;
	}
	
	// ----------------------- Tag handlers ------------------------------

	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		if (element.attribute("id") == null) {
			element.addAttribute("id", "tg");
		}
		// The short class name, for example "TabGroupElement", is passed on as the prototype name
		// for the client-side group.
		final String prototype = ClassUtils.getShortClassName(this.getClass());
		// The call is scheduled against the current script session, so the tab group is created in
		// the browser page that made this request.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			@Override
			public void run() {
				PageUtil.createTabGroup(visitor.pageContext.getPageName(), element.attributes(), prototype);
			}
		});
		// Returns false, so the tag's children are still visited.
		return this.ignoreChildren();
	}

	@Override
	public String tagName() {
		return "tabgroup";
	}

	public boolean ignoreChildren() {
		return false;
	}

}
