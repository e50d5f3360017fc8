/*
 * The root of a tab group. init takes its id from the options (default "tg"), then create() binds
 * the DOM. Links (a) and items (li) come from the first ul, and contents come from the children of
 * $TGContent(id). Each is extended with its prototype and given init(this, i), so index i links
 * one link, item and content. activate goes through the link's click handler, and focusContent
 * picks a focus target inside the active tab. On the server, visitTag makes sure an id exists and
 * asks the browser to create the group.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.FormPage;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Komponenta slouzici k seskupeni viewu pro vice ramcu s oddelenymi zalozkami. Zaroven tato komponenta
 * zpracovava udalosti na jednotlivych zalozkach, t.j. prepina obsah ramcu na aktivni/neaktivni.
 */
public class TabGroupElement extends Element implements TagHandler<Bean> {
	public FormPage page;
	public Object options = null;
	/**
	 * Compared in activate so a click on the already active tab is skipped.
	 */
	public int activeIndex = 0;
	public TabLinkElement[] ta;
	public TabElement[] tl;
	public TabContentElement[] tc;
	public String[] focusProperty = null;

	/**
	 * Inicializace komponenty.
	 * 
	 * @param opts
	 *            Options pro komponentu.
	 */
	public void init(Object opts) {
		options = opts;
		// use this explicit ID for tab switch
		id = Options.getStrOption(options, "id", "tg");
		// The id must be set first, because create looks up the contents with $TGContent(id).
		create();
	}

	/**
	 * Vytvori z definice komponent i jejich vnitrni reprezentaci.
	 */
	private void create() {
		activeIndex = 0;
		Element tabNav = down("ul");
		// Links and items are taken from the first ul in document order, and their positions
		// become the tab indexes.
		ta = (TabLinkElement[]) tabNav.getElementsByTagName("a");
		tl = (TabElement[]) tabNav.getElementsByTagName("li");
		tc = (TabContentElement[]) $TGContent(id).childElements();
		for (int i = 0; i < ta.length; i++) {
			// Element.extend and the prototype copy add the component methods before init is
			// called on the element.
			Element.extend(ta[i]);
			JSObject.extend(ta[i], TabLinkElement.prototype);
			ta[i].init(this, i);
		}
		for (int i = 0; i < tl.length; i++) {
			Element.extend(tl[i]);
			JSObject.extend(tl[i], TabElement.prototype);
			tl[i].init(this, i);
		}
		for (int i = 0; i < tc.length; i++) {
			Element.extend(tc[i]);
			JSObject.extend(tc[i], TabContentElement.prototype);
			tc[i].init(this, i);
		}
	}

	/**
	 * Provede aktivaci panelu s danym cislem.
	 * 
	 * @param tabNo
	 *            Cislo aktivovaneho panelu.
	 */
	public void activate(int tabNo) {
		// Does nothing when the tab is already active; otherwise it runs the link's click handler,
		// so switching always takes the same path.
		if (activeIndex != tabNo) {
			ta[tabNo].onClickHandler();
		}
	}

	/**
	 * Prenechava komponente focus. Zajisti, aby aktivni view dostal focus. Pokud neni, focus je nastaven
	 * prvnimu viditelnemu viewi.
	 */
	public void focusContent() {
		// A focusProperty set on the active tab names the view to focus, and a failing focus is
		// ignored. Without it, the first view in the content gets focus.
		if (tl[activeIndex].focusProperty != null) {
			ViewElement view = $View(tl[activeIndex].focusProperty);
			if (view != null) {
				try {
					view.focus();
				} catch (final Exception err) {
				}
			}
		} else {
			focusFirstChildView(tc[activeIndex]);
		}
	}

	/**
	 * Pro dany element nastavi prvnimu viditelnemu viewi focus.
	 * 
	 * @param element
	 *            Hledany element.
	 * @return True pokud byl focus prenesen. Jinak false.
	 */
	private boolean focusFirstChildView(Element element) {
		// Searches depth-first, and the first child whose id starts with "v:" wins. It returns
		// true even when focus() throws, which stops the search.
		Element[] childs = element.immediateDescendants();
		for (int i = 0; i < childs.length; i++) {
			if ((childs[i].id != null) && childs[i].id.startsWith("v:")) {
				try {
					childs[i].focus();
				} catch (final Exception err) {
				}
				return true;
			} else {
				// jeste resi, ze mohou existovat zanorene containery
				if (focusFirstChildView(childs[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Zpracuje element v predloze stranky.
	 * 
	 * @param element
	 *            Element v predloze.
	 * @return True pokud se maji deti XML elementu preskocit. Jinak false.
	 */
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		// The default "tg" matches the default id in init.
		if (element.attribute("id") == null) {
			element.addAttribute("id", "tg");
		}
		final String prototype = ClassUtils.getShortClassName(this.getClass());
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			public void run() {
				// Sends the element's attributes and the short class name to the browser, where
				// the group is created.
				PageUtil.createTabGroup(visitor.pageContext.getPageName(), element.attributes(), prototype);
			}
		});
		return ignoreChildren();
	}

	@Override
	public String tagName() {
		return "tabgroup";
	}

	/**
	 * False, so the children of the tabgroup tag are visited.
	 */
	public boolean ignoreChildren() {
		return false;
	}

}
