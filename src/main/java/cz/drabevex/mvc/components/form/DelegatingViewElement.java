/*
 * Wraps another ViewElement and forwards each UI and value method to it, so the wrapper can be
 * used wherever a ViewElement is expected while the delegate does the work. tagName returns null
 * rather than delegating.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Function;

public class DelegatingViewElement extends ViewElement {

	public ViewElement delegated;
	
	public Function changeValue;
	
	public DelegatingViewElement(ViewElement d) {
		delegated = d;
	}
	
	public void clearUI() {
		delegated.clearUI();
	}

	public void createEditUI() {
		delegated.createEditUI();
		// hasUI is set on the delegate, not the wrapper, because the delegate's state is what the
		// forwarded methods read and change.
		delegated.hasUI = true;
	}
	
	public void createViewUI() {
		delegated.createViewUI();
	}

	public void bindChangeListener() {
		delegated.bindChangeListener();
	}

	public void bindOnFocusListener() {
		delegated.bindOnFocusListener();
	}
	
	public String getElementValue() {
		return delegated.getElementValue();
	}

	public void setViewValue() {
		delegated.setViewValue();
	}

	public void setFormValue() {
		delegated.setFormValue();
	}

	public void clearValue() {
		delegated.clearValue();
	}

	public void setValue(Object val) {
		delegated.setValue(val);
	}

	public void editValue() {
		delegated.editValue();
	}

	public void showValue() {
		delegated.showValue();
	}

	public boolean changeValue(Object val) {
		return delegated.changeValue(val);
	}

	protected Object safeValue(Object val) {
		return delegated.safeValue(val);
	}
	
	@Override
	public String tagName() {
		return null;
	}
	
}
