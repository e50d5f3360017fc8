/*
 * Supplies labels together with the label class they belong to.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.enums.EnumLabel;

import java.util.List;

public interface EnumLabelSource<E extends EnumLabel> {
	
	public Class<E> labelType();

	public List<E> labels();

}
