/*
 * Shows a module's list page in an iframe inside a popup placed beside a parent element. The first
 * show builds the popup, and later shows only reload the iframe. Each show positions and animates
 * it, registers it with PopupManager and binds Escape to toggle. While it is open the instance
 * sits in window.popupRef; hide deregisters it, clears that reference and blanks the iframe.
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

public class PopupIFrame extends JSObject implements Popup {

    private String module;
    private Element parent;
    private Element popupDiv;
    private IFrame iframe;

    public int offset = 0;
    public int width = 0;
    public int height = 0;

    public Function toggle;
    public Function onAction;

    public PopupIFrame (String module, Element parent, Object options) {
        this.module = module;
        this.parent = parent;
        // Option properties are merged into this instance, which is how offset, width, height and
        // the toggle function are supplied.
        JSObject.extend(this, options);
    }

    @Override
    public void show () {
        if (popupDiv != null) {
            reload();
        } else {
            create();
        }
        Position.clone(this.parent, popupDiv, new Object() {
            boolean setLeft = true; boolean setTop = true; boolean setWidth = false; boolean setHeight = false;
        });
        // With a nonzero parent width the quotient is 1, so offset 40 moves the popup 55 px right
        // of the copied position. With offset 0 it moves by the parent width plus 15. It also
        // always rises 15 px.
        final int offsetWidth = (this.offset != 0 ?
                (this.parent.getWidth() / this.parent.getWidth()) * this.offset :
                this.parent.getWidth());
        new Effect.Parallel(new Effect.Base[] {
            new Effect.BlindDown(popupDiv, new Object() { boolean sync = true; }),
            new Effect.Move(popupDiv, new Object() {
                boolean sync = true; int x = offsetWidth + 15; int y = -15; String mode = "relative"; })
        }, new Object() { double duration = 0.4; });
        PopupManager.register(popupDiv, false);
        // Key code 27 is Escape; pressing it toggles the open popup closed.
        Javascript.mvc.kph.onKey((Object)27, toggle.bind(this), false);
    }

    @Override
    public void hide () {
        PopupManager.deregister(popupDiv);
        window.popupRef = null;
        // Blanking the source unloads the list page; reload sets it again on the next show.
        iframe.src = "about:blank";
    }

    @Override
    public void resetReturnValue () {
        // do nothing
    }

    @Override
    public void toggle () {
        // A hidden or not-yet-built popup is shown; a visible one is hidden.
        if ((popupDiv != null) && popupDiv.visible()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onAction (Event event, Object row) {
        // do nothing
    }

    private void create () {
        popupDiv = (Element)elem("div");
        popupDiv.appendClassName("popup-table");
        popupDiv.hide();
        parent.up(0).appendChild(popupDiv);
        Element divHeader = createHeader();
        popupDiv.appendChild(divHeader);
        Element iframeDiv = (Element)elem("div");
        iframeDiv.appendClassName("popup-table-scroll");
        iframe = (IFrame)elem("iframe", new Object() {
            // The list URL is the module name plus ".popupList", the same URL reload uses.
            String src = module + ".popupList"; String name = "popup";
            int width = 500; int height = 600; boolean scrolling = true;
        });
        iframeDiv.appendChild(iframe);
        popupDiv.appendChild(iframeDiv);
        window.popupRef = this;
    }

    private Element createHeader () {
        Element divHeader = (Element)elem("div");
        divHeader.appendClassName("popup-table-header");
        CloseButton anchor = (CloseButton)elem("a", new Object() { String href = "#"; });
        anchor.appendClassName("close-button");
        anchor.onCloseAction = toggle.bind(this);
        divHeader.appendChild(anchor);
        Element spanX = (Element)elem("span");
        spanX.innerHTML = "X";
        anchor.appendChild(spanX);
        return divHeader;
    }

    private void reload () {
        iframe.src = module + ".popupList";
        window.popupRef = this;
    }

}
