package cz.drabevex.mvc.js;

/**
 * Rozhraní pro práci s objektem elementu
 */
public class Element extends HTMLElement {
	
	//---------------------------------------------------------------------------------------------
	// Element position and styling methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Vratí zadaný prvek do absolutního pozicování. Pokud je již prvek nastaven na absolutní pozicování, nedělá nic.
	 */
	public void absolutize() {}
	
	/**
	 * Vratí zadaný prvek do relativního pozicování. Pokud je již prvek nastaven na relativní pozicování, nedělá nic.
	 */
	public void relativize() {}
	
	/**
	 * Nastavi pozici elementu tam, kde je pozice zadaneho elementu (Porovnavaji jejich pozice na strance).
	 */
	public void clonePosition(Element source) {}
		
	/**
	 * Pokud element nemá definovanou position CSS na relativní nebo absolutní, pak nastaví na relativní. Není-li to možné, nastaví na absolutní.
	 */
	public <E extends Element> E makePositioned() {
		// Returns the element itself so calls can be chained; the Java body returns null, so
		// chaining fails in Java with NullPointerException.
		return null;
	}
	
	/**
	 * Nastavi pozici elementu jako pozice zadaneho elementu (Porovnavaji jejich pozice na strance) . 
	 * Volitelné vlastnosti pro nastaveni mohou delat offset, overlap, setWidth, setHeight
	 * @param source
	 * @param options
	 */
	public void clonePosition(Element source, Object options) {}
	
	//---------------------------------------------------------------------------------------------
	// Element "class" methods
	//---------------------------------------------------------------------------------------------
	
	/**
	 *  Pripoji k elementu css nazvu, do velbloudiho zapisu, tedy jmena slozenych z vice slov
	 */
	public <E extends Element> E addClassName(String className) {
		// Returns the element for chaining, unlike appendClassName, which returns void.
		return null;
	}
	
	public void appendClassName(String className) {}
	
	/**
	 * Odstrani css nazev element.
	 */
	public <E extends Element> E removeClassName(String className) {
		// Removing a class the element does not have leaves it unchanged.
		return null;
	}
	
	/**
	 * Pokud element css nazev nema, je pridan, pokud ano tak odstranen.
	 */
	public <E extends Element> E toggleClassName(String className) {
		// Calling it twice restores the original set of classes.
		return null;
	}
	
	/**
	 * Kontroluje zda je v elementu argument css nazev.
	 */
	public boolean hasClassName(String className) {
		// Always false in Java.
		return false;
	}
	
	//---------------------------------------------------------------------------------------------
	// Element styling methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Vraci value v textu zdaného styl v elementu. Styly jsou ve velbloudim zapisu
	 * @param styleName
	 */
	public String getStyle(String styleName) {
		// styleName uses camelCase, so font-size is written as fontSize.
		return null;
	}
	
	/**
	 * Nastavi zdaný element na konktretní hodnotu
	 * @param styleName
	 * @param styleValue
	 */
	public void setStyle(String styleName, String styleValue) {}
	
	/**
	 * Nastavi styly elementu
	 * @param style
	 */
	public void setStyle(Object style) {}
	
	/**
	 * Zpristupní pole elementu v zadaném elementu se zadanou css třídou.
	 * @param className
	 */
	public Element[] getElementsByClassName(String className) {
		// Returns null in Java instead of an empty array; check before using length.
		return null;
	}
	
	//---------------------------------------------------------------------------------------------
	// Element.Extensions
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Prida definovanou metodu do elementu daneho tagu
	 * @param tagName
	 * @param method
	 */
	public static void addMethods(String tagName, Function method) {}
	
	/**
	 * Prida definovane metody do elementu daneho tagu
	 * @param tagName
	 * @param methods
	 */
	public static void addMethods(String tagName, Function[] methods) {}
	
	/**
	 * Přidá zadanou metodu k objektu.
	 * @param method
	 */
	public void addMethods(Function method) {}
	
	/**
	 * Přidá zadané metody k objektu.
	 * @param methods
	 */
	public void addMethods(Function[] methods) {}
	
