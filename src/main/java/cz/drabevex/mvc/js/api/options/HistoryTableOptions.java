/*
 * History-table options that extend FormFieldOptions with an EnumLabelBean array and a Labels
 * object, and DWR converts them through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.js.context.EnumLabelBean;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript history table options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class HistoryTableOptions extends FormFieldOptions {
	// label list
	public EnumLabelBean[] labelList;
	
	/**
	 * Both fields are public, have no accessors and start null.
	 */
	public Labels opLabels;
}
