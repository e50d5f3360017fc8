package cz.drabevex.mvc.js;

/**
 * Rozhraní pro práci s polem
 */
public class Array extends Enumerable {
	
	//--------------------------------------------------------------------------------------------------------------
	// javascript
	//--------------------------------------------------------------------------------------------------------------
	
	/**
	 * Vrátí počet prvků pole
	 */
	public final int length = 0;
	
	/**
	 * Vrátí nové pole, kde jsou k původnímu připojeny prvky z jiného pole
	 * @param a
	 * @return
	 */
	public Array concat(Array a) {
		// Every Array method here returns null, 0 or nothing in Java, so Java code must not rely
		// on the returned value.
		return null;
	}
	
	/**
	 * Slepí pole do jednoho řetězce, oddělovač je čárka
	 * @return
	 */
	public String join() {
		return null;
	}
	
	/**
	 * Slepí pole do jednoro řetězce, explicitně určený oddělovač
	 * @param separator
	 * @return
	 */
	public String join(String separator) {
		return null;
	}
	
	/**
	 * Odebere poslední prvek pole, vrací tento prvek
	 * @return
	 */
	public Object pop() {
		return null;
	}
	
	/**
	 * Připojí na konec pole jeden nebo více prvků
	 * @param elements
	 * @return
	 */
	public Object push(Object... elements) {
		// The JavaScript push returns the new length, while this signature declares Object and the
		// body returns null.
		return null;
	}
	
	/**
	 * Vrátí nové/modifikované pole
	 * @return
	 */
	public Array reverse() {
		return null;
	}
	
	/**
	 * Odebere první prvek, vrátí tento prvek
	 * @return
	 */
	public Object shift() {
		return null;
	}
	
	/**
	 * Vytvoří nové pole s prvky z tohoto od pozice startIndex
	 * @param startIndex
	 * @return
	 */
	public Array slice(int startIndex) {
		return null;
	}
	
	/**
	 * Vytvoří nové pole s prvky z tohoto
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public Array slice(int startIndex, int endIndex) {
		return null;
	}
	
	/**
	 * Ve výchozím poli smaže od pozice startIndex deleteNr prvků
	 * @param startIndex
	 * @param deleteNr
	 */
	public void splice(int startIndex, int deleteNr) {
		// The two-argument form only deletes items; use the varargs form to insert in the same
		// call.
		return;
	}
	
	/**
	 * Do pole vloží prvky od pozice startIndex, ve výchozím poli smaže deleteNr prvků
	 * @param startIndex
	 * @param deleteNr
	 * @param insert
	 */
	public void splice(int startIndex, int deleteNr, Object... insert) {
		return;
	}
	
	/**
	 * Setřídí prvky pole
	 */
	public void sort() {
		return;
	}
	
	/**
	 * Vrátí nový počet prvků, vloží na začátek jeden nebo více prvků
	 * @param elements
	 * @return
	 */
	public int unshift(Object... elements) {
		// Always returns 0 in Java, whatever number of elements is passed.
		return 0;
	}
	
	//--------------------------------------------------------------------------------------------------------------
	// prototype
	//--------------------------------------------------------------------------------------------------------------
	
	/**
	 * Vyprázdní pole
	 * @return
	 */
	public Array clear() {
		return null;
	}
	
	/**
	 * Vytvoří kopii pole
	 */
	@Override
	public Array clone() {
		// Overrides Object.clone without calling super, so no CloneNotSupportedException can come
		// from here.
		return null;
	}
	
	/**
	 * Odstraní prázdné prvky
	 * @return
	 */
	public Array compact() {
		return null;
	}
	
	/**
	 * Uloží navrátící hodnotu a vrátí stejné pole
	 */
	@Override
	public Array each(Function iterator) {
		// The return type narrows Enumerable.each to Array so chained calls keep the Array
		// methods.
		return null;
	}
	
	/**
	 * Vrátí první prvek
	 * @return
	 */
	public Object first() {
		return null;
	}
	
	/**
	 * Vytvoří nové pole s odstraněným rekurzivním nastaven
	 * @return
	 */
	public Array flatten() {
		return null;
	}
	
	/**
	 * Statická metoda pro převod na objekt typu pole
	 * @param iterable
	 * @return
	 */
	public static Array from(Object iterable) {
		return null;
	}
	
	/**
	 * Vrátí index prvku v poli
	 * @param value
	 * @return
	 */
	public int indexOf(Object value) {
		return 0;
	}
	
	/**
	 * Vrátí reprezentaci pole v debug formátu
	 */
	@Override
	public String inspect() {
		return null;
	}
	
	/**
	 * Vrátí poslední prvek pole
	 * @return
	 */
	public Object last() {
		return null;
	}
	
	/**
	 * Vrátí redukované pole
	 * @return
	 */
	public Object reduce() {
		return null;
	}
	
	/**
	 * Vrátí reverzní pole, parametr udává není-li to kopie
	 * @param inline
	 * @return
	 */
	public Array reverse(boolean inline) {
		// With inline true the array itself is reversed; otherwise a reversed copy is returned.
		return null;
	}
	
	/**
	 * Vrátí pole s unikátními prvky
	 * @return
	 */
	public Array uniq() {
		return null;
	}
	
	/**
	 * Vrátí pole bez prvků obsažených v parametrech
	 * @return
	 */
	public Array without(Object... value) {
		// An empty varargs call removes nothing from the result.
		return null;
	}
	
}
