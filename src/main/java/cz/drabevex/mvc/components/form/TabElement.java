/*
 * A tab header item (li) inside a tab group. TabGroupElement.create extends each li with this
 * prototype and calls init with the group and the li's index. show and hide then act on the
 * group's arrays ta (links) and tc (contents) at that index. Visibility comes from the registered
 * condition callbacks checked in updateEnabled. On the server, visitTag sends scripts to the
 * browser that set the tab's focus property or activate the tab.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.UpdatableElement;

import org.directwebremoting.Browser;
import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSessions;
import org.directwebremoting.WebContextFactory;

/**
 * <p>
 * Zalozka ve skupine zalozek. Viditelnost zalozky lze ridit podminkami "toggleOnCond" a
 * "toggleOffCond"; podle jejich vyhodnoceni se zobrazi nebo skryje odkaz i obsah zalozky.
 * </p>
 */
public class TabElement extends Element implements TagHandler<Bean>, UpdatableElement {
	/**
	 * tg and no pick the link and content at the same index in the group's arrays; init must set
	 * them before any view switching.
	 */
	public TabGroupElement tg;
	public int no = 0;
	public String focusProperty = null;
	/**
	 * Tracks visibility so enableView and disableView act only on an actual change.
	 */
	public boolean _enabled = true;
	public Function[] toggleOnCond = null;
	public Function[] toggleOffCond = null;
	public static Object prototype;

	/**
	 * Inicializace komponenty.
	 * 
	 * @param _tg
	 *            Rodic komponenty.
	 * @param _no
	 *            Poradi komponenty.
	 */
	public void init(TabGroupElement _tg, int _no) {
		tg = _tg;
		no = _no;
		_enabled = true;
	}

	/**
	 * Povoli komponentu.
	 */
	public void enableView() {
		if (!_enabled) {
			// Shows both the content and the link at index no.
			tg.tc[no].show();
			tg.ta[no].show();
			_enabled = true;
		}
	}

	/**
	 * Zakaze komponentu.
	 */
	public void disableView() {
		if (_enabled) {
			tg.ta[no].hide();
			tg.tc[no].hide();
			_enabled = false;
		}
	}

	/**
	 * Aktivuje control danne zalozky.
	 */
	public void activate() {
		tg.activate(no);
	}

	/**
	 * Aktualizuje stav komponenty.
	 */
	@Override
	public void updateEnabled() {
		if ((toggleOnCond != null) || (toggleOffCond != null)) {
			// Acts only when at least one condition is registered; otherwise visibility is left as
			// it is. Options.checkConditions makes the decision.
			if (Options.checkConditions(toggleOnCond, toggleOffCond)) {
				enableView();
			} else {
				disableView();
			}
		}
	}

	/**
	 * Pridava podminku k viditelnosti komponenty.
	 * 
	 * @param cb
	 *            Callback s podminkou viditelnosti.
	 */
	@Override
	public void registerToggleOnCond(Function cb) {
		if (toggleOnCond == null) {
			// The array is created on first use; putting at index length appends, so the first
			// callback goes to index 0.
			toggleOnCond = new Function[0];
		}
		put(toggleOnCond, toggleOnCond.length, cb);
	}

	/**
	 * Pridava podminku ke skryti komponenty.
	 * 
	 * @param cb
	 *            Callback s podminkou skryti.
	 */
	@Override
	public void registerToggleOffCond(Function cb) {
		if (toggleOffCond == null) {
			toggleOffCond = new Function[0];
		}
		put(toggleOffCond, toggleOffCond.length, cb);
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
		element.getParent().attributeValue("id");
		// The client view is found as "tab:" plus the name; each script first checks that $View
		// finds it, so a missing view does nothing.
		final String viewId = "tab:"  + element.attributeValue("name");

		// konfigurace pro focus
		if ((element.attributeValue("focus")) != null) {
			Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
				public void run() {
					// appendData passes the view id and focus value as data literals into the
					// script.
					ScriptSessions.addScript(new ScriptBuffer().appendScript("if($View(")
							.appendData(viewId).appendScript(")) $View(")
							.appendData(viewId).appendScript(").focusProperty = ")
							.appendData(element.attributeValue("focus")).appendScript(";"));
				}
			});
		}
		// zda má konkrétní záložka být aktivní (atribut "selected" s hodnotou "true")
		if ((element.attributeValue("selected"))!=null
				&& "true".equalsIgnoreCase(element.attributeValue("selected"))) {			
			// Queued after the focus script when both attributes are present.
			Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
				public void run() {
					ScriptSessions.addScript(new ScriptBuffer().appendScript("if($View(")
							.appendData(viewId).appendScript(")) $View(")
							.appendData(viewId).appendScript(").activate();"));
				}
			});
		}
		// ignoreChildren returns false, so the tab's child elements are visited too.
		return ignoreChildren();

	}

	/**
	 * Vraci "tab" - nazev elementu v predloze.
	 */
	@Override
	public String tagName() {
		return "tab";
	}

	/**
	 * @return False.
	 */
	public boolean ignoreChildren() {
		return false;
	}
}
