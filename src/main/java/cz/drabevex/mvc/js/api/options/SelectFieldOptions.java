/*
 * Select-field options that extend FormFieldOptions with label and icon arrays, Labels objects and
 * an allowNull flag. DWR converts the class through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.js.context.EnumLabelBean;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript select field options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class SelectFieldOptions extends FormFieldOptions {
	// label list
	public EnumLabelBean[] labelList;
	public Labels labels;
	
	public EnumLabelBean[] iconList;
	public Labels icons;
	
	/**
	 * The flag is a primitive boolean, so it is false unless it is set.
	 */
	public boolean allowNull;
}
