/*
 * Post-processing step for enum label lists. supports selects an implementation by enum name.
 * labels receives the list along with a request parameter name and a dependent id, and returns the
 * list to use in its place.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

import java.util.List;

public interface EnumLabelInterceptor<B> extends ModuleBeanTemplate<B> {

	public boolean supports(String enumName);

	/**
	 * Do something with label list.
	 * 
	 * @param labels
	 *          list of enum labels to be processed or intercepted
	 * @return list of modified labels
	 */
	public List<EnumLabel> labels(List<EnumLabel> labels, String requestParamName, String dependentId);
}
