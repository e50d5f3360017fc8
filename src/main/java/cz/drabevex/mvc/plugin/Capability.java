/*
 * A labelled value naming a plugin feature, built on EnumLabelBean with its third constructor flag
 * always false.
 */
package cz.drabevex.mvc.plugin;

import cz.drabevex.mvc.bean.core.Immutable;
import cz.drabevex.mvc.enums.EnumLabelBean;

/** Definice schopnosti/vlastnosti, kterou umí (nebo ne) daný plugin řešit. */
@Immutable
public final class Capability extends EnumLabelBean
{
	private static final long serialVersionUID = 1L;
	
	public Capability(String label, String value)
	{
		super(label, value, false);
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Both sides must be Capability, so a plain EnumLabelBean with the same data is never
		// equal to one.
		return o instanceof Capability && super.equals(o);
	}
	
	@Override
	public int hashCode()
	{
		return labelValue.hashCode();
	}
}
