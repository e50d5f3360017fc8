/*
 * Shows or hides an element according to the toggle-on and toggle-off callbacks registered on it,
 * evaluated together by Options.checkConditions. If no callbacks are registered at all,
 * updateEnabled leaves the visibility as it is.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.UpdatableElement;

public class ToggleableElement extends Element implements UpdatableElement {

	public Function[] toggleOnCond = null;
	public Function[] toggleOffCond = null;
	
	public void updateEnabled() {
		if (toggleOnCond != null || toggleOffCond != null) {
			if (Options.checkConditions(toggleOnCond, toggleOffCond)) {
				show();
			} else {
				hide();
			}
		}
	}

	/**
	 * The array is created on first use, and put at index length appends the callback to the end.
	 */
	public void registerToggleOnCond(Function cb) {
		if (toggleOnCond == null) {
			toggleOnCond = new Function[0];
		}
		put(toggleOnCond, toggleOnCond.length, cb);
	}
	
	public void registerToggleOffCond(Function cb) {
		if (toggleOffCond == null) {
			toggleOffCond = new Function[0];
		}
		put(toggleOffCond, toggleOffCond.length, cb);
	}
	
}
