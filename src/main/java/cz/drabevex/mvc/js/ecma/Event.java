/*
 * Event data: type, key code, modifier flags and a final memo Hash, plus element(), stop() and a
 * static observe that registers a Function on a node.
 */
package cz.drabevex.mvc.js.ecma;

public class Event extends JSObject {
    public final Hash memo = new Hash<>();

    public String type;

    public static void observe(HTMLNode element, String event,
            Function func) {
    }

    public <E extends Element> E element() {
        return null;
    }

    public int keyCode;

    public boolean shiftKey;
    public boolean ctrlKey;
    public boolean altKey;

    public void stop() {
    }

    public void stopImmediatePropagation() {
    }

    public boolean isLeftClick() {
        return false;
    }}
