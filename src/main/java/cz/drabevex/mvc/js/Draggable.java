/*
 * Declares a draggable that is built from an element id or an Element, each with or without
 * options. All four constructors are empty.
 */
package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty Draggable
 */
public class Draggable extends JSObject {

	//--------------------------------------------------------------------------------------------
	
	public Draggable(String id) {}
	
	public Draggable(String id, Object options) {}
	
	public Draggable(Element elt) {}
	
	public Draggable(Element elt, Object options) {}

	//--------------------------------------------------------------------------------------------

}
