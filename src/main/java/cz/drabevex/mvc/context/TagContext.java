/*
 * What a tag handler is given: page metadata, the output sink and enum labels.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.enums.EnumLabel;

import java.util.List;

public interface TagContext {
	PageMetadata getPageMetadata();
	
	Appendable getOutput();
	
	List<? extends EnumLabel> getEnumLabels(String enumName);
}
