/*
 * Pops up a small dialog next to a parent element, with an optional label, a text input and a
 * submit button. The dialog is built on the first show and reused after that. Each show resets the
 * input to inputValue, copies the parent position and animates the dialog in, then focuses the
 * input. It also binds Escape to toggle and Enter to submit, and registers with PopupManager.
 * Submitting passes the typed text to onAction and hides the dialog.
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

public class PopupInput extends JSObject implements Popup {

    private Element _parent;
    private Element popupDiv;
    private Element textInput;

    public int offset = 0;
    /**
     * Width of the text input in characters, applied only when the input is created.
     */
    public int size = 30;
    public String inputLabel;
    /**
     * Placed in the input on creation, on every show and again after the animation ends.
     */
    public String inputValue = "";
    public String buttonLabel = "OK";

    private Function initTextInput;
    public Function toggle;
    public Function onSubmitAction;
    public Function onAction;

    public PopupInput (Element parent, Object options) {
        this._parent = parent;
        JSObject.extend(this, options);
    }

    @Override
    public void show () {
        if (this.popupDiv == null) {
            create();
        }
        // Clears earlier typing before the dialog appears.
        this.textInput.value = inputValue;
        try {
            this.popupDiv.absolutize();
            this.popupDiv.clonePosition(this._parent, new Object() {
                boolean setLeft = true; boolean setTop = true; boolean setWidth = false; boolean setHeight = false;
            });
        } catch (Exception ex) {}
        // With a nonzero parent size the quotients are 1, so offset 10 gives x 25 and y -5. With
        // offset 0, a 100×20 parent gives x 115 and y 5.
        final int offsetWidth = (this.offset != 0 ?
                (this._parent.getWidth() / this._parent.getWidth()) * this.offset :
                this._parent.getWidth());
        final int offsetHeight = (this.offset != 0 ?
                (this._parent.getHeight() / this._parent.getHeight()) * this.offset :
                this._parent.getHeight());
        // Focus is set in afterFinish because the dialog starts hidden and becomes visible only
        // through the animation.
        final Function _afterFinish = this.initTextInput.bind(this);
        new Effect.Parallel(new Effect.Base[] {
            new Effect.BlindDown(popupDiv, new Object() { boolean sync = true; }),
            new Effect.Move(popupDiv, new Object() {
                boolean sync = true; int x = offsetWidth + 15; int y = offsetHeight - 15; String mode = "relative"; })
        }, new Object() {
            double duration = 0.4;
            Function afterFinish = _afterFinish;
        });
        PopupManager.register(this.popupDiv, false);
        Javascript.mvc.kph.onKey((Object)27, toggle.bind(this), false);
        // Key codes 27 and 13 are Escape and Enter.
        Javascript.mvc.kph.onKey((Object)13, onSubmitAction.bind(this), true);
    }

    private void initTextInput () {
        this.textInput.value = inputValue;
        this.textInput.focus();
    }

    @Override
    public void hide () {
        PopupManager.deregister(popupDiv);
    }

    @Override
    public void resetReturnValue () {
        // do nothing
    }

    @Override
    public void toggle () {
        if ((popupDiv != null) && popupDiv.visible()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onAction (Event event, Object data) {
        // do nothing
    }

    public String getTypedText () {
        return textInput.value;
    }

    public void onSubmitAction () {
        // onAction gets a null event and the current input text; hide follows in every case.
        onAction(null, getTypedText());
        hide();
    }

    private void create () {
        popupDiv = (Element)elem("div");
        popupDiv.appendClassName("popup-div");
        // The dialog starts hidden so that BlindDown can reveal it.
        popupDiv.hide();
        this._parent.up(0).appendChild(popupDiv);
        Element divHeader = createHeader();
        popupDiv.appendChild(divHeader);
        Element inputDiv = createInput();
        popupDiv.appendChild(inputDiv);
        try {
            popupDiv.clonePosition(this._parent, new Object() {
                boolean setLeft = true; boolean setTop = true; boolean setWidth = false; boolean setHeight = false;
            });
        } catch (Exception ex) {}
    }

    private Element createHeader () {
        Element divHeader = (Element)elem("div");
        divHeader.appendClassName("popup-div-header");
        CloseButton anchor = (CloseButton)elem("a", new Object() { String href = "#"; });
        anchor.appendClassName("close-button");
        anchor.onCloseAction = toggle.bind(this);
        divHeader.appendChild(anchor);
        Element spanX = (Element)elem("span");
        spanX.innerHTML = "X";
        anchor.appendChild(spanX);
        return divHeader;
    }

    private Element createInput () {
        Element inputDiv = (Element)elem("div");
        inputDiv.appendClassName("line-fields");
        inputDiv.appendClassName("popup-div-body");
        if (inputLabel != null) {
            Element inputLabelElt = (Element)elem("label");
            inputLabelElt.innerHTML = inputLabel;
            inputDiv.appendChild(inputLabelElt);
        }
        // Kept in textInput, where show, initTextInput and getTypedText read and write it.
        this.textInput = (Element)elem("input", new Object() {
            String type = "text"; int size = PopupInput.this.size; String value = PopupInput.this.inputValue;
        });
        inputDiv.appendChild(this.textInput);
        final ActionElement submitButton = (ActionElement)elem("input", new Object() {
            String type = "button"; String value = PopupInput.this.buttonLabel;
        });
        submitButton.appendClassName("btn70");
        submitButton.appendClassName("action-element");
        // Clicking the button runs the same submit path as pressing Enter.
        submitButton.executeAction = this.onSubmitAction.bind(this);
        inputDiv.appendChild(submitButton);
        return inputDiv;
    }

}
