/*
 * Declares the element API on top of HTMLElement: class-name and style handling, positioning and
 * sizing, tree navigation, visibility, enabling, attribute access and event observation. Most
 * navigation and state methods return a generic E extends Element, so chains and assignments take
 * the subtype the caller chooses. Every body is empty or returns a constant, so the class fixes
 * names and signatures rather than behaviour.
 */
package cz.drabevex.mvc.js.ecma;

public class Element extends HTMLElement {
    /**
     * Static Function fields named like the instance methods hide() and remove(); a static field
     * and an instance method may share a name in Java, so Element.hide refers to this field.
     */
    public static Function hide;
    public static Function remove;

    public void absolutize() {
    }

    public void relativize() {
    }

    public void clonePosition(Element source) {
    }

    /**
     * E is inferred from the assignment target, so Form f = el.makePositioned(); compiles without
     * a cast, and the same holds for every E-returning method in this class.
     */
    public <E extends Element> E makePositioned() {
        return null;
    }

    /**
     * Overload of clonePosition that adds an options object; the one-argument form above takes
     * none.
     */
    public void clonePosition(Element source, Object options) {
    }

    public <E extends Element> E addClassName(String className) {
        return null;
    }

    /**
     * Returns nothing, unlike addClassName, so it cannot be chained.
     */
    public void appendClassName(String className) {
    }

    public <E extends Element> E removeClassName(String className) {
        return null;
    }

    public <E extends Element> E toggleClassName(String className) {
        return null;
    }

    public boolean hasClassName(String className) {
        return false;
    }

    public String getStyle(String styleName) {
        return null;
    }

    public double measure(String cssProperty) {
        return 0;
    }

    /**
     * Two setStyle forms: one takes an object of styles, the other a single CSS property name and
     * its value.
     */
    public void setStyle(Object style) {
    }

    public void setStyle(String cssProperty, String style) {
    }

    public Element[] getElementsByClassName(String className) {
        return null;
    }

    /**
     * Static forms take a tag name plus one Function or an array of them; the instance forms below
     * omit the tag name.
     */
    public static void addMethods(String tagName, Function method) {
    }

    public static void addMethods(String tagName, Function[] methods) {
    }

    public void addMethods(Function method) {
    }

    public void addMethods(Function[] methods) {
    }

    public <E extends Element> E[] childElements() {
        return null;
    }

    public Enumerable classNames() {
        return null;
    }

    public <E extends Element> E cleanWhitespace() {
        return null;
    }

    public boolean descendantOf(Element element) {
        return false;
    }

    public boolean descendantOf(String element) {
        return false;
    }

    public <E extends Element> E firstDescendant() {
        return null;
    }

    public <E extends Element> E[] immediateDescendants() {
        return null;
    }

    public <E extends Element> E[] descendants() {
        return null;
    }

    public <E extends Element> E[] ancestors() {
        return null;
    }

    public <E extends Element> E[] siblings() {
        return null;
    }

    /**
     * down, up, next and previous each come in four overloads: CSS rule with index, CSS rule
     * alone, index alone, and no argument.
     */
    public <E extends Element> E down(String cssRule, int index) {
        return null;
    }

    public <E extends Element> E down(String cssRule) {
        return null;
    }

    public <E extends Element> E down(int index) {
        return null;
    }

    public <E extends Element> E down() {
        return null;
    }

    public <E extends Element> E up(String cssRule, int index) {
        return null;
    }

    public <E extends Element> E up(String cssRule) {
        return null;
    }

    public <E extends Element> E up(int index) {
        return null;
    }

    public <E extends Element> E up() {
        return null;
    }

    public <E extends Element> E next(String cssRule, int index) {
        return null;
    }

    public <E extends Element> E next(String cssRule) {
        return null;
    }

    public <E extends Element> E next(int index) {
        return null;
    }

    public <E extends Element> E next() {
        return null;
    }

    public <E extends Element> E previous(String cssRule, int index) {
        return null;
    }

    public <E extends Element> E previous(String cssRule) {
        return null;
    }

    public <E extends Element> E previous(int index) {
        return null;
    }

    public <E extends Element> E previous() {
        return null;
    }

    public boolean match(String cssRule) {
        return true;
    }

    public <E extends Element> E update(String htmlContent) {
        return null;
    }

    public <E extends Element> E[] nextSiblings() {
        return null;
    }

    public <E extends Element> E[] previousSiblings() {
        return null;
    }

    public String inspect() {
        return null;
    }

    /**
     * Hide and return the element.
     */
    public <E extends Element> E hide() {
        return null;
    }

    public <E extends Element> E show() {
        return null;
    }

    public boolean visible() {
        return false;
    }

    public <E extends Element> E toggle() {
        return null;
    }

    public <E extends Element> E remove() {
        return null;
    }

    public boolean empty() {
        return false;
    }

    public <E extends Element> E enable() {
        return null;
    }

    public <E extends Element> E disable() {
        return null;
    }

    public <E extends Element> E scrollTo() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public Element getOffsetParent() {
        return null;
    }

    /**
     * Pair of top and left ints, the type returned by viewportOffset.
     */
    public static class Offset {
        public int top;
        public int left;
    }

    public Offset viewportOffset() {
        return null;
    }

    public String readAttribute(String name) {
        return null;
    }

    public void writeAttribute(String name, String value) {
    }
    /**
     * Static, and takes an HTMLElement, the supertype of Element, as its argument.
     */
    public static void extend(HTMLElement element) {
    }
    /**
     * observe takes an event name and a Function, fire takes the name with an optional memo, and
     * stopObserving takes the name alone or together with one handler.
     */
    public void observe    (String eventName, Function  handler)                {}
    public void fire       (String eventName                                  ) {}
    public void fire       (String eventName, Object    memo                  ) {}
    public void stopObserving(String eventName) {}
    public void stopObserving(String eventName, Function  handler) {}
}