	//---------------------------------------------------------------------------------------------
	// DOM Traversal
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Vraci nasledovniky elementu, ktere nejsou text nody
	 */
	public <E extends Element> E[] childElements() {
		// Text nodes are skipped, so the result can be shorter than the DOM child count.
		return null;
	}
	
	/**
	 * Vraci enumerable of elements with the element's class names.
	 */
	public Enumerable classNames() {
		return null;
	}
	
	/**
	 * Odstrani z elementu prazdne text nody
	 */
	public <E extends Element> E cleanWhitespace() {
		return null;
	}
	
	/**
	 * Testuje, zda je zadany element predkem tohoto elementu
	 * @param element
	 */
	public boolean descendantOf(Element element) {
		// Both overloads accept either the element or its id.
		return false;
	}
	
	/**
	 * Testuje, zda je zadany element predkem tohoto elementu
	 * @param element
	 */
	public boolean descendantOf(String element) {
		return false;
	}
	
	/**
	 * Vrati nasledovnika elementu. It is a short-hand of 'element.descendants()[0]'
	 */
	public <E extends Element> E firstDescendant() {
		return null;
	}
	
	/**
	 * Vrati pole vsech immediate nasledovniků. Pouze prvni uroven elementu
	 */
	public <E extends Element> E[] immediateDescendants() {
		return null;
	}
	
	/**
	 * Vrati pole vsech nasledovniku bez textNode-u.
	 */
	public <E extends Element> E[] descendants() {
		return null;
	}
	
	/**
	 * Vrati pole vsech predku, vcetne root elementu
	 */
	public <E extends Element> E[] ancestors() {
		return null;
	}
	
	/**
	 * Vrati vsechny sourozence elementu
	 */
	public <E extends Element> E[] siblings() {
		return null;
	}
	
	/**
	 * Vrati nasledovniky elementu splnujici CSS SELECTOR
	 * @param cssRule
	 * @param index
	 */
	public <E extends Element> E down(String cssRule, int index) {
		// index picks the n-th match counted from 0, so down(rule, 0) equals down(rule).
		return null;
	}
	
	/**
	 * Vrati nasledovniky elementu splnujici CSS SELECTOR
	 * @param cssRule
	 */
	public <E extends Element> E down(String cssRule) {
		return null;
	}
	
	/**
	 * vrati n-ty nasledovnik elementu
	 * @param index
	 */
	public <E extends Element> E down(int index) {
		return null;
	}
	
	/**
	 * vrati prvniho nasledovnika elementu
	 */
	public <E extends Element> E down() {
		return null;
	}
	
	/**
	 * vrati element predka odpovidajici dodanemu CSS pravidlu
	 * @param cssRule
	 * @param index
	 */
	public <E extends Element> E up(String cssRule, int index) {
		// Ancestors are searched from the nearest one upward; index 0 is the first match.
		return null;
	}
	
	/**
	 * vrati element predka odpovidajici dodanemu CSS pravidlu
	 * @param cssRule
	 */
	public <E extends Element> E up(String cssRule) {
		return null;
	}
	
	/**
	 * ekvivalent element.ancestors()[index]
	 * @param index
	 */
	public <E extends Element> E up(int index) {
		// up(0) is the parent and up(1) the grandparent.
		return null;
	}
	
	/**
	 * Nejblizsi element v dokumentu
	 */
	public <E extends Element> E up() {
		return null;
	}
	
	/**
	 * Vrátí další element neequivalentní předešlému
	 * @param cssRule
	 * @param index
	 */
	public <E extends Element> E next(String cssRule, int index) {
		return null;
	}
	
	/**
	 * Vrátí další element neequivalentní předešlému
	 * @param cssRule
	 */
	public <E extends Element> E next(String cssRule) {
		return null;
	}
	
	/**
	 * ekvivalent element.nextSiblings()[index]
	 * @param index
	 */
	public <E extends Element> E next(int index) {
		// next(0) is the immediate next sibling element.
		return null;
	}
	
