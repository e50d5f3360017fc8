/*
 * Form-field options that add to ElementOptions a bound property, a nested property, a null
 * placeholder, units, a precision, a required flag and a nolabel flag. Only some of these fields
 * have accessors. DWR converts the class through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript form field options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class FormFieldOptions extends ElementOptions {
	// bean field properties
	public String property;
	/**
	 * nestedProperty, units and nolabel have no accessors and are reached only as public fields.
	 */
	public String nestedProperty;
	
	public String nullValue;
	public String units;
	public Integer precision;
	/**
	 * required is a Boolean, so it can be true, false or null, and it starts null. nolabel is a
	 * primitive and starts false.
	 */
	public Boolean required;
	public boolean nolabel;
	
	public String getProperty() {
		return property;
	}
	
	public void setProperty(String property) {
		this.property = property;
	}
	
	/**
	 * The return type is Boolean, so callers that unbox the result must handle null.
	 */
	public Boolean isRequired() {
		return required;
	}
	
	public void setRequired(Boolean required) {
		this.required = required;
	}
	
	public String getNullValue() {
		return nullValue;
	}
	
	public void setNullValue(String nullValue) {
		this.nullValue = nullValue;
	}
	
	public Integer getPrecision() {
		return precision;
	}
	
	public void setPrecision(Integer precision) {
		this.precision = precision;
	}
}
