/*
 * Represents one tab link in a tab group. `init` links it back to its group and index and marks it
 * with the "tab-link" class. A click, whether it arrives through the static event entry
 * `onClickLink` or through `activate`, first removes "act-t" and "act-c" from every tab and panel.
 * It then marks only this link's pair, records the new index, deregisters all popups and focuses
 * the new content.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.PopupManager;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;

public class TabLinkElement extends Element {
	public TabGroupElement tg;
	/**
	 * Position of this link, and so of its tab and panel in the group's parallel arrays.
	 */
	public int no = 0;
	
	public Function onClickHandler;
	
	public static Function onClickLink;
	
	public static Object prototype;

	// ----------------------- Methods ----------------------------------
	
	public void init(TabGroupElement _tg, int _no) {
		this.tg = _tg;
		this.no = _no;
		this.appendClassName("tab-link");
	}

	public void onClickHandler() {
		this.clearActive();
		this.setActive();
	}
	
	// ----------------------- Helpers ------------------------------

	public static void onClickLink(Event event) {
		// A null event is ignored; otherwise the clicked element is treated as the link itself.
		if (event != null) {
			TabLinkElement tabLink = (TabLinkElement)event.element();
			tabLink.onClickHandler();
		}
	}

	private void clearActive() {
		// Loops over every tab rather than only the previously active one, so exactly one pair
		// carries the active classes afterwards.
		for (int j = 0; j < this.tg.tl.length; j++) {
			this.tg.tl[j].removeClassName("act-t");
			this.tg.tc[j].removeClassName("act-c");
		}
	}

	private void setActive() {
		this.tg.tl[this.no].addClassName("act-t");
		this.tg.tc[this.no].addClassName("act-c");
		this.tg.activeIndex = this.no;

		// clear popup list if present
		PopupManager.deregisterAll();

		// Runs last, so focus is set only after the new panel has become visible.
		this.tg.focusContent();
	}
}