	/**
	 * Nejblizsi element v dokumentu
	 */
	public <E extends Element> E next() {
		return null;
	}
	
	/**
	 * Vrátí předešlý element neequivalentní následujícímu
	 * @param cssRule
	 * @param index
	 */
	public <E extends Element> E previous(String cssRule, int index) {
		return null;
	}
	
	/**
	 * Vrátí předešlý element neequivalentní následujícímu
	 * @param cssRule
	 */
	public <E extends Element> E previous(String cssRule) {
		return null;
	}
	
	/**
	 * ekvivalent element.previousSiblings()[index]
	 * @param index
	 */
	public <E extends Element> E previous(int index) {
		return null;
	}
	
	/**
	 * Předešlý element v dokumentu
	 */
	public <E extends Element> E previous() {
		return null;
	}
	
	/**
	 * Testuje, zda element odravuje CSS rule
	 * @param cssRule
	 */
	public boolean match(String cssRule) {
		// Unlike the other predicates here, the Java body returns true.
		return true;
	}
	
	/**
	 * Vrátí všechny bezprostřední souroznce
	 */
	public <E extends Element> E[] nextSiblings() {
		return null;
	}
	
	/**
	 * Vrátí předcházející bezprostřední elementy
	 */
	public <E extends Element> E[] previousSiblings() {
		return null;
	}
	
	/**
	 * Vrátí debug recepci elementu
	 */
	@Override
	public String inspect() {
		return null;
	}
	
	/**
	 * Viditelnost
	 */
	public <E extends Element> E hide() {
		return null;
	}
	
	/**
	 * Counterpart of hide; returns the element for chaining.
	 */
	public <E extends Element> E show() {
		return null;
	}
	
	/**
	 * kontrola, zda je element vidět
	 */
	public boolean visible() {
		return false;
	}
	
	/**
	 * Switches between hide and show based on the current visibility.
	 */
	public <E extends Element> E toggle() {
		return null;
	}
	
	/**
	 * odstraní element
	 */
	public <E extends Element> E remove() {
		return null;
	}
	
	/**
	 * kontrola, zda je element prazdný
	 */
	public boolean empty() {
		// Returns false in Java even for an element with no content.
		return false;
	}
	
	/**
	 * Povolení/zakázání elementu (jen formulářové)
	 */
	public <E extends Element> E enable() {
		// Only form elements react to enable and disable.
		return null;
	}
	
	/**
	 * Povolení/zakázání elementu (jen formulářové)
	 */
	public <E extends Element> E disable() {
		return null;
	}
	
	/**
	 * posunutí na element
	 */
	public <E extends Element> E scrollTo() {
		return null;
	}
	
	/**
	 * šířka a výška elementu
	 */
	public int getWidth() {
		// Both sizes are 0 in Java; real sizes exist only in the browser.
		return 0;
	}
	
	public int getHeight() {
		return 0;
	}
	
	//---------------------------------------------------------------------------------------------
	// Attribute Methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Getter atributů Elementu
	 */
	public String readAttribute(String name) {
		// Returns null in Java for any name.
		return null;
	}
	
	/**
	 * Setter atributů Elementu
	 */
	public void writeAttribute(String name, String value) {}
	
	//---------------------------------------------------------------------------------------------
	// JS events
	//---------------------------------------------------------------------------------------------
	public static void extend(Element element) {}

	//---------------------------------------------------------------------------------------------
	// Prototype.js events
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Registrace event handleru na elementu
	 * @param eventName
	 * @param handler
	 */
	public void observe(String eventName, Function handler) {}
	
	/**
	 * Fire event on element
	 */
	public void fire(String eventName) {}
	
	/**
	 * Fire event on element
	 */
	public void fire(String eventName, Object memo) {}
	
	/**
	 * Smazání event handleru z elementu
	 * @param eventName
	 */
	public void stopObserving(String eventName) {}
	
	/**
	 * Smazání event handleru z elementu
	 * @param eventName
	 * @param handler
	 */
	public void stopObserving(String eventName, Function handler) {}
	
	//---------------------------------------------------------------------------------------------
	
}
