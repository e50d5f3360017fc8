/*
 * Message bound to a form property: the property name is always the first formatting argument,
 * followed by any extra arguments, and the name is also kept for getProperty.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.bean.core.Immutable;

/** Hláška navázaná na property; název property je prvním argumentem hlášky */
@Immutable
public class PropertyBindMessage extends BaseMessage implements FieldMessage
{
	private final String property;
	
	public PropertyBindMessage(MessageType type, String messageKey, String property)
	{
		super(type, messageKey, false, new Object[] { property });
		this.property = property;
	}
	
	public PropertyBindMessage(MessageType type, String messageKey, String property, Object[] args)
	{
		super(type, messageKey, false, toArgs(property, args));
		this.property = property;
	}
	
	private static Object[] toArgs(String prop, Object[] args)
	{
		// Example: property "age" with args {18, 65} gives {"age", 18, 65}. A null args array
		// throws NullPointerException on args.length.
		Object[] result = new Object[args.length + 1];
		
		result[0] = prop;
		
		System.arraycopy(args, 0, result, 1, args.length);
		
		return result;
	}
	
	@Override
	public String getProperty()
	{
		return property;
	}
}
