/*
 * Property change event whose value is a form object, returned again by form().
 */
package cz.drabevex.mvc.context.events;

public final class OnClearEntryTableForm<B> extends PropertyChangeEvent<B> {

	public OnClearEntryTableForm(B bean, String module, String property, Object form) {
		super(bean, module, property, form);
	}

	public Object form() {
		return value;
	}

}
