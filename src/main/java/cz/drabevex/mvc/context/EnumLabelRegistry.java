/*
 * Collects label sources and answers with a label list for a given enum class.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.enums.EnumLabel;

import java.util.List;

public interface EnumLabelRegistry {

	public void registerSource(EnumLabelSource<? extends EnumLabel> source);
	
	public List<EnumLabel> labelsFor(Class<?> enumType);

}
