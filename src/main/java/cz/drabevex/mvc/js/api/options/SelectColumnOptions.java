/*
 * Select-column options that extend ColumnOptions with label and icon arrays and Labels objects,
 * and DWR converts them through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.js.context.EnumLabelBean;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript select column options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class SelectColumnOptions extends ColumnOptions {
	// label list
	public EnumLabelBean[] labelList;
	/**
	 * All four fields are public, have no accessors and start null.
	 */
	public Labels labels;
	
	public EnumLabelBean[] iconList;
	public Labels icons;
}
