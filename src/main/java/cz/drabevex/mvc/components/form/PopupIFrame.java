/*
 * Pop-up panel, placed beside a parent element, that loads a module's "popupList" page into an
 * iframe. toggle calls hide when the panel is visible and show otherwise. show builds the panel on
 * first use and afterwards only reloads the iframe. It then places the panel at the parent, slides
 * it into view, registers it with PopupManager, and binds Escape to toggle. window.popupRef points
 * to this object while the list is loaded; hide clears it and blanks the iframe.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.PopupManager;
import cz.drabevex.mvc.js.CloseButton;
import cz.drabevex.mvc.js.Effect;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.IFrame;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.js.Position;

/**
 * Popup podokno s iframe, ktere zobrazuje seznam modulu (module.popupList).
 * Vklada se do hlavniho okna vedle rodicovskeho prvku.
 */
public class PopupIFrame extends JSObject implements Popup {
	protected String module;

	private Element parent;
	private Element popupDiv;
	private IFrame iframe;

	public int offset = 0;
	public int width = 0;
	public int height = 0;

	public Function toggle;
	public Function onAction;

	public PopupIFrame(String module, Element parent, Object options) {
		super();
		this.module = module;
		this.parent = parent;
		// The options object is merged onto this instance after the fields are initialised.
		extend(this, options);
	}

	public void show() {
		// An existing panel only has its iframe reloaded, so create runs once per instance.
		if (popupDiv != null) {
			reload();
		} else {
			create();
		}

		// Only left and top are copied from the parent, so the panel keeps its own size.
		Position.clone(parent, popupDiv, new Object() {
			boolean setLeft = true;

			boolean setTop = true;

			boolean setWidth = false;

			boolean setHeight = false;
		});

		// With a nonzero offset, width/width is 1, so the shift equals the offset (20 gives 20).
		// Otherwise the parent's full width is used, which places the panel to the right of the
		// parent.
		int offsetWidth = (this.offset != 0) ? parent.getWidth() / parent.getWidth() * this.offset : parent.getWidth();

		new Effect.Parallel(new Effect.Base[] { new Effect.BlindDown(popupDiv, new Object() {
			boolean sync = true;
		}), new Effect.Move(popupDiv, new Object() {
			boolean sync = true;

			// Relative move from the cloned position: 15px right of offsetWidth and 15px up.
			int x = 15 + offsetWidth;

			int y = -15;

			String mode = "relative";
		}) }, new Object() {
			double duration = .4;
		});

		PopupManager.register(popupDiv, false);

		// Key code 27 (Escape) calls toggle, which hides the panel while it is visible.
		Javascript.mvc.kph.onKey(Integer.valueOf(27), this.toggle.bind(this), false);
	}

	public void showCustom(String _url) {
		this.show();
	}

	public void hide() {
		PopupManager.deregister(popupDiv);

		window.popupRef = null;

		// Blanking the src unloads the list page. reload sets it back on the next show.
		iframe.src = "about:blank";
	}

	public void resetReturnValue() {
	}

	public void toggle() {
		if (popupDiv != null && popupDiv.visible()) {
			hide();
		} else {
			show();
		}
	}

	private void create() {
		this.popupDiv = (Element) elem("div");
		popupDiv.appendClassName("popup-table");
		// Created hidden so the BlindDown effect in show can reveal it.
		popupDiv.hide();

		// The panel is appended to the element returned by up(0) on the parent, not inside the
		// parent itself.
		this.parent.up(0).appendChild(popupDiv);

		Element divHeader = createHeader();
		popupDiv.appendChild(divHeader);

		Element iframeDiv = (Element) elem("div");

		iframeDiv.appendClassName("popup-table-scroll");
		this.iframe = (IFrame) elem("iframe", new Object() {
			String src = module + ".popupList";

			String name = "popup";

			int width = 500;

			int height = 600;

			boolean scrolling = true;
		});
		iframeDiv.appendChild(this.iframe);

		popupDiv.appendChild(iframeDiv);

		window.popupRef = this;
	}

	private Element createHeader() {
		Element divHeader = (Element) elem("div");
		divHeader.appendClassName("popup-table-header");

		CloseButton anchor = (CloseButton) elem("a", new Object() {
			String href = "#";
		});
		anchor.appendClassName("close-button");
		// The close button calls toggle, which hides the visible panel.
		anchor.onCloseAction = this.toggle.bind(this);

		divHeader.appendChild(anchor);

		Element spanX = (Element) elem("span");
		spanX.innerHTML = "X";
		anchor.appendChild(spanX);

		return divHeader;
	}

	private void reload() {
		/* Znovu nacte seznam v iframe */
		this.iframe.src = this.module + ".popupList";

		window.popupRef = this;
	}

	public void onAction(Event event, Object row) {
	}
}
