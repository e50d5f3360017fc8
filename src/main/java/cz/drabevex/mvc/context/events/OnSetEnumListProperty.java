package cz.drabevex.mvc.context.events;

import java.util.List;

/**
 * Fired when any enum value of the enum list dataset specified by the {@link EnumTable#property()} changes on the client-side.
 *
 */
public final class OnSetEnumListProperty<B> extends PropertyChangeEvent<B> {

	/**
	 * The list is stored as the generic value and read back by listValue().
	 */
	public OnSetEnumListProperty(B contextBean, String module, String property, List<?> value) {
		super(contextBean, module, property, value);
	}

	/**
	 * Cast is valid because the only constructor takes a List.
	 */
	public List<?> listValue() {
		return (List<?>) value;
	}

}
