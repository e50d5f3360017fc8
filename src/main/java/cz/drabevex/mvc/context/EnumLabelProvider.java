/*
 * Produces enum labels for the enum names it supports, from an attribute name and value pair.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

import java.util.List;

public interface EnumLabelProvider<B> extends ModuleBeanTemplate<B> {
	
	public boolean supports(String enumName);

	public List<EnumLabel> labels(String attrName, String attrValue);

}
