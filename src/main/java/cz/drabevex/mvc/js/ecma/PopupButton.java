/*
 * Defines an Element subtype that holds two public Function fields, popupFunc and cleanFunc.
 */
package cz.drabevex.mvc.js.ecma;

public class PopupButton extends Element {

	public Function popupFunc;
	public Function cleanFunc;

	public PopupButton() {
		
	}

	public void popupFunc() {
		
	}

	public void cleanFunc() {
		
	}
}
