/*
 * Filter options that add to ActionOptions whether the filter starts active, and DWR converts them
 * through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class FilterOptions extends ActionOptions {
	public boolean filterActive;
}
