package cz.drabevex.mvc.js;

/**
 * Enumerable zpřístupní řadu enumerable metod, které vám umožní, projít jednotlivé sbírky objektů.
 */
public class Enumerable extends JSObject {

	//---------------------------------------------------------------------------------------------
	// Enumerables methods
	//---------------------------------------------------------------------------------------------
	public boolean all() {
		// Without an iterator, all tests the items themselves, so an empty collection gives true
		// in JavaScript although this body returns false.
		return false;
	}
	
	public boolean all(Function iterator) {
		return false;
	}
	
	public boolean all(Function iterator, Object context) {
		return false;
	}
	
	/**
	 * Without an iterator, any tests the items themselves; an empty collection gives false.
	 */
	public boolean any() {
		return false;
	}
	
	public boolean any(Function iterator) {
		return false;
	}
	
	public boolean any(Function iterator, Object context) {
		return false;
	}
	
	/**
	 * Transformuje kazdou polozku sbirky.
	 */
	public Array collect(Function iterator) {
		// context becomes this inside the iterator in the overloads that take it.
		return null;
	}
	
	public Array collect(Function iterator, Object context) {
		return null;
	}
	
	/**
	 * Vraci prvni polozku sbirky, ktera splnuje pravidlo. 
	 */
	public Element detect(Function iterator) {
		// Returns the first match or null; typed Element although any item may be returned.
		return null;
	}
	
	public Element detect(Function iterator, Object context) {
		return null;
	}
	
	public Enumerable each(Function iterator) {
		return null;
	}
	
	public Enumerable each(Function iterator, Object context) {
		return null;
	}
	
	/**
	 * For example, eachSlice(2) over five items gives three groups: two, two and one.
	 */
	public Array eachSlice(int size) {
		return null;
	}
	
	public Array eachSlice(int size, Function iterator) {
		return null;
	}
	
	public Array eachSlice(int size, Function iterator, Object context) {
		return null;
	}
	
	public Array entries() {
		return null;
	}
	
	public Element find(Function iterator) {
		return null;
	}
	
	public Array findAll(Function iterator) {
		return null;
	}
	
	public Array findAll(Function iterator, Object context) {
		return null;
	}
	
	/**
	 * Vraci pole hodnot v polozkach, ktere odpovidaji vyrazu a volitelne aplikuje funkci na kazde zobrazeni.
	 */
	public Array grep(String regex) {
		// The String and Regex overloads differ only in how the pattern is given.
		return null;
	}
	
	public Array grep(String regex, Function iterator) {
		return null;
	}
	
	public Array grep(String regex, Function iterator, Object context) {
		return null;
	}
	
	public Array grep(Regex regex) {
		return null;
	}
	
	public Array grep(Regex regex, Function iterator) {
		return null;
	}
	
	public Array grep(Regex regex, Function iterator, Object context) {
		return null;
	}
	
	/**
	 * 	Rozdeli kolekci do serie podsekvenci, kazde podsekvenci je velikost argumentu size.
	 */
	public Array inGroupsOf(int size) {
		return null;
	}
	
	/**
	 * The filler pads the last group; for example, inGroupsOf(3, 0) over four items gives [a,b,c]
	 * and [d,0,0].
	 */
	public Array inGroupsOf(int size, Object filler) {
		return null;
	}
	
	/**
	 * 	Vrati true pokud argument je v kolekci.
	 */
	public boolean include(Object object) {
		return false;
	}
	
	/**
	 * Vloží element něco spojí
	 */
	public Object inject(Object accumulator, Function iterator) {
		// The accumulator starts at the given value and is replaced by each iterator result, which
		// is then returned.
		return null;
	}
	/**
	 * Vloží element něco spojí
	 */
	public Object inject(Object accumulator, Function iterator, Object context) {
		return null;
	}
	
	/**
	 * useky pole invokuje metody/funkce, každý z prvků může přenést poexistující variable/funkce
	 */
	public Array invoke(String methodName) {
		return null;
	}
	
	/**
	 * useky pole invokuje metody/funkce, každý z prvků může přenést poexistující variable/funkce
	 */
	public Array invoke(String methodName, Object... args) {
		// The extra args are passed to the named method on every item.
		return null;
	}
	
	/**
	 * Transformuje každou položku kolekce pomoci iterátoru
	 */
	public Array map(Function iterator) {
		return null;
	}
	
	/**
	 * Vraci největší polozku kolekce
	 */
	public Object max() {
		// An empty collection gives undefined in JavaScript and null in Java.
		return null;
	}
	
	public Object max(Function iterator) {
		return null;
	}
	
	public Object max(Function iterator, Object context) {
		return null;
	}
	
	/**
	 * 	Vraci true, jestlize jakakoliv polozka v kolekci je rovna argumentu
	 */
	public boolean member(Object object) {
		return false;
	}
	
	/**
	 * 	Vraci nejmenší polozku kolekce
	 */
	public Object min() {
		return null;
	}
	
	public Object min(Function iterator) {
		return null;
	}
	
	public Object min(Function iterator, Object context) {
		return null;
	}

	/**
	 * 	Rozdeli kolekci do dvou sekci, prvni obsahuje takove objekty, ktere vracejí true eq. druha opacna Sekce
	 */
	public Array partition() {
		// The result has two arrays: items that pass first, then items that fail.
		return null;
	}
	
	public Array partition(Function iterator) {
		return null;
	}
	
	public Array partition(Function iterator, Object context) {
		return null;
	}
	
	/**
	 * 	Extrahuje objekty v kolekci
	 */
	public Array pluck(String propertyName) {
		return null;
	}
	
	/**
	 * Vraci objekty kolekce nesplňující iterátor
	 */
	public Array reject(Function iterator) {
		return null;
	}
	
	public Array reject(Function iterator, Object context) {
		return null;
	}
	
	public Array select(Function iterator) {
		return null;
	}
	
	/**
	 * Vraci počet objektu v kolekci
	 */
	public int size() {
		// Always 0 in Java.
		return 0;
	}
	
	/**
	 * 	sorts výstup metod do vzestupnýho pořadí
	 */
	public Array sortBy(Function iterator) {
		// Sorted ascending by the iterator's result, not by the items themselves.
		return null;
	}
	
	public Array sortBy(Function iterator, Object context) {
		return null;
	}
	
	/**
	 * 	Překonvertuje kolekci na pole
	 */
	public Array toArray() {
		return null;
	}
	
	/**
	 * 	Sloučí polozky v kolekci
	 */
	public Array zip(Object... args) {
		// Pairs items by position; a shorter argument array leaves missing slots.
		return null;
	}
	
	//---------------------------------------------------------------------------------------------
}
