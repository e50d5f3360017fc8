/*
 * Small pop-up form placed next to a parent element. It holds an optional label, a text field and
 * a button; submitting passes the typed text to onAction and hides the pop-up. toggle shows or
 * hides it. show creates the markup once, refills the field with inputValue, and places and
 * animates the panel; when the animation ends, initInput refills and focuses the field. While the
 * pop-up is shown, Escape toggles it and Enter submits through the key handler. onAction itself is
 * empty, so the caller's behaviour comes through the options merged in by the constructor.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.PopupManager;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.js.CloseButton;
import cz.drabevex.mvc.js.Effect;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.Popup;

/**
 * Popup with a text input and a submit button. The typed text is passed
 * to onAction when submitted.
 */

public class PopupInput extends JSObject implements Popup {
	private Element _parent;

	private Element popupDiv;

	private Element input;

	public int offset = 0;

	public int size = 30;

	public String inputLabel;

	public String inputValue = "";

	public String buttonLabel = "OK";

	private Function initInput;

	public Function toggle;

	public Function onSubmitAction;

	public Function onAction;

	public PopupInput(Element parent, Object options) {
		_parent = parent;
		extend(this, options);
	}

	public void show() {
		if (popupDiv == null) {
			create();
		}

		// Refilled on every show, so text typed before an earlier hide is discarded.
		input.value = inputValue;

		// chyba pri umisteni popupu se ignoruje
		try {
			// The div is made absolutely positioned so the copied left and top take effect.
			// Placement errors are swallowed, and the pop-up is still animated and registered.
			popupDiv.absolutize();
			popupDiv.clonePosition(_parent, new Object() {
				boolean setLeft = true;

				boolean setTop = true;

				boolean setWidth = false;

				boolean setHeight = false;
			});
		}
		catch (Exception e) {
			
		}
		

		// With a nonzero offset both shifts equal the offset. Otherwise, for example with a 200x30
		// parent, the move below is x = 215 and y = 15.
		int offsetWidth = (this.offset != 0) ? _parent.getWidth() / _parent.getWidth() * this.offset : _parent.getWidth();
		int offsetHeight = (this.offset != 0) ? _parent.getHeight() / _parent.getHeight() * this.offset : _parent.getHeight();

		// Passed to the effect as afterFinish, so the field is refilled and focused only once the
		// panel has finished appearing.
		Function _afterFinish = this.initInput.bind(this);

		new Effect.Parallel(new Effect.Base[] { new Effect.BlindDown(popupDiv, new Object() {
			boolean sync = true;
		}), new Effect.Move(popupDiv, new Object() {
			boolean sync = true;

			int x = 15 + offsetWidth;

			int y = offsetHeight - 15;

			String mode = "relative";
		}) }, new Object() {
			double duration = .4;

			Function afterFinish = _afterFinish;
		});

		PopupManager.register(popupDiv, false);

		Javascript.mvc.kph.onKey(Integer.valueOf(27), this.toggle.bind(this), false);
		// Key code 13 (Enter) runs the same submit path as the button.
		Javascript.mvc.kph.onKey(Integer.valueOf(13), this.onSubmitAction.bind(this), true);
	}

	public void showCustom(String _url) {
		this.show();
	}

	private void initInput() {
		input.value = inputValue;
		input.focus();
	}

	public void resetReturnValue() {
	}

	public void hide() {
		PopupManager.deregister(popupDiv);
	};

	public void toggle() {
		if (popupDiv != null && popupDiv.visible()) {
			hide();
		} else {
			show();
		}
	}

	public String getTypedText() {
		return input.value;
	}

	public void onSubmitAction() {
		// onAction receives a null event and the current field text. hide runs after the handler
		// returns.
		this.onAction(null, this.getTypedText());
		this.hide();
	}

	private void create() {
		popupDiv = (Element) elem("div");
		popupDiv.appendClassName("popup-div");
		popupDiv.hide();

		// The panel is appended to the element returned by up(0) on the parent.
		this._parent.up(0).appendChild(popupDiv);

		Element divHeader = createHeader();
		popupDiv.appendChild(divHeader);

		Element inputDiv = createInput();
		popupDiv.appendChild(inputDiv);

		// chyba pri umisteni popupu se ignoruje
		try {
			// Placement is also attempted at creation, with errors ignored as in show.
			popupDiv.clonePosition(_parent, new Object() {
				boolean setLeft = true;

				boolean setTop = true;

				boolean setWidth = false;

				boolean setHeight = false;
			});
		}
		catch (Exception e) {

		}

	}

	private Element createHeader() {
		Element divHeader = (Element) elem("div");
		divHeader.appendClassName("popup-div-header");

		CloseButton anchor = (CloseButton) elem("a", new Object() {
			String href = "#";
		});

		anchor.appendClassName("close-button");
		anchor.onCloseAction = this.toggle.bind(this);

		divHeader.appendChild(anchor);

		Element spanX = (Element) elem("span");
		spanX.innerHTML = "X";
		anchor.appendChild(spanX);

		return divHeader;
	}

	private Element createInput() {
		Element inputDiv = (Element) elem("div");
		inputDiv.appendClassName("line-fields");
		inputDiv.appendClassName("popup-div-body");

		if (inputLabel != null) {
			Element inputLabelElt = (Element) elem("label");
			// The label is inserted as HTML, not as plain text.
			inputLabelElt.innerHTML = inputLabel;
			inputDiv.appendChild(inputLabelElt);
		}

		input = (Element) elem("input", new Object() {
			String type = "text";

			// The initial size and value come from the fields, which default to 30 characters and
			// empty text unless options override them.
			int size = PopupInput.this.size;

			String value = PopupInput.this.inputValue;
		});

		inputDiv.appendChild(input);

		ActionElement submitButton = (ActionElement) elem("input", new Object() {
			String type = "button";

			String value = PopupInput.this.buttonLabel;
		});

		submitButton.appendClassName("btn70");
		submitButton.appendClassName("action-element");

		// The button triggers the same submission as the Enter key.
		submitButton.executeAction = this.onSubmitAction.bind(this);

		inputDiv.appendChild(submitButton);

		return inputDiv;
	}

	public void onAction(Event event, Object data) {
	}
}
